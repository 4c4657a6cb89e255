/*
 * Sends survey answers and media files to the server on the calling thread and reduces each reply
 * to a boolean, through one lazily created shared instance. Answer uploads post Gson-built JSON
 * and read Success from the reply's Response object; a failed reply is stored in TGSession under
 * "1005". Media uploads turn the reply into a MediaUploadRes stored in TGSession under "1008",
 * which callers can read after the call returns.
 */
package com.galrenor.library.service;

import com.google.gson.Gson;
import com.galrenor.library.R;
import com.galrenor.library.manager.daomodels.MediaTable;
import com.galrenor.library.req.AnswerUploadReq;
import com.galrenor.library.res.FailureRes;
import com.galrenor.library.res.MediaUploadRes;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.ResponseEnum;
import com.ralvanix.application.TGApplication;
import com.ralvanix.session.TGSession;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Parse extends AbstractParser {

    private static Parse instance = null;

    public static Parse getInstance() {
        // The instance is created on the first call and reused after that.
        if (!GalreNorUtil.hasValue(instance)) {
            instance = new Parse();
        }
        return instance;
    }

    public boolean getUploadAnswer(AnswerUploadReq answerUploadReq)
            throws JSONException {
        boolean isProgressSuccess = false;
        // LIVE is set on every call, before getResponse reads it.
        setUseResponse(ResponseEnum.LIVE);
        String postSurveyRequest = new Gson().toJson(answerUploadReq);
        GalreNorUtil.putLog("PostSurvey Request: " + postSurveyRequest);
        String postSurveyResponse = getResponse(
                TGApplication.getContext().getString(
                        R.string.POST_DATA_SERVICE), postSurveyRequest);
        GalreNorUtil.putLog("PostSurvey Response: " + postSurveyResponse);
        isProgressSuccess = parseUploadAnswerRes(postSurveyResponse);
        return isProgressSuccess;
    }

    private boolean parseUploadAnswerRes(String resp) throws JSONException {
        if (GalreNorUtil.hasValue(resp)) {
            // Success must be true inside the nested Response object. For example,
            // {"Response":{"Success":true}} returns true. A missing Response object, a missing
            // Success, or a false value all fall through to the failure path.
            JSONObject responseObject = new JSONObject(resp).optJSONObject("Response");
            if (responseObject != null && responseObject.optBoolean("Success")) {
                return true;
            }
            // The whole reply, not only Response, is mapped to FailureRes. When hasValue rejects
            // the reply, this step is skipped and false is returned with nothing stored.
            FailureRes response = new Gson().fromJson(resp, FailureRes.class);
            TGSession.instance().put("1005", response);
        }
        return false;
    }

    public boolean uploadMedia(MediaTable mediaTable) {
        String response = executeMultipartPostForImage(mediaTable);
        GalreNorUtil.putLog("Media Upload Response: " + response);
        if (response != null) {
            Map<String, Object> mediaResponse = (Map<String, Object>) objectFromJson(response);
            // The result is stored first and then read back from the session, so the returned flag
            // comes from the object callers will find under "1008".
            TGSession.instance().put("1008",
                    mediaUploadServiceResponse(mediaResponse));
            if (GalreNorUtil.hasValue(TGSession.instance().get("1008"))) {
                MediaUploadRes mediaUploadRes = (MediaUploadRes) TGSession.instance().get(
                        "1008");
                return mediaUploadRes.getSuccess();
            }
        }
        return false;
    }

    private MediaUploadRes mediaUploadServiceResponse(Map<String, Object> mediaResponse) {
        MediaUploadRes mediaUploadRes = new MediaUploadRes();
        // A null map still yields an empty result object rather than null.
        if (mediaResponse == null) {
            return mediaUploadRes;
        }
        Map<String, Object> response = (Map<String, Object>) mediaResponse.get("Response");
        if (GalreNorUtil.hasValue(response)) {
            mediaUploadRes.setSuccess((Boolean) response.get("Success"));

            String error = (String) response.get("Error");
            if (GalreNorUtil.hasValue(error)) {
                mediaUploadRes.setError(error);
            }

            Object dataValue = response.get("Data");
            // Data may be any JSON type; toString turns it into text before it becomes the media
            // id.
            String data = dataValue != null ? dataValue.toString() : null;
            if (GalreNorUtil.hasValue(data)) {
                mediaUploadRes.setMediaId(data);
            }
        }
        return mediaUploadRes;
    }

}
