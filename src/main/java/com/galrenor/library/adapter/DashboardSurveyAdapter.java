/*
 * Shows a survey list as a RecyclerView with one header row at position 0 and one row per survey
 * after it, so adapter position p maps to survey index p - 1. Each survey row shows its name, an
 * orientation icon, its update date and badges counting unsynced and incomplete answer records.
 * Those counts come from two answer lists supplied through setters. The edit button goes through
 * moveToEditableSurvey, which warns before interrupting an upload or auto-upload. The open button
 * reports to the fragment behind a one-shot clickable flag that the caller must reset.
 */
package com.galrenor.library.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrenor.library.R;
import com.galrenor.library.constants.LayoutType;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.manager.daomodels.SurveyAnswerMaster;
import com.galrenor.library.manager.daomodels.SurveyMasterTable;
import com.galrenor.library.res.Labels;
import com.galrenor.library.res.LoginRes;
import com.galrenor.library.service.UploadDataProcess;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.galrenor.library.views.fragments.NewSurveyFragment;
import com.ralvanix.common.TGObject;

import java.util.ArrayList;
import java.util.List;

public class DashboardSurveyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<SurveyMasterTable> surveyMasterTables;
    private final DashboardActivity dashboardActivity;
    private final NewSurveyFragment fragment;
    /**
     * Gate for the open button. A click clears it, and further open clicks are ignored until
     * setSurveyClickable(true) is called.
     */
    private boolean isClicked = true;
    private static final int ITEM_HEADER = 1;
    private static final int ITEM_SURVEY = 2;
    /**
     * Answer records used for the incomplete badge; null or empty hides it.
     */
    private List<SurveyAnswerMaster> incompleteMasterTableList;
    /**
     * Answer records waiting for upload, used for the unsynced badge.
     */
    private List<SurveyAnswerMaster> answerMasterUploadList;

    public DashboardSurveyAdapter(Context context, List<SurveyMasterTable> surveyMasterTables, NewSurveyFragment fragment) {
        this.context = context;
        this.surveyMasterTables = surveyMasterTables;
        // The context must be a DashboardActivity or this cast fails. Dialogs and the switch to
        // the editing screen go through it.
        dashboardActivity = (DashboardActivity) context;
        this.fragment = fragment;
    }

    public List<SurveyAnswerMaster> getAnswerMasterUploadList() {
        return answerMasterUploadList;
    }

    public void setAnswerMasterUploadList(List<SurveyAnswerMaster> answerMasterUploadList) {
        this.answerMasterUploadList = answerMasterUploadList;
        // Redraws every row so unsynced badges pick up the new list.
        notifyDataSetChanged();
    }

    public List<SurveyAnswerMaster> getIncompleteMasterTableList() {
        return incompleteMasterTableList;
    }

    /**
     * Unlike the upload list setter, this does not redraw, so the new list shows on the next bind.
     * Setting it before setAnswerMasterUploadList lets that call's redraw pick up both.
     */
    public void setIncompleteMasterTableList(List<SurveyAnswerMaster> incompleteMasterTableList) {
        this.incompleteMasterTableList = incompleteMasterTableList;
    }

    /**
     * Fills both badges, then decides the edit button from their sum. For a layout type 1,
     * editable survey with 2 unsynced and 0 incomplete records the button is shown; with both
     * counts at 0 it is hidden.
     */
    private void showHideEditableSurvey(SurveyHolder holder, SurveyMasterTable master) {
        int dataUnSyncCount = showHideUnsyncedData(holder, master);
        int incompleteCount = showHideIncompleteSurvey(holder, master);
        // editing is offered only for layout type 1
        holder.linEditableSurvey.setVisibility(
                master.getLayoutType() == 1 && (dataUnSyncCount + incompleteCount) > 0 &&
                        master.isEditable() ? View.VISIBLE : View.GONE
        );

        // Decides the incomplete badge again from the returned count. This matches the choice made
        // inside showHideIncompleteSurvey, which returns 0 for non-editable surveys.
        if (master.getLayoutType() == 1 && incompleteCount > 0) {
            holder.linIncompleteSurvey.setVisibility(View.VISIBLE);
        } else {
            holder.linIncompleteSurvey.setVisibility(View.GONE);
        }
    }

    /**
     * Counts incomplete top-level records for this survey, skipping sub-form records. It counts
     * only when the survey is editable, has layout type 1 and the list has entries; otherwise the
     * badge is hidden and 0 is returned.
     */
    private int showHideIncompleteSurvey(SurveyHolder holder, SurveyMasterTable master) {
        int incompleteCount = 0;
        try {
            if (master.isEditable() && GalreNorUtil.hasValue(incompleteMasterTableList) &&
                    master.getLayoutType() == 1) {
                for (SurveyAnswerMaster answerMaster : incompleteMasterTableList) {
                    if (master.getId().equals(answerMaster.getSurveyId()) && !answerMaster.getSubForm()) {
                        incompleteCount++;
                    }
                }
                if (incompleteCount > 0) {
                    holder.linIncompleteSurvey.setVisibility(View.VISIBLE);
                    holder.txtSurveyIncomplete.setText(String.valueOf(incompleteCount));
                } else {
                    holder.linIncompleteSurvey.setVisibility(View.GONE);
                }
            } else {
                holder.linIncompleteSurvey.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            GalreNorUtil.logE("", e);
        }
        return incompleteCount;
    }

    /**
     * Counts this survey's top-level records waiting for upload, with no editable or layout check,
     * so the unsynced badge can show for any survey. For example, three records with this survey's
     * id, one of them a sub-form, show 2.
     */
    private int showHideUnsyncedData(SurveyHolder holder, SurveyMasterTable master) {
        int unsyncedDataCount = 0;
        // With a null or empty upload list the unsynced row is hidden.
        if (GalreNorUtil.hasValue(answerMasterUploadList)) {
            for (SurveyAnswerMaster answerMaster : answerMasterUploadList) {
                if (master.getId().equals(answerMaster.getSurveyId()) && !answerMaster.getSubForm()) {
                    unsyncedDataCount++;
                }
            }
            if (unsyncedDataCount > 0) {
                holder.linUnsyncedData.setVisibility(View.VISIBLE);
                holder.txtSurveyUnsyncedData.setText(String.valueOf(unsyncedDataCount));
            } else {
                holder.linUnsyncedData.setVisibility(View.GONE);
            }
        } else {
            holder.linUnsyncedData.setVisibility(View.GONE);
        }
        return unsyncedDataCount;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Type 1 gets the header layout; every other type gets a survey row.
        if (viewType == ITEM_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.survey_list_header, parent, false);
            viewHolder = new HeaderHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.new_row_survey_items2, parent, false);
            viewHolder = new SurveyHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        // The header is not bound here; its texts are set once when its holder is created.
        if (getItemViewType(position) != ITEM_HEADER) {
            if (baseHolder instanceof SurveyHolder) {
                SurveyHolder holder = (SurveyHolder) baseHolder;
                SurveyMasterTable master = surveyMasterTables.get(position - 1);
                List<SurveyAnswerMaster> incompleteAnswerMasterList = new ArrayList<>();

                holder.txtSurveyName.setText(master.getName());

                // Surveys whose layout type matches the PROTRAIT id get the portrait icon, all
                // others the landscape one.
                if (master.getLayoutType() == LayoutType.PROTRAIT.getId()) {
                    holder.imgSurveyTypeImage.setImageResource(R.drawable.ic_app_portrait_device);
                } else {
                    holder.imgSurveyTypeImage.setImageResource(R.drawable.ic_app_landscape_device);
                }

                // With an update date, the label and date are joined by a space; without one, a
                // separate label stands alone.
                holder.txtSurveyCreationDate.setText(TGObject.hasValue(master.getUpdatedOn()) ? (Labels.instance().getSurveysUpdatedon() + " " + master.getUpdatedOn()) : Labels.instance().getSurveysUpdatedonna());
                showHideEditableSurvey(holder, master);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty survey list still shows the header.
        return surveyMasterTables.size() + 1;
    }


    /**
     * Opens the editable survey screen directly when no upload is running and auto-upload is off.
     * Otherwise it first shows one of three warning dialogs, picked by which of the two holds.
     */
    private void moveToEditableSurvey(SurveyMasterTable masterRes) {
        boolean isAutoUpload;
        // An unset auto-upload preference counts as off.
        if (GalreNorSharedPreferences.getAutoUpload() == null) {
            isAutoUpload = false;
        } else {
            isAutoUpload = GalreNorSharedPreferences.getAutoUpload();
        }
        // Both flags are read once here, so the continue button acts on the state when the edit
        // button was pressed, not when the dialog is answered.
        boolean isUploading = UploadDataProcess.getInstance().isUploading();

        DialogInterface.OnClickListener continueClickListner = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Continuing cancels the upload task and stores auto-upload as off, each only if
                // it applied when the dialog was built.
                if (isUploading) {
                    UploadDataProcess.getInstance().cancelAsyncTask();
                }
                if (isAutoUpload) {
                    GalreNorSharedPreferences.storeAutoUpload(false);
                }
                dashboardActivity.incompleteSurveyFragment(masterRes);
            }
        };
        DialogInterface.OnClickListener cancelClickListner = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        if (isUploading && isAutoUpload) {
            dashboardActivity.infoDialog(
                    Labels.instance().getAlert(), Labels.instance().getEditableUploadingAutoUploadAlert(),
                    Labels.instance().getFiltersBtnContinue(), Labels.instance().getCancel(),
                    continueClickListner, cancelClickListner
            );
        } else if (isUploading) {
            dashboardActivity.infoDialog(
                    Labels.instance().getAlert(), Labels.instance().getEditableUploadingAlert(),
                    Labels.instance().getFiltersBtnContinue(), Labels.instance().getCancel(),
                    continueClickListner, cancelClickListner
            );
        } else if (isAutoUpload) {
            dashboardActivity.infoDialog(
                    Labels.instance().getAlert(), Labels.instance().getEditableAutoUploadAlert(),
                    Labels.instance().getFiltersBtnContinue(), Labels.instance().getCancel(),
                    continueClickListner, cancelClickListner
            );
        } else {
            dashboardActivity.incompleteSurveyFragment(masterRes);
        }
    }

    /**
     * Returns null for the header position and for positions past the list. With 2 surveys,
     * position 2 gives the second survey and position 3 gives null.
     */
    public SurveyMasterTable getItem(int position) {
        SurveyMasterTable item = null;
        if (position > 0 && surveyMasterTables != null && surveyMasterTables.size() > (position - 1)) {
            item = surveyMasterTables.get(position - 1);
        }
        return item;
    }

    public void setSurveyClickable(boolean flag) {
        isClicked = flag;
    }

    public boolean getSurveyClickable() {
        return isClicked;
    }


    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ITEM_HEADER : ITEM_SURVEY;
    }


    class SurveyHolder extends RecyclerView.ViewHolder {
        ImageView imgSurveyTypeImage;
        TextView txtSurveyName, txtSurveyUnsyncedData, txtSurveyCreationDate, txtSurveyIncomplete;
        LinearLayout linIncompleteSurvey, linUnsyncedData, linEditableSurvey, linOpenSurvey;

        public SurveyHolder(View itemView) {
            super(itemView);
            imgSurveyTypeImage = itemView.findViewById(R.id.imgSurveyTypeImage);
            txtSurveyName = itemView.findViewById(R.id.txtSurveyName);
            txtSurveyUnsyncedData = itemView.findViewById(R.id.txtSurveyUnsyncedData);
            txtSurveyCreationDate = itemView.findViewById(R.id.txtSurveyCreationDate);
            txtSurveyIncomplete = itemView.findViewById(R.id.txtSurveyIncomplete);
            linIncompleteSurvey = itemView.findViewById(R.id.linIncompleteSurvey);
            linUnsyncedData = itemView.findViewById(R.id.linUnsyncedData);
            linEditableSurvey = itemView.findViewById(R.id.linEditableSurvey);
            linOpenSurvey = itemView.findViewById(R.id.linOpenSurvey);

            linEditableSurvey.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // NO_POSITION means the holder is not currently bound to a row, so the click
                    // is dropped.
                    int adapterPosition = getAdapterPosition();
                    if (adapterPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Subtracts 1 for the header row.
                    SurveyMasterTable surveyRes = surveyMasterTables.get(adapterPosition - 1);
                    if (surveyRes == null) {
                        return;
                    }
                    GalreNorUtil.logD("NewSurveyListAdapter onClick: ");
                    LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
                    // The edit click is logged to Firebase Analytics with user and survey ids only
                    // when analytics and a stored login are both available.
                    if (null != GalreNorUtil.getFirebaseAnalytics() && null != loginRes) {
                        Bundle bundleCriteria = new Bundle();
                        bundleCriteria.putInt("userId", loginRes.getUserId());
                        bundleCriteria.putInt("SurveyId", surveyRes.getId());
                        GalreNorUtil.getFirebaseAnalytics().logEvent("SurveyEditClicked", bundleCriteria);
                    }
                    moveToEditableSurvey(surveyRes);
                }
            });

            linOpenSurvey.setOnClickListener(new DebouncedOnClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // Only the first open click passes until the flag is reset. The fragment
                    // receives the raw adapter position, which includes the header offset.
                    if (getSurveyClickable()) {
                        setSurveyClickable(false);
                        GalreNorUtil.logD("NewSurveyListAdapter onClick: " + getAdapterPosition());
                        if (fragment != null) {
                            fragment.onSurveyItemClicked(getAdapterPosition());
                        }
                    }
                }
            });

        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        ImageView imgIncompleteData;
        TextView txtIncompleteData, txtPendingUploadData;

        /**
         * Labels are set once at creation. The incomplete-data marker is made visible only when a
         * stored login enables editable survey forms; otherwise it keeps the visibility given by
         * its layout.
         */
        HeaderHolder(View view) {
            super(view);

            imgIncompleteData = (ImageView) view.findViewById(R.id.imageViewIncompleteData);
            txtIncompleteData = (TextView) view.findViewById(R.id.textViewIncompleteData);
            txtPendingUploadData = (TextView) view.findViewById(R.id.txtPendingUploadData);
            txtPendingUploadData.setText(Labels.instance().getSurveysPendingUploadData());

            txtIncompleteData.setText(Labels.instance().getSurveysIncompleteData());
            LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
            if (loginRes != null) {
                boolean enableiMarker = loginRes.getEnableEditableSurveyForm();
                if (enableiMarker) {
                    imgIncompleteData.setVisibility(View.VISIBLE);
                    txtIncompleteData.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
