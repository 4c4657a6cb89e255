/*
 * Sends JSON or multipart POST requests to an API whose base address is built from the app's
 * BASE_URL and BASE_API_PATH string resources, and returns the response body as text. The
 * getResponse overloads act as the gate: they call the matching fetchResponseFromAPI only when
 * useResponse is LIVE, and otherwise return null with no network call. Each request picks its HTTP
 * client by whether the URL contains "https" and reads the body through convertStreamToString. The
 * JSON requests turn a non-200 status or any exception into a logged null, while the image upload
 * returns null only when something throws. objectFromJson then parses such a body into json-simple
 * values.
 */
package com.galrenor.library.service;

import com.galrenor.library.R;
import com.galrenor.library.manager.daomodels.MediaTable;
import com.galrenor.library.utils.AppConfig;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.ResponseEnum;
import com.ralvanix.application.TGApplication;
import com.ralvanix.util.TGUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONValue;

abstract class AbstractParser {
	/**
	 * Printed before and after the body of a non-200 response when that body is logged.
	 */
	private static final String COMMENTSTAR = "**************";
	private static final String APPLICATIONJSON = "application/json";
	/**
	 * Used both as the substring that selects the TLS client and as the scheme name registered on
	 * port 443.
	 */
	private static final String HTTPS = "https";
	/**
	 * Only ResponseEnum.LIVE allows network calls; any other value makes both getResponse
	 * overloads return null.
	 */
	private ResponseEnum useResponse = AppConfig.USE_RESPONSE;

	/**
	 * @param useResponse
	 *            初期値は AppConfig.USE_RESPONSEです。
	 */
	void setUseResponse(ResponseEnum useResponse) {
		this.useResponse = useResponse;
	}

	/**
	 * suffixURL is appended to the base address, and params are turned into a JSON object body by
	 * poplulateParams before sending.
	 */
	protected String getResponse(String suffixURL, Map<String, Object> params) {
		String resp = null;
		if (ResponseEnum.LIVE.equals(useResponse)) {
			resp = fetchResponseFromAPI(suffixURL, params);
		}
		return resp;
	}

	/**
	 * Unlike the map overload, params is posted unchanged as the body under a JSON content type.
	 */
	String getResponse(String url, String params) {
		String resp = null;
		if (ResponseEnum.LIVE.equals(useResponse)) {
			resp = fetchResponseFromAPI(url, params);
		}
		return resp;
	}
	/**
	 * Posts the file at mediaTable.getMediaPath, together with its ids, as multipart form fields
	 * to BASE_URL + BASE_API_PATH + "/UploadMedia". The body comes back whatever the HTTP status
	 * is.
	 */
	String executeMultipartPostForImage(MediaTable mediaTable) {
		String response = null;
		try {
			FileBody bin = new FileBody(new File(mediaTable.getMediaPath()));
			String url = TGApplication.getContext()
					.getString(R.string.BASE_URL)
					.concat(TGApplication.getContext().getString(
							R.string.BASE_API_PATH))
					.concat("/UploadMedia");
			// Get HttpClient object
			HttpClient httpClient = getHttpClient(url);
			// Create HttpPost object.
			HttpPost httpPost = new HttpPost(url);
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("file", bin);
			// Each id is sent through toString, so a null id throws NullPointerException here; the
			// catch logs it and the upload returns null.
			reqEntity.addPart("projectLanguageId", new StringBody(mediaTable
					.getProjectLanguageId().toString()));
			reqEntity.addPart("mstQuestionId", new StringBody(mediaTable
					.getQuestionId().toString()));
			reqEntity.addPart("surveyId", new StringBody(mediaTable
					.getSurveyId().toString()));
			reqEntity.addPart("userId", new StringBody(mediaTable.getUserId().toString()));
			reqEntity.addPart("mstQuestionTypeId", new StringBody(mediaTable
					.getMediaType().toString()));
			// The caption part is added only when the caption has a value, so an empty caption
			// sends no caption field at all.
			if (TGUtil.hasValue(mediaTable.getCaption())) {
				reqEntity.addPart("caption", new StringBody(mediaTable
						.getCaption()));
			}
			httpPost.setEntity(reqEntity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			response = (convertStreamToString(httpResponse.getEntity()
					.getContent()));
		} catch (Exception e) {
			GalreNorUtil.putLog("ERROR: Image Upload " + e.toString()
					+ " ---- " + e.getClass().getName() + " - "
					+ e.getMessage());
		}
		return response;
	}
	/**
	 * The check is a substring test on the whole URL, so any URL containing "https" gets the TLS
	 * client. That client registers only the https scheme, on port 443, and sets no connection
	 * timeout. Every other URL gets a plain client with a 30000 ms connect timeout.
	 */
	private HttpClient getHttpClient(String url) {
		HttpClient client;
		if (url.contains(HTTPS)) {
			final X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
			final SchemeRegistry registry = new SchemeRegistry();
			final SSLSocketFactory socketFactory = SSLSocketFactory
					.getSocketFactory();
			socketFactory.setHostnameVerifier(hostnameVerifier);
			registry.register(new Scheme(HTTPS, socketFactory, 443));
			final SingleClientConnManager singleManager = new SingleClientConnManager(
					defaultHttpClient.getParams(), registry);
			client = new DefaultHttpClient(singleManager,
					defaultHttpClient.getParams());
			// Sets the process-wide default verifier for HttpsURLConnection, not just for this
			// client, so it applies to every later HttpsURLConnection in the app.
			HttpsURLConnection
					.setDefaultHostnameVerifier(hostnameVerifier);
		} else {
			BasicHttpParams basicParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(basicParams, 30000);
			client = new DefaultHttpClient(basicParams);
		}
		return client;
	}

	private String fetchResponseFromAPI(String suffixURL,
			Map<String, Object> params) {
		String resp = null;
		try {
			// A null params map makes poplulateParams throw, and the catch below turns that into a
			// null result.
			String paramStr = poplulateParams(params);

			String fullURL = TGApplication.getContext()
					.getString(R.string.BASE_URL)
					.concat(TGApplication.getContext().getString(
							R.string.BASE_API_PATH)) + suffixURL;
			HttpPost httpPost = new HttpPost(fullURL);
			HttpClient httpClient = null;
			// Makes the same choice as getHttpClient(String), with the TLS case built by the
			// no-argument getHttpClient.
			if (fullURL.contains(HTTPS)) {
				httpClient = getHttpClient();
			} else {
				BasicHttpParams basicParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(basicParams, 30000);
				httpClient = new DefaultHttpClient(basicParams);
			}
			httpPost.setHeader("Accept", APPLICATIONJSON);
			httpPost.setHeader("Content-Type", APPLICATIONJSON);
			StringEntity s = new StringEntity(paramStr, "UTF-8");
			httpPost.setEntity(s);
			HttpResponse response = httpClient.execute(httpPost);

			// The body is read before the status check so that it can be logged on failure; any
			// status other than 200, including 201 or 204, yields null.
			resp = convertStreamToString(response.getEntity().getContent());
			if (response.getStatusLine().getStatusCode() != 200) {
				GalreNorUtil.putLog(COMMENTSTAR + resp + COMMENTSTAR);
				resp = null;
			}
		} catch (Exception e) {
			GalreNorUtil.logE("", e);
		}
		return resp;
	}

	/**
	 * Builds the same client as the https branch of getHttpClient(String), including the change to
	 * the process-wide HttpsURLConnection verifier.
	 */
	private HttpClient getHttpClient() {
		final X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		final SchemeRegistry registry = new SchemeRegistry();
		final SSLSocketFactory socketFactory = SSLSocketFactory
				.getSocketFactory();
		socketFactory.setHostnameVerifier(hostnameVerifier);
		registry.register(new Scheme(HTTPS, socketFactory, 443));
		final SingleClientConnManager singleManager = new SingleClientConnManager(
				httpClient.getParams(), registry);
		httpClient = new DefaultHttpClient(singleManager, httpClient.getParams());
		HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
		return httpClient;
	}

	private String fetchResponseFromAPI(String url, String params) {
		String resp = null;
		try {

			String fullURL = TGApplication.getContext()
					.getString(R.string.BASE_URL)
					.concat(TGApplication.getContext().getString(
							R.string.BASE_API_PATH)) + url;
			HttpPost httpPost = new HttpPost(fullURL);
			// Get HttpClient object
			HttpClient httpClient = getHttpClient(fullURL);
			// Post Header
			httpPost.setHeader("Accept", APPLICATIONJSON);
			httpPost.setHeader("Content-Type", APPLICATIONJSON);
			StringEntity s = new StringEntity(params, "UTF-8");
			httpPost.setEntity(s);

			HttpResponse httpResponse = httpClient.execute(httpPost);
			resp = convertStreamToString(httpResponse.getEntity().getContent());
			if (httpResponse.getStatusLine().getStatusCode() != 200) {
				GalreNorUtil.putLog(COMMENTSTAR + resp + COMMENTSTAR);
				resp = null;
			}
		} catch (Exception e) {
			GalreNorUtil.logE("", e);
		}
		return resp;
	}

    /**
     * Turns each map entry into a JSON field. An ArrayList value becomes a JSON array, so key
     * "ids" holding "a" and "b" gives {"ids":["a","b"]}, and other values are put as they are.
     * org.json's put drops any key whose value is null. A JSONException discards the whole body
     * and returns an empty string, which the caller still posts.
     */
    private String poplulateParams(Map<String, Object> value) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> map : value.entrySet()) {
                if (map.getValue() instanceof ArrayList) {
                    JSONArray array = new JSONArray(
                            (ArrayList<String>) map.getValue());
                    json.put(map.getKey(), array);
                } else {
                    json.put(map.getKey(), map.getValue());
                }
            }
        } catch (JSONException e) {
            GalreNorUtil.logE("", e);
            return "";
        }
        return json.toString();
    }

	/**
	 * Each line read gets a trailing "\n", so "a" then "b" yields "a\nb\n". Reading ends at end of
	 * stream or at the first line GalreNorUtil.hasValue rejects. The stream is always closed.
	 */
	private String convertStreamToString(InputStream inputStream) {
		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		try {
			String line;
			while (GalreNorUtil.hasValue((line = bufferedReader.readLine()))) {
				stringBuilder.append(line).append("\n");
			}
		} catch (IOException e) {
			GalreNorUtil.logE("", e);
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				GalreNorUtil.logE("", e);
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Returns null without parsing when GalreNorUtil.hasValue rejects the text. Otherwise
	 * JSONValue.parse gives a JSONObject, a JSONArray or a plain value, or null when the text is
	 * not valid JSON.
	 */
	Object objectFromJson(final String pResp) {
		if (GalreNorUtil.hasValue(pResp)) {
			Object object = JSONValue.parse(pResp);
			return object;
		}
		return null;
	}


}
