/*
 * Builds a title-less alert from a GalreNorAlertModel, picking a zoomed or normal layout and
 * filling the title, message, up to three buttons and an optional icon from the model. The
 * TGAlertDialog constructor wraps the external model and always forces the normal layout. Each
 * button that has text runs the model's callback, when there is one, and then dismisses the
 * dialog, so callbacks see the dialog still open.
 */
package com.galrenor.library.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.model.GalreNorAlertModel;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.ralvanix.model.dialog.TGAlertDialog;
import com.ralvanix.util.TGUtil;

/**
 * Custom alert that shows either a GalreNorAlertModel or one built from a TGAlertDialog. Buttons
 * without text keep their layout defaults, except the neutral button, which is hidden.
 */
public class GalreNorAlertDialog extends Dialog {

    TextView txtTitle, txtMessage, btnPositive, btnNegative, btnNeutral;
    ImageView imgIcon;
    /**
     * Can be null only through the first constructor. In that case the normal layout is used, and
     * none of the content or buttons are changed.
     */
    GalreNorAlertModel model;

    public GalreNorAlertDialog(BaseActivity activity, GalreNorAlertModel model) {
        super(activity);
        this.model = model;
    }


    public GalreNorAlertDialog(BaseActivity activity, TGAlertDialog model) {
        super(activity);
        this.model = new GalreNorAlertModel(model);
        // Cleared here so that dialogs built from a TGAlertDialog always inflate custom_alert,
        // never the zoomed layout.
        this.model.setZoomed(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(model != null && model.isZoomed() ? R.layout.custom_alert_zoomed : R.layout.custom_alert);
        // Stays in force when model is null. Otherwise initValues replaces it with the model's own
        // setting.
        setCancelable(false);
        initReference();
        initValues();
    }


    private void initReference() {
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtMessage = (TextView) findViewById(R.id.txtMessage);
        btnPositive = (TextView) findViewById(R.id.btnPositive);
        btnNegative = (TextView) findViewById(R.id.btnNegative);
        btnNeutral = (TextView) findViewById(R.id.btnNeutral);
        imgIcon = (ImageView) findViewById(R.id.imgIcon);
    }

    private void initValues() {
        if (model != null) {
            if (TGUtil.hasValue(model.getTitle())) {
                txtTitle.setText(model.getTitle());
                setTitle(model.getTitle());
            } else {
                txtTitle.setVisibility(View.GONE);
            }
            // Without a message, the text view keeps whatever the layout provides and stays
            // visible, unlike the title, which is hidden.
            if (TGUtil.hasValue(model.getMessage())) {
                txtMessage.setText(model.getMessage());
            }
            if (TGUtil.hasValue(model.getPositiveButtonText())) {
                btnPositive.setText(model.getPositiveButtonText());
                btnPositive.setOnClickListener(new DebouncedOnClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (model.getOnPositiveCLick() != null) {
                            model.getOnPositiveCLick().onClick(GalreNorAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
                        }
                        // Dismisses after the callback, and also when no callback is set, so any
                        // button with text closes the dialog.
                        dismiss();
                    }
                });
            }
            if (TGUtil.hasValue(model.getNegativeButtonText())) {
                btnNegative.setText(model.getNegativeButtonText());
                btnNegative.setOnClickListener(new DebouncedOnClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (model.getOnNegativeClick() != null) {
                            model.getOnNegativeClick().onClick(GalreNorAlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
                        }
                        dismiss();
                    }
                });
            }

            if (TGUtil.hasValue(model.getNeutralButtonText())) {
                btnNeutral.setText(model.getNeutralButtonText());
                btnNeutral.setOnClickListener(new DebouncedOnClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        if (model.getOnNeutralClick() != null) {
                            model.getOnNeutralClick().onClick(GalreNorAlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
                        }
                        dismiss();
                    }
                });
            } else {
                btnNeutral.setVisibility(View.GONE);
            }

            setCancelable(model.isCancellable());
            // Treated as a drawable resource id. A value of 0 or below hides the image view, so a
            // model with icon 0 shows no icon at all.
            if (model.getIcon() > 0) {
                imgIcon.setVisibility(View.VISIBLE);
                imgIcon.setImageResource(model.getIcon());
            } else {
                imgIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show() so the wrap-content size is applied to a window that is already
        // showing.
        if (getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
