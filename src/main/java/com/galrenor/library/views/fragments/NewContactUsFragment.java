/*
 * Shows a contact form with a subject field (etTitle), a message field (etSubject) and an optional
 * checkbox that attaches the app's survey database, then posts them as a multipart request and
 * reports the server's reply in an alert. The submit button and the keyboard Done action both
 * check connectivity, hide the keyboard and call contactUsRequest. That method validates the
 * fields, logs an analytics event, shows a progress dialog and queues the request. Volley then
 * calls back onResponse or onErrorResponse on this fragment, which dismiss the dialog and show
 * either the server's text or a localized fallback message. Every handler goes through
 * dashboardActivity, which onActivityCreated assigns.
 */
package com.galrenor.library.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.galrenor.library.R;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.model.ErrorData;
import com.galrenor.library.req.GalreNorRequest;
import com.galrenor.library.req.VolleyMultipartRequest;
import com.galrenor.library.res.Labels;
import com.galrenor.library.res.LoginRes;
import com.galrenor.library.service.ServiceApiCall;
import com.galrenor.library.utils.DebouncedOnClickListener;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.views.BaseActivity;
import com.galrenor.library.views.dashboard.DashboardActivity;
import com.ralvanix.application.TGApplication;
import com.ralvanix.model.dialog.TGAlertDialog;
import com.ralvanix.model.dialog.TGProgressDialog;
import com.ralvanix.service.TGParams;
import com.ralvanix.util.TGAndroidUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implementing both Volley listeners lets the fragment itself receive the outcome of the request
 * built in contactUsRequest, where it is passed twice as listener and error listener.
 */
public class NewContactUsFragment extends BaseFragment implements Response.Listener<NetworkResponse>, Response.ErrorListener {

    /**
     * etTitle supplies the "Subject" parameter and etSubject the "Message" parameter, in
     * validation, analytics and the request.
     */
    private EditText etTitle, etSubject;
    private Button btnSubmit;
    private GalreNorRequest contactUsRequest;
    /**
     * Both onAttach overloads assign this cast, so a host that is not a BaseActivity throws
     * ClassCastException on attach.
     */
    private BaseActivity baseActivity;
    private CheckBox cbSendData;
    private boolean showSendData = false;
    private TextView txtContactExtraMessage, txtContactUsHeader;

    public NewContactUsFragment(){}

    public static NewContactUsFragment newInstance(){
        return new NewContactUsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.new_fragment_contact_us,container,false);
        initReference(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.baseActivity = (BaseActivity)activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.baseActivity = (BaseActivity)context;
    }

    private void initReference(View view){
        // The header is looked up only on tablets and stays null on phones, which is why
        // onActivityCreated checks it before setting text.
        if(TGAndroidUtil.isTablet()){
            txtContactUsHeader = (TextView)view.findViewById(R.id.txtContactUsHeader);
        }
        etTitle = (EditText)view.findViewById(R.id.etTitle);
        etSubject = (EditText)view.findViewById(R.id.etSubject);
        btnSubmit = (Button)view.findViewById(R.id.btnSubmit);
        txtContactExtraMessage = (TextView)view.findViewById(R.id.txtContactExtraMessage);
        cbSendData = (CheckBox)view.findViewById(R.id.cbSendData);
        // The button and the editor action listener below follow the same path: they submit when
        // online and show the no-internet alert otherwise.
        btnSubmit.setOnClickListener(new DebouncedOnClickListener(){
            @Override
            public void onDebouncedClick(View v) {
                if (NewContactUsFragment.this.dashboardActivity.isInternetAvailable()) {
                    NewContactUsFragment.this.dashboardActivity.hideKeyboard(etSubject);
                    contactUsRequest();
                }else{
                    NewContactUsFragment.this.dashboardActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getUploaddataNointernet(), Labels.instance().getOk()));
                }
            }
        });
        LoginRes loginResponse = GalreNorSharedPreferences.getLoginRes();
        // The checkbox is visible only when a stored login exists and enables data file sending;
        // getByteData checks this visibility, so a hidden checkbox never attaches the file even if
        // checked.
        cbSendData.setVisibility(loginResponse!=null && loginResponse.getSendDataFileEnable()?View.VISIBLE:View.GONE);
        etSubject.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_DONE submits; returning false leaves the event unconsumed, so
                // the editor still performs its default handling for the action.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_DONE:

                        if (NewContactUsFragment.this.dashboardActivity.isInternetAvailable()) {
                            NewContactUsFragment.this.dashboardActivity.hideKeyboard(etSubject);
                            contactUsRequest();
                        }else{
                            NewContactUsFragment.this.dashboardActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getUploaddataNointernet(), Labels.instance().getOk()));
                        }

                        break;
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast throws ClassCastException if the host is not a DashboardActivity.
        this.dashboardActivity = (DashboardActivity)getActivity();
        // Labels are applied here, after onCreateView has found every view they write to.
        setLabelsForMultiLanguage();
        if(TGAndroidUtil.isTablet()){
            this.dashboardActivity.checkSelectedItemFromPanel(R.id.linContactUs);
            if(txtContactUsHeader!=null){
                txtContactUsHeader.setText(Labels.instance().getContactusContactus());
            }
        }

    }

    private void contactUsRequest() {
        // The checks run in order: both fields empty shows the combined alert, and otherwise the
        // first empty field gets its own alert. For example, subject "Login" with an empty message
        // skips the first two branches and shows the message alert.
        if (!GalreNorUtil.hasValue(etTitle.getText().toString()) && !GalreNorUtil.hasValue(etSubject.getText().toString())) {
            this.dashboardActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getContactusAlertMessagesubjectmessage(), Labels.instance().getOk()));
        } else if (!GalreNorUtil.hasValue(etTitle.getText().toString())) {
            this.dashboardActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getContactusAlertMessagesubject(), Labels.instance().getOk()));
        } else if (!GalreNorUtil.hasValue(etSubject.getText().toString())) {
            this.dashboardActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getContactusAlertMessagemessage(), Labels.instance().getOk()));
        } else {
            LoginRes login = GalreNorSharedPreferences.getLoginRes();
            // The event is logged only when analytics is available and a login is stored, and it
            // carries the user id and both texts.
            if(GalreNorUtil.getFirebaseAnalytics()!=null && login!=null) {
                Bundle params = new Bundle();
                params.putInt("userId", login.getUserId());
                params.putString("Subject", etTitle.getText().toString());
                params.putString("Message", etSubject.getText().toString());
                GalreNorUtil.getFirebaseAnalytics().logEvent("ContactUsSubmitClicked", params);
            }
            // The dialog stays open until onResponse or onErrorResponse dismisses it.
            this.dashboardActivity.showProgressDialog(new TGProgressDialog("", Labels.instance().getPleasewait()));
            // A new queue is created for each submission, using the application context rather
            // than the activity.
            RequestQueue rQueue = Volley.newRequestQueue(TGApplication.getContext());

            VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, ServiceApiCall.getUrl(R.string.CONTACT_US_SERVICE), this, this){
                @Override
                protected Map<String, String> getParams() {
                    // Shared parameters from setCommonParams are put in first, then the two form
                    // fields are added to the same map.
                    TGParams params = new TGParams();
                    GalreNorUtil.setCommonParams(params, true);
                    params.putParam("Subject", etTitle.getText().toString());
                    params.putParam("Message",etSubject.getText().toString());
                    GalreNorUtil.logD("NewContactUsFragment getParams: [params]"+ GalreNorUtil.json(params.getParams()));
                    return params.getParams();
                }

                @Override
                protected Map<String, DataPart> getByteData() {
                    // An empty map is returned when the checkbox is hidden or unchecked, so only
                    // the text parameters are sent.
                    Map<String, DataPart> params = new HashMap<>();
                    // Attach the local survey database when the user opted in
                    if(cbSendData.getVisibility()==View.VISIBLE && cbSendData.isChecked()) {
                        // The app's own database file, where the system keeps it for this user. The
                        // file part is named "file" and uses the file's own name.
                        File file = getActivity().getDatabasePath("SurveyDatabase.sqlite");
                        params.put("file", new DataPart(file.getName(), GalreNorUtil.readBytesFromFile(file.getAbsolutePath())));
                    }
                    return params;
                }
            };
            // 0 retries means the request is sent once and never retried. This avoids duplicate
            // contact messages and database uploads; the timeout ends a request never answered.
            multipartRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.SEND_ONCE_TIMEOUT, 0, 0));
            // Once the request is queued, Volley sends it and reports the result to this
            // fragment's listener methods.
            rQueue.add(multipartRequest);
        }
    }

    /**
     * All visible text comes from Labels, so the form follows whatever language that store holds.
     */
    private void setLabelsForMultiLanguage(){
        txtContactExtraMessage.setText(Labels.instance().getContactusTitle());
        etTitle.setHint(Labels.instance().getContactusSubject());
        etSubject.setHint(Labels.instance().getContactusMessage());
        btnSubmit.setText(Labels.instance().getContactusBtnSubmit());
        cbSendData.setText(Labels.instance().getSendData());
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        if(dashboardActivity!=null) {
            // runOnUiThread runs the block at once when already on the main thread, and otherwise
            // posts it there, because dialogs and views must be changed on that thread.
            dashboardActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GalreNorUtil.putLog("contactUsResponse Error: " + error.networkResponse);
                    NewContactUsFragment.this.dashboardActivity.dismissProgressDialog();
                    try {
                        if(error.networkResponse.data!=null) {
                            ErrorData errorData = new Gson().fromJson(new String(error.networkResponse.data), ErrorData.class);
                            NewContactUsFragment.this.dashboardActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), errorData.getResponse().getData().getError(), Labels.instance().getOk()));
                        }
                    } catch (Exception e) {
                        NewContactUsFragment.this.dashboardActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getSomethinWrong(), Labels.instance().getOk()));
                        GalreNorUtil.logE("NewContactUsFragment onErrorResponse: " + error.networkResponse, e);
                    }
                }
            });
        }
    }

    @Override
    public void onResponse(final NetworkResponse response) {
        if(dashboardActivity!=null) {
            dashboardActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NewContactUsFragment.this.dashboardActivity.dismissProgressDialog();
                    GalreNorUtil.putLog("NewContactUsFragment onResponse: " + new String(response.data));
                    // Both fields are cleared before the body is parsed, so the form is emptied
                    // even when the server reports failure.
                    etTitle.setText("");
                    etSubject.setText("");
                    try {
                        // Expects a body of the form {"Response":{"Success":...,"Data":...}}. A
                        // missing "Response" object gives null, so the next line throws and the
                        // outer catch shows the generic alert.
                        JSONObject jsonObj = new JSONObject(new String(response.data)).optJSONObject("Response");
                        String alertMsg = jsonObj.optString("Data");
                        // On success the "Data" string itself becomes the alert text.
                        if (jsonObj.optBoolean("Success")) {
                            NewContactUsFragment.this.dashboardActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), alertMsg, Labels.instance().getOk()));
                        } else {
                            try {
                                // When Success is false, the same body is parsed again as
                                // ErrorData to get its error text, and any failure there falls
                                // back to the generic alert.
                                ErrorData errorData = new Gson().fromJson(new String(response.data), ErrorData.class);
                                NewContactUsFragment.this.dashboardActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), errorData.getResponse().getData().getError(), Labels.instance().getOk()));
                            } catch (Exception e) {
                                NewContactUsFragment.this.dashboardActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getSomethinWrong(), Labels.instance().getOk()));
                                GalreNorUtil.logE("NewContactUsFragment onErrorResponse: " + new String(response.data), e);
                            }
                        }
                    } catch (Exception e) {
                        GalreNorUtil.logE("NewContactUsFragment onResponse: " + new String(response.data), e);
                        NewContactUsFragment.this.dashboardActivity.showAlertDialog(new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getSomethinWrong(), Labels.instance().getOk()));
                    }
                }
            });
        }
    }
}
