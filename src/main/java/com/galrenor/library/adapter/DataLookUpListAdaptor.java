/*
 * Lists data lookup choices in a dialog, one row per group of question answers. Each row shows the
 * group in a nested RecyclerView, plus a select area that hands the whole group to the listener.
 * The base ArrayAdapter is built without items, so count and item lookups are overridden to read
 * the group list passed in.
 */
package com.galrenor.library.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galrenor.library.R;
import com.galrenor.library.model.QuestionAnswer;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.ZoomedTextView;
import com.galrenor.library.views.BaseActivity;

import java.util.List;

public class DataLookUpListAdaptor extends ArrayAdapter<List<List<QuestionAnswer>>> {
    private List<List<QuestionAnswer>> dataLookUpQuestions;
    DataLookUpListClickListener listener;
    BaseActivity activity;
    // Reuse layout across instances
    private RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

    public DataLookUpListAdaptor(BaseActivity activity, List<List<QuestionAnswer>> dataLookUpQuestions, DataLookUpListClickListener listener) {
        super(activity, R.layout.dialog_datalookup_option);
        this.activity = activity;
        this.dataLookUpQuestions = dataLookUpQuestions;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return dataLookUpQuestions.size();
    }


    @Override
    public List getItem(int i) {
        return dataLookUpQuestions.get(i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final List dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_datalookup_option, parent, false);
        }

        RecyclerView rvDataLookUp = convertView.findViewById(R.id.rvDataLookup);
        ZoomedTextView textViewSelect = convertView.findViewById(R.id.textViewSelect);
        textViewSelect.setText(Labels.instance().getDropDownSelectText());
        LinearLayout ll_select = convertView.findViewById(R.id.ll_select);
        // The click listener is replaced on each bind so a reused row reports its current group.
        // With no listener the click is ignored.
        ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickDataLookUpList(dataModel);
                }
            }
        });
        // A new inner adapter is built for every bind, holding this position's group.
        RecycleViewAdapter recycleViewAdapter = new RecycleViewAdapter(dataLookUpQuestions.get(position));
        rvDataLookUp.setAdapter(recycleViewAdapter);
        rvDataLookUp.setRecycledViewPool(viewPool);

        return convertView;
    }

    /**
     * Callback receiving the group of answers whose select area was tapped.
     */
    public interface DataLookUpListClickListener {
        void onClickDataLookUpList(List<QuestionAnswer> dtaModel);
    }

}
