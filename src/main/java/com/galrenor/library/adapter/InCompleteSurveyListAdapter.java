/*
 * Lists incomplete survey answer records, one row each, showing when each was started, an
 * identifier answer read from the database and, when present, its filter hierarchy. The identifier
 * question id and answer type code id default to 0 and should be set through their setters before
 * rows are bound, since getView uses them for the lookup and the formatting. Row taps and delete
 * taps are not handled here; both pass the position and the record to the OnItemClickListener
 * given to the constructor. Each bind queries the database for the identifier answer and, when a
 * filter column id exists, for the filter hierarchy, on the thread that calls getView.
 */
package com.galrenor.library.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.daomodels.AnswerTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SingleClickListener;
import com.galrenor.library.views.BaseActivity;
import com.ralvanix.common.TGObject;
import com.ralvanix.util.TGUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.regex.Pattern;

public class InCompleteSurveyListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<SurveyAnswerMaster> incompleteAnswerMasterUploadList;
    private Integer surveyIdentifierQuestionId = 0;
    private Integer surveyIdentifierAnswerTypeCodeId = 0;
    private BaseActivity baseActivity;
    /**
     * Receives row and delete taps; a null listener makes both taps do nothing.
     */
    OnItemClickListener onItemClickListener;

    public void setSurveyIdentifierQuestionId(Integer surveyIdentifierQuestionId) {
        this.surveyIdentifierQuestionId = surveyIdentifierQuestionId;
    }

    public void setSurveyIdentifierAnswerTypeCodeId(Integer surveyIdentifierAnswerTypeCodeId) {
        this.surveyIdentifierAnswerTypeCodeId = surveyIdentifierAnswerTypeCodeId;
    }

    public List<SurveyAnswerMaster> getIncompleteAnswerMasterUploadList() {
        return incompleteAnswerMasterUploadList;
    }

    public void setIncompleteAnswerMasterUploadList(List<SurveyAnswerMaster> incompleteAnswerMasterUploadList) {
        this.incompleteAnswerMasterUploadList = incompleteAnswerMasterUploadList;
    }

    /**
     * Both callbacks get the row position and its record; this adapter does not remove the record
     * or refresh its list itself.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, SurveyAnswerMaster surveyAnswerMaster ) ;
        void onSurveyDelete(int position, SurveyAnswerMaster surveyAnswerMaster  ) ;

    }

    public InCompleteSurveyListAdapter(BaseActivity baseActivity, OnItemClickListener onItemClickListener ) {
        this.baseActivity = baseActivity;
        this.onItemClickListener = onItemClickListener;
        this.inflater = LayoutInflater.from(baseActivity);

    }

    @Override
    public int getCount() {
        // Returns 0 for a null or empty list, so an adapter with no list set shows no rows.
        return TGUtil.hasValue(incompleteAnswerMasterUploadList) ? incompleteAnswerMasterUploadList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return incompleteAnswerMasterUploadList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Equal records share the index of the first one, while distinct records get their own
        // position as id.
        return incompleteAnswerMasterUploadList.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SurveyListHolder holder = null;
        SurveyAnswerMaster surveyAnswerMaster = incompleteAnswerMasterUploadList.get(position);

        // Recycled rows keep an earlier image because it is only set when a value exists.
        if (TGObject.hasValue(convertView)) {
            holder = (SurveyListHolder) convertView.getTag();
        } else {
            holder = new SurveyListHolder();
            convertView = this.inflater.inflate(R.layout.row_incomplete_survey_items, parent, false);
            holder.txtCreatedDate = (TextView) convertView.findViewById(R.id.txtCreatedDate);
            holder.linFilter = (LinearLayout) convertView.findViewById(R.id.linFilter);
            holder.linAnswer = (LinearLayout) convertView.findViewById(R.id.linAnswer);
            holder.linearMain = (LinearLayout) convertView.findViewById(R.id.linearMain);
            holder.txtAnswer = (TextView) convertView.findViewById(R.id.txtAnswer);
            holder.txtFilter = (TextView) convertView.findViewById(R.id.txtFilter);
            holder.imgIncomplete = (ImageView) convertView.findViewById(R.id.imgIncomplete);
            holder.imgDeleteIncomplete = (ImageView) convertView.findViewById(R.id.imgDeleteIncomplete);
            convertView.setTag(holder);
        }
        // Rebound on every call so a recycled row reports its current position and record, not
        // those of the row it showed before.
        holder.imgDeleteIncomplete.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onSurveyDelete(position, surveyAnswerMaster);
                }
            }
        });
        try {
            // Turns the stored start time, pattern year-month-day, T, then 24-hour time, into the
            // full month name, day, year and 12-hour time with AM/PM marker; a missing start time
            // gives an empty date text. Both formats use the default locale.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat outputFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm a");
            holder.txtCreatedDate.setText(TGUtil.hasValue(surveyAnswerMaster.getSurveyStartedOn()) ? outputFormat.format(inputFormat.parse(surveyAnswerMaster.getSurveyStartedOn())) : "");

            if (TGUtil.hasValue(surveyAnswerMaster.getSurveyEndedOn())) {
                holder.imgIncomplete.setImageResource(R.drawable.ic_upload_pending_data_grey32dp);
            }

            // If the start date fails to parse, the exception skips the icon update.
        } catch (ParseException e) {
            GalreNorUtil.logE("", e);

        }

        String surveyIdentifierAnswer = null;
        AnswerTable surveyIdentifierAnswerTable = null;
        try {
            // Looks up this record's answer to the identifier question by survey UUID; an
            // SQLException is logged and leaves the answer empty.
            surveyIdentifierAnswerTable = DatabaseManager.getInstance().getSurveyIdentifierAnswerOfSurvey(surveyAnswerMaster.getSurveyUUID(),surveyIdentifierQuestionId);
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);

        }

        if(surveyIdentifierAnswerTable!=null){
            surveyIdentifierAnswer = surveyIdentifierAnswerTable.getAnswer();
        }
        if(TGUtil.hasValue(surveyIdentifierAnswer)) {
            // "<OTH>" separates the option from the free "other" text
            if (surveyIdentifierAnswer.contains("<OTH>")) {
                // Answer type codes 8 and 9 show only the text after the delimiter
                if (surveyIdentifierAnswerTypeCodeId.intValue() == 8 ||
                        surveyIdentifierAnswerTypeCodeId.intValue() == 9) {
                    // Example: "Red<OTH>Dark red" splits into two parts and shows "Dark red";
                    // "Red<OTH>" yields one part, since split drops trailing empty strings, and is
                    // shown unchanged, as is any answer with more than one delimiter.
                    String[] split = surveyIdentifierAnswer.split(Pattern.quote("<OTH>"));
                    if (split.length == 2) {
                        surveyIdentifierAnswer = split[1];
                    }
                } else {
                    // Example: for all other answer type codes, "Red<OTH>Dark red" is shown as
                    // "Red=Dark red".
                    surveyIdentifierAnswer = surveyIdentifierAnswer.replace("<OTH>", "=");
                }

            }
        }

        // The text is cleared when there is no answer, so a recycled row does not keep another
        // record's identifier.
        if(TGUtil.hasValue(surveyIdentifierAnswer)){
            holder.txtAnswer.setText(surveyIdentifierAnswer);
        } else {
            holder.txtAnswer.setText("");
        }

        String filterHierarchy =null;
        // Hidden first on every bind and shown only when a hierarchy is found, so a recycled row
        // drops a filter it showed before.
        holder.linFilter.setVisibility(View.GONE);
        if (TGUtil.hasValue(surveyAnswerMaster.getFilterColumnId())) {
            try {
                filterHierarchy = DatabaseManager.getInstance().getFilterValuesHierarchy(surveyAnswerMaster.getFilterColumnId());
            } catch (SQLException e) {
                GalreNorUtil.logE("", e);

            }
            if(TGUtil.hasValue(filterHierarchy)){
                holder.linFilter.setVisibility(View.VISIBLE);
                holder.txtFilter.setText(filterHierarchy);
            }
        }

        // Like the delete listener, set on every bind to capture this position and record.
        holder.linearMain.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                if(onItemClickListener != null)
                    onItemClickListener.onItemClick(position, surveyAnswerMaster);
            }
        });

        return convertView;
    }

    private class SurveyListHolder {
        TextView txtCreatedDate;
        TextView txtAnswer;
        TextView txtFilter;
        ImageView imgIncomplete;
        ImageView imgDeleteIncomplete;
        LinearLayout linearMain;
        LinearLayout linFilter;
        LinearLayout linAnswer;
    }
}
