/*
 * Shows filter levels with their names and saved values, and forwards a row tap to
 * OnItemClickListener with the position and level. One isClicked flag, shared by all rows, lets a
 * single tap through across the whole list. After that tap, every row ignores taps until
 * setClicked(true) is called, on top of the debounce from DebouncedOnClickListener.
 */
package com.galrenor.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.manager.daomodels.FilterLevel;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;
import com.ralvanix.util.TGUtil;

import java.util.List;

public class NewFilterAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<FilterLevel> filterLevels;
    private OnItemClickListener onItemClickListener ;
    // Accepts only one click until the caller re-enables it via setClicked
    boolean isClicked = true;

    public interface OnItemClickListener {
        void onItemClick(int position, FilterLevel filterLevel);
    }

    public NewFilterAdapter(Context context, List<FilterLevel> filterLevels, OnItemClickListener onItemClickListener) {

        this.filterLevels = filterLevels;
        this.inflater = LayoutInflater.from(context);
        this.onItemClickListener = onItemClickListener;

    }

    @Override
    public int getCount() {
        return filterLevels.size();
    }

    @Override
    public FilterLevel getItem(int position) {
        return filterLevels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Equal levels share the index of the first one, while distinct levels get their own
        // position as id.
        return filterLevels.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterHolder holder = null;

        if (GalreNorUtil.hasValue(convertView)) {
            holder = (FilterHolder) convertView.getTag();
        } else {
            holder = new FilterHolder();
            convertView = this.inflater.inflate(R.layout.new_row_fiter, parent, false);

            holder.txtFilterName = (TextView) convertView.findViewById(R.id.txtFilterName);
            holder.txtFilterOption = (TextView) convertView.findViewById(R.id.txtFilterOption);

            convertView.setTag(holder);
        }

        final FilterLevel label = getItem(position);

        holder.txtFilterName.setText(label.getLevelName());
        // An empty saved value clears the option text so a recycled row does not keep another
        // level's value.
        holder.txtFilterOption.setText(TGUtil.hasValue(label.getSavedValue()) ? label.getSavedValue() : "");

        // Set on every bind so the captured position and label match the level this row now shows.
        convertView.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                if (onItemClickListener != null && isClicked) {
                    // Cleared before the callback runs, so a tap arriving while the callback works
                    // is ignored.
                    isClicked = false;
                    onItemClickListener.onItemClick(position, label);

                }
            }
        });


        return convertView;
    }

    /**
     * Passing true re-enables taps for all rows; passing false blocks them.
     */
    public void setClicked(boolean clicked) {
        isClicked = clicked;
    }
    private class FilterHolder {
        TextView txtFilterName;
        TextView txtFilterOption;
    }

}
