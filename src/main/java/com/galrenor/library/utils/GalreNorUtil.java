/*
 * Static helpers for a survey app: launching activities, filling question placeholders from stored
 * answers, date formatting, device identity, analytics and logging. The core path is
 * replacePlaceholders, which finds each {{...}} token with getQuestionTextPlaceholders, loads the
 * matching question and its saved answer through DatabaseManager for either the current form or
 * its parent form in SurveySession, flattens the answer and formats dates. Device identity is
 * cached in GalreNorSharedPreferences: storeAdvertIdAsDeviceUUID fills the advertising id in the
 * background, and getDeviceUUID reads it once and keeps whatever it picks. The firebaseAnalytics
 * field is shared lazily by initFirebaseAnalytics and getFirebaseAnalytics.
 */
package com.galrenor.library.utils;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.galrenor.library.R;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.manager.DatabaseManager;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.manager.daomodels.AllQuestionsTable;
import com.galrenor.library.manager.daomodels.AnswerTable;
import com.galrenor.library.manager.daomodels.QuestionTable;
import com.galrenor.library.res.ApiResponse;
import com.galrenor.library.res.LoginRes;
import com.galrenor.library.views.BaseActivity;
import com.ralvanix.application.TGApplication;
import com.ralvanix.service.TGParams;
import com.ralvanix.util.TGAndroidUtil;
import com.ralvanix.util.TGUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.mozilla.javascript.Scriptable;

public class GalreNorUtil extends TGUtil {

	/**
	 * Created lazily by setUpFirebaseAnalytics; null until analytics is first set up for a login
	 * that enables it.
	 */
	private static FirebaseAnalytics firebaseAnalytics;

	/**
	 * Matches two opening braces, one or more letters, digits, dots, hyphens or parentheses, then
	 * two closing braces, so "{{OTHER(PARENT.Q2)}}" is one match while a token with spaces or
	 * underscores is not.
	 */
	private static Pattern pattern = Pattern.compile("[{]{2}[\\(\\).a-zA-Z0-9-]+[}]{2}");

	/**
	 * 86,400,000 milliseconds.
	 */
	private static final long ONE_DAY = 24 * 60 * 60 * 1000;

	/**
	 * Does nothing for a null context; CLEAR_TOP brings an existing instance of the target to the
	 * front and finishes the activities above it. Launch failures are logged, not thrown.
	 */
	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		if (context == null) {
			return;
		}
		try {
			Intent intent = new Intent(context, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (hasValue(bundle)) {
				intent.putExtras(bundle);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			logE("startActivity: ", e);
		}
	}

	/**
	 * True when at least one ASCII letter appears anywhere, e.g. "12b" is true and "123" or "é" is
	 * false.
	 */
	public static boolean isAlpha(String name) {
		return name != null && name.matches(".*[a-zA-Z]+.*");
	}

	/**
	 * Adds NEW_TASK on top of CLEAR_TOP, so it can be started from a context that is not an
	 * activity.
	 */
	public static void startLoginActivity(Context context, Class<?> cls, Bundle bundle) {
		if (context == null) {
			return;
		}
		try {
			Intent intent = new Intent(context, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			if (hasValue(bundle)) {
				intent.putExtras(bundle);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			logE("startActivity: ", e);
		}
	}

	/**
	 * Also queries the database for an audio question on the given page and form version before
	 * launching; any exception from that lookup, including a database error, is logged and no
	 * activity is started.
	 */
	public static void startActivity(Context context, Class<?> cls, Bundle bundle, Integer pageId,
			Integer formVersionId) {
		try {
			if (DatabaseManager.getInstance().getAudioBackgroundQuestionByPageId(pageId, formVersionId) != null) {
				ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
			}
			if (context == null) {
				return;
			}
			Intent intent = new Intent(context, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (hasValue(bundle)) {
				intent.putExtras(bundle);
			}
			context.startActivity(intent);
		} catch (Exception e) {
			logE("startActivity: ", e);
		}
	}

	/**
	 * Local time with no zone suffix, in the pattern yyyy-MM-dd'T'HH:mm:ss.
	 */
	public static String currentDateTime() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
		Date date = new Date();
		return dateFormat.format(date);
	}

	/**
	 * Placeholders are replaced before HTML parsing, so answer text that contains markup is
	 * rendered as markup.
	 */
	public static Spanned replacePlaceholdersHtml(String text) {
		return Html.fromHtml(replacePlaceholders(text));
	}

	/**
	 * True when the text holds at least one well-formed {{...}} token; failures in matching count
	 * as false.
	 */
	public static boolean hasVariableDefined(String text) {
		if (text == null) {
			return false;
		}
		try {
			return getQuestionTextPlaceholders(text).size() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Each token becomes its answer text, or an empty string if the question or answer is missing.
	 * Example: "Hi {{PARENT.Q1}}" looks up Q1 in the parent form; "{{OTHER(Q2)}}" takes only the
	 * free-text part of Q2's answer. A database error stops the loop and returns the text as
	 * replaced so far.
	 */
	public static String replacePlaceholders(String text) {
		if (text == null) {
			return null;
		}
		try {
			List<String> placeholders = GalreNorUtil.getQuestionTextPlaceholders(text);
			for (String placeholder : placeholders) {
				AllQuestionsTable allQuestionsTable = null;
				QuestionTable questionTable = null;
				AnswerTable answerTable = null;
				List<String> validationsList = null;
				String val = "";
				// Tokens mentioning PARENT. are resolved against the parent form's session data
				// instead of the current form.
				if (placeholder.contains("PARENT.")) {
					String question;
					if (placeholder.contains("OTHER")) { // checking for OTH Answers
						// For "OTHER(PARENT.Q2)" the text between the parentheses is "PARENT.Q2",
						// and the prefix removal below leaves "Q2".
						question = placeholder.substring(placeholder.indexOf("(") + 1, placeholder.indexOf(")"));
						question = question.replace("PARENT.", "");
					} else {
						question = placeholder.replace("PARENT.", "");
					}
					allQuestionsTable = DatabaseManager.getInstance().getQuestionWithPlaceHolder(question,
							(int) SurveySession.instance().getParentSectionsTable().getFormId());
					if (allQuestionsTable != null) {
						answerTable = DatabaseManager.getInstance().getAnswerForQuestionId(
								allQuestionsTable.getQuestionId(),
								SurveySession.instance().getParentSurveyAnswerMaster().getSurveyUUID(),
								SurveySession.instance().getParentFormUUID(),
								SurveySession.instance().getParentFormNo(),
								SurveySession.instance().getParentSectionsTable().getFormId());

						if (answerTable != null && answerTable.getAnswer() != null) {
							val = answerTable.getAnswer();

							// Multi-answer values are stored joined by "|@*", e.g.
							// "A|@*B<OTH>pizza" becomes ["A", "B<OTH>pizza"].
							if (val.contains("|@*")) {
								String[] answers = val.split(Pattern.quote("|@*"));
								validationsList = new ArrayList<>(Arrays.asList(answers));
							} else {
								validationsList = new ArrayList<>(
										Arrays.asList(val));
							}

							// Takes the text after the first <OTH> marker found. "B<OTH>pizza"
							// splits into ["B", "pizza"] and gives "pizza"; "B<OTH>" splits into
							// ["B"] because split drops trailing empties, and gives "B".
							if (placeholder.contains("OTHER")) { // checking for OTH Answers
								String other = "";
								for (int i = 0; i < validationsList.size(); i++) {
									if (validationsList.get(i).contains("<OTH>")) {
										String[] ans = validationsList.get(i).split("<OTH>");
										if (ans.length == 1) {
											other = ans[0];
										} else {
											other = ans[1];
										}
										break;
									}
								}
								val = other != null ? other : "";
							} else {
								// Each entry with <OTH> is reduced to its free text, or to
								// "choice=text" for answer type 41, then all entries are joined
								// with ", ": "A|@*B<OTH>pizza" gives "A, pizza", or "A, B=pizza"
								// for type 41.
								for (int i = 0; i < validationsList.size(); i++) {
									if (validationsList.get(i).contains("<OTH>")) {
										String[] ans = validationsList.get(i).split("<OTH>");
										if (ans.length == 1) {
											validationsList.set(i, ans[0]);
										} else if (ans.length == 2 && allQuestionsTable.getAnswerTypeCodeId() == 41) {
											validationsList.set(i, ans[0] + "=" + ans[1]);
										} else if (ans.length == 2) {
											validationsList.set(i, ans[1]);
										}
									}
								}
								val = StringUtils.join(validationsList, ", ");
							}

							// Type 17 answers are reparsed from yyyy-MM-dd into dd-MMM-yyyy and
							// type 35 from yyyy-MM-dd HH:mm into dd-MMM-yyyy HH:mm. If parsing
							// fails, the unformatted value is kept.
							try { // Date format change (as per needed)
								if (!val.equals("")) {
									if (allQuestionsTable.getAnswerTypeCodeId() == 17) {
										SimpleDateFormat serverDate = GalreNorUtil.getServerDateFormater();
										Date previousDate = serverDate.parse(val);
										SimpleDateFormat currentFormat = GalreNorUtil.getDateFormatWithMonthName();
										val = currentFormat.format(previousDate);
									} else if (allQuestionsTable.getAnswerTypeCodeId() == 35) {
										SimpleDateFormat serverDate = GalreNorUtil.getServerDateTimeFormater();
										Date previousDate = serverDate.parse(val);
										SimpleDateFormat currentFormat = GalreNorUtil.getDateTimeFormatWithMonthName();
										val = currentFormat.format(previousDate);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				} else {
					// Same flow as the parent branch, but the question and answer come from the
					// current form's UUID, number and id.
					if (placeholder.contains("OTHER")) { // checking for OTH Answers

						String question = placeholder.substring(placeholder.indexOf("(") + 1,
								placeholder.indexOf(")"));
						questionTable = DatabaseManager.getInstance().getQuestionWithPlaceHolder(question, true);
					} else {
						questionTable = DatabaseManager.getInstance().getQuestionWithPlaceHolder(placeholder, true);
					}

					if (questionTable != null) {
						answerTable = DatabaseManager.getInstance().getAnswerForQuestionId(
								questionTable.getQuestionId(), SurveySession.instance().getSurveyUUID(),
								SurveySession.instance().getFormUUID(), SurveySession.instance().getFormNo(),
								SurveySession.instance().getFormId());
						if (answerTable != null && answerTable.getAnswer() != null) {

							val = answerTable.getAnswer();

							if (val.contains("|@*")) {
								String[] answers = val.split(Pattern.quote("|@*"));
								validationsList = new ArrayList<>(Arrays.asList(answers));
							} else {
								validationsList = new ArrayList<>(
										Arrays.asList(val));
							}

							if (placeholder.contains("OTHER")) { // checking for OTH Answers
								String other = "";
								for (int i = 0; i < validationsList.size(); i++) {
									if (validationsList.get(i).contains("<OTH>")) {
										String[] ans = validationsList.get(i).split("<OTH>");
										if (ans.length == 1) {
											other = ans[0];
										} else {
											other = ans[1];
										}
										break;
									}
								}
								val = other != null ? other : "";
							} else {
								for (int i = 0; i < validationsList.size(); i++) {
									if (validationsList.get(i).contains("<OTH>")) {
										String[] ans = validationsList.get(i).split("<OTH>");
										if (ans.length == 1) {
											validationsList.set(i, ans[0]);
										} else if (ans.length == 2 && questionTable.getAnswerTypeCodeId() == 41) {
											validationsList.set(i, ans[0] + "=" + ans[1]);
										} else if (ans.length == 2) {
											validationsList.set(i, ans[1]);
										}
									}
								}
								val = StringUtils.join(validationsList, ", ");
							}

							try { // Date format change (as per needed)
								if (!val.equals("")) {
									if (questionTable.getAnswerTypeCodeId() == 17) {
										SimpleDateFormat serverDate = GalreNorUtil.getServerDateFormater();
										Date previousDate = serverDate.parse(val);
										SimpleDateFormat currentFormat = GalreNorUtil.getDateFormatWithMonthName();
										val = currentFormat.format(previousDate);
									} else if (questionTable.getAnswerTypeCodeId() == 35) {
										SimpleDateFormat serverDate = GalreNorUtil.getServerDateTimeFormater();
										Date previousDate = serverDate.parse(val);
										SimpleDateFormat currentFormat = GalreNorUtil.getDateTimeFormatWithMonthName();
										val = currentFormat.format(previousDate);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}

				}
				// String.replace swaps every occurrence, so a token repeated in the text is filled
				// in all places on its first pass.
				text = text.replace("{{" + placeholder + "}}", val);
			}

		} catch (SQLException e) {
			logE("GalreNorUtil replacePlaceholders: ", e);
		}

		return text;
	}

	/**
	 * @param - any Text
	 * @return - all placeholders from text
	 */
	public static List<String> getQuestionTextPlaceholders(String text) {
		// Returns the tokens with their braces removed, e.g. "{{Q1}} and {{Q2}}" gives ["Q1",
		// "Q2"]; never null, but a null text throws.
		List<String> codes = new ArrayList<>();
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			String code = matcher.group();
			if (code.length() > 4) {
				codes.add(code.substring(2, code.length() - 2));
			} else {
				codes.add(matcher.group());
			}
		}
		return codes;
	}

	/**
	 * Uses the application context, so it can be called without an activity, but like any Toast it
	 * must run on a thread with a Looper.
	 */
	public static void showToast(String msg, int msgLength) {
		Toast.makeText(TGApplication.getContext(), msg, msgLength).show();
	}

	/**
	 * The 4x5 color matrix multiplies each pixel's red, green and blue by the target color's
	 * channel fractions and leaves alpha as is. For 0xFF8000, white pixels become that orange and
	 * black stays black; the target color's own alpha is ignored.
	 */
	private static Drawable getColoredDrawable(int colorValue, int resource) {
		float red = Color.red(colorValue) / 255f;
		float green = Color.green(colorValue) / 255f;
		float blue = Color.blue(colorValue) / 255f;
		float[] matrix = {red, 0, 0, 0, 0, 0, green, 0, 0, 0, 0, 0, blue, 0, 0,
				0, 0, 0, 1, 0};
		Drawable drawable = TGApplication.getContext().getResources().getDrawable(resource);
		drawable.setColorFilter(new ColorMatrixColorFilter(matrix));
		return drawable;
	}

	/**
	 * An unparsable color string tints toward black (see getColorFromString).
	 */
	public static Drawable getDrawableFromColor(String colorCode, int drawable) {
		int color = getColorFromString(colorCode);

		// Applying tint programmatically
		return getColoredDrawable(color, drawable);
	}

	/**
	 * No-op for a null context or below API 26. Vibration is enabled with a one-element pattern.
	 */
	public static void createNotificationChannel(Context context, String channelID, String channelName,
			String channelDescription, int importance) {
		if (context == null) {
			return;
		}
		// Create the NotificationChannel, but only on API 26+ because
		// the NotificationChannel class is new and not in the support library
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			logD("createNotificationChannel() called with: context = [" + context + "], channelID = [" + channelID
					+ "], channelName = [" + channelName + "], channelDesc = [" + channelDescription
					+ "], importance = [" + importance + "]");
			NotificationChannel channel = new NotificationChannel(channelID, channelName, importance);
			channel.setDescription(channelDescription);
			channel.enableVibration(true);
			channel.setVibrationPattern(new long[] { 600L });
			// Register the channel with the system. You can't change the importance
			// or other notification behaviors after this.
			NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(channel);
			}
		}
	}

	/**
	 * Hashes the ISO-8859-1 bytes of the text and returns the 16-byte digest as Base64, which is
	 * 24 characters with padding. Passing the char count as the byte count holds because
	 * ISO-8859-1 encodes one byte per char. A null text throws.
	 */
	public static String encryptToMD5(String textFromUser) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest messageDigest = MessageDigest.getInstance("MD5");
		messageDigest.update(textFromUser.getBytes("iso-8859-1"), 0, textFromUser.length());
		byte[] magnitude = messageDigest.digest();
		return new String(Base64.encodeBase64(magnitude));
	}

	/**
	 * Accepts what Color.parseColor accepts, such as "#RRGGBB", "#AARRGGBB" or a color name; null
	 * or bad input gives opaque black.
	 */
	public static int getColorFromString(String colorString) {
		try {
			return Color.parseColor(colorString);
		} catch (Exception exception) {
			return Color.BLACK;
		}
	}

	public static void putLog(String content) {
		logD(content);
	}

	/**
	 * Null gives false; otherwise the whole sequence must match Android's email pattern.
	 */
	public static final boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	/**
	 * Every formatter getter returns a new SimpleDateFormat, so callers can use them on different
	 * threads without sharing one instance.
	 */
	public static SimpleDateFormat getAppDateFormater() {
		return new SimpleDateFormat("dd/MM/yyyy", Locale.US);
	}

	public static SimpleDateFormat getServerDateFormater() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	}

	public static SimpleDateFormat getAppDateTimeFormater() {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
	}

	public static SimpleDateFormat getTimeFormatter() {
		return new SimpleDateFormat("HH:mm", Locale.US);
	}

	public static SimpleDateFormat getServerDateTimeFormater() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
	}

	public static SimpleDateFormat getDateFormate() {
		return new SimpleDateFormat("dd-MM-yyyy", Locale.US);
	}

	public static SimpleDateFormat getDateTimeFormatWithMonthName() {
		return new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.US);
	}

	public static SimpleDateFormat getDateFormatWithMonthName() {
		return new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
	}

	/**
	 * Absolute difference, so a time more than a day in the future also counts; exactly 86,400,000
	 * ms apart returns false.
	 */
	public static boolean isDiffMoreThanOneDay(long time) {
		return Math.abs(System.currentTimeMillis() - time) > ONE_DAY;
	}

	public static SimpleDateFormat getLogDateTimeFormater() {
		return new SimpleDateFormat("MMM dd, yyyy", Locale.US);
	}

	public static SimpleDateFormat getLogDisplayDateTimeFormater() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
	}

	/**
	 * Runs only while no advertising id is stored. The id is fetched on a background thread and
	 * stored in onPostExecute on the main thread. getDeviceUUID reads it only once, so if this
	 * hasn't finished when getDeviceUUID first runs, a random id is stored instead.
	 */
	public static void storeAdvertIdAsDeviceUUID(final Context context) {
		if (GalreNorSharedPreferences.getAdvertisingId() != null) {
			return;
		}
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String accessToken = null;
				try {
					AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
					if (adInfo != null) {
						accessToken = adInfo.getId();
					}
				} catch (Exception e) {
					// On failure the task returns null, and nothing is stored.
					logE(e.toString(), null);
				}
				return accessToken;
			}

			@Override
			protected void onPostExecute(String result) {
				logE("Access token retrieved:" + result);
				if (result != null) {
					GalreNorSharedPreferences.storeAdvertisingId(result);
				}
			}
		};
		task.execute();
	}

	/**
	 * The first result is persisted and returned on every later call. Below API 29, with
	 * phone-state permission, it comes from TGAndroidUtil.getIMEI(); otherwise it is the stored
	 * advertising id, or a random UUID if none is stored. Any exception also falls back to a
	 * random id, which is stored too.
	 */
	public static String getDeviceUUID(Context context) {
		String deviceUUID;
		try {
			deviceUUID = GalreNorSharedPreferences.getDeviceUUID();
			if (deviceUUID != null) {
				return deviceUUID;
			}
			if ((Build.VERSION.SDK_INT < 29) && ActivityCompat.checkSelfPermission(context,
					Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				deviceUUID = TGAndroidUtil.getIMEI();
			} else {
				deviceUUID = GalreNorSharedPreferences.getAdvertisingId();
				if (!hasValue(deviceUUID)) {
					deviceUUID = getRandomUUID();
				}
			}
			GalreNorSharedPreferences.storeDeviceUUID(deviceUUID);

		} catch (Exception e) {
			logE("getDeviceUUID: ", e);
			if (Constants.IS_DEBUG) {
				Toast.makeText(context, "Exception in fetching device Id", Toast.LENGTH_SHORT).show();
			}
			deviceUUID = getRandomUUID();
			GalreNorSharedPreferences.storeDeviceUUID(deviceUUID);
		}
		return deviceUUID;
	}

	/**
	 * Passes the app_version_name resource string to the preference lookup.
	 */
	public static String getAppVersionName(Context context) {
		return GalreNorSharedPreferences.getAppVersion(context.getString(R.string.app_version_name));
	}

	/**
	 * @param context: {@link Context} is the context of the app
	 * @return {@link Boolean}
	 * <p>
	 * <br>
	 * Verifies whether device is connected to internet.
	 */
	public static boolean isInternetAvailable(Context context) {
		// get Connectivity Manager object to check connection
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null context throws here; a missing active network gives false.
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		return (hasValue(networkInfo) && networkInfo.isConnectedOrConnecting());
	}

	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Logs every header key and value through logD, which forwards them to Crashlytics in release
	 * builds.
	 */
	public static void logParams(Map<String, String> headers) {
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			GalreNorUtil.logD("Key = " + entry.getKey() + ", Value = " + entry.getValue());
		}
	}

	/**
	 * When the stored login enables analytics, the shared instance is created once. Otherwise
	 * collection is turned off on the default instance, and no field is set.
	 */
	public static void initFirebaseAnalytics(Context context) {
		LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
		if (loginRes != null && loginRes.getEnableAnalytics()) {
			if (firebaseAnalytics == null) {
				setUpFirebaseAnalytics(context, loginRes);
			}
		} else {
			FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
			mFirebaseAnalytics.setAnalyticsCollectionEnabled(false);
		}
	}

	private static void setUpFirebaseAnalytics(Context context, LoginRes loginRes) {
		// Obtain the FirebaseAnalytics instance.
		firebaseAnalytics = FirebaseAnalytics.getInstance(context);
		// String concatenation turns the user id into text.
		firebaseAnalytics.setUserId(loginRes.getUserId() + "");
		firebaseAnalytics.setUserProperty("environment",
				hasValue("prod") ? "prod".toLowerCase() : "unknown");
	}

	/**
	 * Returns null whenever the stored login is missing or disables analytics, so callers must
	 * null-check. It also turns collection back on with each call, undoing the disable done by
	 * initFirebaseAnalytics.
	 */
	public static FirebaseAnalytics getFirebaseAnalytics() {
		LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
		if (loginRes != null && loginRes.getEnableAnalytics()) {
			if (firebaseAnalytics == null) {
				setUpFirebaseAnalytics(UIApplication.getContext(), loginRes);
			}
			firebaseAnalytics.setAnalyticsCollectionEnabled(true);
			return firebaseAnalytics;
		} else {
			return null;
		}
	}

	/**
	 * Truncates dp × density, e.g. 15 dp at density 1.5 gives 22. If reading metrics fails, the dp
	 * value is returned unchanged.
	 */
	public static int dpToPixel(BaseActivity baseActivity, int dp) {
		try {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			baseActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			int px = (int) (dp * (displayMetrics.density));
			return px;
		} catch (Exception e) {
			logE("GalreNorUtil dpToPixel: ", e);
			return dp;
		}
	}

	/**
	 * Each element is turned into text, so '["a",1]' gives ["a", "1"]. Empty or invalid JSON gives
	 * an empty list, never null.
	 */
	public static List<String> jsonArrayToStringList(String navigationJumps) {
		List<String> navigationJumpsList = new ArrayList<>();
		try {
			if (hasValue(navigationJumps)) {
				JSONArray jumpsArry = new JSONArray(navigationJumps);
				for (int i = 0; i < jumpsArry.length(); i++) {
					navigationJumpsList.add(jumpsArry.get(i).toString());
				}
			}
		} catch (JSONException e) {
			logE("", e);
		}
		return navigationJumpsList;
	}

	/**
	 * Debug builds always report "Tablet".
	 */
	public static String getFamily() {
		if (Constants.IS_DEBUG || TGAndroidUtil.isTablet()) {
			return "Tablet";
		}
		return "Phone";
	}

	/**
	 * Scales the loaded bitmap to the view's max height while keeping the aspect ratio. For
	 * example, 800x600 with a max height of 300 becomes 400x300. Bitmaps shorter than the max
	 * height keep their size.
	 */
	public static void loadImage(Context context, String photo, final ImageView imageView) {
		if (imageView == null) {
			return;
		}
		try {
			GlideApp.with(context).asBitmap().load(photo).into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
					int imageWidth;
					if (imageView.getMaxHeight() <= bitmap.getHeight() && bitmap.getHeight() != 0) {
						imageWidth = bitmap.getWidth() * imageView.getMaxHeight() / bitmap.getHeight();
					} else {
						imageWidth = bitmap.getWidth();
					}
					imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, imageWidth,
							imageView.getMaxHeight() > bitmap.getHeight() ? bitmap.getHeight() : imageView.getMaxHeight(),
							true));
				}
			});
		} catch (Exception e) {
			logE("", e);
		}
	}

	/**
	 * Null, blank or out-of-range text returns defaultValue.
	 */
	public static int parseInt(String s, int defaultValue) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static Double parseDouble(String s, Double defaultValue) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Unboxes its argument, so a null code throws; true only for codes 5 to 10 and 20.
	 */
	public static boolean isWithOptions(Integer answerTypeCodeId) {
		return answerTypeCodeId == 6 || answerTypeCodeId == 10 || answerTypeCodeId == 20 || answerTypeCodeId == 7
				|| answerTypeCodeId == 9 || answerTypeCodeId == 5 || answerTypeCodeId == 8;
	}

	/**
	 * "Red|@*Blue" gives ["Red","Blue"]; null or "" gives "[]". Trailing separators produce no
	 * empty entries, because split drops them.
	 */
	public static String convertOptionsSeparatedStringToJsonString(String options) {
		if (options == null) {
			return "[]";
		}
		String[] optoinsArray = options.split(Pattern.quote("|@*"));
		if (optoinsArray.length == 1 && "".equals(optoinsArray[0])) {
			return "[]";
		}
		return new Gson().toJson(optoinsArray);
	}

	public static String json(Object object) {
		return new Gson().toJson(object);
	}

	/**
	 * Evaluates the script with Rhino in interpreted mode (optimization level -1) and returns the
	 * result's JavaScript string form, e.g. "1+2" gives "3". Null, empty or failing scripts give
	 * null.
	 */
	public static Object eval(String script) {
		try {
			logD("GalreNorUtil eval: " + script);
			if (script == null || script.isEmpty()) {
				return null;
			}
			org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
			cx.setOptimizationLevel(-1);
			Scriptable scope = cx.initStandardObjects();
			Object result = cx.evaluateString(scope, script, "formula", 1, null);
			return org.mozilla.javascript.Context.toString(result);
		} catch (Exception ignored) {
		}
		return null;
	}

	/**
	 * Uses find, so a match anywhere counts, e.g. "\\d" against "a1" matches. Returns true only
	 * for a non-empty pattern that compiles and finds nothing; an invalid pattern or a null str
	 * returns false.
	 */
	public static boolean patternNotMatched(String patternString, String str) {
		boolean patternNotMatched = false;
		try {
			if (hasValue(patternString)) {
				Pattern pattern = Pattern.compile(patternString);
				Matcher matchers = pattern.matcher(str);
				if (!matchers.find()) {
					patternNotMatched = true;
				}
			}

		} catch (Exception e) {

		}
		return patternNotMatched;
	}

	/**
	 * Returns the text after the first <OTH> marker: "B<OTH>pizza" gives "pizza", "B<OTH>" gives
	 * "", and text without the marker gives null.
	 */
	public static String getOthersText(final String str) {
		if (str == null) {
			return null;
		}
		final String oth = "<OTH>";
		final int i = str.indexOf(oth);
		if (i >= 0) {
			final String result = str.substring(i + oth.length());
			return result;
		}
		return null;
	}

	/**
	 * False when the response or its inner result is null.
	 */
	public static boolean isSuccess(ApiResponse res) {
		if (res == null || res.getRes() == null) {
			return false;
		}
		return res.getRes().isSuccess();
	}
	/**
	 * Only in debug builds, replaces the stored token with the fixed literal below; release builds
	 * leave the stored token alone.
	 */
	public static void forceExpireToken() {
		if (Constants.IS_DEBUG) {
			GalreNorSharedPreferences.storeToken("ZXlKaGJHY2lPaUpCTWpVMlMxY2lMQ0psYm1NaU9pSkJNalUyUjBOTkluMC5HRFRTVmdSWmZlbjF0ZllqeGxYZVQ5X2JHS2FIeWxsQmVqaW1PSHZhWkZLdkRMM2xaSXAyM3cudVRDU1FsX0duanh6NEVrUC5Oc2FyOWhHRmc5Tkx4ajBxc0MyN2VEMWhuTkVOSk5wa0VHRGN0NUJpOUM2T3Q5blZ6UHBKNWM2dHFxaVJ6LUR5MkUzZDVVNjhSXy01QzFOYUUteHBNUHFuRzVOZEwwWUcwSlB1OEJCbFdOYnBwa1p5TGdlVWVTS1dvTGc2SG81b1V4NWV2OWMwWXdEMTVpbkZKQmJmS3RLeW00cGFSbnBUWmhOamt5eFM0WDJSeU01NnozT2JWbnNnSmI4dVd5RUtOV1QzOXB4TzBBYVNKWmtneUVxbDlGNXJrTDYwby13QWpyNGR6TllmVWNVM2tPWl94N2dTZlEucUNyYUJYa1RnSHpoWG9qdW1qMEk0QQ==");
		}
	}

	/**
	 * Walks the whole view tree recursively. Enabling sets every descendant clickable, including
	 * views that were not clickable before.
	 */
	public static void disableEnableControls(boolean enable, ViewGroup vg) {
		vg.setEnabled(enable);
		for (int i = 0; i < vg.getChildCount(); i++) {
			View child = vg.getChildAt(i);
			child.setEnabled(enable);
			child.setClickable(enable);
			if (child instanceof ViewGroup) {
				disableEnableControls(enable, (ViewGroup) child);
			}
		}
	}

	/**
	 * Resolves the device id through getDeviceUUID, so the first call may create and store it.
	 * DeviceId and ESN always carry the same value, the language is added only when asked for, and
	 * Release and Brand are sent empty.
	 */
	public static void setCommonParams(TGParams params, boolean setLanguage) {
		String deviceUUID = getDeviceUUID(UIApplication.getContext());
		params.putParam("DeviceId", deviceUUID);
		params.putParam("ESN", deviceUUID);
		params.putParam("Version", GalreNorSharedPreferences.getAppVersionCode());
		params.putParam("Caller", "Android");
		if (setLanguage) {
			params.putParam("lang", LocaleHelper.getSelectedLocaleCodeLanguage());
		}
		params.putParam("Release", "");
		params.putParam("Brand", "");
		params.putParam("Manufacturer", android.os.Build.MANUFACTURER);
		params.putParam("DeviceSerialNo", android.os.Build.SERIAL);
		params.putParam("Model", android.os.Build.MODEL);
		params.putParam("Family", GalreNorUtil.getFamily());
		params.putParam("DeviceName", android.os.Build.DEVICE);
		params.putParam("OSVersion", GalreNorUtil.getAndroidVersion());
		params.putParam("GoSurveryAppVersion", GalreNorUtil.getAppVersionName(UIApplication.getContext()));
		params.putParam("PackageId", UIApplication.getContext().getPackageName());
	}

	/**
	 * The array is sized from the file length cast to int and filled by one read; the stream is
	 * always closed in finally.
	 */
	public static byte[] readBytesFromFile(String filePath) {

		FileInputStream fileInputStream = null;

		byte[] bytesArray = null;

		try {

			File file = new File(filePath);
			bytesArray = new byte[(int) file.length()];

			// read file into bytes[]
			fileInputStream = new FileInputStream(file);
			fileInputStream.read(bytesArray);

		} catch (IOException e) {
			logE("", e);
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					logE("", e);
				}
			}

		}

		return bytesArray;

	}

	/**
	 * An instance method that uses the legacy Camera API, stopping at the first front-facing
	 * camera found.
	 */
	public boolean isFrontCameraPresent() {
		boolean res = false;
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				res = true;
				break;
			}
		}
		return res;
	}

	/**
	 * Empty, null or non-numeric text gives 0, so a stored "0" and a bad value look the same.
	 */
	public static int convertStringToInteger(String string) {
		if (!hasValue(string)) {
			return 0;
		}
		try {
			return Integer.parseInt(string);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Null text gives null; malformed JSON is logged with its text and also gives null.
	 */
	public static Object fromJson(String string, Type type) {
		if (string == null) {
			return null;
		}
		Object object = null;
		try {
			object = new Gson().fromJson(string, type);
		} catch (Exception e) {
			logE("fromJson " + string, e);
		}
		return object;
	}

	/**
	 * Release builds send the message to Crashlytics as a breadcrumb, not to logcat; debug builds
	 * use logcat.
	 */
	public static void logD(String s) {
		if (!Constants.IS_DEBUG) {
			FirebaseCrashlytics.getInstance().log("D/" + Constants.TAG + ": " + s);
		} else {
			Log.d(Constants.TAG, s);
		}
	}

	/**
	 * Passes a null throwable, which release builds hand on to recordException.
	 */
	public static void logE(String s) {
		logE(s, null);
	}

	public static void logE(Throwable s) {
		logE("", s);
	}

	public static void logE(String s, Throwable throwable) {

		if (!Constants.IS_DEBUG) {
			FirebaseCrashlytics.getInstance().log("E/" + Constants.TAG + ": " + s);
			FirebaseCrashlytics.getInstance().recordException(throwable);
		} else {
			Log.e(Constants.TAG, s, throwable);
		}
	}

	/**
	 * True for codes 3 to 7, 12 and 16 to 20; 7, 16 and 17 also pass isDDOrInputOrNumber.
	 */
	public static boolean isAnyGridQuestion(int answerTypeCode) {
		return answerTypeCode == 3 || answerTypeCode == 4 || answerTypeCode == 5 || answerTypeCode == 6 || answerTypeCode == 12 ||
				answerTypeCode == 7 || answerTypeCode == 16 || answerTypeCode == 17 || answerTypeCode == 18 || answerTypeCode == 19 || answerTypeCode == 20;
	}

	public static boolean isDDOrInputOrNumber(int answerTypeCodeId) {
		return answerTypeCodeId == 7 || answerTypeCodeId == 16 || answerTypeCodeId == 17;
	}

	/**
	 * Always true.
	 */
	public static boolean isType2Compatible() {
		return true;
	}
}
