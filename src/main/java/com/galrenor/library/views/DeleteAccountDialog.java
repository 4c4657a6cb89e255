/*
 * Asks the user to confirm deleting their account or, when a deletion has already been requested,
 * reactivating it. The constructor flag picks the message and decides whether the free-text reason
 * field appears. Yes hands the reason text to DeleteAccountListener without closing the dialog,
 * and No just dismisses it. dismiss hides the soft keyboard before closing.
 */
package com.galrenor.library.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;
import com.ralvanix.application.TGApplication;

public class DeleteAccountDialog extends Dialog {
    /**
     * True means a deletion is already pending, so the dialog offers reactivation instead and
     * hides the reason field.
     */
    private final boolean isDeleteAccountRequested;
    TextView txtDeleteAccountMsg, txtYes, txtNo, txtDeleteAccountTitle;
    EditText etReasonDeleteAccount;
    private DeleteAccountListener listener;

    public DeleteAccountDialog(Context context, boolean isDeleteAccountRequested) {
        super(context);
        this.isDeleteAccountRequested = isDeleteAccountRequested;
    }

    public void setListener(DeleteAccountListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_delete_account);
        initView();
    }

    private void initView() {
        txtDeleteAccountMsg = findViewById(R.id.txtDeleteAccountMsg);
        txtDeleteAccountTitle = findViewById(R.id.txtDeleteAccountTitle);
        txtYes = findViewById(R.id.txtYes);
        txtNo = findViewById(R.id.txtNo);
        etReasonDeleteAccount = findViewById(R.id.etReasonDeleteAccount);

        txtYes.setText(Labels.instance().getYes());
        txtNo.setText(Labels.instance().getNo());
        txtDeleteAccountTitle.setText(Labels.instance().getAlert());
        String alertDialogMessage = isDeleteAccountRequested ? Labels.instance().getReactivateAccountConfirmMsg() : Labels.instance().getDeleteAccountConfirmMsg();
        txtDeleteAccountMsg.setText(alertDialogMessage);
        etReasonDeleteAccount.setHint(Labels.instance().getDeleteAccountReasonHint());
        // GONE rather than INVISIBLE, so in reactivation mode the field takes no space in the
        // layout.
        etReasonDeleteAccount.setVisibility(isDeleteAccountRequested ? View.GONE : View.VISIBLE);
        txtYes.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Does nothing when no listener is set. The dialog stays open either way, so
                // closing it after Yes is up to the listener. The field's current text is passed
                // even in reactivation mode, where the field is hidden.
                if (listener != null)
                    listener.onYesClicked(etReasonDeleteAccount.getText().toString());
            }
        });

        txtNo.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                DeleteAccountDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void dismiss() {
        // Hiding the keyboard is best effort: any exception is logged and the dialog still closes.
        // The field is null if dismiss runs before onCreate, and then only super.dismiss runs.
        try {
            // Uses the application context, so this lookup does not go through the dialog's own
            // context.
            InputMethodManager imm = (InputMethodManager) TGApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (etReasonDeleteAccount != null) {
                imm.hideSoftInputFromWindow(etReasonDeleteAccount.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            GalreNorUtil.logE(e);
        }
        super.dismiss();
    }

    public interface DeleteAccountListener {
        void onYesClicked(String reason);
    }

}
