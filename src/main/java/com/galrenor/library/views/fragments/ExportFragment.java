/*
 * Lists survey masters for export in the dashboard, under a fixed header row labelled for CSV
 * export and clearing data. onCreateView only inflates the layout and looks up views. The rest
 * waits for onActivityCreated, where the host activity is available for the tablet side panel, the
 * inflater and the dialogs. loadMasters reads the main survey masters. With none it shows a
 * non-cancelable notice and stops; otherwise it fills an ExportListAdapter and, when answer
 * masters are pending upload, hands those to the adapter too.
 */
package com.galrenor.library.views.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrenor.library.R;
import com.galrenor.library.adapter.ExportListAdapter;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.res.Labels;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.ralvanix.util.TGAndroidUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ExportFragment extends BaseFragment {
    private TextView txtSurveyHeader;
    private ListView lvSurveyItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_export, container, false);
        initReference(rootView);
        return rootView;
    }

    /**
     ** The function initialize reference
     ** @param view view
     **/
    private void initReference(View view) {
        // The header text view is looked up only on tablets, so on other devices txtSurveyHeader
        // stays null. onActivityCreated reads it only under the same tablet check.
        if(TGAndroidUtil.isTablet()) {
            txtSurveyHeader = view.findViewById(R.id.txtSurveyHeader);
        }
        lvSurveyItems = view.findViewById(R.id.lvSurveyItems);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        dashboardActivity = (DashboardActivity) getActivity();
        if(TGAndroidUtil.isTablet()) {
            // On tablets the dashboard's side panel marks the export entry as selected.
            dashboardActivity.checkSelectedItemFromPanel(R.id.linExport);
            txtSurveyHeader.setText(Labels.instance().getDashboardExportSurveys());
        }
        LayoutInflater inflater = (LayoutInflater) dashboardActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The header is inflated with the list as parent but not attached, so it gets list layout
        // params. addHeaderView then adds it as a header that cannot be selected.
        ViewGroup header = (ViewGroup)inflater.inflate(R.layout.export_list_header, lvSurveyItems, false);
        TextView txtExportCsv = header.findViewById(R.id.txtExportCsv);
        TextView txtViewClear = header.findViewById(R.id.txtViewClear);
        txtExportCsv.setText(Labels.instance().getDashboardExportCSV());
        txtViewClear.setText(Labels.instance().getDashboardClearData());
        // The header is added here, before loadMasters sets the adapter, so the list shows it
        // above the rows.
        lvSurveyItems.addHeaderView(header, null, false);

        loadMasters();
    }

    /**
     ** The function load master question list
     **/
    private void loadMasters() {
        List<SurveyMasterTable> surveyMasterTableList = null;
        try {
            // A query failure is only logged and leaves the list null for the hasValue check
            // below.
            surveyMasterTableList = DatabaseManager.getInstance().getMainSurveyMasterData();
        } catch (SQLException e) {
            GalreNorUtil.logE("",e);
        }
        // When hasValue rejects the list, a non-cancelable alert with a single OK button is shown,
        // and the list view is left without an adapter.
        if(!GalreNorUtil.hasValue(surveyMasterTableList)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(dashboardActivity);
            alertDialogBuilder.setTitle("");
            alertDialogBuilder.setMessage(Labels.instance().getDashboardAlertMessageattentionfordashboard());
            alertDialogBuilder.setPositiveButton(Labels.instance().getOk(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });
            alertDialogBuilder.setCancelable(false);
            final AlertDialog alertDialog = alertDialogBuilder.create();
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
            return;
        }
        if (surveyMasterTableList != null && !surveyMasterTableList.isEmpty()) {
            ExportListAdapter exportListAdapter = new ExportListAdapter(getActivity(), surveyMasterTableList);
            // The list starts empty, so a failed upload query leaves an empty list rather than
            // null.
            List<SurveyAnswerMaster> surveyAnswerMasterList = new ArrayList<>();
            try {
                surveyAnswerMasterList = DatabaseManager.getInstance().getAnswerMastersForUpload();
            } catch (SQLException e) {
                GalreNorUtil.logE("",e);
            }
            // The adapter gets the upload list only when hasValue accepts it; otherwise it is
            // built from the survey masters alone.
            if(GalreNorUtil.hasValue(surveyAnswerMasterList))
                exportListAdapter.setAnswerMasterUploadList(surveyAnswerMasterList);
            lvSurveyItems.setAdapter(exportListAdapter);
        }
    }
}
