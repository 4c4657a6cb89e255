/*
 * Builds Volley request objects for the backend and returns them without sending them, so the
 * caller decides when to queue each one. Each public factory picks an endpoint string resource, an
 * HTTP method and a Gson TypeToken giving the exact ApiResponse type to deserialize into.
 * Form-parameter requests go through createRequest for POST or getRequest for GET, and both build
 * the full address with getUrl. JSON-body requests construct GalreNorJsonBodyRequest directly. A
 * few addresses carry {token} or {lang} placeholders that are filled from shared preferences, the
 * locale or an argument. apiUploadAnswers and apiMediaUpload instead run through Parse on the
 * calling thread and return a boolean.
 */
package com.galrenor.library.service;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.google.gson.reflect.TypeToken;
import com.galrenor.library.R;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.manager.daomodels.BranchingQuestionnaire;
import com.galrenor.library.manager.daomodels.CascadeOptionsTable;
import com.galrenor.library.manager.daomodels.MediaTable;
import com.galrenor.library.model.AnswerFiltering;
import com.galrenor.library.model.FieldOptionsMediaGroup;
import com.galrenor.library.model.Question;
import com.galrenor.library.model.SkipQuestion;
import com.galrenor.library.req.AnswerUploadReq;
import com.galrenor.library.req.DataLimitReq;
import com.galrenor.library.req.DeleteAccountReq;
import com.galrenor.library.req.GalreNorJsonBodyRequest;
import com.galrenor.library.req.GalreNorRequest;
import com.galrenor.library.res.ApiResponse;
import com.galrenor.library.res.AppVersionCheckRes;
import com.galrenor.library.res.DataLimitRes;
import com.galrenor.library.res.DataLookupReq;
import com.galrenor.library.res.DataLookupRes;
import com.galrenor.library.res.DataLookupV2Res;
import com.galrenor.library.res.FilterRes;
import com.galrenor.library.res.LoginRes;
import com.galrenor.library.res.MasterRes;
import com.galrenor.library.res.PostDataRes;
import com.galrenor.library.res.RefreshTokenResponse;
import com.galrenor.library.res.ScoreRes;
import com.galrenor.library.res.SupportLanguageRes;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.LocaleHelper;
import com.ralvanix.application.TGApplication;
import com.ralvanix.error.TGException;
import com.ralvanix.service.TGIResponseListener;
import com.ralvanix.service.TGParams;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;

public class ServiceApiCall {

    /**
     * The private constructor means the class is only used through its static factories.
     */
    private ServiceApiCall() {
    }

    public static GalreNorRequest loginRequest(TGIResponseListener<ApiResponse<LoginRes>> responseListener, TGParams requestParams) {
        GalreNorUtil.logD("ServiceApiCall loginRequest: [params] " + GalreNorUtil.json(requestParams));
        // Login is a POST. The anonymous TypeToken subclass keeps the full generic type
        // ApiResponse<LoginRes>, which a plain class literal would lose to erasure.
        return createRequest(R.string.LOGIN_SERVICE, responseListener, requestParams, new TypeToken<ApiResponse<LoginRes>>() {
        }.getType());
    }

    public static GalreNorRequest appVersionCheckRequest(TGIResponseListener<ApiResponse<AppVersionCheckRes>> responseListener, TGParams requestParams) {

        GalreNorUtil.logD("ServiceApiCall appVersionCheckRequest: [params] " + GalreNorUtil.json(requestParams));
        // This is a GET: getRequest sends the parameters with Method.GET instead of POST.
        return getRequest(R.string.APP_VERSION_CHECK_SERVICE, responseListener, requestParams, new TypeToken<ApiResponse<AppVersionCheckRes>>() {
        }.getType());
    }

    public static GalreNorRequest filterRequest(TGIResponseListener<ApiResponse<FilterRes>> responseListener, TGParams requestParams) {

        GalreNorUtil.logD("ServiceApiCall filterRequest: [params] " + GalreNorUtil.json(requestParams));
        return getRequest(R.string.FILTER_SERVICE, responseListener, requestParams, new TypeToken<ApiResponse<FilterRes>>() {
        }.getType());
    }

    public static GalreNorRequest cascadeOptionsRequest(TGIResponseListener<ApiResponse<List<CascadeOptionsTable>>> responseListener, TGParams requestParams) {

        GalreNorUtil.logD("ServiceApiCall cascadeOptionsRequest: [params] " + GalreNorUtil.json(requestParams));
        // The payload is a list, so the token names List<CascadeOptionsTable> as the element type
        // for Gson to build.
        return getRequest(R.string.CASCADE_OPTIONS, responseListener, requestParams, new TypeToken<ApiResponse<List<CascadeOptionsTable>>>() {
        }.getType());
    }

    public static GalreNorRequest branchingQuestionnaireRequest(TGIResponseListener<ApiResponse<List<BranchingQuestionnaire>>> responseListener, TGParams requestParams) {

        GalreNorUtil.logD("ServiceApiCall branchingQuestionnaireRequest: [params] " + GalreNorUtil.json(requestParams));
        // GET for page branching conditions, decoded as a list of BranchingQuestionnaire.
        return getRequest(R.string.GET_PAGE_BRANCHING_CONDITION, responseListener, requestParams, new TypeToken<ApiResponse<List<BranchingQuestionnaire>>>() {
        }.getType());
    }

    public static GalreNorRequest answerFilteringRequest(TGIResponseListener<ApiResponse<List<AnswerFiltering>>> responseListener, TGParams requestParams) {
        GalreNorUtil.logD("ServiceApiCall answerFilteringRequest: [params] " + GalreNorUtil.json(requestParams));
        // GET whose reply decodes to a list of AnswerFiltering entries.
        return getRequest(R.string.GET_ANSWER_FILTERING, responseListener, requestParams, new TypeToken<ApiResponse<List<AnswerFiltering>>>() {
        }.getType());
    }

    public static GalreNorRequest fieldOptionsMediaGroupRequest(TGIResponseListener<ApiResponse<List<FieldOptionsMediaGroup>>> responseListener, TGParams requestParams) {
        GalreNorUtil.logD("ServiceApiCall filedOptionsMediaGroupRequest: [params] " + GalreNorUtil.json(requestParams));
        // GET whose reply decodes to a list of FieldOptionsMediaGroup entries; the log text spells
        // the name differently from the method.
        return getRequest(R.string.FIELD_OPTION_MEDIA_GROUP, responseListener, requestParams, new TypeToken<ApiResponse<List<FieldOptionsMediaGroup>>>() {
        }.getType());
    }

    public static GalreNorRequest scoreRequest(TGIResponseListener<ApiResponse<List<ScoreRes>>> responseListener, TGParams requestParams) {
        GalreNorUtil.logD("ServiceApiCall scoreRequest: [params] " + GalreNorUtil.json(requestParams));
        // GET for scores, decoded as a list of ScoreRes.
        return getRequest(R.string.GET_SCORE, responseListener, requestParams, new TypeToken<ApiResponse<List<ScoreRes>>>() {
        }.getType());
    }

    public static GalreNorRequest masterRequest(TGIResponseListener<ApiResponse<List<MasterRes>>> responseListener, TGParams requestParams) {
        GalreNorUtil.logD("ServiceApiCall masterRequest: [params] " + GalreNorUtil.json(requestParams));
        // GET for master forms, decoded as a list of MasterRes.
        return getRequest(R.string.MASTER_FORM_SERVICE, responseListener, requestParams, new TypeToken<ApiResponse<List<MasterRes>>>() {
        }.getType());
    }

    public static GalreNorRequest serverReachableRequest(TGIResponseListener<ApiResponse<String>> responseListener, TGParams requestParams) {
        GalreNorUtil.logD("ServiceApiCall masterRequest: [params] " + GalreNorUtil.json(requestParams));
        // The reply is typed only as ApiResponse<String>, so callers get the raw time text. The
        // log line reuses the masterRequest label.
        return getRequest(R.string.GET_UTC_TIME, responseListener, requestParams, new TypeToken<ApiResponse<String>>() {
        }.getType());
    }

    public static GalreNorRequest questionRequest(TGIResponseListener<ApiResponse<List<Question>>> responseListener, TGParams requestParams) {

        GalreNorUtil.logD("ServiceApiCall questionRequest: [params] " + GalreNorUtil.json(requestParams));
        // GET for questions, decoded as a list of Question.
        return getRequest(R.string.QUESTION_SERVICE, responseListener, requestParams, new TypeToken<ApiResponse<List<Question>>>() {
        }.getType());
    }

    public static GalreNorRequest accountDetailsRequest(TGIResponseListener<ApiResponse<LoginRes>> responseListener, TGParams requestParams) {

        GalreNorUtil.logD("ServiceApiCall accountDetailsRequest: [params] " + GalreNorUtil.json(requestParams));
        // GET whose reply is read into the same LoginRes shape that loginRequest uses.
        return getRequest(R.string.GET_ACCOUNT_DETAILS, responseListener, requestParams, new TypeToken<ApiResponse<LoginRes>>() {
        }.getType());
    }

    public static GalreNorJsonBodyRequest<ApiResponse<PostDataRes>> accountDeleteRequest(TGIResponseListener<ApiResponse<PostDataRes>> responseListener, DeleteAccountReq requestParams) {

        // The address comes from getUrl, but the body is the request object serialized to JSON
        // rather than form parameters; this factory writes no log line.
        String url = getUrl(R.string.ACCOUNT_DELETE_REQUEST);

        return new GalreNorJsonBodyRequest<>(
                Method.POST,
                url,
                responseListener,
                GalreNorUtil.toJson(requestParams),
                new TypeToken<ApiResponse<PostDataRes>>() {
                }.getType());
    }

    public static GalreNorRequest skipQuestionRequest(TGIResponseListener<ApiResponse<List<SkipQuestion>>> responseListener, TGParams requestParams) {

        GalreNorUtil.logD("ServiceApiCall skipQuestionRequest: [params] " + GalreNorUtil.json(requestParams));
        // GET for skip configuration, decoded as a list of SkipQuestion.
        return getRequest(R.string.SKIP_CONFIG_SERVICE, responseListener, requestParams, new TypeToken<ApiResponse<List<SkipQuestion>>>() {
        }.getType());
    }

    public static GalreNorRequest postData(TGIResponseListener<ApiResponse<PostDataRes>> responseListener, TGParams requestParams) {
        GalreNorUtil.logD("ServiceApiCall postData: [params] " + GalreNorUtil.json(requestParams));
        // POST with form parameters to the same endpoint resource that uploadAnswers and Parse use
        // with a JSON body.
        return createRequest(R.string.POST_DATA_SERVICE, responseListener, requestParams, new TypeToken<ApiResponse<PostDataRes>>() {
        }.getType());
    }

    public static GalreNorRequest createAccount(TGIResponseListener<ApiResponse<Object>> responseListener, TGParams requestParams) {
        GalreNorUtil.logD("ServiceApiCall createAccount: [params] " + GalreNorUtil.json(requestParams));
        GalreNorRequest galreNorRequest = createRequest(R.string.CREATE_ACCOUNT_VALIDATE, responseListener, requestParams, new TypeToken<ApiResponse<Object>>() {
        }.getType());
        // With zero retries the account-creation POST is sent only once, so a timeout cannot
        // submit it a second time. The timeout still ends a request that the server never answers.
        galreNorRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.SEND_ONCE_TIMEOUT, 0, 0.0F));
        return galreNorRequest;
    }

    public static GalreNorRequest verifyAccountOTP(TGIResponseListener<ApiResponse<Object>> responseListener, TGParams requestParams) {
        GalreNorUtil.logD("ServiceApiCall verifyAccountOTP: [params] " + GalreNorUtil.json(requestParams));
        GalreNorRequest galreNorRequest = createRequest(R.string.CREATE_ACCOUNT, responseListener, requestParams, new TypeToken<ApiResponse<Object>>() {
        }.getType());
        // OTP verification uses the same single-send retry policy as createAccount.
        galreNorRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.SEND_ONCE_TIMEOUT, 0, 0.0F));
        return galreNorRequest;
    }

    public static GalreNorRequest registerFCMToken(TGIResponseListener<ApiResponse<Object>> responseListener, TGParams requestParams) {
        GalreNorUtil.logD("ServiceApiCall registerFCMToken: [params] " + GalreNorUtil.json(requestParams));
        String url = getUrl(R.string.REGISTER_FCM_TOKEN);
        // The stored FCM token replaces {token} in the address. The "" + concatenation means a
        // null token becomes the text "null".
        url = url.replace("{token}", "" + GalreNorSharedPreferences.getFCMToken());
        // The constructor is called directly because the address is already complete after the
        // substitution.
        return new GalreNorRequest(Request.Method.POST, url, responseListener, requestParams, new TypeToken<ApiResponse<Object>>() {
        }.getType());
    }

    public static GalreNorRequest getDeviceLocale(TGIResponseListener<ApiResponse<SupportLanguageRes>> responseListener, String lang) {
        GalreNorUtil.logD("ServiceApiCall getDeviceLocale: [lang] " + lang);
        String url = getUrl(R.string.GET_DEVICE_LOCALE);
        // String.replace throws NullPointerException if lang is null, so callers must pass a
        // language code.
        url = url.replace("{lang}", lang);
        // An empty parameter set is passed because the language travels in the address.
        TGParams requestParams = new TGParams();

        return new GalreNorRequest(Request.Method.GET, url, responseListener, requestParams, new TypeToken<ApiResponse<SupportLanguageRes>>() {
        }.getType());
    }

    public static GalreNorRequest refreshToken(TGIResponseListener<ApiResponse<RefreshTokenResponse>> responseListener, TGParams requestParams) {
        GalreNorUtil.logD("ServiceApiCall refreshToken: ");
        String url = getUrl(R.string.REFRESH_TOKEN);
        // The stored refresh token goes into the address path of a GET, after the same "" + null
        // handling as registerFCMToken.
        url = url.replace("{token}", "" + GalreNorSharedPreferences.getRefreshToken());

        return new GalreNorRequest(Request.Method.GET, url, responseListener, requestParams, new TypeToken<ApiResponse<RefreshTokenResponse>>() {
        }.getType());
    }

    public static GalreNorRequest logout(TGIResponseListener<ApiResponse<Object>> responseListener, TGParams requestParams) {
        GalreNorUtil.logD("ServiceApiCall logout: [params] " + GalreNorUtil.json(requestParams));
        // Logout is a POST through createRequest, decoded loosely as ApiResponse<Object>.
        return createRequest(R.string.LOGOUT, responseListener, requestParams, new TypeToken<ApiResponse<Object>>() {
        }.getType());
    }

    public static GalreNorJsonBodyRequest<ApiResponse<String>> setSurveyLanguage(TGIResponseListener<ApiResponse<String>> responseListener, String requestParams) {
        GalreNorUtil.logD("ServiceApiCall setSurveyLanguage: [params] " + GalreNorUtil.json(requestParams));
        // The body string is sent as given; it is only passed through GalreNorUtil.json for the
        // log line.
        return new GalreNorJsonBodyRequest<>(Method.POST,
                getUrl(R.string.SET_SURVEY_LANGUAGE), responseListener, requestParams, new TypeToken<ApiResponse<String>>() {
        }.getType());
    }

    public static GalreNorJsonBodyRequest dataLookupRequest(TGIResponseListener<ApiResponse<DataLookupRes>> responseListener, DataLookupReq requestParams) {
        GalreNorUtil.logD("ServiceApiCall dataLookupRequest: [params] " + GalreNorUtil.json(requestParams));
        // The request object supplies its own body through getRequestBody.
        return new GalreNorJsonBodyRequest<>(Method.POST,
                getUrl(R.string.DATA_LOOKUP), responseListener, requestParams.getRequestBody(), new TypeToken<ApiResponse<DataLookupRes>>() {
        }.getType());
    }

    public static GalreNorJsonBodyRequest dataLookupV2Request(TGIResponseListener<ApiResponse<DataLookupV2Res>> responseListener, DataLookupReq requestParams) {
        GalreNorUtil.logD("ServiceApiCall dataLookupV2Request: [params] " + GalreNorUtil.json(requestParams));
        // This differs from dataLookupRequest only in the endpoint resource and the response type.
        return new GalreNorJsonBodyRequest<>(Method.POST,
                getUrl(R.string.DATA_LOOKUP_V2), responseListener, requestParams.getRequestBody(), new TypeToken<ApiResponse<DataLookupV2Res>>() {
        }.getType());
    }

    public static GalreNorRequest getCategories(TGIResponseListener<ApiResponse<Object>> responseListener, TGParams requestParams) {
        GalreNorUtil.logD("ServiceApiCall getCategories: [params] " + GalreNorUtil.json(requestParams));
        // The selected locale's language code fills {lang}. The result then goes to the String
        // overload of getRequest, because the address is already complete.
        String locale = LocaleHelper.getSelectedLocaleCodeLanguage();
        String url = getUrl(R.string.GET_CATEGORY_FOR_LANG);
        url = url.replace("{lang}", locale);
        return getRequest(url, responseListener, requestParams, new TypeToken<ApiResponse<Object>>() {
        }.getType());
    }

    /**
     * This overload takes a finished address and skips getUrl. It suits addresses with
     * placeholders already filled.
     */
    private static GalreNorRequest createRequest(String url, TGIResponseListener<?> responseListener, TGParams requestParams,
                                                 Type type) {
        return new GalreNorRequest(Method.POST, url, responseListener, requestParams, type);
    }

    /**
     * Resolves the resource through getUrl, then builds a POST.
     */
    private static GalreNorRequest createRequest(int urlResourceId, TGIResponseListener<?> responseListener, TGParams requestParams,
                                                 Type type) {
        String url = getUrl(urlResourceId);
        return new GalreNorRequest(Method.POST, url, responseListener, requestParams, type);
    }

    /**
     * GET counterpart of the String createRequest overload.
     */
    private static GalreNorRequest getRequest(String url, TGIResponseListener<?> responseListener, TGParams requestParams,
                                              Type type) {
        return new GalreNorRequest(Method.GET, url, responseListener, requestParams, type);
    }

    /**
     * Resolves the resource through getUrl, then builds a GET.
     */
    private static GalreNorRequest getRequest(int urlResourceId, TGIResponseListener<?> responseListener, TGParams requestParams,
                                              Type type) {
        String url = getUrl(urlResourceId);
        return new GalreNorRequest(Method.GET, url, responseListener, requestParams, type);
    }

    public static String getUrl(int urlResourceId) {
        // Three strings are joined with no separator added. A base of "h/", a path of "api/" and
        // an endpoint of "login" give "h/api/login", so each resource must carry its own slashes.
        String url = TGApplication.getContext().getString(R.string.BASE_URL);
        url = url.concat(TGApplication.getContext().getString(R.string.BASE_API_PATH));
        return url.concat(TGApplication.getContext().getString(urlResourceId));
    }

    public static GalreNorJsonBodyRequest uploadAnswers(TGIResponseListener<ApiResponse<String>> responseListener, AnswerUploadReq requestParams) {
        // Asynchronous JSON-body answer upload. apiUploadAnswers posts to the same endpoint
        // through Parse and blocks until the reply arrives.
        return new GalreNorJsonBodyRequest<>(Method.POST,
                getUrl(R.string.POST_DATA_SERVICE), responseListener, requestParams.getRequestBody(), new TypeToken<ApiResponse<String>>() {
        }.getType());
    }

    public static boolean apiUploadAnswers(AnswerUploadReq answerUploadReq) throws JSONException, TGException {
        // Parse returns only after getResponse hands back the reply, so this call must stay off
        // the main thread.
        boolean isSuccess = Parse.getInstance().getUploadAnswer(answerUploadReq);
        return isSuccess;
    }

    public static boolean apiMediaUpload(MediaTable mediaTable) throws JSONException {
        // This waits for the multipart upload in Parse; the detailed result is left in TGSession
        // under "1008".
        boolean isSuccess = Parse.getInstance().uploadMedia(mediaTable);
        return isSuccess;
    }

    public static GalreNorRequest contactUsRequest(TGIResponseListener<ApiResponse<String>> responseListener, TGParams requestParams) {
        // POST with form parameters, decoded as ApiResponse<String>.
        return createRequest(R.string.CONTACT_US_SERVICE, responseListener, requestParams, new TypeToken<ApiResponse<String>>() {
        }.getType());
    }

    public static GalreNorRequest updateDeviceInfoRequest(TGIResponseListener<ApiResponse<String>> responseListener, TGParams requestParams) {
        // POST with form parameters, decoded as ApiResponse<String>.
        return createRequest(R.string.UPDATE_DEVICE_INFO, responseListener, requestParams, new TypeToken<ApiResponse<String>>() {
        }.getType());
    }

    public static GalreNorRequest getSupportLocaleRequest(TGIResponseListener<ApiResponse<SupportLanguageRes>> responseListener, TGParams requestParams) {
        // GET for supported locales, decoded into the same SupportLanguageRes type as
        // getDeviceLocale.
        return getRequest(R.string.SUPPORTED_LOCALE, responseListener, requestParams, new TypeToken<ApiResponse<SupportLanguageRes>>() {
        }.getType());
    }

    public static GalreNorJsonBodyRequest getValidateDataLimitRequest(TGIResponseListener<ApiResponse<DataLimitRes>> responseListener, DataLimitReq requestParams) {
        // POST whose JSON body comes from the request object's getRequestBody, decoded as
        // ApiResponse<DataLimitRes>.
        return new GalreNorJsonBodyRequest<>(Method.POST,
                getUrl(R.string.VALIDATE_DATA_LIMIT), responseListener, requestParams.getRequestBody(), new TypeToken<ApiResponse<DataLimitRes>>() {}.getType());
    }
}
