/*
 * Feeds a list view with settings rows, each showing a title, a value and an icon, from a list of
 * NewSettingsModel items held by reference. The list view calls getCount and getItem to size and
 * fetch rows. getView either reuses a recycled row through the SettingsHolder stored in its tag,
 * or inflates a fresh row and caches its child views there. Each bind picks the icon by matching
 * the title against label strings, and hides the divider view only on the last row.
 */
package com.galrenor.library.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galrenor.library.R;
import com.galrenor.library.model.NewSettingsModel;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.GalreNorUtil;

import java.util.List;

public class NewSettingsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Held by reference, so changes to the caller's list show on the next getView; every method
     * reads it, so it must not be null.
     */
    private List<NewSettingsModel> settingsModels;

    /**
     * To setup settings model list
     * @param settingsModels model list
     * @param context context
     */
    public NewSettingsAdapter(final List<NewSettingsModel> settingsModels, final Context context) {
        this.settingsModels = settingsModels;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return settingsModels.size();
    }

    @Override
    public Object getItem(final int position) {
        return settingsModels.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Uses indexOf, so the id is the first position holding an item equal to this one; with no
        // duplicates it equals position.
        return settingsModels.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        SettingsHolder holder;
        View inflatedView = convertView;

        // A recycled row carries its SettingsHolder in its tag, set at inflation below, so
        // findViewById runs only once per row view.
        if (GalreNorUtil.hasValue(convertView)) {
            holder = (SettingsHolder) convertView.getTag();
        } else {
            holder = new SettingsHolder();
            inflatedView = inflater.inflate(R.layout.new_row_settings, parent, false);
            holder.txtSettingsTitle = (TextView) inflatedView.findViewById(R.id.txtSettingsTitle);
            holder.txtSettingsvalue = (TextView) inflatedView.findViewById(R.id.txtSettingsvalue);
            holder.blankView = inflatedView.findViewById(R.id.blankView);
            holder.imgIcon = (ImageView) inflatedView.findViewById(R.id.img_icon);
            inflatedView.setTag(holder);
        }

        NewSettingsModel settingsModel = (NewSettingsModel) getItem(position);
        holder.txtSettingsTitle.setText(settingsModel.getTitle());
        // The tint is set on every bind so each icon draws in the same grey, whichever drawable
        // follows.
        holder.imgIcon.setColorFilter(ContextCompat.getColor(context, R.color.darker_grey), PorterDuff.Mode.SRC_IN);
        // Titles are compared case-insensitively against the labels in order, and the first match
        // picks the icon.
        if(settingsModel.getTitle().equalsIgnoreCase(Labels.instance().getSettingsUsername())) {
            holder.imgIcon.setImageResource(R.drawable.ic_person_black);
        }else if(settingsModel.getTitle().equalsIgnoreCase(Labels.instance().getSettingsDevicename())){
            holder.imgIcon.setImageResource(R.drawable.ic_devices_black);
        }else if(settingsModel.getTitle().equalsIgnoreCase(Labels.instance().getSettingsDeviceid())){
            holder.imgIcon.setImageResource(R.drawable.ic_memory_black);
        }else if(settingsModel.getTitle().equalsIgnoreCase(Labels.instance().getSettingsAppversion())){
            holder.imgIcon.setImageResource(R.drawable.ic_android_black);
        }else if(settingsModel.getTitle().equalsIgnoreCase(Labels.instance().getSettingsLastsynced())) {
            holder.imgIcon.setImageResource(R.drawable.ic_sync_black);
        }
        holder.txtSettingsvalue.setText(settingsModel.getTitleValue());

        // The last row has no divider; a recycled row gets its divider back.
        holder.blankView.setVisibility(position == settingsModels.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        return inflatedView;
    }

    /**
     * settings holder
     */
    private class SettingsHolder {
        TextView txtSettingsTitle, txtSettingsvalue;
        ImageView imgIcon;
        View blankView;
    }
}
