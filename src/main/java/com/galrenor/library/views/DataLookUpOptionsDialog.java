/*
 * Shows a title-less dialog that lists groups of QuestionAnswer entries through
 * DataLookUpListAdaptor and reports the user's choice through DataLookUpOptionsListener. The
 * constructor keeps the activity and the answer groups, onCreate inflates the layout and wires the
 * list and the close area, and show then sizes the window to its content. Choosing a group or
 * tapping the close area only calls the listener. The dialog never dismisses itself, so the
 * listener decides when it goes away.
 */
package com.galrenor.library.views;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.galrenor.library.R;
import com.galrenor.library.adapter.DataLookUpListAdaptor;
import com.galrenor.library.model.QuestionAnswer;

import java.util.List;

public class DataLookUpOptionsDialog extends Dialog {
    BaseActivity activity;
    /**
     * Must be set with setListener before the user taps a row or the close area, since both
     * handlers call it without a null check.
     */
    DataLookUpOptionsListener listener;
    ListView lvDataLookup;
    RelativeLayout rlViewClose;
    List<List<QuestionAnswer>> answers;

    public DataLookUpOptionsDialog(BaseActivity activity, List<List<QuestionAnswer>> answers) {
        super(activity);
        this.activity = activity;
        this.answers = answers;
    }

    public void setListener(DataLookUpOptionsListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, because Android rejects window features that are
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_datalookup);
        initView();
    }

    private void initView() {
        lvDataLookup = findViewById(R.id.lvDataLookup);
        rlViewClose = findViewById(R.id.rlViewClose);
        DataLookUpListAdaptor dataLookUpListAdaptor = new DataLookUpListAdaptor(activity, answers, new DataLookUpListAdaptor.DataLookUpListClickListener() {
            @Override
            public void onClickDataLookUpList(List<QuestionAnswer> answer) {
                listener.onOptionChosen(answer);
            }
        });
        lvDataLookup.setAdapter(dataLookUpListAdaptor);
        dataLookUpListAdaptor.notifyDataSetChanged();
        rlViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClose();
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

    public interface DataLookUpOptionsListener {
        void onClose();

        void onOptionChosen(List<QuestionAnswer> answer);
    }
}
