/*
 * Shows upload history in a list view, one row per UploadDataHistory with its upload date and a
 * display count. The list comes in through the constructor and can be swapped with the setter.
 * getView reuses a recycled row via the UploadDataHolder in its tag, or inflates a new row and
 * caches its two text views there. It then fills them from the item at that position.
 */
package com.galrenor.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.manager.daomodels.UploadDataHistory;
import com.galrenor.library.utils.GalreNorUtil;

import java.util.List;

public class UploadDataHistoryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Not final so setUploadDataHistoryList can replace it; every method reads it, so it must not
     * be null.
     */
    private List<UploadDataHistory> uploadDataHistoryList;

    /**
     * Set upload data history list
     *
     * @param uploadDataHistoryList upload data history list object
     */
    public void setUploadDataHistoryList(final List<UploadDataHistory> uploadDataHistoryList) {
        // Only swaps the reference; the caller needs notifyDataSetChanged for the list view to
        // redraw with the new items.
        this.uploadDataHistoryList = uploadDataHistoryList;
    }

    /**
     * The constructor to assign the context and list
     * @param context the context
     * @param uploadDataHistoryList list of data histories
     */
    public UploadDataHistoryAdapter(final Context context, final List<UploadDataHistory> uploadDataHistoryList) {
        this.inflater = LayoutInflater.from(context);
        this.uploadDataHistoryList = uploadDataHistoryList;
    }

    @Override
    public int getCount() {
        return uploadDataHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return uploadDataHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal item's position, so duplicate items share an id.
        return uploadDataHistoryList.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UploadDataHolder holder;
        View inflatedView = convertView;

        // The holder tag is set at inflation below, so recycled rows skip findViewById.
        if (GalreNorUtil.hasValue(convertView)) {
            holder = (UploadDataHolder) convertView.getTag();
        } else {
            holder = new UploadDataHolder();
            inflatedView = inflater.inflate(R.layout.row_upload_data_history, parent, false);
            holder.txtDate = (TextView) inflatedView.findViewById(R.id.txtDate);
            holder.txtUploadedCount = (TextView) inflatedView.findViewById(R.id.txtUploadedCount);
            inflatedView.setTag(holder);
        }
        UploadDataHistory uploadDataHistory = uploadDataHistoryList.get(position);

        holder.txtDate.setText(uploadDataHistory.getUploadDate());
        holder.txtUploadedCount.setText(uploadDataHistory.displayCount());
        return inflatedView;
    }

    /**
     * Holder class for upload data history
     */
    private class UploadDataHolder {
        TextView txtDate, txtUploadedCount;
    }
}
