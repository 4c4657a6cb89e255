/*
 * Builds a help screen with three tappable rows: FAQ, creating a survey and viewing responses.
 * onAttach stores the host activity, and onCreateView inflates the layout and calls intiReference
 * to look up views and wire click handlers. onActivityCreated then tints the icons and fills in
 * text from Labels. Each row's handler logs an analytics event with the user id when both
 * analytics and the stored login exist, then either calls newFaqFragment with the row's title and
 * a URL from the stored login, or shows a no-internet alert. onActivityCreated uses the view
 * fields set in intiReference, so it depends on onCreateView having run first.
 */
package com.galrenor.library.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galrenor.library.R;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.res.Labels;
import com.galrenor.library.res.LoginRes;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.views.BaseActivity;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.ralvanix.model.dialog.TGAlertDialog;
import com.ralvanix.util.TGAndroidUtil;

public class NewHelpFragment extends BaseFragment {

    /**
     * Login snapshot read once in intiReference and used only for the analytics user id; the click
     * handlers read the URLs from preferences again at click time.
     */
    private LoginRes loginRes;
    /**
     * Host activity, used to show the no-internet alert; the cast in onAttach throws
     * ClassCastException if the host is not a BaseActivity.
     */
    private BaseActivity baseActivity;
    private ImageView imgFaq, imgCreateSurvey, imgViewResponse;
    private TextView txtHowToCreateNewSurvey, txtHowToViewResponses, txtFaqHeader, txtFaq, txtFaqDesc;
    private TextView txtCreateNewSurveyDesc, txtViewResponsesDesc;

    /**
     * Both onAttach overloads store the same reference, so baseActivity is set whichever one the
     * fragment framework calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        baseActivity = (BaseActivity) activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        baseActivity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.new_fragment_help, container, false);
        intiReference(view);
        return view;
    }

    private void intiReference(View view) {
        // The header view is looked up only on tablets, so on phones txtFaqHeader stays null, and
        // onActivityCreated checks for that.
        if (TGAndroidUtil.isTablet()) {
            txtFaqHeader = (TextView) view.findViewById(R.id.txtFaqHeader);
        }
        RelativeLayout relFaq = (RelativeLayout) view.findViewById(R.id.relFaq);
        RelativeLayout relNewSurvey = (RelativeLayout) view.findViewById(R.id.relNewSurvey);
        RelativeLayout relViewSurvey = (RelativeLayout) view.findViewById(R.id.relViewSurvey);
        imgFaq = (ImageView) view.findViewById(R.id.imgFaq);
        imgCreateSurvey = (ImageView) view.findViewById(R.id.imgCreateSurvey);
        imgViewResponse = (ImageView) view.findViewById(R.id.imgViewResponse);
        txtHowToCreateNewSurvey = (TextView) view.findViewById(R.id.txtHowToCreateNewSurvey);
        txtHowToViewResponses = (TextView) view.findViewById(R.id.txtHowToViewResponses);
        txtFaqDesc = (TextView) view.findViewById(R.id.txtFaqDesc);
        txtCreateNewSurveyDesc = (TextView) view.findViewById(R.id.txtCreateNewSurveyDesc);
        txtViewResponsesDesc = (TextView) view.findViewById(R.id.txtViewResponsesDesc);
        txtFaq = (TextView) view.findViewById(R.id.txtFaq);
        // May return null. The analytics blocks check for null, but the URL lookups call
        // getLoginRes() again inside the try, so a missing login there ends in the catch and is
        // only logged.
        loginRes = GalreNorSharedPreferences.getLoginRes();

        // The FAQ row logs "HelpFAQClicked" and opens the FAQ URL under the FAQ title.
        relFaq.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("userId", loginRes.getUserId());
                    GalreNorUtil.getFirebaseAnalytics().logEvent("HelpFAQClicked", bundle);
                }
                try {
                    if (TGAndroidUtil.isNetworkAvailable()) {
                        // Prefixing "" makes a null URL the text "null" rather than a null
                        // argument; for example, a login with no FAQ URL passes "null" to
                        // newFaqFragment.
                        newFaqFragment(Labels.instance().getFaqsFaqs(), "" + GalreNorSharedPreferences.getLoginRes().getFaqUrl());
                    } else {
                        baseActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getUploaddataNointernet(), Labels.instance().getOk()));
                    }
                } catch (Exception e) {
                    GalreNorUtil.logE("", e);
                }
            }
        });

        // Same pattern as the FAQ row, with its own event name, title and survey-creation URL.
        relNewSurvey.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("userId", loginRes.getUserId());
                    GalreNorUtil.getFirebaseAnalytics().logEvent("HelpHowToCreateNewSurveyClicked", bundle);
                }
                try {
                    if (TGAndroidUtil.isNetworkAvailable()) {
                        newFaqFragment(Labels.instance().getHelpHowToCreateNewSuvey(), "" + GalreNorSharedPreferences.getLoginRes().getHowToCreateSurveyUrl());
                    } else {
                        baseActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getUploaddataNointernet(), Labels.instance().getOk()));
                    }
                } catch (Exception e) {
                    GalreNorUtil.logE("", e);
                }
            }
        });

        // Same pattern again, for the view-responses title and URL.
        relViewSurvey.setOnClickListener(new DebouncedOnClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("userId", loginRes.getUserId());
                    GalreNorUtil.getFirebaseAnalytics().logEvent("HelpHowToViewResponsesClicked", bundle);
                }
                try {
                    if (TGAndroidUtil.isNetworkAvailable()) {
                        newFaqFragment(Labels.instance().getHelpHowToViewResponses(), "" + GalreNorSharedPreferences.getLoginRes().getHowToViewResponsesUrl());
                    } else {
                        baseActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getUploaddataNointernet(), Labels.instance().getOk()));
                    }
                } catch (Exception e) {
                    GalreNorUtil.logE("", e);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Casts the host to DashboardActivity, which throws if the fragment is hosted by any other
        // activity; the result supplies the colour context and the tablet side panel.
        dashboardActivity = (DashboardActivity) getActivity();

        // SRC_IN keeps each icon's alpha shape and replaces its colours with darker_grey, so all
        // three icons match.
        imgFaq.setColorFilter(ContextCompat.getColor(dashboardActivity, R.color.darker_grey), PorterDuff.Mode.SRC_IN);
        imgCreateSurvey.setColorFilter(ContextCompat.getColor(dashboardActivity, R.color.darker_grey), PorterDuff.Mode.SRC_IN);
        imgViewResponse.setColorFilter(ContextCompat.getColor(dashboardActivity, R.color.darker_grey), PorterDuff.Mode.SRC_IN);

        txtFaq.setText(Labels.instance().getFaqsFaqs());
        txtHowToCreateNewSurvey.setText(Labels.instance().getHelpHowToCreateNewSuvey());
        txtHowToViewResponses.setText(Labels.instance().getHelpHowToViewResponses());

        // On tablets, marks the linFaq entry as selected in the dashboard's panel and sets the
        // header text, which is looked up only in that case.
        if (TGAndroidUtil.isTablet()) {
            dashboardActivity.checkSelectedItemFromPanel(R.id.linFaq);
            if (txtFaqHeader != null)
                txtFaqHeader.setText(Labels.instance().getDashboardHelp());
        }
        // findViewById returns null when the inflated layout has no view with that id, so each
        // description is set only if its view was found.
        if (txtFaqDesc != null)
            txtFaqDesc.setText(Labels.instance().getHelpGlanceThroughCommonQuestionnaire());
        if (txtCreateNewSurveyDesc != null)
            txtCreateNewSurveyDesc.setText(Labels.instance().getHelpFewEasyStepsToGetGoingQuickly());
        if (txtViewResponsesDesc != null)
            txtViewResponsesDesc.setText(Labels.instance().getHelpViewAllTheResponsesCumulatedByApp());
    }

}
