/*
 * Feeds an AutoCompleteTextView with case-insensitive prefix matches from a fixed word list. The
 * filter searches a private copy of the starting list and builds matches into a shared buffer on
 * each pass. On publish it replaces the adapter's shown items only when at least one match was
 * found. Each count request also resizes the attached view's dropdown, so its height follows the
 * number of shown items.
 */
package com.galrenor.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.TextView;

import com.galrenor.library.R;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteAdapter extends ArrayAdapter {
    /**
     * Copy of the constructor list taken before any filtering. clear() and add() in publishResults
     * change the adapter's own items, so searching this copy keeps every original word reachable
     * on later passes.
     */
    private final List<String> tempItems;
    private final List<String> suggestions;
    private final Context context;
    private final AutoCompleteTextView tv;
    List<String> items;

    public AutoCompleteAdapter(Context context, List<String> objects, AutoCompleteTextView tv) {
        super(context, R.layout.row_autocomplete_text_view, objects);
        this.context = context;
        this.tv = tv;
        tempItems = new ArrayList<String>(objects);
        suggestions = new ArrayList<String>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.row_autocomplete_text_view, parent, false);
        }

        TextView autoCompleteText = (TextView) convertView.findViewById(R.id.txtAutoComplete);
        String data = (String) getItem(position);
        if (autoCompleteText != null) {
            autoCompleteText.setText(data == null ? "" : data);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        int size = super.getCount();
        // Up to four items let the dropdown wrap its content. Five or more fix it to the
        // autocomplete_dropdown dimension, truncated to whole pixels, so for example 7 matches
        // give a fixed-height, scrolling list.
        int height = size <= 4 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) context.getResources().getDimension(R.dimen.autocomplete_dropdown);
        tv.setDropDownHeight(height);
        return size;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    /**
     * Custom Filter implementation for custom suggestions we provide.
     */
    private final Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return (CharSequence) resultValue;
        }

        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {
            if (constraint != null) {
                // The suggestions list is refilled on each pass and a copy is handed out as the
                // result, so publishResults reads a list that later passes do not change.
                suggestions.clear();
                for (String data : tempItems) {
                    // Both sides are lower-cased before the prefix match, so typing "ab" keeps
                    // "Abacus" but not "Cab".
                    if (data.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(data);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = new ArrayList<String>(suggestions);
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                // A null constraint yields empty results with a count of 0, which publishResults
                // ignores.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<String> filterList = (ArrayList<String>) results.values;
            // With no matches the previous list stays shown rather than being emptied.
            if (results.count > 0) {
                clear();
                for (int i = 0; i < filterList.size(); i++) {
                    String data = filterList.get(i);
                    add(data);
                    notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Refills the shared suggestions buffer with the given strings, leaving it empty when given
     * null, then asks attached views to redraw.
     */
    public void updateData(List<String> validList) {
        // Empty the filtered list
        suggestions.clear();
        // Add the valid data to the list
        if (validList != null) {
            suggestions.addAll(validList);
        }
        // Notify the adapter
        notifyDataSetChanged();
    }

}
