/*
 * Shows one row per survey with its count of answer records waiting for upload, and offers CSV
 * export and clearing of those records. getView binds each row and calls showHideUnsyncedData,
 * which matches the survey's id against the survey ids in answerMasterUploadList. That list must
 * be supplied through setAnswerMasterUploadList before any row shows a count. Export runs an
 * AsyncGenerateCSVTask on the thread pool and reports through the hosting DashboardActivity, while
 * clearing deletes the matching records from four tables. Both actions end in
 * refreshAnswerUploadList, which reloads the pending records and redraws the list.
 */
package com.galrenor.library.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galrenor.library.R;
import com.galrenor.library.constants.LayoutType;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.res.Labels;
import com.galrenor.library.res.LoginRes;
import com.galrenor.library.service.AsyncGenerateCSVTask;
import com.galrenor.library.service.UploadDataProcess;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SingleClickListener;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.ralvanix.common.TGObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ExportListAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final List<SurveyMasterTable> surveyMasterTables;
    private final DashboardActivity dashboardActivity;
    /**
     * Holds only the most recent export task; isAsyncTaskRunning checks it to refuse a second
     * export while one is running.
     */
    private AsyncGenerateCSVTask asyncGenerateCSVTask;
    /**
     * Pending upload records for all surveys; when it is null or empty, every row hides its
     * unsynced, export and clear controls.
     */
    private List<SurveyAnswerMaster> answerMasterUploadList;

    public List<SurveyAnswerMaster> getAnswerMasterUploadList() {
        return answerMasterUploadList;
    }

    public void setAnswerMasterUploadList(List<SurveyAnswerMaster> answerMasterUploadList) {
        this.answerMasterUploadList = answerMasterUploadList;
    }

    /**
     * The context is cast to DashboardActivity, so passing any other Context throws
     * ClassCastException at construction.
     */
    public ExportListAdapter(Context context, List<SurveyMasterTable> surveyMasterTables) {
        this.context = context;
        this.surveyMasterTables = surveyMasterTables;
        this.inflater = LayoutInflater.from(context);

        this.dashboardActivity = (DashboardActivity) context;
    }

    @Override
    public int getCount() {
        return surveyMasterTables.size();
    }

    @Override
    public Object getItem(int position) {
        return surveyMasterTables.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Equal surveys in the list share the index of the first one, while distinct surveys get
        // their own position as id.
        return surveyMasterTables.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExportListAdapter.SurveyListHolder holder = null;

        // Reuses the holder stored as the view tag when a recycled row is passed in; otherwise it
        // inflates the row layout and caches its child views once.
        if (TGObject.hasValue(convertView)) {
            holder = (ExportListAdapter.SurveyListHolder) convertView.getTag();
        } else {
            holder = new ExportListAdapter.SurveyListHolder();
            convertView = this.inflater.inflate(R.layout.row_export_survey_items, parent, false);
            holder.imgSurveyTypeImage = (ImageView) convertView.findViewById(R.id.imgSurveyTypeImage);
            holder.txtSurveyName = (TextView) convertView.findViewById(R.id.txtSurveyName);
            holder.txtSurveyCreationDate = (TextView) convertView.findViewById(R.id.txtSurveyCreationDate);
            holder.txtSurveyUnsyncedData = (TextView) convertView.findViewById(R.id.txtSurveyUnsyncedData);
            holder.linUnsyncedData = (LinearLayout) convertView.findViewById(R.id.linUnsyncedData);
            holder.linExportCSV = (LinearLayout) convertView.findViewById(R.id.linExportCSV);
            holder.linClear = (LinearLayout) convertView.findViewById(R.id.linClear);

            convertView.setTag(holder);
        }
        SurveyMasterTable surveyMasterTable = surveyMasterTables.get(position);

        holder.txtSurveyName.setText(surveyMasterTable.getName());

        // Only the portrait layout id picks the portrait icon; any other layout type value shows
        // the landscape icon.
        if (surveyMasterTable.getLayoutType().intValue() == LayoutType.PROTRAIT.getId()) {
            holder.imgSurveyTypeImage.setImageResource(R.drawable.ic_app_portrait_device);
        } else {
            holder.imgSurveyTypeImage.setImageResource(R.drawable.ic_app_landscape_device);
        }

        // Shows the updated label, a space and the raw updatedOn value, or the not-available label
        // when that value is missing.
        holder.txtSurveyCreationDate.setText(TGObject.hasValue(surveyMasterTable.getUpdatedOn())
                ? Labels.instance().getSurveysUpdatedon() + " " + surveyMasterTable.getUpdatedOn()
                : Labels.instance().getSurveysUpdatedonna());

        // Must run on every bind because a recycled row may still carry the visibility and count
        // of the survey it showed before.
        showHideUnsyncedData(holder, surveyMasterTable);
        // Listeners are set again on every bind so the captured surveyMasterTable is the survey at
        // this position, not the one a recycled row showed earlier.
        holder.linExportCSV.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                // Export is blocked while a CSV export or a background upload is already running
                if (!isAsyncTaskRunning() &&
                        !UploadDataProcess.getInstance().isUploading()) {

                    asyncGenerateCSVTask = new AsyncGenerateCSVTask(surveyMasterTable,
                            new AsyncGenerateCSVTask.GenerateCSVListener() {
                                @Override
                                public void onPreExecute() {
                                    dashboardActivity.showLoadingProgress();

                                }

                                @Override
                                public void onPostExecute() {
                                    if (dashboardActivity != null) {
                                        dashboardActivity.dismissLoadingProgress();
                                        Toast.makeText(dashboardActivity, Labels.instance().getExportCSVSuccessfully(), Toast.LENGTH_LONG).show();
                                        // Reloads the pending records from the database and
                                        // redraws all rows, so counts and button visibility follow
                                        // the new data.
                                        refreshAnswerUploadList();
                                    }

                                }

                                @Override
                                public void onError(String message) {
                                    // Dismissing the progress and showing the toast are posted
                                    // through runOnUiThread, so this callback works from whichever
                                    // thread calls it.
                                    if (dashboardActivity != null)
                                        dashboardActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dashboardActivity.dismissLoadingProgress();
                                                Toast.makeText(dashboardActivity, message, Toast.LENGTH_LONG).show();
                                            }
                                        });

                                }
                            });
                    // executeOnExecutor puts the task in RUNNING status before it returns, so a
                    // quick second tap is refused by isAsyncTaskRunning.
                    asyncGenerateCSVTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    // The event is logged once the task has started, whatever its outcome, and
                    // only when both the analytics instance and a stored login exist; it carries
                    // the user id and the survey id.
                    LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
                    if(GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                        Bundle params = new Bundle();
                        params.putInt("userId", loginRes.getUserId());
                        params.putInt("SurveyId", surveyMasterTable.getId());
                        GalreNorUtil.getFirebaseAnalytics().logEvent("ExportCSVClicked", params);
                    }

                } else {
                    // Shown whether the block came from a running export or from an upload.
                    Toast.makeText(dashboardActivity, "Data is uploading in background.", Toast.LENGTH_LONG).show();
                }

            }
        });


        holder.linClear.setOnClickListener(new SingleClickListener() {
            @Override
            public void performClick(View v) {
                // The first listener handles the confirming button; the second only dismisses the
                // dialog.
                dashboardActivity.showAlertDialogWithYesNo(false, Labels.instance().getExportDataPendingMsg(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no pending records nothing is deleted and the list is not reloaded,
                        // but the clear event below is still logged.
                        if (answerMasterUploadList != null && !answerMasterUploadList.isEmpty()) {
                            // Records are deleted only from the database, not from this list, so
                            // the loop can keep reading it; the list is replaced after the loop by
                            // refreshAnswerUploadList.
                            for (SurveyAnswerMaster surveyAnswerMaster : answerMasterUploadList
                            ) {
                                // A failed delete is logged and the loop continues, so one failing
                                // record does not stop the others from being cleared.
                                try {
                                    if (surveyMasterTable.getId().equals(surveyAnswerMaster.getSurveyId()))
                                        deleteSurvey(surveyAnswerMaster.getSurveyUUID(), surveyAnswerMaster.getFormUUID(), surveyAnswerMaster.getSubForm());
                                } catch (SQLException e) {
                                    GalreNorUtil.logE("", e);

                                }

                            }

                            refreshAnswerUploadList();
                        }
                        LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
                        if(GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                            Bundle params = new Bundle();
                            params.putInt("userId", loginRes.getUserId());
                            params.putInt("SurveyId", surveyMasterTable.getId());
                            GalreNorUtil.getFirebaseAnalytics().logEvent("ExportClearClicked", params);
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });


            }
        });

        return convertView;
    }

    /**
     * Example: if the list holds three records with survey ids 5, 5 and 7, the row for survey 5
     * counts 2, shows "2" and both the export and clear buttons, while a survey with no records
     * hides all three controls.
     */
    private void showHideUnsyncedData(SurveyListHolder holder, SurveyMasterTable surveyMasterTable) {
        if (GalreNorUtil.hasValue(answerMasterUploadList)) {

            int count = 0;
            for (SurveyAnswerMaster surveyAnswerMaster : answerMasterUploadList
            ) {
                if (surveyMasterTable.getId().equals(surveyAnswerMaster.getSurveyId())) {
                    count++;
                }

            }
            if (count > 0) {
                holder.linUnsyncedData.setVisibility(View.VISIBLE);
                holder.txtSurveyUnsyncedData.setText(String.valueOf(count));
                holder.linClear.setVisibility(View.VISIBLE);
                holder.linExportCSV.setVisibility(View.VISIBLE);
            } else {
                holder.linUnsyncedData.setVisibility(View.GONE);
                holder.linClear.setVisibility(View.GONE);
                holder.linExportCSV.setVisibility(View.GONE);

            }
        } else {
            holder.linUnsyncedData.setVisibility(View.GONE);
            holder.linClear.setVisibility(View.GONE);
            holder.linExportCSV.setVisibility(View.GONE);

        }

    }


    private class SurveyListHolder {
        TextView txtSurveyName;
        TextView txtSurveyCreationDate;
        TextView txtSurveyUnsyncedData;
        ImageView imgSurveyTypeImage;
        LinearLayout linUnsyncedData;
        LinearLayout linClear;
        LinearLayout linExportCSV;
    }

    /**
     * A task that has finished or has not started does not block a new export; only RUNNING status
     * does.
     */
    private boolean isAsyncTaskRunning() {
        return (asyncGenerateCSVTask != null &&
                asyncGenerateCSVTask.getStatus().equals(AsyncTask.Status.RUNNING));
    }

    /**
     * On SQLException the empty list created here is kept, so every row hides its unsynced, export
     * and clear controls; notifyDataSetChanged then rebinds the visible rows.
     */
    private void refreshAnswerUploadList() {
        List<SurveyAnswerMaster> surveyAnswerMasters = new ArrayList<>();
        try {
            surveyAnswerMasters = DatabaseManager.getInstance().getAnswerMastersForUpload();
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);

        }
        setAnswerMasterUploadList(surveyAnswerMasters);
        notifyDataSetChanged();


    }

    /**
     * Removes one answer record and its related rows: the answer master entry, its answers and
     * media by survey and form UUID, then the saved survey sequence by survey UUID alone. An
     * SQLException from any step skips the remaining steps and goes to the caller.
     */
    private void deleteSurvey(String survey_uuid, String form_uuid, boolean subForm) throws SQLException {

        DatabaseManager.getInstance().deleteSurveyAnswerMasterTable(survey_uuid, form_uuid, subForm);
        DatabaseManager.getInstance().deleteAnswerTable(survey_uuid, form_uuid);
        DatabaseManager.getInstance().deleteFromMediaTable(survey_uuid, form_uuid);
        DatabaseManager.getInstance().deleteSavedSurveySequence(survey_uuid);

    }
}
