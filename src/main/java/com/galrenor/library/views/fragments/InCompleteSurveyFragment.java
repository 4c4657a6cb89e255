/*
 * Lists the saved, unfinished answer sets of one survey so the user can search them, resume one or
 * delete one. initReference finds the question shown first in the survey's first section and loads
 * every answer master for the survey. It copies each master's answer to that identifier question
 * onto the master, and the search box matches against that text. Tapping a row checks storage
 * permission and any pending mandatory sync, fills the shared SurveySession, copies the first
 * section's questions and saved sequence, and starts a question screen chosen by layout type.
 * Deleting asks for confirmation, then a PIN when the survey has one, removes the instance's rows
 * from three tables and rebuilds the adapter, reapplying any active search. setMasterRes has to
 * run before the view is created because initReference reads masterRes, while dashboardActivity is
 * only assigned in onActivityCreated and the click and dialog handlers rely on it.
 */
package com.galrenor.library.views.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.galrenor.library.R;
import com.galrenor.library.adapter.InCompleteSurveyListAdapter;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.manager.ThemeManager;
import com.galrenor.library.manager.daomodels.AllQuestionsTable;
import com.galrenor.library.manager.daomodels.AnswerTable;
import com.galrenor.library.manager.daomodels.SectionsTable;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.model.GalreNorAlertModel;
import com.galrenor.library.res.Labels;
import com.galrenor.library.res.LoginRes;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.SurveySession;
import com.galrenor.library.views.BaseActivity;
import com.galrenor.library.views.QuestionDisplayActivity;
import com.galrenor.library.views.QuestionDisplayActivity2;
import com.galrenor.library.views.WelcomeType2;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.ralvanix.application.TGApplication;
import com.ralvanix.model.dialog.TGAlertDialog;
import com.ralvanix.util.TGAndroidUtil;
import com.ralvanix.util.TGUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the adapter's listener, so row taps arrive in onItemClick and delete taps in
 * onSurveyDelete.
 */
public class InCompleteSurveyFragment extends BaseFragment implements InCompleteSurveyListAdapter.OnItemClickListener {
    ListView lvSurveyItems;
    private LoginRes loginRes;
    private TextView emptyText;
    private SurveyMasterTable masterRes;
    InCompleteSurveyListAdapter inCompleteSurveyListAdapter;
    private List<SurveyAnswerMaster> incompleteAnswerMasterUploadList;
    /**
     * Stays 0 when no section or displayed question is found, and the per-row identifier lookups
     * are then made with 0.
     */
    private Integer surveyIdentifierQuestionId = 0;
    private EditText editTextSearch;
    /**
     * Current search text; an empty value means no filter is active, which deleteSurvey checks to
     * decide whether to refilter after removing a row.
     */
    String searchedText ="";
    private ImageView imageViewCancel;
    private LinearLayout linSearch;

    /**
     * Without a value here, initReference leaves the header and rows unset, and onItemClick does
     * nothing on a tap.
     */
    public void setMasterRes(SurveyMasterTable masterRes) {
        this.masterRes = masterRes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.new_fragment_incomplete_survey_layout, container, false);
        initReference(view);
        return view;
    }

    private void initReference(View view) {

        TGAndroidUtil.isTablet();
        TextView surveyHeader = (TextView) view.findViewById(R.id.txtSurveyHeader);

        lvSurveyItems = (ListView) view.findViewById(R.id.lvSurveyItems);
        emptyText = (TextView) view.findViewById(android.R.id.empty);
        editTextSearch = (EditText) view.findViewById(R.id.editTextSearch);
        imageViewCancel = (ImageView) view.findViewById(R.id.imageViewCancel);
        editTextSearch.setHint(Labels.instance().getSearchSurvey());
        linSearch = (LinearLayout) view.findViewById(R.id.linSearch);
        lvSurveyItems.setEmptyView(emptyText);
        // On first creation onActivityCreated has not run yet, so dashboardActivity is usually
        // still null here and the host activity is cast to BaseActivity instead.
        inCompleteSurveyListAdapter = new InCompleteSurveyListAdapter(dashboardActivity == null ? (BaseActivity) getActivity() :dashboardActivity,this);

        if (TGUtil.hasValue(masterRes)) {
            if (TGUtil.hasValue(masterRes.getName())) {
                surveyHeader.setText(masterRes.getName());
            } else {
                surveyHeader.setText("");
            }
            try {
                // Only the first section's form is used to pick the identifier question; its id
                // and answer type code go to the adapter as well as to the field.
                List<SectionsTable> sectionsTables = DatabaseManager.getInstance().getSectionsTable(masterRes.getId());
                if (sectionsTables != null && !sectionsTables.isEmpty()) {
                    if (sectionsTables.get(0) != null) {
                        if (sectionsTables.get(0).getFormId() != null) {
                            AllQuestionsTable questionsTable1 = DatabaseManager.getInstance().getQuestionToBeDisplayed(sectionsTables.get(0).getFormId());
                            if (questionsTable1 != null) {
                                this.surveyIdentifierQuestionId = questionsTable1.getQuestionId();
                                inCompleteSurveyListAdapter.setSurveyIdentifierQuestionId(questionsTable1.getQuestionId());
                                inCompleteSurveyListAdapter.setSurveyIdentifierAnswerTypeCodeId(questionsTable1.getAnswerTypeCodeId());
                            }
                        }
                    }
                }
            } catch (SQLException e) {
                GalreNorUtil.logE("InCompleteSurveyFragment initReference: ", e);
            }
            try {
                // If this query throws, the list is left empty. The list is kept as the full,
                // unfiltered source that search and delete both work from.
                incompleteAnswerMasterUploadList = DatabaseManager.getInstance().getAllAnswerMastersForSurveyId(masterRes.getId());
            } catch (SQLException e) {
                GalreNorUtil.logE("", e);
                incompleteAnswerMasterUploadList = new ArrayList<>();
            }
            // Each row gets its own instance's answer to the identifier question via setAnswer,
            // with every "<OTH>" marker replaced by "=", so "Other<OTH>Smith" becomes
            // "Other=Smith". If the lookup throws or finds nothing, the row's answer is left as it
            // was.
            for (int i = 0; i < incompleteAnswerMasterUploadList.size(); i++) {
                SurveyAnswerMaster surveyAnswerMaster = incompleteAnswerMasterUploadList.get(i);
                AnswerTable surveyIdentifierAnswer = null;
                try {
                    surveyIdentifierAnswer = DatabaseManager.getInstance().getSurveyIdentifierAnswerOfSurvey(surveyAnswerMaster.getSurveyUUID(), surveyIdentifierQuestionId);
                } catch (SQLException e) {
                    GalreNorUtil.logE("", e);
                }
                String answerValue = null;
                if (surveyIdentifierAnswer != null)
                    answerValue = surveyIdentifierAnswer.getAnswer();
                if (TGUtil.hasValue(answerValue))
                    surveyAnswerMaster.setAnswer(answerValue.replace("<OTH>", "="));
            }

            // The list is handed to the adapter only when it has entries; an empty result leaves
            // the adapter without a list and the empty view shows.
            if (GalreNorUtil.hasValue(incompleteAnswerMasterUploadList)) {
                inCompleteSurveyListAdapter.setIncompleteAnswerMasterUploadList(incompleteAnswerMasterUploadList);
            }

            // The search bar is shown only for 20 or more rows: 19 rows hide it, 20 keep it.
            // Visibility is not re-evaluated after later deletes.
            if (incompleteAnswerMasterUploadList.size() < 20) {
                linSearch.setVisibility(View.GONE);
            }

        }
        // The adapter is attached even when no survey was set, so the empty view can still appear.
        lvSurveyItems.setAdapter(inCompleteSurveyListAdapter);

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any non-empty text filters from the full list, so typing "ab" after "a" filters
                // the whole list again rather than the earlier result. Clearing the box restores
                // the full list and hides the cancel icon.
                if (!charSequence.toString().isEmpty()){
                    imageViewCancel.setVisibility(View.VISIBLE);
                    searchedText = charSequence.toString();
                    filter(searchedText);
                }else {
                    imageViewCancel.setVisibility(View.GONE);
                    searchedText = "";
                    inCompleteSurveyListAdapter.setIncompleteAnswerMasterUploadList(incompleteAnswerMasterUploadList);
                    // Setting the adapter again makes the ListView rebind to the list just set.
                    lvSurveyItems.setAdapter(inCompleteSurveyListAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        imageViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged, which already restores the full list and
                // hides the icon; the lines after repeat that reset directly.
                editTextSearch.setText("");
                inCompleteSurveyListAdapter.setIncompleteAnswerMasterUploadList(incompleteAnswerMasterUploadList);
                lvSurveyItems.setAdapter(inCompleteSurveyListAdapter);
                searchedText = "";
                imageViewCancel.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Case-insensitive substring match on each row's identifier answer, always over the full list,
     * never the last filtered result. A row without an answer (a survey interrupted before it was
     * named) never matches.
     */
    void filter(String text){
        List<SurveyAnswerMaster> temp = new ArrayList<>();

        for(SurveyAnswerMaster d: incompleteAnswerMasterUploadList){
            if(d.getAnswer() != null && d.getAnswer().toLowerCase().contains(text.toLowerCase())){
                temp.add(d);
            }
        }


        // Only the adapter gets the filtered copy; the full list is left untouched, which is why a
        // delete removes from the full list and then calls filter again.
        inCompleteSurveyListAdapter.setIncompleteAnswerMasterUploadList(temp);
        lvSurveyItems.setAdapter(inCompleteSurveyListAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assumes the host is a DashboardActivity; from here on this field drives the permission
        // check, alerts, dialogs and activity launches.
        dashboardActivity = (DashboardActivity) getActivity();
        boolean tabletSize = TGAndroidUtil.isTablet();
        if (tabletSize) {
            // On tablets the surveys item in the side panel is marked as selected.
            dashboardActivity.checkSelectedItemFromPanel(R.id.linSurveys);
        }
        emptyText.setText(Labels.instance().getEditableNoDataAvailable());
        // Read once here and used only for the analytics user id, which falls back to -1 when no
        // login is stored.
        loginRes = GalreNorSharedPreferences.getLoginRes();
    }

    /**
     * The order matters: the survey master table has to be in the session before getSectionsTable
     * reads its id back from the session. The form number is reset to 1 and the theme is applied
     * for this survey id. When no sections come back, or the query throws, an alert is shown and
     * no screen is started.
     */
    private void jumpToNextActivity(SurveyMasterTable masterRes, SurveyAnswerMaster surveyAnswerMaster) {

        GalreNorUtil.logD("aaaa jumpToNextActivity");
        SurveySession.instance().setSurveyMasterTable(masterRes);
        SurveySession.instance().setSurveyAnswerMaster(surveyAnswerMaster);
        SurveySession.instance().setFormNo(1);
        ThemeManager.getInstance().setTheme1(masterRes.getId());
        List<SectionsTable> sectionsTables = null;
        try {
            sectionsTables = DatabaseManager.getInstance().getSectionsTable(SurveySession.instance().getSurveyMasterTable().getId());
        } catch (SQLException e) {
            GalreNorUtil.logE("", e);
        }
        GalreNorUtil.logD("aaaa forms fetched");
        if (GalreNorUtil.hasValue(sectionsTables) && !sectionsTables.isEmpty()) {
            jumpToNextScreen(masterRes, sectionsTables, surveyAnswerMaster.getSurveyUUID());
        } else {
            TGAlertDialog confirmDialog = new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getDashboardAlertMessagenoformsfound(), Labels.instance().getOk());
            dashboardActivity.showAlertDialog(confirmDialog);
        }
    }

    /**
     * Only the first section is used. setSectionsTable has to come first because transferQuestions
     * and transferSavedSequence both read the form id from the session. The saved sequence is
     * keyed by the session's answer master, set by the caller, not by the surveyInstanceId
     * parameter.
     */
    private void jumpToNextScreen(SurveyMasterTable masterRes, List<SectionsTable> sectionsTables, String surveyInstanceId) {
        try {
            GalreNorUtil.logD("aaaa jumpToNextScreen start");
            SectionsTable sectionsTable = sectionsTables.get(0);
            SurveySession.instance().setSectionsTable(sectionsTable);
            GalreNorUtil.logD("aaaa jumpToNextScreen before transferQuestions");
            DatabaseManager.getInstance().transferQuestions(SurveySession.instance().getFormId());
            SurveyAnswerMaster surveyAnswerMaster = SurveySession.instance().getSurveyAnswerMaster();
            GalreNorUtil.logD("aaaa jumpToNextScreen before transferSavedSequence");
            DatabaseManager.getInstance().transferSavedSequence(surveyAnswerMaster.getSurveyUUID(), SurveySession.instance().getFormId());
            GalreNorUtil.logD("aaaa jumpToNextScreen end");
        } catch (SQLException e) {
            // A failed copy is only logged, and the question screen is still launched below.
            GalreNorUtil.logE("", e);
        }
        GalreNorUtil.putLog("aaaa SURVEY FORM GUID: " + SurveySession.instance().getFormUUID());
        Bundle bundle = new Bundle();
        // Every launch from here carries activity code 901 and both editable-mode flags set to
        // true.
        bundle.putInt(dashboardActivity.getString(R.string.tag_activity_code), 901);
        bundle.putBoolean(dashboardActivity.getString(R.string.str_is_editable_mode), true);
        bundle.putBoolean("IS_FROM_EDITABLE_SURVEY", true);
        // Layout 1 opens QuestionDisplayActivity. Layout 2 opens WelcomeType2 when a welcome image
        // is set, and otherwise QuestionDisplayActivity2, but only if
        // GalreNorUtil.isType2Compatible() allows it. Any other layout type opens nothing.
        if (masterRes.getLayoutType() == 1) {
            GalreNorUtil.startActivity(dashboardActivity, QuestionDisplayActivity.class, bundle);
        } else if (masterRes.getLayoutType() == 2) {
            if (GalreNorUtil.isType2Compatible()) {
                if (GalreNorUtil.hasValue(masterRes.getWelcomeImagePath())) {
                    // Only the welcome screen also receives the survey master and the current
                    // section as serializable extras.
                    bundle.putSerializable("MasterRes",masterRes);
                    bundle.putSerializable("SurveyForm",SurveySession.instance().getSectionsTable());
                    GalreNorUtil.startActivity(dashboardActivity, WelcomeType2.class, bundle);
                } else {
                    GalreNorUtil.startActivity(dashboardActivity, QuestionDisplayActivity2.class, bundle);
                }
            }else {
                // When layout 2 is not compatible on this device, an alert is shown instead of a
                // screen.
                TGAlertDialog confirmDialog = new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getSurveyAlertMessageForTablet(), Labels.instance().getOk());
                dashboardActivity.showAlertDialog(confirmDialog);
            }
        }

    }

    @Override
    public void onItemClick(int i, SurveyAnswerMaster model) {
        // On API 23 and above, a missing write-storage grant triggers a request with request code
        // 4, and this tap then ends without opening the survey.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(dashboardActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(dashboardActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
                return;
            }
        }
        // Any entry in the stored sync-mandatory map blocks resuming; the alert's button opens the
        // settings screen if the activity is still attached.
        Map<String, String> map = GalreNorSharedPreferences.getSyncMandatory();
        if (map != null && map.size() > 0) {
            dashboardActivity.showSyncMandatoryAlert(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (dashboardActivity != null) {
                        dashboardActivity.newSettingsFragment();
                    }
                }
            });
        } else if (masterRes != null) {
            // The analytics event is logged only when an instance exists, and is sent before the
            // survey is opened.
            if (GalreNorUtil.getFirebaseAnalytics() != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("userId", loginRes != null ? loginRes.getUserId() : -1);
                bundle.putInt("SurveyId", masterRes.getId());
                GalreNorUtil.getFirebaseAnalytics().logEvent("SurveyEditItemClicked", bundle);
            }
            jumpToNextActivity(masterRes, model);
        }

    }

    @Override
    public void onSurveyDelete(int position, SurveyAnswerMaster surveyAnswerMaster) {
        if (dashboardActivity != null) {
            GalreNorAlertModel confirmDialog = new GalreNorAlertModel(true, null, Labels.instance().getPartialSurveyDelete(), Labels.instance().getYes());
            confirmDialog.setNegativeButtonText(Labels.instance().getNo());
            confirmDialog.setOnPositiveCLick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    showAccessPinDialog(surveyAnswerMaster,position);
                }
            });
            dashboardActivity.showAlertDialog(confirmDialog);
        }
    }

    /**
     * The PIN is looked up by survey id, so every instance of one survey shares it. If there is no
     * PIN, the instance is deleted at once without a dialog. If the lookup throws, the trace is
     * printed and nothing is deleted.
     */
    private void showAccessPinDialog(SurveyAnswerMaster surveyAnswerMaster,int i) {
        try {
            String accessPin = DatabaseManager.getInstance().getAccessPinForIncompleteSurvey(surveyAnswerMaster.getSurveyId());
            if (GalreNorUtil.hasValue(accessPin)) {
                LayoutInflater inflater = LayoutInflater.from(dashboardActivity);
                View dialogLayout = inflater.inflate(R.layout.dialog_access_pin,
                        null);
                final EditText etPassword = (EditText) dialogLayout.findViewById(R.id.etPin);
                Button loginButton = (Button) dialogLayout
                        .findViewById(R.id.btnLogin);
                Button cancelButton = (Button) dialogLayout
                        .findViewById(R.id.btnCancel);
                TextView dialogTitle = (TextView) dialogLayout
                        .findViewById(R.id.txtDialogTitle);
                etPassword.setHint(Labels.instance().getPin());
                dialogTitle.setText(Labels.instance()
                        .getDeleteSurveyAlertMessageForPin());
                loginButton.setText(Labels.instance().getOk());
                cancelButton.setText(Labels.instance().getCancel());
                final Dialog dialog = new Dialog(dashboardActivity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(dialogLayout);
                dashboardActivity.show(dialog);
                loginButton.setOnClickListener(new DebouncedOnClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // The typed text is trimmed and must equal the stored PIN exactly, so with
                        // a PIN of "1234" the input " 1234 " matches and "1234a" does not.
                        if (etPassword.getText().toString().trim()
                                .equals(accessPin)) {
                            dashboardActivity.hideKeyboard(etPassword);

                            // The delete runs before the dialog is dismissed; the dismiss is
                            // skipped if the activity is already finishing.
                            deleteSurvey(surveyAnswerMaster,i);

                            if (!dashboardActivity.isFinishing()) {
                                dialog.dismiss();
                            }
                        } else {
                            if (!dashboardActivity.isFinishing()) {
                                dialog.dismiss();
                            }

                            // A wrong PIN closes the dialog and shows the activity's TG dialog,
                            // and the user has to start the delete again from the row.
                            dashboardActivity.displayTGDialog();

                            Context context = TGApplication.getContext();
                            Animation shake = AnimationUtils.loadAnimation(
                                    context, R.anim.shake);
                            dialogLayout.startAnimation(shake);

                        }
                    }
                });

                cancelButton.setOnClickListener(new DebouncedOnClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // Cancel only hides the keyboard and closes the dialog; no rows are
                        // touched.
                        dashboardActivity.hideKeyboard(etPassword);
                        if (!dashboardActivity.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                deleteSurvey(surveyAnswerMaster,i);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows for the instance's survey UUID are removed in order: the answer master, then its
     * answers, then the saved sequence. If any call throws, the later deletes and the list update
     * are skipped, so the row stays on screen.
     */
    private void deleteSurvey(SurveyAnswerMaster surveyAnswerMaster,int i) {

        try {
            DatabaseManager.getInstance().deleteSurveyAnswerMasterTable(surveyAnswerMaster.getSurveyUUID(), null, surveyAnswerMaster.getSubForm());
            DatabaseManager.getInstance().deleteAnswerTable(surveyAnswerMaster.getSurveyUUID(), null);
            DatabaseManager.getInstance().deleteSavedSurveySequence(surveyAnswerMaster.getSurveyUUID());
            // The row is removed from the full list first so that a refilter or reset cannot bring
            // it back.
            incompleteAnswerMasterUploadList.remove(surveyAnswerMaster);
            // With a search active, the list is refiltered with the same text, so rows hidden by
            // the search stay hidden and the cancel icon stays visible.
            if (!searchedText.isEmpty()){
                filter(searchedText);
                imageViewCancel.setVisibility(View.VISIBLE);
            }else {
                inCompleteSurveyListAdapter.setIncompleteAnswerMasterUploadList(incompleteAnswerMasterUploadList);
            }
            // The adapter is reattached in both branches so the ListView shows the updated list.
            lvSurveyItems.setAdapter(inCompleteSurveyListAdapter);
        } catch (SQLException e) {
            GalreNorUtil.logE(e);
        }
    }
}
