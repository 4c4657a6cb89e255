/*
 * Keeps the chosen locale code, its key-locale entry with labels, and its language entry in static
 * caches. Each cache is filled on first use from shared preferences, and when nothing is stored
 * the code falls back to the device locale or en_US. The server's supported-language reply
 * supplies both the key-locale list and the language list, and it is cached in memory and in
 * preferences. fetchLocaleIfNeeded is the main entry: it either resolves a key locale from what is
 * already stored or asks the server, then rebuilds Labels and applies layout direction before
 * notifying the listener. initDirection runs initLanguageConfiguration once if it has not run, and
 * clearAll drops stored state on logout unless a retain flag was set.
 */
package com.galrenor.library.utils;

import static com.galrenor.library.utils.GalreNorUtil.hasValue;
import static com.galrenor.library.utils.GalreNorUtil.logD;
import static com.galrenor.library.utils.GalreNorUtil.logE;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.text.TextUtilsCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galrenor.library.manager.GalreNorSharedPreferences;
import com.galrenor.library.res.ApiResponse;
import com.galrenor.library.res.KeyLocales;
import com.galrenor.library.res.Labels;
import com.galrenor.library.res.Languages;
import com.galrenor.library.res.LoginRes;
import com.galrenor.library.res.SupportLanguageRes;
import com.galrenor.library.service.ServiceApiCall;
import com.galrenor.library.service.WebService;
import com.galrenor.library.views.BaseActivity;
import com.ralvanix.model.dialog.TGAlertDialog;
import com.ralvanix.service.TGIResponseListener;
import com.ralvanix.service.TGResponse;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Has only static members, so each field below is a process-wide cache shared by every caller,
 * with no synchronization.
 */
public class LocaleHelper {
  /**
   * Fallback code; its language part "en" is also the fallback in getSelectedLocaleCodeLanguage.
   */
  private static final String DEFAULT_LOCALE_CODE = "en_US";
  public static final String LOCALE_SEPARATOR = "_";
  /**
   * Resolved code such as "fr_FR"; null means not yet resolved, and the next getSelectedLocaleCode
   * reads preferences.
   */
  private static String mSelectedLocaleCode;
  private static KeyLocales mSelectedKeyLocale;
  private static Languages mSelectedLanguage;
  private static SupportLanguageRes mSupportedLanguageResponse;
  /**
   * Set by initLanguageConfiguration and read by initDirection, so that setup runs at most once
   * per process unless called directly.
   */
  private static boolean isInitCalled;

  /**
   * The context string is used only in log lines and the flag is not read here. Example: nothing
   * stored, device "fr_CA", the reply has a key locale with language "fr", no login stored, so
   * "fr_CA" is kept. With a stored login and the old-user flag set, en_US is used instead.
   */
  public static String getSelectedLocaleCode(String context, boolean flagKeyLocale) {

    if (mSelectedLocaleCode != null) return mSelectedLocaleCode;

    mSelectedLocaleCode = GalreNorSharedPreferences.getSelectedLocaleCode();
    logD("LocaleHelper getSelectedLocaleCode [SharedPref][" + context + "]: " + mSelectedLocaleCode);

    if (mSelectedLocaleCode == null) {
      String defaultLocale = getDeviceLocale();
      logD("LocaleHelper getSelectedLocaleCode [DeviceLocale]: " + defaultLocale);

      // Only the language part is compared, so "fr_CA" matches an "fr" entry. With no cached reply
      // the list is null and this is false, which forces en_US.
      boolean defaultLocaleExists = findKeyLocale(defaultLocale) != null;

      boolean isNewLogin = GalreNorSharedPreferences.getLoginRes() == null;

      // The device locale is kept only if it is supported and the user is not an old user who must see the default
      boolean useDeviceLocale = defaultLocaleExists
          && (isNewLogin || !GalreNorSharedPreferences.showDefaultLocaleToOldUsers());
      if (!useDeviceLocale) {
        defaultLocale = DEFAULT_LOCALE_CODE;
      }
      // Goes through the setter so the choice may also be written to preferences when a login
      // exists.
      setSelectedLocaleCode(defaultLocale, "getSelectedLocaleCode");
    }
    logD("LocaleHelper getSelectedLocaleCode: " + mSelectedLocaleCode);

    return mSelectedLocaleCode;
  }

  /**
   * Example: "pt_BR" gives "pt"; an empty first part gives "en".
   */
  public static String getSelectedLocaleCodeLanguage() {
    String[] codeLang = getSelectedLocaleCodeArray();
    if(codeLang.length >= 1) {
      if (hasValue(codeLang[0])) {
        return codeLang[0];
      }
    }
    return DEFAULT_LOCALE_CODE.split("_")[0];
  }

  public static String[] getSelectedLocaleCodeArray() {
    String codeCountry = getSelectedLocaleCode("getSelectedLocaleCodeArray", true);
    if (codeCountry != null) return codeCountry.split(LOCALE_SEPARATOR);
    // One-element array so callers can read index 0 without a length check.
    return new String[1];
  }

  /**
   * Memory is always updated, but preferences are written only when a login is stored and the
   * reply lists more than one language, so otherwise the code is derived again on the next start.
   */
  public static void setSelectedLocaleCode(String selectedLocaleCode, String context) {
    mSelectedLocaleCode = selectedLocaleCode;

    if (GalreNorSharedPreferences.getLoginRes() != null) {
      if(hasMultiLanguageOptions()){
        GalreNorSharedPreferences.storeLocaleCode(selectedLocaleCode);
      }
    }

    logD("LocaleHelper setSelectedLocaleCode[" + context + "]: " + mSelectedLocaleCode);
  }

  public static void setSelectedKeyLocale(KeyLocales selectedKeyLocale) {
    mSelectedKeyLocale = selectedKeyLocale;
    // Labels are rebuilt at once; a null key locale makes getLabels look it up again from the
    // selected code, and failing that it yields empty Labels.
    Labels.setInstance(getLabels());
    logD("LocaleHelper setSelectedKeyLocale: " + mSelectedKeyLocale);
  }

  /**
   * Loaded from preferences once and then reused; only setSupportedLocaleResponse replaces the
   * cached reply.
   */
  private static SupportLanguageRes getSupportedLocaleResponse() {
    if (mSupportedLanguageResponse != null) return mSupportedLanguageResponse;
    mSupportedLanguageResponse = GalreNorSharedPreferences.getSupportedLocaleResponse();
    logD("LocaleHelper getSupportedLocaleResponse: " + mSupportedLanguageResponse);
    return mSupportedLanguageResponse;
  }
  private static void setSupportedLocaleResponse(SupportLanguageRes res) {
    mSupportedLanguageResponse = res;
    GalreNorSharedPreferences.storeSupportedLocale(res);
    logD("LocaleHelper setSupportedLocaleResponse: " + res);
  }
  /**
   * Returns null when no reply is cached or it has no key-locale list, so callers must handle
   * null.
   */
  public static List<KeyLocales> getKeyLocaleListAPI() {
    List<KeyLocales> list = null;

    SupportLanguageRes res = getSupportedLocaleResponse();
    if (res != null && res.getKeyLocales() != null) {
      list = res.getKeyLocales();
      logD("LocaleHelper getKeyLocaleList: from SupportedLocaleResponse " + list.size());
    }
    return list;
  }

  /**
   * The first entry whose language code equals the part before "_" (ignoring case) wins. The
   * country is ignored, so "en_GB" and "en_US" resolve to the same entry.
   */
  public static KeyLocales findKeyLocale(String localeName) {
    if (!hasValue(localeName)) {
      return null;
    }

    String language = localeName.split(LOCALE_SEPARATOR)[0];
    List<KeyLocales> keyLocaleList = getKeyLocaleListAPI();

    if (keyLocaleList != null) {
      for (KeyLocales keyLocale : keyLocaleList) {
        if (language.equalsIgnoreCase(keyLocale.getLanguageCode())) {
          logD("LocaleHelper findKeyLocale: " + localeName + " = " + keyLocale);
          return keyLocale;
        }
      }
    }
    logD("LocaleHelper findKeyLocale: " + localeName + " = " + "null");
    return null;
  }

  public static KeyLocales getSelectedKeyLocale(boolean flagKeyLocale) {

    logD("LocaleHelper getSelectedKeyLocale: " + mSelectedKeyLocale);

    if (mSelectedKeyLocale != null) return mSelectedKeyLocale;
    // Caches whatever the lookup returns, including null, in which case the next call tries again.
    mSelectedKeyLocale = findKeyLocale(getSelectedLocaleCode("getSelectedKeyLocale",flagKeyLocale));

    logD("LocaleHelper getSelectedKeyLocale: " + mSelectedKeyLocale);

    return mSelectedKeyLocale;
  }

  /**
   * There is no break, so every matching entry is stored and the last match is kept. The result is
   * null when the list is empty, the code is blank, or nothing matches.
   */
  public static Languages getSelectedLanguage(boolean flagLanguage) {
    logD("LocaleHelper getSelectedLanguage "+flagLanguage);
    if(mSelectedLanguage != null) return mSelectedLanguage;
    List<Languages> languagesList = getLanguageList();
    String localeId = getSelectedLocaleCode("getSelectedLanguage", flagLanguage);
    if (hasValue(localeId)){
      String language = localeId.split(LOCALE_SEPARATOR)[0];
      for (Languages lang : languagesList){
        if (language.equalsIgnoreCase(lang.getLanguageCode())){
          GalreNorSharedPreferences.storeSelectedLanguage(lang);
          mSelectedLanguage = lang;
        }
      }
    }
    logD("LocaleHelper getSelectedLanguage: " + mSelectedLanguage);
    return mSelectedLanguage;
  }

  /**
   * Reads the bundled keyLocales.json asset and parses it with Gson into a list. Any exception is
   * logged and null is returned.
   */
  public static List<KeyLocales> getKeyLocaleListLocal() {
    List<KeyLocales> list = null;
    logD("LocaleHelper loadKeyLocaleListFromAsset: ");
    try {
      Context context = UIApplication.getContext();
      InputStream is = context.getAssets().open("keyLocales.json");
      int size = is.available();
      byte[] buffer = new byte[size];
      is.read(buffer);
      is.close();
      String json = new String(buffer, "UTF-8");
      Gson gson = new Gson();
      list = gson.fromJson(json, new TypeToken<List<KeyLocales>>() {
      }.getType());
      logD("LocaleHelper loadKeyLocaleListFromAsset: " + (list == null ? "null" : "" + list.size()));
    } catch (Exception e) {
      logE("LocaleHelper", e);
    }
    return list;
  }

  public static String getDeviceLocale() {
    Locale myLocale = Locale.getDefault();
    // Example: Locale "de"/"AT" gives "de_AT"; a locale with no country gives "de_".
    String lang = myLocale.getLanguage() + LOCALE_SEPARATOR + myLocale.getCountry();
    return lang;
  }

  /**
   * A stored language wins, because its full locale replaces any code that was matched by language
   * part only. The code is set before the key locale because label rebuilding falls back to the
   * selected code.
   */
  public static void initLanguageConfiguration() {
    isInitCalled = true;
    logD("LocaleHelper initLanguageConfiguration");

    Languages language = getSelectedLanguage(false);
    if (language != null) {
      setSelectedLocaleCode(language.getLocale(), "initLanguageConfiguration,"+language.getName());
      setSelectedKeyLocaleByLocaleCode(language.getLocale());
    } else {
      // No language matched, so the code falls back to the stored, device or default code and the
      // language is then picked by exact locale.
      String localeCode = getSelectedLocaleCode("initLanguageConfiguration", false);
      setSelectedLocaleCode(localeCode, "initLanguageConfiguration");
      setSelectedKeyLocaleByLocaleCode(localeCode);
      setSelectedLanguageByLocaleCode(localeCode);
    }

    Labels.setInstance(getLabels());
  }

  public static void initDirection(BaseActivity baseActivity) {
    logD("LocaleHelper initDirection:");

    if (!isInitCalled) {
      initLanguageConfiguration();
    }

    // setLayoutDirection needs API 17, so older devices keep their default direction.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      baseActivity.getWindow().getDecorView().setLayoutDirection(getDirection());
    }
  }

  /**
   * Uses only the language part; for example "ar_EG" becomes "ar", which gives right-to-left.
   */
  public static int getDirection(){
    String languageCode = getSelectedLocaleCodeLanguage();
    return TextUtilsCompat.getLayoutDirectionFromLocale(new Locale(languageCode));
  }

  private static void setDirection() {
    Context context = UIApplication.getContext();
    logD("LocaleHelper setDirection " + context);
    if (context == null) {
      return;
    }
    Resources res = context.getResources();
    Configuration conf = res.getConfiguration();
    Locale locale = new Locale(getSelectedLocaleCodeLanguage());
    conf.locale = locale;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      logD("LocaleHelper setDirection " + locale.getLanguage() + " -- " + (TextUtils.getLayoutDirectionFromLocale(locale) + 1));
      conf.setLocale(locale);
      conf.setLayoutDirection(locale);
    }
    res.updateConfiguration(conf, res.getDisplayMetrics());
  }

  /**
   * True only when at least two languages are listed. Preferences are read again if the cache is
   * empty.
   */
  public static boolean hasMultiLanguageOptions() {
    SupportLanguageRes supportLanguageRes = getSupportedLocaleResponse();

    if (supportLanguageRes == null) {
      supportLanguageRes = GalreNorSharedPreferences.getSupportedLocaleResponse();
    }

    return supportLanguageRes != null
        && supportLanguageRes.getLanguages() != null
        && supportLanguageRes.getLanguages().size() > 1;
  }

  /**
   * Never returns null; an empty list stands for no reply.
   */
  public static List<Languages> getLanguageList() {
    SupportLanguageRes res = getSupportedLocaleResponse();
     List<Languages> languagesList = new ArrayList<>();
    if(res != null && res.getLanguages()!= null){
      languagesList = res.getLanguages();
    }
    return languagesList;
  }

  /**
   * A null language clears only the stored language and leaves the code and key locale as they
   * were. The retain flag makes the next clearAll keep the code.
   */
  public static void setLanguage(Languages language){
    logD("LocaleHelper setLanguage:"+language);
    if(language != null) {
      GalreNorSharedPreferences.setShouldRetainLocaleAfterLogout(true);
      setSelectedLocaleCode(language.getLocale(), "setLanguage");
      setSelectedKeyLocaleByLocaleCode(language.getLocale());
    }
    setSelectedLanguage(language);
    LoginRes loginRes = GalreNorSharedPreferences.getLoginRes();
    // The event is logged only when an analytics instance exists and a login is stored; the name
    // is null-guarded because the language may be null.
    if(GalreNorUtil.getFirebaseAnalytics() != null && loginRes != null) {
      Bundle bundle = new Bundle();
      bundle.putInt("userId", loginRes.getUserId());
      bundle.putString("LanguageId", language != null ? language.getName() : null);
      GalreNorUtil.getFirebaseAnalytics().logEvent("LanguageChanged", bundle);
    }
  }

  private static void setSelectedLanguage(Languages language){
    logD("LocaleHelper  setSelectedLanguage "+language);
    mSelectedLanguage = language;
    GalreNorSharedPreferences.storeSelectedLanguage(language);
  }

  /**
   * Reads preferences directly and bypasses the cache. The whole stored code, such as "fr_FR", is
   * passed as the language argument of Locale.
   */
  public static Locale getLocale() {
    logD("LocaleHelper getLocale");
    try {
      String prefLocale = GalreNorSharedPreferences.getSelectedLocaleCode();
      if (hasValue(prefLocale)) {
        return new Locale(prefLocale);
      }
    } catch (Exception e) {
      logE("LocaleHelper getLocale: ", e);
    }
    return Locale.getDefault();
  }

  public static void setSelectedKeyLocaleByLocaleCode(String localeCode) {
    logD("LocaleHelper setSelectedKeyLocaleByLocaleCode: " + localeCode);
    // A blank code falls back to en_US before the lookup.
    setSelectedKeyLocale(findKeyLocale(!hasValue(localeCode) ? DEFAULT_LOCALE_CODE : localeCode));
  }

  /**
   * Matches the full locale exactly (ignoring case), unlike findKeyLocale. A blank code clears the
   * selection, and no match leaves the previous one.
   */
  public static void setSelectedLanguageByLocaleCode(String localeCode) {
    logD("LocaleHelper setSelectedLanguageByLocaleCode:" + localeCode);
    if (!hasValue(localeCode)) {
      setSelectedLanguage(null);
      return;
    }
    SupportLanguageRes res = getSupportedLocaleResponse();
    if (res != null && res.getLanguages() != null) {
      for (Languages language : res.getLanguages()) {
        if (localeCode.equalsIgnoreCase(language.getLocale())) {
          setSelectedLanguage(language);
          break;
        }
      }
    }
  }

  /**
   * Stores the reply first so the following lookups search the new lists, then resolves the key
   * locale and language again from the current code.
   */
  public static void updateAPIResponse(SupportLanguageRes res) {
    logD("LocaleHelper updateAPIResponse:");
    setSupportedLocaleResponse(res);

    String localeCode = getSelectedLocaleCode("updateAPIResponse", false);
    if (hasValue(localeCode)) {
      setSelectedKeyLocaleByLocaleCode(localeCode);
      setSelectedLanguageByLocaleCode(localeCode);
    }

    Labels.setInstance(getLabels());
  }

  /**
   * Never null: with no key locale, an empty Labels is returned.
   */
  public static Labels getLabels() {
    KeyLocales locale = LocaleHelper.getSelectedKeyLocale(true);
    return locale != null ? locale.getLabels() : new Labels();
  }

  /**
   * Used on logout. The retain flag is one-shot: it spares the stored code once and is then reset.
   */
  public static void clearAll() {
    GalreNorSharedPreferences.removeSupportedLocaleResponse();
    if(GalreNorSharedPreferences.shouldRetainLocaleAfterLogout()){
      GalreNorSharedPreferences.setShouldRetainLocaleAfterLogout(false);
    } else {
      GalreNorSharedPreferences.removeSelectedLocaleCode();
    }
  }

  /**
   * Example: stored "140" parses to 140, so the flag is true; "150" gives false; a missing or
   * unparsable value stays -1 and gives false.
   */
  public static void handleUpgradeProcess() {
    int appVersion = -1;
    String appVersionCodeStr = GalreNorSharedPreferences.getAppVersionCode();
    if (hasValue(appVersionCodeStr)) {
      try {
        appVersion = Integer.parseInt(appVersionCodeStr);
      } catch (Exception e) {
        logE(e);
      }
    }
    GalreNorSharedPreferences.setShowDefaultLocaleToOldUsers(appVersion > 0 && appVersion <= 145);
  }

  /**
   * Code order is the stored code, then for a logged-in user the stored language's locale or
   * en_US, otherwise the device locale. If a key locale is found locally, no request is made.
   */
  public static void fetchLocaleIfNeeded(final BaseActivity baseActivity, final LocaleHelperListener listener) {
    logD("LocaleHelper fetchLocaleIfNeeded");

    String localeCode;
    localeCode = GalreNorSharedPreferences.getSelectedLocaleCode();
    if (localeCode == null) {
      boolean isLoggedIn = GalreNorSharedPreferences.getLoginRes() != null;

      if (isLoggedIn) {
        Languages language = GalreNorSharedPreferences.getSelectedLanguage();
        localeCode = language != null
          ? language.getLocale()
          : DEFAULT_LOCALE_CODE;
      } else {
        localeCode = getDeviceLocale();
      }
    }

    KeyLocales keyLocale = findKeyLocale(localeCode);

    if (keyLocale != null) {
      setSelectedLocaleCode(localeCode,"fetchLocaleIfNeeded");
      setSelectedKeyLocale(keyLocale);
      initDirection(baseActivity);

      if (listener != null) {
        listener.onLocaleFetched();
      }
    } else {
      // The device language is sent with the request, and the code chosen above is kept for the
      // error path.
      final String lang = Locale.getDefault().getLanguage();
      final String finalLocaleCode = localeCode;

      // With a null activity nothing further happens and the listener is never called.
      if (baseActivity != null) {
        // Offline: the loader is hidden and a dialog is shown. Retry runs this whole method again,
        // and cancel calls finishAffinity on the activity.
        if (!baseActivity.isInternetAvailable()) {
          if (listener != null) {
            listener.toggleLoader(false);
          }
          TGAlertDialog tgAlertDialog = new TGAlertDialog(Labels.instance().getAlert(), Labels.instance().getUploaddataNointernet(), Labels.instance().getRetry());
          tgAlertDialog.setNegativeButtonText(Labels.instance().getCancel());
          tgAlertDialog.setOnPositiveCLick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              fetchLocaleIfNeeded(baseActivity, listener);
            }
          });
          tgAlertDialog.setOnNegativeClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              baseActivity.finishAffinity();
            }
          });

          baseActivity.showAlertDialog(tgAlertDialog);
          return;
        }
        if (listener != null) {
          listener.toggleLoader(true);
        }
        // onSuccessMainThread delivers the reply on the main thread, so the selection and
        // direction updates can touch views directly.
        WebService.performRequest(ServiceApiCall.getDeviceLocale(new TGIResponseListener<ApiResponse<SupportLanguageRes>>() {
          @Override
          public void onSuccessMainThread(ApiResponse<SupportLanguageRes> response) {
            try {
              // A non-success reply changes no state, but the listener is still told the fetch
              // finished.
              if (response.getRes().isSuccess()) {
                SupportLanguageRes supportLanguageRes = response.getRes().getData();
                // The first key locale in the server reply becomes the selection before
                // updateAPIResponse re-resolves the labels and language. An empty or missing list
                // leaves the current selection in place.
                List<KeyLocales> keyLocales = supportLanguageRes.getKeyLocales();
                if (keyLocales != null && !keyLocales.isEmpty()) {
                  setSelectedLocaleCode(keyLocales.get(0).getLocale(), "onSuccessMainThread");
                }
                updateAPIResponse(supportLanguageRes);

                initDirection(baseActivity);
              }

              if (listener != null) {
                listener.onLocaleFetched();
              }
              logD("LocaleHelper fetchLocaleIfNeeded onSuccessMainThread " + response.getRes().getData());
            } catch (Exception e) {
              logE("SyncProcess ", e);
            }
          }

          @Override
          public void onSuccessBackgroundThread(ApiResponse<SupportLanguageRes> res) {
          }

          @Override
          public void onError(TGResponse response) {
            logD("LocaleHelper fetchLocaleIfNeeded onSuccessMainThread " + response);
            if(response!= null) {
              logE("LocalHelper fetchLocaleIfNeeded onError: " + response.getNetworkResponse() + " --" + response.getStatusCode() + "-->" + response.getError().getDetailMessage());
            }else {
              logE("LocalHelper fetchLocaleIfNeeded onError: response NULL");
            }
            // keyLocale is null on this path, so setSelectedKeyLocale clears the key locale and
            // getLabels retries the lookup from this code, else it uses empty Labels.
            setSelectedLocaleCode(finalLocaleCode, "fetchLocaleIfNeeded");
            setSelectedKeyLocale(keyLocale);
            initDirection(baseActivity);

            if (listener != null) {
              listener.onLocaleFetched();
            }
          }
        }, lang));
      }
    }
  }

  /**
   * onLocaleFetched is called once resolution ends, whether locally, after a reply, or after an
   * error. toggleLoader gets true before the request and false when offline.
   */
  public interface LocaleHelperListener {
    void onLocaleFetched();

    void toggleLoader(boolean visible);
  }
}
