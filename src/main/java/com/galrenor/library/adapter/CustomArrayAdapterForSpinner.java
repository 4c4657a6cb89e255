/*
 * Lists filter entries as checkable text rows, reusing inflated rows through a holder stored as
 * the row's tag. Each row shows the entry's name and carries a text tag derived from the entry's
 * selection flag. setSelection rewrites those flags by name but does not itself trigger a redraw.
 */
package com.galrenor.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.galrenor.library.R;
import com.galrenor.library.manager.daomodels.FilterTable;
import com.galrenor.library.utils.GalreNorUtil;
import com.ralvanix.application.TGApplication;

import java.util.List;

public class CustomArrayAdapterForSpinner extends BaseAdapter {

    private final List<FilterTable> filterValues;
    private final LayoutInflater inflater;
    private String name;

    public CustomArrayAdapterForSpinner(List<FilterTable> filterValues) {
        this.filterValues = filterValues;
        // The inflater comes from the application context, so no Context is passed in.
        inflater = (LayoutInflater) TGApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return filterValues.size();
    }

    @Override
    public Object getItem(int i) {
        return filterValues.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return i;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        final Holder holder;
        // A non-empty convertView was created below and already carries its Holder as a tag.
        if (GalreNorUtil.hasValue(rowView)) {
            holder = (Holder) rowView.getTag();

        } else {
            holder = new Holder();
            rowView = inflater.inflate(R.layout.row_filter, null);
            holder.chkTextView = (CheckedTextView) rowView.findViewById(R.id.checkTxt);
            rowView.setTag(holder);
        }


        holder.chkTextView.setText(filterValues.get(position).getName());
        holder.chkTextView.setTag(filterValues.get(position).isSelection() ? "unChecked" : "checked");

        return rowView;

    }

    /**
     * Selects every entry whose name equals the given name and clears all others. A name that
     * matches nothing clears every entry, and duplicate names are all selected.
     */
    public void setSelection(String name) {
        for (FilterTable row : filterValues) {
            row.setSelection(row.getName().equals(name));
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
     class Holder {
        CheckedTextView chkTextView;
    }


}
