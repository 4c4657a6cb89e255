/*
 * Holds the user-facing texts of the app as one Gson-mapped object, so that labels received as
 * JSON under keys such as login.password can replace the built-in Android string resources. One
 * shared object lives in a static field: instance() fills it lazily through refreshInstance(),
 * which asks LocaleHelper.getLabels() for the current object, and setInstance() lets other code
 * install an object directly. Most getters return the deserialized text when the field is non-null
 * and otherwise read an R.string resource through UIApplication.getContext(), so a partial payload
 * still yields text. A few getters use English literals or GalreNorUtil.hasValue instead, and one
 * returns the field with no fallback.
 */
package com.galrenor.library.res;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galrenor.library.R;
import com.galrenor.library.constants.Constants;
import com.galrenor.library.utils.GalreNorUtil;
import com.galrenor.library.utils.LocaleHelper;
import com.galrenor.library.utils.UIApplication;
import com.ralvanix.application.TGApplication;

import java.io.Serializable;

/**
 * The class declares no constructor, so the implicit no-argument one creates an object whose label
 * fields are all null. Gson then sets only the fields whose keys appear in the JSON. Implementing
 * Serializable lets a filled object pass through Java serialization, which writes the per-label
 * string fields but not the static shared reference below.
 */
public class Labels implements Serializable {

    /**
     * Shared object handed out by instance(). It stays null until the first instance() call, a
     * refreshInstance() call or setInstance(). Because instance() checks only for null, a loaded
     * object is reused until refreshInstance() or setInstance() replaces it, so new labels take
     * effect only through one of those two calls.
     */
    private static Labels instance = null;
        @Expose
        @SerializedName("login.password")
        private String loginPassword;
        /**
         * The key login.btn.login fills this field, but its getter falls back to R.string.login
         * rather than to a resource named after the field. Anyone renaming resources has to follow
         * the getter, not the field name.
         */
        @Expose
        @SerializedName("login.btn.login")
        private String loginBtnLogin;
        /**
         * Gson matches keys exactly and case-sensitively. A payload that sends Login.Btn.Register
         * leaves this field null, and the resource text is shown instead.
         */
        @Expose
        @SerializedName("login.btn.register")
        private String loginBtnRegister;
        /**
         * The three login.alert keys are independent. A payload that carries only one of them
         * leaves the other two on their resource fallbacks, so one screen can show server text and
         * built-in text side by side.
         */
        @Expose
        @SerializedName("login.alert.messageusernamepassword")
        private String loginAlertMessageusernamepassword;
        @Expose
        @SerializedName("login.alert.messageusername")
        private String loginAlertMessageusername;
        @Expose
        @SerializedName("login.alert.messagepassword")
        private String loginAlertMessagepassword;
        /**
         * The register.* fields use their own keys and their own fallback resources. A translation
         * sent for login.password does not fill register.password, and the reverse is also true.
         */
        @Expose
        @SerializedName("register.username")
        private String registerUsername;
        @Expose
        @SerializedName("register.password")
        private String registerPassword;
        @Expose
        @SerializedName("register.email")
        private String registerEmail;
        @Expose
        @SerializedName("register.name")
        private String registerName;
        @Expose
        @SerializedName("register.company")
        private String registerCompany;
        @Expose
        @SerializedName("register.phone")
        private String registerPhone;
        @Expose
        @SerializedName("register.btn.register")
        private String registerBtnRegister;
        @Expose
        @SerializedName("register.btn.login")
        private String registerBtnLogin;
        /**
         * The keys register.label.otp and register.label.enter.otp contain a label segment that
         * the field names drop. When matching against a payload, search by the annotation string,
         * not by the field name.
         */
        @Expose
        @SerializedName("register.label.otp")
        private String registerOTP;
        @Expose
        @SerializedName("register.label.enter.otp")
        private String registerEnterOTP;
        @Expose
        @SerializedName("register.btn.confirm")
        private String registerBtnConfirm;
        /**
         * The OTP-required and invalid-OTP texts come from keys under register.message, while the
         * username, password and email alerts below sit under register.alert. A payload has to use
         * the right prefix for each one, or the field stays null.
         */
        @Expose
        @SerializedName("register.message.otp.required")
        private String registerAlertMessageOTPRequired;
        @Expose
        @SerializedName("register.message.otp.invalid")
        private String registerMessageInvalidOTP;
        @Expose
        @SerializedName("register.btn.backtoregister")
        private String registerBtnBackToRegister;
        /**
         * This field is declared among the register fields although its key starts with login.
         * Gson binds by key, so where a field sits in the class has no effect on matching.
         */
        @Expose
        @SerializedName("login.username")
        private String loginUsername;
        @Expose
        @SerializedName("register.alert.messageusernamepassword")
        private String registerAlertMessageusernamepassword;
        @Expose
        @SerializedName("register.alert.messageusername")
        private String registerAlertMessageusername;
        @Expose
        @SerializedName("register.alert.messagepassword")
        private String registerAlertMessagepassword;
        @Expose
        @SerializedName("register.alert.messageemailvalidation")
        private String registerAlertMessageemailvalidation;
        /**
         * The single-word keys from alert to pleasewait sit at the top level of the JSON object,
         * with no section prefix. Each getter falls back to a resource of the same name, for
         * example R.string.ok for ok.
         */
        @Expose
        @SerializedName("alert")
        private String alert;
        @Expose
        @SerializedName("ok")
        private String ok;
        @Expose
        @SerializedName("cancel")
        private String cancel;
        @Expose
        @SerializedName("warning")
        private String warning;
        @Expose
        @SerializedName("later")
        private String later;
        @Expose
        @SerializedName("yes")
        private String yes;
        @Expose
        @SerializedName("no")
        private String no;
        @Expose
        @SerializedName("pleasewait")
        private String pleasewait;
        /**
         * Each dashboard.btn.* key fills a field named by joining its segments in camel case. For
         * example, dashboard.btn.uploaddata fills dashboardBtnUploaddata, and its getter falls
         * back to R.string.dashboardBtnUploaddata.
         */
        @Expose
        @SerializedName("dashboard.btn.uploaddata")
        private String dashboardBtnUploaddata;
        @Expose
        @SerializedName("dashboard.btn.surveys")
        private String dashboardBtnSurveys;
        @Expose
        @SerializedName("dashboard.btn.settings")
        private String dashboardBtnSettings;
        @Expose
        @SerializedName("dashboard.btn.faqs")
        private String dashboardBtnFaqs;
        @Expose
        @SerializedName("dashboard.btn.contactus")
        private String dashboardBtnContactus;
        @Expose
        @SerializedName("dashboard.btn.logout")
        private String dashboardBtnLogout;
        @Expose
        @SerializedName("dashboard.alert.messageselectpreviousfilter")
        private String dashboardAlertMessageselectpreviousfilter;
        @Expose
        @SerializedName("dashboard.alert.messageattentionfordashboard")
        private String dashboardAlertMessageattentionfordashboard;
        @Expose
        @SerializedName("dashboard.alert.appupdatetitle")
        private String dashboardAlertAppupdatetitle;
        @Expose
        @SerializedName("dashboard.alert.messageappmendatory")
        private String dashboardAlertMessageappmendatory;
        /**
         * The key lives under survey.message, but the field is declared among the dashboard ones.
         * Its getter returns the raw field with no resource fallback, so an absent key yields
         * null.
         */
        @Expose
        @SerializedName("survey.message.mandatory.upload.data")
        private String surveyMessageMandatoryUploadData;
        @Expose
        @SerializedName("dashboard.alert.btn.updatenow")
        private String dashboardAlertBtnUpdatenow;
        @Expose
        @SerializedName("dashboard.alert.messageappupdate")
        private String dashboardAlertMessageappupdate;
        /**
         * dashboard.alert.messagesyncsuccessfully and the related dashboard alert keys each have a
         * getter that falls back to a resource of the same name as the field. No getter in this
         * group formats its text.
         */
        @Expose
        @SerializedName("dashboard.alert.messagesyncsuccessfully")
        private String dashboardAlertMessagesyncsuccessfully;
        @Expose
        @SerializedName("dashboard.alert.messageselectallfilter")
        private String dashboardAlertMessageselectallfilter;
        @Expose
        @SerializedName("dashboard.alert.messagenoformsfound")
        private String dashboardAlertMessagenoformsfound;
        @Expose
        @SerializedName("dashboard.alert.messageipadsupporedsurvey")
        private String dashboardAlertMessageipadsupporedsurvey;
        @Expose
        @SerializedName("dashboard.alert.messageerrorexpired")
        private String dashboardAlertMessageerrorexpired;
        @Expose
        @SerializedName("dashboard.btn.filters")
        private String dashboardBtnFilters;
        /**
         * The uploaddata.* keys use a lower-case second segment. That differs from
         * uploadData.dataSuccessfullyUploaded and uploadData.dataFailedUploaded further down,
         * which Gson treats as entirely separate keys.
         */
        @Expose
        @SerializedName("uploaddata.uploaddata")
        private String uploaddataUploaddata;
        @Expose
        @SerializedName("uploaddata.total")
        private String uploaddataTotal;
        @Expose
        @SerializedName("uploaddata.uploaded")
        private String uploaddataUploaded;
        @Expose
        @SerializedName("uploaddata.failed")
        private String uploaddataFailed;
        @Expose
        @SerializedName("uploaddata.nodata")
        private String uploaddataNodata;
        @Expose
        @SerializedName("uploaddata.nointernet")
        private String uploaddataNointernet;
        /**
         * Only Gson deserialization writes weak.internet and filters.select in this class. Their
         * getters fall back to R.string.weak_internet and R.string.filter_select, whose underscore
         * names differ from the field names.
         */
        @Expose
        @SerializedName("weak.internet")
        private String weakInternet;

        @Expose
        @SerializedName("filters.select")
        private String filtersSelect;
        /**
         * surveys.updatedon and surveys.updatedonna are separate keys with separate fallbacks.
         * This class supplies both texts and never chooses between them.
         */
        @Expose
        @SerializedName("surveys.surveys")
        private String surveysSurveys;
        @Expose
        @SerializedName("surveys.updatedon")
        private String surveysUpdatedon;
        @Expose
        @SerializedName("surveys.updatedonna")
        private String surveysUpdatedonna;
        @Expose
        @SerializedName("surveys.pendingupload")
        private String surveysPendingupload;
        /**
         * The settings.* keys fill fields that start with settings, and each getter falls back to
         * a resource named like its field, for example R.string.settingsDeviceid for
         * settings.deviceid.
         */
        @Expose
        @SerializedName("settings.settings")
        private String settingsSettings;
        @Expose
        @SerializedName("settings.username")
        private String settingsUsername;
        @Expose
        @SerializedName("settings.devicename")
        private String settingsDevicename;
        @Expose
        @SerializedName("settings.deviceid")
        private String settingsDeviceid;
        @Expose
        @SerializedName("settings.appversion")
        private String settingsAppversion;
        @Expose
        @SerializedName("settings.lastsynced")
        private String settingsLastsynced;
        /**
         * This key starts with setting. (singular), while its neighbours use settings. The field
         * is still named settingsLanguage, so a payload that sends settings.language leaves it
         * null and R.string.settingsLanguage is used.
         */
        @Expose
        @SerializedName("setting.language")
        private String settingsLanguage;
        @Expose
        @SerializedName("settings.btn.syncconfiguration")
        private String settingsBtnSyncconfiguration;
        @Expose
        @SerializedName("faqs.faqs")
        private String faqsFaqs;
        /**
         * The contactus.* group keeps three separate alert keys for subject-and-message, subject
         * only and message only. Each has its own field and fallback, so a partial payload mixes
         * server and resource texts.
         */
        @Expose
        @SerializedName("contactus.contactus")
        private String contactusContactus;
        @Expose
        @SerializedName("contactus.title")
        private String contactusTitle;
        @Expose
        @SerializedName("contactus.subject")
        private String contactusSubject;
        @Expose
        @SerializedName("contactus.message")
        private String contactusMessage;
        @Expose
        @SerializedName("contactus.alert.messagesubjectmessage")
        private String contactusAlertMessagesubjectmessage;
        @Expose
        @SerializedName("contactus.alert.messagesubject")
        private String contactusAlertMessagesubject;
        @Expose
        @SerializedName("contactus.alert.messagemessage")
        private String contactusAlertMessagemessage;
        @Expose
        @SerializedName("contactus.btn.submit")
        private String contactusBtnSubmit;
        /**
         * The three logout.alert keys have independent fields and fallbacks.
         * logout.alert.warningmessageforsync is a different key from logout.alert.warningmessage,
         * not a variant of it.
         */
        @Expose
        @SerializedName("logout.alert.alertmessage")
        private String logoutAlertAlertmessage;
        @Expose
        @SerializedName("logout.alert.warningmessage")
        private String logoutAlertWarningmessage;
        @Expose
        @SerializedName("logout.alert.warningmessageforsync")
        private String logoutAlertWarningmessageforsync;
        /**
         * Most questionaries.* keys fall back to a resource named like the field. The exceptions
         * are getQuestionariesPleasecheck and getQuestionariesAlertMessagetextincomplete, which
         * use English literals, and the location-incomplete getter, which tests with hasValue.
         */
        @Expose
        @SerializedName("questionaries.alert.messageback")
        private String questionariesAlertMessageback;
        @Expose
        @SerializedName("questionaries.alert.messageincorrectpin")
        private String questionariesAlertMessageincorrectpin;
        /**
         * This text is a template: its getter replaces each {0} in it with a value from the
         * caller. A server translation must keep the {0} placeholder, or the value will not appear
         * in the result.
         */
        @Expose
        @SerializedName("questionaries.pleasecheck")
        private String questionariesPleasecheck;
        @Expose
        @SerializedName("questionaries.invalidemail")
        private String questionariesInvalidemail;
        @Expose
        @SerializedName("questionaries.alert.messageenterpin")
        private String questionariesAlertMessageenterpin;
        @Expose
        @SerializedName("filters.btn.apply")
        private String filtersBtnApply;
        @Expose
        @SerializedName("filters.infotitle")
        private String filtersInfotitle;
        @Expose
        @SerializedName("dashboard.alert.messageattention")
        private String dashboardAlertMessageattention;
        @Expose
        @SerializedName("error")
        private String error;
        @Expose
        @SerializedName("questionaries.alert.messagemandatoryquestion")
        private String questionariesAlertMessagemandatoryquestion;
        @Expose
        @SerializedName("sorry")
        private String sorry;
        @Expose
        @SerializedName("questionaries.alert.messagetextincomplete")
        private String questionariesAlertMessagetextincomplete;
        @Expose
        @SerializedName("questionaries.alert.messagedateincomplete")
        private String questionariesAlertMessagedateincomplete;
        @Expose
        @SerializedName("questionaries.alert.messageoptionincomplete")
        private String questionariesAlertMessageoptionincomplete;
        /**
         * The key ends in messagecaptureaudioincomplete, but the field is the shorter
         * msgAudioIncomplete. The video key below follows the same scheme into msgVideoIncomplete,
         * and only Gson writes either field in this class.
         */
        @Expose
        @SerializedName("questionaries.alert.messagecaptureaudioincomplete")
        private String msgAudioIncomplete;
        @Expose
        @SerializedName("questionaries.alert.messagecapturevideoincomplete")
        private String msgVideoIncomplete;
        @Expose
        @SerializedName("questionaries.alert.messagesignatureincomplete")
        private String questionariesAlertMessagesignatureincomplete;
        @Expose
        @SerializedName("questionaries.alert.messagecapturephotoincomplete")
        private String questionariesAlertMessagecapturephotoincomplete;
        @Expose
        @SerializedName("information")
        private String information;
        /**
         * The top-level key invalidemail and the key questionaries.invalidemail are different keys
         * with different fields. Each has its own fallback resource, so translating one does not
         * fill the other.
         */
        @Expose
        @SerializedName("invalidemail")
        private String invalidemail;
        /**
         * top, right, left and bottom are plain top-level keys. Each getter falls back to the
         * resource of the same name, such as R.string.top.
         */
        @Expose
        @SerializedName("top")
        private String top;
        @Expose
        @SerializedName("right")
        private String right;
        @Expose
        @SerializedName("left")
        private String left;
        @Expose
        @SerializedName("bottom")
        private String bottom;
        @Expose
        @SerializedName("questionaries.alert.messagelocationrequired")
        private String questionariesAlertMessagelocationrequired;
        @Expose
        @SerializedName("questionaries.alert.messagecapturelocationincomplete")
        private String questionariesAlertMessagecapturelocationincomplete;
        /**
         * The type2.alert.* keys map to fields starting with type2. The digit is kept in both the
         * field name and the resource name, giving R.string.type2AlertTimeoutmessage.
         */
        @Expose
        @SerializedName("type2.alert.timeoutmessage")
        private String type2AlertTimeoutmessage;
        @Expose
        @SerializedName("type2.alert.timeoutsecondsmessage")
        private String type2AlertTimeoutsecondsmessage;
        /**
         * play, stop, record and playaudio are top-level keys. Their getters read the resources of
         * the same names when the payload leaves them out.
         */
        @Expose
        @SerializedName("play")
        private String play;
        @Expose
        @SerializedName("stop")
        private String stop;
        @Expose
        @SerializedName("record")
        private String record;
        @Expose
        @SerializedName("playaudio")
        private String playaudio;
        @Expose
        @SerializedName("camera.alert.messagedevice")
        private String cameraAlertMessagedevice;
        @Expose
        @SerializedName("takevideo")
        private String takevideo;
        @Expose
        @SerializedName("playvideo")
        private String playvideo;
        @Expose
        @SerializedName("takesignature")
        private String takesignature;
        @Expose
        @SerializedName("viewsignature")
        private String viewsignature;
        @Expose
        @SerializedName("takeimage")
        private String takeimage;
        @Expose
        @SerializedName("viewimage")
        private String viewimage;
        @Expose
        @SerializedName("invalidinput")
        private String invalidinput;
        @Expose
        @SerializedName("scan")
        private String scan;
        @Expose
        @SerializedName("view")
        private String view;
        @Expose
        @SerializedName("scanner.alert.messagenotforipad")
        private String scannerAlertMessagenotforipad;
        /**
         * The camcard message keys differ only in their numeric suffix, which is copied unchanged
         * into the field and resource names: camcard.alert.message4001 fills
         * camcardAlertMessage4001 and falls back to R.string.camcardAlertMessage4001. Only the
         * suffixes declared here have fields; Gson skips any other payload key by default.
         */
        @Expose
        @SerializedName("camcard.alert.message4001")
        private String camcardAlertMessage4001;
        @Expose
        @SerializedName("camcard.alert.message4003")
        private String camcardAlertMessage4003;
        @Expose
        @SerializedName("camcard.alert.message4005")
        private String camcardAlertMessage4005;
        @Expose
        @SerializedName("camcard.alert.message4006")
        private String camcardAlertMessage4006;
        @Expose
        @SerializedName("camcard.alert.message5001")
        private String camcardAlertMessage5001;
        @Expose
        @SerializedName("camcard.alert.message5002")
        private String camcardAlertMessage5002;
        @Expose
        @SerializedName("camcard.alert.message5003")
        private String camcardAlertMessage5003;
        @Expose
        @SerializedName("camcard.alert.message5004")
        private String camcardAlertMessage5004;
        @Expose
        @SerializedName("camcard.alert.message5005")
        private String camcardAlertMessage5005;
        @Expose
        @SerializedName("camcard.alert.messageerrortitle")
        private String camcardAlertMessageerrortitle;
        /**
         * pin, next, previous, finish, starthere and startagain are top-level keys. Each getter
         * falls back to the resource with the same name as the field.
         */
        @Expose
        @SerializedName("pin")
        private String pin;
        @Expose
        @SerializedName("next")
        private String next;
        @Expose
        @SerializedName("previous")
        private String previous;
        @Expose
        @SerializedName("finish")
        private String finish;
        @Expose
        @SerializedName("starthere")
        private String starthere;
        @Expose
        @SerializedName("startagain")
        private String startagain;
        @Expose
        @SerializedName("questionaries.alert.messageentervalidemailid")
        private String questionariesAlertMessageentervalidemailid;
        /**
         * The key questionaries.alert.btn.yesimstilhere contains a btn segment that its
         * questionaries.alert neighbours lack. The field name keeps that segment, as
         * questionariesAlertBtnYesimstilhere.
         */
        @Expose
        @SerializedName("questionaries.alert.btn.yesimstilhere")
        private String questionariesAlertBtnYesimstilhere;
        @Expose
        @SerializedName("questionaries.alert.messagetitalareyoustillthere")
        private String questionariesAlertMessagetitalareyoustillthere;
        @Expose
        @SerializedName("clear")
        private String clear;
        @Expose
        @SerializedName("save")
        private String save;
        @Expose
        @SerializedName("done")
        private String done;
        @Expose
        @SerializedName("recording")
        private String recording;
        @Expose
        @SerializedName("playing")
        private String playing;
        /**
         * The key message.recordinglimit sits under its own message prefix. It fills
         * messageRecordinglimit and falls back to R.string.messageRecordinglimit.
         */
        @Expose
        @SerializedName("message.recordinglimit")
        private String messageRecordinglimit;
        @Expose
        @SerializedName("register.purpose")
        private String registerPurpose;
        @Expose
        @SerializedName("register.general")
        private String registerGeneral;
        @Expose
        @SerializedName("settings.autoupload")
        private String settingsAutoupload;
        /**
         * filters.btn.continue and filters.btn.apply are separate keys, each with its own field
         * and resource fallback.
         */
        @Expose
        @SerializedName("filters.btn.continue")
        private String filtersBtnContinue;
        /**
         * filters.chooseFilter and the keys after it use camel-case segments. Because Gson
         * matching is case-sensitive, a payload key written filters.choosefilter does not fill
         * this field.
         */
        @Expose
        @SerializedName("filters.chooseFilter")
        private String filtersChooseFilter;
        /**
         * The key filters.filterHeader fills a field named filtersHeader, not filtersFilterHeader.
         * The getter falls back to R.string.filtersHeader.
         */
        @Expose
        @SerializedName("filters.filterHeader")
        private String filtersHeader;
        @Expose
        @SerializedName("filters.startBySelecting")
        private String filtersStartBySelecting;
        @Expose
        @SerializedName("dashboard.help")
        private String dashboardHelp;
        @Expose
        @SerializedName("help.howToCreateNewSuvey")
        private String helpHowToCreateNewSuvey;
        @Expose
        @SerializedName("help.howToViewResponses")
        private String helpHowToViewResponses;
        /**
         * surveys.pendingUploadData is a different key from surveys.pendingupload above. Both
         * fields exist and fall back to different resources.
         */
        @Expose
        @SerializedName("surveys.pendingUploadData")
        private String surveysPendingUploadData;
        @Expose
        @SerializedName("sync.loadingData")
        private String syncLoadingData;
        /**
         * uploadData.dataSuccessfullyUploaded fills uploadedDataSuccessfully, and
         * upload.dataGettingUpload fills uploadDataGettingUploaded. The field names do not follow
         * the keys word for word, so match them by the annotation.
         */
        @Expose
        @SerializedName("uploadData.dataSuccessfullyUploaded")
        private String uploadedDataSuccessfully;
        @Expose
        @SerializedName("upload.dataGettingUpload")
        private String uploadDataGettingUploaded;
        @Expose
        @SerializedName("survey.alertMessageForTablet")
        private String surveyAlertMessageForTablet;
        /**
         * survey.incompleteData here and surveys.incompleteData further down differ by one letter
         * in the prefix. They are still separate keys, fields and fallbacks.
         */
        @Expose
        @SerializedName("survey.incompleteData")
        private String surveyIncompleteData;
        @Expose
        @SerializedName("survey.accountExpired")
        private String surveyAccountExpired;
        @Expose
        @SerializedName("survey.partiallySaveAlertMessage")
        private String surveyPartiallySaveAlertMessage;
        /**
         * The five dashboard permission-message getters format their resource fallback with
         * Constants.APP_NAME. A value sent by the server is returned unformatted.
         */
        @Expose
        @SerializedName("dashboard.locationPermissionMsg")
        private String dashboardLocationPermissionMsg;
        @Expose
        @SerializedName("dashboard.storagePermissionMsg")
        private String dashboardStoragePermissionMsg;
        @Expose
        @SerializedName("dashboard.cameraPermissionMsg")
        private String dashboardCameraPermissionMsg;
        @Expose
        @SerializedName("dashboard.audioPermissionMsg")
        private String dashboardAudioPermissionMsg;
        @Expose
        @SerializedName("dashboard.audioBackgroundPermissionMsg")
        private String dashboardAudioBackgroundPermissionMsg;
        /**
         * grant, deny and denied are top-level keys with resource fallbacks of the same names. The
         * dashboard permission-denied text below is a separate key.
         */
        @Expose
        @SerializedName("grant")
        private String grant;
        @Expose
        @SerializedName("deny")
        private String deny;
        @Expose
        @SerializedName("denied")
        private String denied;
        /**
         * The key is written dasbhoard.permissionDenied, so the payload must use exactly that
         * string for this field to fill. A payload key written any other way is skipped, and
         * R.string.dashboardPermissionDenied is shown.
         */
        @Expose
        @SerializedName("dasbhoard.permissionDenied")
        private String dashboardPermissionDenied;
        @Expose
        @SerializedName("dashboard.alertMessageUpdateLater")
        private String dashboardAlertMessageUpdateLater;
        /**
         * questionaries.alert.messageDateTimeIncomplete and messageTimeIncomplete use camel case
         * after the alert segment, unlike the all-lower-case questionaries alert keys above. Their
         * getters fall back to resources named like the fields.
         */
        @Expose
        @SerializedName("questionaries.alert.messageDateTimeIncomplete")
        private String questionariesAlertMessageDateTimeIncomplete;
        @Expose
        @SerializedName("questionaries.alert.messageTimeIncomplete")
        private String questionariesAlertMessageTimeIncomplete;
        @Expose
        @SerializedName("surveys.incompleteData")
        private String surveysIncompleteData;
        /**
         * question.addImgCaption fills addImgCaption; the question prefix is dropped in the field
         * name.
         */
        @Expose
        @SerializedName("question.addImgCaption")
        private String addImgCaption;
        @Expose
        @SerializedName("retake")
        private String retake;
        @Expose
        @SerializedName("takeLocation")
        private String takeLocation;
        /**
         * The key settings.uploaddatamedianotaccessible fills
         * settingsUploadDataMediaNotAccessible. The field restores camel case that the key does
         * not have.
         */
        @Expose
        @SerializedName("settings.uploaddatamedianotaccessible")
        private String settingsUploadDataMediaNotAccessible;
        @Expose
        @SerializedName("help.glancethroughcommonquestionnaire")
        private String helpGlanceThroughCommonQuestionnaire;
        @Expose
        @SerializedName("help.feweasystepstogetgoingquickly")
        private String helpFewEasyStepsToGetGoingQuickly;
        @Expose
        @SerializedName("help.viewalltheresponsescumulatedbyapp")
        private String helpViewAllTheResponsesCumulatedByApp;
        /**
         * The dashboard export and clear-data keys each have their own field. dashboard.export.csv
         * fills dashboardExportCSV and falls back to R.string.dashboardExportCSV.
         */
        @Expose
        @SerializedName("dashboard.btn.export")
        private String dashboardBtnExport;
        @Expose
        @SerializedName("dashboard.export.csv")
        private String dashboardExportCSV;
        @Expose
        @SerializedName("dashboard.clear.data")
        private String dashboardClearData;
        @Expose
        @SerializedName("dashboard.export.surveys")
        private String dashboardExportSurveys;
        @Expose
        @SerializedName("dashboard.demo.version")
        private String dashboardDemoVersion;
        /**
         * export.datapendingmsg and export.exportcsvsuccessfully fill exportDataPendingMsg and
         * exportCSVSuccessfully, each falling back to a resource of the same name.
         */
        @Expose
        @SerializedName("export.datapendingmsg")
        private String exportDataPendingMsg;
        @Expose
        @SerializedName("export.exportcsvsuccessfully")
        private String exportCSVSuccessfully;
        @Expose
        @SerializedName("text.error.message-1001")
        private String txtErrorMessage1001;
        @Expose
        @SerializedName("text.error.message-1002")
        private String txtErrorMessage1002;
        @Expose
        @SerializedName("text.error.message-1003")
        private String txtErrorMessage1003;
        /**
         * The text., textnumeric., textdecimal. and date. families reuse the same numeric suffixes
         * but map to different fields. For example, text.error.message-1001 fills
         * txtErrorMessage1001, while textnumeric.error.message-1001 fills
         * txtNumericErrorMessage1001.
         */
        @Expose
        @SerializedName("textnumeric.error.message-1001")
        private String txtNumericErrorMessage1001;
        @Expose
        @SerializedName("textnumeric.error.message-1002")
        private String txtNumericErrorMessage1002;
        @Expose
        @SerializedName("textnumeric.error.message-1003")
        private String txtNumericErrorMessage1003;
        @Expose
        @SerializedName("textdecimal.error.message-1001")
        private String txtDecimalErrorMessage1001;
        @Expose
        @SerializedName("textdecimal.error.message-1002")
        private String txtDecimalErrorMessage1002;
        @Expose
        @SerializedName("textdecimal.error.message-1003")
        private String txtDecimalErrorMessage1003;
        @Expose
        @SerializedName("textdecimal.error.message-1004")
        private String txtDecimalErrorMessage1004;
        @Expose
        @SerializedName("textdecimal.error.message-1005")
        private String txtDecimalErrorMessage1005;
        @Expose
        @SerializedName("textdecimal.error.message-1006")
        private String txtDecimalErrorMessage1006;
        @Expose
        @SerializedName("textdecimal.error.message-1007")
        private String txtDecimalErrorMessage1007;
        /**
         * The date family fills fields prefixed txtDate, even though its keys start with date.
         * rather than text.
         */
        @Expose
        @SerializedName("date.error.message-1001")
        private String txtDateErrorMessage1001;
        @Expose
        @SerializedName("date.error.message-1002")
        private String txtDateErrorMessage1002;
        @Expose
        @SerializedName("date.error.message-1003")
        private String txtDateErrorMessage1003;
        /**
         * The error_code keys use an underscore and a bare number. The number is copied into the
         * field and resource names, as in error_code396 to errorCode396 to R.string.errorCode396.
         */
        @Expose
        @SerializedName("error_code396")
        private String errorCode396;
        @Expose
        @SerializedName("error_code397")
        private String errorCode397;
        @Expose
        @SerializedName("error_code388")
        private String errorCode388;
        @Expose
        @SerializedName("error_code406")
        private String errorCode406;
        @Expose
        @SerializedName("error_code382")
        private String errorCode382;
        @Expose
        @SerializedName("error_code394")
        private String errorCode394;
        @Expose
        @SerializedName("error_code389")
        private String errorCode389;
        @Expose
        @SerializedName("error_code395")
        private String errorCode395;
        @Expose
        @SerializedName("error_code206")
        private String errorCode206;
        /**
         * The long key dashboard.menu.settings.auto_on fills the short field autoOn, and its pair
         * dashboard.menu.settings.auto_off fills autoOff.
         */
        @Expose
        @SerializedName("dashboard.menu.settings.auto_on")
        private String autoOn;
        @Expose
        @SerializedName("dashboard.menu.settings.auto_off")
        private String autoOff;
        @Expose
        @SerializedName("location.enableservice.wifi.msg")
        private String enableLocationServiceWifiMsg;
        @Expose
        @SerializedName("location.enableservicemsg")
        private String enableLocationServiceMsg;
        /**
         * location.same fills sameLocationCapture, while location.prevent further down fills
         * sameLocationCaptured. The names differ by one letter, and the getters fall back to
         * different resources: R.string.sameLocationCapture and R.string.same_location_captured.
         */
        @Expose
        @SerializedName("location.same")
        private String sameLocationCapture;
        @Expose
        @SerializedName("location.incorrect")
        private String incorrectLocation;
        @Expose
        @SerializedName("location.disablewifimsg")
        private String disableWifiMsg;
        @Expose
        @SerializedName("location.unablereallocationmsg")
        private String unableRealLocationMsg;
        /**
         * location.unableToFetch is the field whose getter resolves its fallback through
         * TGApplication.getContext() rather than UIApplication.getContext().
         */
        @Expose
        @SerializedName("location.unableToFetch")
        private String unableFetchLocationMsg;
        @Expose
        @SerializedName("location.updateLocationToPreciseMsg")
        private String updateLocationToPreciseMsg;
        /**
         * survey.true, survey.false, survey.male and survey.female each fill their own field. Each
         * getter falls back to a resource named like the field.
         */
        @Expose
        @SerializedName("survey.true")
        private String surveyTrue;
        @Expose
        @SerializedName("survey.false")
        private String surveyFalse;
        @Expose
        @SerializedName("survey.male")
        private String surveyMale;
        @Expose
        @SerializedName("survey.female")
        private String surveyFemale;
        /**
         * The four editable.* keys fill fields named by joining the key segments, for example
         * editable.no.data.available into editableNoDataAvailable.
         */
        @Expose
        @SerializedName("editable.uploading.autoupload.alert")
        private String editableUploadingAutoUploadAlert;
        @Expose
        @SerializedName("editable.uploading.alert")
        private String editableUploadingAlert;
        @Expose
        @SerializedName("editable.autoupload.alert")
        private String editableAutoUploadAlert;
        @Expose
        @SerializedName("editable.no.data.available")
        private String editableNoDataAvailable;
        /**
         * dashboard.pending, dashboard.retry and the two dashboard.uploaded keys drop their prefix
         * in the field names: pending, retry, uploadedData and uploadedDate.
         */
        @Expose
        @SerializedName("dashboard.pending")
        private String pending;
        @Expose
        @SerializedName("dashboard.retry")
        private String retry;
        @Expose
        @SerializedName("dashboard.uploaded.data")
        private String uploadedData;
        @Expose
        @SerializedName("dashboard.uploaded.date")
        private String uploadedDate;
        @Expose
        @SerializedName("uploadData.dataFailedUploaded")
        private String dataFailedUploaded;
        /**
         * alert.changeLangMsg here and alert.changeSurveyLangMsg further down are separate keys.
         * The second one fills changeSurveyLangMsg and falls back to
         * R.string.survey_language_alert_msg.
         */
        @Expose
        @SerializedName("alert.changeLangMsg")
        private String alertChangeLangMsg;
        @Expose
        @SerializedName("selectDate")
        private String selectDate;
        @Expose
        @SerializedName("selectTime")
        private String selectTime;

        /**
         * The notification.syncmandatory title and body are independent fields. A payload may
         * translate one and leave the other on its resource.
         */
        @Expose
        @SerializedName("notification.syncmandatory.title")
        private String notificationSyncMandatoryTitle;

        @Expose
        @SerializedName("notification.syncmandatory.body")
        private String notificationSyncMandatoryBody;

        /**
         * Only Gson writes the otp.* fields in this class. Their getters fall back to resources
         * such as R.string.otpMessageVerification, and otp.buttonsend falls back to
         * R.string.send_otp.
         */
        @Expose
        @SerializedName("otp.messageverification")
        private String otpMessageVerification;

        @Expose
        @SerializedName("otp.messagefailure")
        private String otpMessageFailure;

        @Expose
        @SerializedName("otp.messagesuccess")
        private String otpMessageSuccess;

        @Expose
        @SerializedName("otp.messageinvalid")
        private String otpMessageInvalid;

        @Expose
        @SerializedName("otp.buttonsend")
        private String otpButtonSend;

        /**
         * checkbox.checkminoptions and checkbox.checkmaxoptions fill checkboxCheckMinOptions and
         * checkboxCheckMaxOptions. Each falls back to a resource of the same name.
         */
        @Expose
        @SerializedName("checkbox.checkminoptions")
        private String checkboxCheckMinOptions;

        @Expose
        @SerializedName("checkbox.checkmaxoptions")
        private String checkboxCheckMaxOptions;

        /**
         * add and the subform keys are filled from the payload. getAdd and getSubformMin fall back
         * to English literals, while subform.max and subform.delete fall back to resources.
         */
        @Expose
        @SerializedName("add")
        private String add;

        @Expose
        @SerializedName("subform.min")
        private String subformMin;

        @Expose
        @SerializedName("subform.max")
        private String subformMax;

        @Expose
        @SerializedName("subform.delete")
        private String subformDelete;

        /**
         * The key sync.failed fills syncFailed, but its getter falls back to
         * R.string.last_sync_failed, whose name differs from both.
         */
        @Expose
        @SerializedName("sync.failed")
        private String syncFailed;

        @Expose
        @SerializedName("camera")
        private String camera;

        @Expose
        @SerializedName("gallery")
        private String gallery;

        /**
         * The three barcode.camera keys fill barcodeCamera, backCamera and frontCamera. Their
         * getters fall back to resources prefixed str_.
         */
        @Expose
        @SerializedName("barcode.camera")
        private String barcodeCamera;

        @Expose
        @SerializedName("barcode.camera.back")
        private String backCamera;

        @Expose
        @SerializedName("barcode.camera.front")
        private String frontCamera;

        /**
         * survey.zeroquestions fills zeroQuestions and falls back to R.string.zero_question, which
         * uses the singular form.
         */
        @Expose
        @SerializedName("survey.zeroquestions")
        private String zeroQuestions;

        @Expose
        @SerializedName("security.update")
        private String securityUpdate;

        @Expose
        @SerializedName("template.minval")
        private String templateMinVal;

        /**
         * server.sync.failed fills a field named unableToReachServer. settings.server.reachable
         * below fills isServerReachable, which is a String despite its is prefix and holds display
         * text, not a flag.
         */
        @Expose
        @SerializedName("server.sync.failed")
        private String unableToReachServer;

        /**
         * register.alert.demotemplate, register.info.demotemplate and register.demotemplate fill
         * selectDemoTemplateAlert, registerDemoTemplateAlert and demoTemplate respectively, so the
         * field names do not follow the key order.
         */
        @Expose
        @SerializedName("register.alert.demotemplate")
        private String selectDemoTemplateAlert;

        @Expose
        @SerializedName("register.info.demotemplate")
        private String registerDemoTemplateAlert;

        @Expose
        @SerializedName("register.demotemplate")
        private String demoTemplate;

        /**
         * delete.survey.alert.messageenterpin is a different key from
         * questionaries.alert.messageenterpin. It falls back to
         * R.string.enter_pin_to_delete_survey_alert_message.
         */
        @Expose
        @SerializedName("delete.survey.alert.messageenterpin")
        private String deleteSurveyAlertMessageForPin;

        @Expose
        @SerializedName("settings.server.reachable")
        private String isServerReachable;

        /**
         * The setting.button.* keys use the singular setting prefix and capitalised last segments,
         * such as Sync and Change. Gson needs that exact casing.
         */
        @Expose
        @SerializedName("setting.button.Sync")
        private String syncButtonText;

        @Expose
        @SerializedName("setting.button.Change")
        private String changeButtonText;

        @Expose
        @SerializedName("setting.button.Activate")
        private String activateButtonText;

        @Expose
        @SerializedName("setting.button.Delete")
        private String deleteButtonText;

        @Expose
        @SerializedName("alert.changeSurveyLangMsg")
        private String changeSurveyLangMsg;

        /**
         * setting.survey.language fills surveyLanguage, a different field from settingsLanguage,
         * which is bound to setting.language.
         */
        @Expose
        @SerializedName("setting.survey.language")
        private String surveyLanguage;

        @Expose
        @SerializedName("background.location.saving.data")
        private String backGroundLocationSavingData;

        /**
         * something.wrong fills the field somethinWrong. Its getter keeps that name,
         * getSomethinWrong, which is the name to search for when tracing callers.
         */
        @Expose
        @SerializedName("something.wrong")
        private String somethinWrong;

        @Expose
        @SerializedName("location.loader")
        private String locationLoader;

        /**
         * media.delete.alert.message fills mediaAlertMessage, and search.incomplete.survey below
         * fills searchSurvey. Both field names are shorter than their keys.
         */
        @Expose
        @SerializedName("media.delete.alert.message")
        private String mediaAlertMessage;

        @Expose
        @SerializedName("search.incomplete.survey")
        private String searchSurvey;

        @Expose
        @SerializedName("location.prevent")
        private String sameLocationCaptured;

        /**
         * The partial.* keys fill partialSurveyDelete, partialSaveBackMessage and
         * partialSaveConfirm. Each getter falls back to a resource in underscore form, such as
         * R.string.partial_save_confirm.
         */
        @Expose
        @SerializedName("partial.survey.delete")
        private String partialSurveyDelete;

        @Expose
        @SerializedName("partial.save.backmessage")
        private String partialSaveBackMessage;

        @Expose
        @SerializedName("partial.save.confirm")
        private String partialSaveConfirm;

        /**
         * The account keys mix prefixes. The settings.account keys fill the delete and reactivate
         * fields, and settings.account.notify.deactivate fills deleteAccountSuccessMsg, so the key
         * says deactivate where the field says delete.
         */
        @Expose
        @SerializedName("settings.account.btn.delete")
        private String deleteAccount;

        @Expose
        @SerializedName("settings.account.btn.reactivate")
        private String reactivateAccount;

        /**
         * setting.account.delete.reason uses the singular setting prefix, unlike the
         * settings.account keys around it, and fills deleteAccountReasonHint.
         */
        @Expose
        @SerializedName("setting.account.delete.reason")
        private String deleteAccountReasonHint;

        @Expose
        @SerializedName("settings.account.confirm.delete")
        private String deleteAccountConfirmMsg;

        @Expose
        @SerializedName("settings.account.notify.deactivate")
        private String deleteAccountSuccessMsg;

        @Expose
        @SerializedName("settings.account.confirm.reactivate")
        private String reactivateAccountConfirmMsg;

        @Expose
        @SerializedName("settings.account.notify.reactivate")
        private String reactivateAccountSuccessMsg;

        /**
         * contactus.senddata fills sendData and falls back to R.string.send_data.
         */
        @Expose
        @SerializedName("contactus.senddata")
        private String sendData;

        /**
         * error.data.empty falls back to R.string.msg_sync_data_empty, and error.request.failed
         * falls back to R.string.error_request_failed.
         */
        @Expose
        @SerializedName("error.data.empty")
        private String errorDataEmpty;

        @Expose
        @SerializedName("error.request.failed")
        private String errorRequestFailed;

    /**
     * tryAgain is a camel-case top-level key. Its getter falls back to R.string.try_again.
     */
    @Expose
    @SerializedName("tryAgain")
    private String tryAgain;
    /**
     * The key question.label.dropdown.select fills dropDownSelectText. The setter below makes it
     * one of the few fields in this group that code can overwrite after loading.
     */
    @Expose
    @SerializedName("question.label.dropdown.select")
    private String dropDownSelectText;





    /**
     * Returns the shared object and loads it on first use: while the static field is null, it logs
     * through GalreNorUtil.logD and calls refreshInstance(). If LocaleHelper.getLabels() yields
     * null, this method returns null and the next call tries again. Code that chains a getter
     * straight onto instance() therefore depends on that load producing an object.
     */
    public static Labels instance() {
        if (instance == null) {
            GalreNorUtil.logD("Labels instance: ***");
            refreshInstance();
        }
        return instance;
    }

    /**
     * Replaces the shared object with whatever LocaleHelper.getLabels() returns, discarding values
     * set earlier through setters or setInstance(). instance() reloads only while the field is
     * null, so this is the call that forces a reload of an already loaded object.
     */
    public static void refreshInstance() {
        instance = LocaleHelper.getLabels();
    }

    /**
     * Installs a caller-built object as the shared one, bypassing LocaleHelper. Passing null
     * clears it, so the next instance() call reloads through refreshInstance().
     */
    public static void setInstance(Labels instance) {
        Labels.instance = instance;
    }

    /**
     * Getter pattern used through most of this class: a non-null field wins, otherwise the getter
     * reads an R.string resource through UIApplication.getContext(). Example: a payload with
     * "login.password": "Passwort" gives Passwort, while a payload without the key, or with a JSON
     * null, gives the resource text. An empty string is not null, so it is returned as is.
     */
    public String getLoginPassword() {
        return loginPassword == null ? UIApplication.getContext().getString(R.string.loginPassword) : loginPassword;
    }

    /**
     * Setters only overwrite the field. Calling one on the object from instance() changes the text
     * for every later caller of that shared object. Calling one on a separate object has no effect
     * until setInstance() installs it. Passing null sends the getter back to its fallback.
     */
    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    /**
     * Falls back to R.string.login, a resource not named after the field, unlike most getters
     * here.
     */
    public String getLoginBtnLogin() {
        return loginBtnLogin == null ? UIApplication.getContext().getString(R.string.login) : loginBtnLogin;
    }

    public void setLoginBtnLogin(String loginBtnLogin) {
        this.loginBtnLogin = loginBtnLogin;
    }

    /**
     * The fallback resource R.string.loginBtnRegister matches the field name exactly, which is the
     * usual case in this class.
     */
    public String getLoginBtnRegister() {
        return loginBtnRegister == null ? UIApplication.getContext().getString(R.string.loginBtnRegister) : loginBtnRegister;
    }

    public void setLoginBtnRegister(String loginBtnRegister) {
        this.loginBtnRegister = loginBtnRegister;
    }

    /**
     * Each getter in this class reads the resource again on every call while the field is null.
     * The fallback therefore follows the context's configuration at call time, not at the time the
     * object was loaded.
     */
    public String getLoginAlertMessageusernamepassword() {
        return loginAlertMessageusernamepassword == null ? UIApplication.getContext().getString(R.string.loginAlertMessageusernamepassword) : loginAlertMessageusernamepassword;
    }

    public void setLoginAlertMessageusernamepassword(String loginAlertMessageusernamepassword) {
        this.loginAlertMessageusernamepassword = loginAlertMessageusernamepassword;
    }

    public String getLoginAlertMessageusername() {
        return loginAlertMessageusername == null ? UIApplication.getContext().getString(R.string.loginAlertMessageusername) : loginAlertMessageusername;
    }

    public void setLoginAlertMessageusername(String loginAlertMessageusername) {
        this.loginAlertMessageusername = loginAlertMessageusername;
    }

    public String getLoginAlertMessagepassword() {
        return loginAlertMessagepassword == null ? UIApplication.getContext().getString(R.string.loginAlertMessagepassword) : loginAlertMessagepassword;
    }

    public void setLoginAlertMessagepassword(String loginAlertMessagepassword) {
        this.loginAlertMessagepassword = loginAlertMessagepassword;
    }

    /**
     * The register getters from here on read only their own fields. A value set for login.username
     * is never used as a fallback for register.username.
     */
    public String getRegisterUsername() {
        return registerUsername == null ? UIApplication.getContext().getString(R.string.registerUsername) : registerUsername;
    }

    public void setRegisterUsername(String registerUsername) {
        this.registerUsername = registerUsername;
    }

    public String getRegisterPassword() {
        return registerPassword == null ? UIApplication.getContext().getString(R.string.registerPassword) : registerPassword;
    }

    public void setRegisterPassword(String registerPassword) {
        this.registerPassword = registerPassword;
    }

    public String getRegisterEmail() {
        return registerEmail == null ? UIApplication.getContext().getString(R.string.registerEmail) : registerEmail;
    }

    public void setRegisterEmail(String registerEmail) {
        this.registerEmail = registerEmail;
    }

    public String getRegisterName() {
        return registerName == null ? UIApplication.getContext().getString(R.string.registerName) : registerName;
    }

    public void setRegisterName(String registerName) {
        this.registerName = registerName;
    }

    public String getRegisterCompany() {
        return registerCompany == null ? UIApplication.getContext().getString(R.string.registerCompany) : registerCompany;
    }

    public void setRegisterCompany(String registerCompany) {
        this.registerCompany = registerCompany;
    }

    public String getRegisterPhone() {
        return registerPhone == null ? UIApplication.getContext().getString(R.string.registerPhone) : registerPhone;
    }

    public void setRegisterPhone(String registerPhone) {
        this.registerPhone = registerPhone;
    }

    /**
     * Falls back to R.string.registerBtnRegister. The getter for the login button of the register
     * screen sits between this getter and its setter; declaration order has no effect.
     */
    public String getRegisterBtnRegister() {
        return registerBtnRegister == null ? UIApplication.getContext().getString(R.string.registerBtnRegister) : registerBtnRegister;
    }

    /**
     * Only Gson deserialization writes registerBtnLogin in this class. This getter returns it, or
     * R.string.registerBtnLogin when it is null.
     */
    public String getRegisterBtnLogin() {
        return registerBtnLogin == null ? UIApplication.getContext().getString(R.string.registerBtnLogin) : registerBtnLogin;
    }

    public void setRegisterBtnRegister(String registerBtnRegister) {
        this.registerBtnRegister = registerBtnRegister;
    }

    /**
     * Falls back to R.string.registerOTP for the key register.label.otp.
     */
    public String getRegisterOTP() {
        return registerOTP == null ? UIApplication.getContext().getString(R.string.registerOTP) : registerOTP;
    }

    public void setRegisterOTP(String registerOTP) {
        this.registerOTP = registerOTP;
    }

    /**
     * Falls back to R.string.enterEmailOTP, whose name differs from both the field and the key
     * register.label.enter.otp.
     */
    public String getRegisterEnterOTP() {
        return registerEnterOTP == null ? UIApplication.getContext().getString(R.string.enterEmailOTP) : registerEnterOTP;
    }

    /**
     * The parameter is named enterOTP, but it is stored in registerEnterOTP, the field the getter
     * above reads.
     */
    public void setRegisterEnterOTP(String enterOTP) {
        this.registerEnterOTP = enterOTP;
    }

    public String getRegisterBtnConfirm() {
        return registerBtnConfirm == null ? UIApplication.getContext().getString(R.string.registerBtnConfirm) : registerBtnConfirm;
    }

    public void setRegisterBtnConfirm(String registerBtnConfirm) {
        this.registerBtnConfirm = registerBtnConfirm;
    }

    /**
     * Falls back to R.string.registerAlertMessageOTP. The field name adds Required, but the
     * resource name does not.
     */
    public String getRegisterAlertMessageOTPRequired() {
        return registerAlertMessageOTPRequired == null ? UIApplication.getContext().getString(R.string.registerAlertMessageOTP) : registerAlertMessageOTPRequired;
    }

    public void setRegisterAlertMessageOTPRequired(String registerAlertOTPRequired) {
        this.registerAlertMessageOTPRequired = registerAlertOTPRequired;
    }

    /**
     * Falls back to R.string.registerMessageInvalidOTP. The register.message key prefix is kept in
     * the resource name.
     */
    public String getRegisterMessageInvalidOTP() {
        return registerMessageInvalidOTP == null ? UIApplication.getContext().getString(R.string.registerMessageInvalidOTP) : registerMessageInvalidOTP;
    }

    public void setRegisterMessageInvalidOTP(String registerMessageInvalidOTP) {
        this.registerMessageInvalidOTP = registerMessageInvalidOTP;
    }

    /**
     * Falls back to R.string.registerBtnBackToRegister for the key register.btn.backtoregister.
     */
    public String getRegisterBtnBackToRegister() {
        return registerBtnBackToRegister == null ? UIApplication.getContext().getString(R.string.registerBtnBackToRegister) : registerBtnBackToRegister;
    }

    public void setRegisterBtnBackToRegister(String backToRegister) {
        this.registerBtnBackToRegister = backToRegister;
    }

    public String getLoginUsername() {
        return loginUsername == null ? UIApplication.getContext().getString(R.string.loginUsername) : loginUsername;
    }

    public void setLoginUsername(String loginUsername) {
        this.loginUsername = loginUsername;
    }

    public String getRegisterAlertMessageusernamepassword() {
        return registerAlertMessageusernamepassword == null ? UIApplication.getContext().getString(R.string.registerAlertMessageusernamepassword) : registerAlertMessageusernamepassword;
    }

    public void setRegisterAlertMessageusernamepassword(String registerAlertMessageusernamepassword) {
        this.registerAlertMessageusernamepassword = registerAlertMessageusernamepassword;
    }

    public String getRegisterAlertMessageusername() {
        return registerAlertMessageusername == null ? UIApplication.getContext().getString(R.string.registerAlertMessageusername) : registerAlertMessageusername;
    }

    public void setRegisterAlertMessageusername(String registerAlertMessageusername) {
        this.registerAlertMessageusername = registerAlertMessageusername;
    }

    public String getRegisterAlertMessagepassword() {
        return registerAlertMessagepassword == null ? UIApplication.getContext().getString(R.string.registerAlertMessagepassword) : registerAlertMessagepassword;
    }

    public void setRegisterAlertMessagepassword(String registerAlertMessagepassword) {
        this.registerAlertMessagepassword = registerAlertMessagepassword;
    }

    /**
     * Falls back to R.string.registerAlertMessageemailvalidation. This is the only register alert
     * about email; invalid-email texts elsewhere use their own keys.
     */
    public String getRegisterAlertMessageemailvalidation() {
        return registerAlertMessageemailvalidation == null ? UIApplication.getContext().getString(R.string.registerAlertMessageemailvalidation) : registerAlertMessageemailvalidation;
    }

    public void setRegisterAlertMessageemailvalidation(String registerAlertMessageemailvalidation) {
        this.registerAlertMessageemailvalidation = registerAlertMessageemailvalidation;
    }

    /**
     * The top-level common words start here. Each getter falls back to a resource spelled exactly
     * like the field, for example R.string.alert for alert.
     */
    public String getAlert() {
        return alert == null ? UIApplication.getContext().getString(R.string.alert) : alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getOk() {
        return ok == null ? UIApplication.getContext().getString(R.string.ok) : ok;
    }

    public void setOk(String ok) {
        this.ok = ok;
    }

    public String getCancel() {
        return cancel == null ? UIApplication.getContext().getString(R.string.cancel) : cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public String getWarning() {
        return warning == null ? UIApplication.getContext().getString(R.string.warning) : warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public String getLater() {
        return later == null ? UIApplication.getContext().getString(R.string.later) : later;
    }

    public void setLater(String later) {
        this.later = later;
    }

    public String getYes() {
        return yes == null ? UIApplication.getContext().getString(R.string.yes) : yes;
    }

    public void setYes(String yes) {
        this.yes = yes;
    }

    public String getNo() {
        return no == null ? UIApplication.getContext().getString(R.string.no) : no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    /**
     * Falls back to R.string.pleasewait. A server value of "" is returned unchanged, because only
     * null triggers the fallback.
     */
    public String getPleasewait() {
        return pleasewait == null ? UIApplication.getContext().getString(R.string.pleasewait) : pleasewait;
    }

    public void setPleasewait(String pleasewait) {
        this.pleasewait = pleasewait;
    }

    /**
     * The dashboard getters that follow use the same null check. Each falls back to a resource
     * spelled like its field, for example R.string.dashboardBtnLogout.
     */
    public String getDashboardBtnUploaddata() {
        return dashboardBtnUploaddata == null ? UIApplication.getContext().getString(R.string.dashboardBtnUploaddata) : dashboardBtnUploaddata;
    }

    public void setDashboardBtnUploaddata(String dashboardBtnUploaddata) {
        this.dashboardBtnUploaddata = dashboardBtnUploaddata;
    }

    public String getDashboardBtnSurveys() {
        return dashboardBtnSurveys == null ? UIApplication.getContext().getString(R.string.dashboardBtnSurveys) : dashboardBtnSurveys;
    }

    public void setDashboardBtnSurveys(String dashboardBtnSurveys) {
        this.dashboardBtnSurveys = dashboardBtnSurveys;
    }

    public String getDashboardBtnSettings() {
        return dashboardBtnSettings == null ? UIApplication.getContext().getString(R.string.dashboardBtnSettings) : dashboardBtnSettings;
    }

    public void setDashboardBtnSettings(String dashboardBtnSettings) {
        this.dashboardBtnSettings = dashboardBtnSettings;
    }

    public String getDashboardBtnFaqs() {
        return dashboardBtnFaqs == null ? UIApplication.getContext().getString(R.string.dashboardBtnFaqs) : dashboardBtnFaqs;
    }

    public void setDashboardBtnFaqs(String dashboardBtnFaqs) {
        this.dashboardBtnFaqs = dashboardBtnFaqs;
    }

    public String getDashboardBtnContactus() {
        return dashboardBtnContactus == null ? UIApplication.getContext().getString(R.string.dashboardBtnContactus) : dashboardBtnContactus;
    }

    public void setDashboardBtnContactus(String dashboardBtnContactus) {
        this.dashboardBtnContactus = dashboardBtnContactus;
    }

    public String getDashboardBtnLogout() {
        return dashboardBtnLogout == null ? UIApplication.getContext().getString(R.string.dashboardBtnLogout) : dashboardBtnLogout;
    }

    public void setDashboardBtnLogout(String dashboardBtnLogout) {
        this.dashboardBtnLogout = dashboardBtnLogout;
    }

    public String getDashboardAlertMessageselectpreviousfilter() {
        return dashboardAlertMessageselectpreviousfilter == null ? UIApplication.getContext().getString(R.string.dashboardAlertMessageselectpreviousfilter) : dashboardAlertMessageselectpreviousfilter;
    }

    public void setDashboardAlertMessageselectpreviousfilter(String dashboardAlertMessageselectpreviousfilter) {
        this.dashboardAlertMessageselectpreviousfilter = dashboardAlertMessageselectpreviousfilter;
    }

    public String getDashboardAlertMessageattentionfordashboard() {
        return dashboardAlertMessageattentionfordashboard == null ? UIApplication.getContext().getString(R.string.dashboardAlertMessageattentionfordashboard) : dashboardAlertMessageattentionfordashboard;
    }

    public void setDashboardAlertMessageattentionfordashboard(String dashboardAlertMessageattentionfordashboard) {
        this.dashboardAlertMessageattentionfordashboard = dashboardAlertMessageattentionfordashboard;
    }

    public String getDashboardAlertAppupdatetitle() {
        return dashboardAlertAppupdatetitle == null ? UIApplication.getContext().getString(R.string.dashboardAlertAppupdatetitle) : dashboardAlertAppupdatetitle;
    }

    public void setDashboardAlertAppupdatetitle(String dashboardAlertAppupdatetitle) {
        this.dashboardAlertAppupdatetitle = dashboardAlertAppupdatetitle;
    }

    /**
     * Falls back to R.string.dashboardAlertMessageappmendatory, with the same spelling as the
     * field and the key.
     */
    public String getDashboardAlertMessageappmendatory() {
        return dashboardAlertMessageappmendatory == null ? UIApplication.getContext().getString(R.string.dashboardAlertMessageappmendatory) : dashboardAlertMessageappmendatory;
    }

    public void setDashboardAlertMessageappmendatory(String dashboardAlertMessageappmendatory) {
        this.dashboardAlertMessageappmendatory = dashboardAlertMessageappmendatory;
    }

    /**
     * Returns the field as is, with no resource fallback. It yields null whenever the payload left
     * out survey.message.mandatory.upload.data and no setter call filled it, so a caller must
     * handle null before displaying the result.
     */
    public String getSurveyMessageMandatoryUploadData() {
        return surveyMessageMandatoryUploadData;
    }

    public void setSurveyMessageMandatoryUploadData(String surveyMessageMandatoryUploadData) {
        this.surveyMessageMandatoryUploadData = surveyMessageMandatoryUploadData;
    }

    /**
     * Falls back to R.string.dashboardAlertBtnUpdatenow for the key dashboard.alert.btn.updatenow.
     */
    public String getDashboardAlertBtnUpdatenow() {
        return dashboardAlertBtnUpdatenow == null ? UIApplication.getContext().getString(R.string.dashboardAlertBtnUpdatenow) : dashboardAlertBtnUpdatenow;
    }

    public void setDashboardAlertBtnUpdatenow(String dashboardAlertBtnUpdatenow) {
        this.dashboardAlertBtnUpdatenow = dashboardAlertBtnUpdatenow;
    }

    public String getDashboardAlertMessageappupdate() {
        return dashboardAlertMessageappupdate == null ? UIApplication.getContext().getString(R.string.dashboardAlertMessageappupdate) : dashboardAlertMessageappupdate;
    }

    public void setDashboardAlertMessageappupdate(String dashboardAlertMessageappupdate) {
        this.dashboardAlertMessageappupdate = dashboardAlertMessageappupdate;
    }

    public String getDashboardAlertMessagesyncsuccessfully() {
        return dashboardAlertMessagesyncsuccessfully == null ? UIApplication.getContext().getString(R.string.dashboardAlertMessagesyncsuccessfully) : dashboardAlertMessagesyncsuccessfully;
    }

    public void setDashboardAlertMessagesyncsuccessfully(String dashboardAlertMessagesyncsuccessfully) {
        this.dashboardAlertMessagesyncsuccessfully = dashboardAlertMessagesyncsuccessfully;
    }

    public String getDashboardAlertMessageselectallfilter() {
        return dashboardAlertMessageselectallfilter == null ? UIApplication.getContext().getString(R.string.dashboardAlertMessageselectallfilter) : dashboardAlertMessageselectallfilter;
    }

    public void setDashboardAlertMessageselectallfilter(String dashboardAlertMessageselectallfilter) {
        this.dashboardAlertMessageselectallfilter = dashboardAlertMessageselectallfilter;
    }

    public String getDashboardAlertMessagenoformsfound() {
        return dashboardAlertMessagenoformsfound == null ? UIApplication.getContext().getString(R.string.dashboardAlertMessagenoformsfound) : dashboardAlertMessagenoformsfound;
    }

    public void setDashboardAlertMessagenoformsfound(String dashboardAlertMessagenoformsfound) {
        this.dashboardAlertMessagenoformsfound = dashboardAlertMessagenoformsfound;
    }

    public String getDashboardAlertMessageipadsupporedsurvey() {
        return dashboardAlertMessageipadsupporedsurvey == null ? UIApplication.getContext().getString(R.string.dashboardAlertMessageipadsupporedsurvey) : dashboardAlertMessageipadsupporedsurvey;
    }

    public void setDashboardAlertMessageipadsupporedsurvey(String dashboardAlertMessageipadsupporedsurvey) {
        this.dashboardAlertMessageipadsupporedsurvey = dashboardAlertMessageipadsupporedsurvey;
    }

    /**
     * Falls back to R.string.dashboardAlertMessageerrorexpired. survey.accountExpired further down
     * is a separate key with its own resource.
     */
    public String getDashboardAlertMessageerrorexpired() {
        return dashboardAlertMessageerrorexpired == null ? UIApplication.getContext().getString(R.string.dashboardAlertMessageerrorexpired) : dashboardAlertMessageerrorexpired;
    }

    public void setDashboardAlertMessageerrorexpired(String dashboardAlertMessageerrorexpired) {
        this.dashboardAlertMessageerrorexpired = dashboardAlertMessageerrorexpired;
    }

    public String getDashboardBtnFilters() {
        return dashboardBtnFilters == null ? UIApplication.getContext().getString(R.string.dashboardBtnFilters) : dashboardBtnFilters;
    }

    public void setDashboardBtnFilters(String dashboardBtnFilters) {
        this.dashboardBtnFilters = dashboardBtnFilters;
    }

    /**
     * Falls back to R.string.uploaddataUploaddata. The doubled segment in the key
     * uploaddata.uploaddata carries into both names.
     */
    public String getUploaddataUploaddata() {
        return uploaddataUploaddata == null ? UIApplication.getContext().getString(R.string.uploaddataUploaddata) : uploaddataUploaddata;
    }

    public void setUploaddataUploaddata(String uploaddataUploaddata) {
        this.uploaddataUploaddata = uploaddataUploaddata;
    }

    public String getUploaddataTotal() {
        return uploaddataTotal == null ? UIApplication.getContext().getString(R.string.uploaddataTotal) : uploaddataTotal;
    }

    public void setUploaddataTotal(String uploaddataTotal) {
        this.uploaddataTotal = uploaddataTotal;
    }

    public String getUploaddataUploaded() {
        return uploaddataUploaded == null ? UIApplication.getContext().getString(R.string.uploaddataUploaded) : uploaddataUploaded;
    }

    public void setUploaddataUploaded(String uploaddataUploaded) {
        this.uploaddataUploaded = uploaddataUploaded;
    }

    public String getUploaddataFailed() {
        return uploaddataFailed == null ? UIApplication.getContext().getString(R.string.uploaddataFailed) : uploaddataFailed;
    }

    public void setUploaddataFailed(String uploaddataFailed) {
        this.uploaddataFailed = uploaddataFailed;
    }

    public String getUploaddataNodata() {
        return uploaddataNodata == null ? UIApplication.getContext().getString(R.string.uploaddataNodata) : uploaddataNodata;
    }

    public void setUploaddataNodata(String uploaddataNodata) {
        this.uploaddataNodata = uploaddataNodata;
    }

    /**
     * Falls back to R.string.uploaddataNointernet. The setter for this field is declared a few
     * methods later, after the weak-internet and filter getters.
     */
    public String getUploaddataNointernet() {
        return uploaddataNointernet == null ? UIApplication.getContext().getString(R.string.uploaddataNointernet) : uploaddataNointernet;
    }

    /**
     * Returns weakInternet or R.string.weak_internet. Only deserialization fills the field,
     * because this class writes it in no other place.
     */
    public String getWeakInternet() {
        return weakInternet == null ? UIApplication.getContext().getString(R.string.weak_internet) : weakInternet;
    }

    /**
     * Returns filtersSelect or R.string.filter_select. Like weakInternet, it is written only by
     * Gson in this class.
     */
    public String getFiltersSelect() {
        return filtersSelect == null? UIApplication.getContext().getString(R.string.filter_select): filtersSelect;
    }

    public void setUploaddataNointernet(String uploaddataNointernet) {
        this.uploaddataNointernet = uploaddataNointernet;
    }

    public String getSurveysSurveys() {
        return surveysSurveys == null ? UIApplication.getContext().getString(R.string.surveysSurveys) : surveysSurveys;
    }

    public void setSurveysSurveys(String surveysSurveys) {
        this.surveysSurveys = surveysSurveys;
    }

    public String getSurveysUpdatedon() {
        return surveysUpdatedon == null ? UIApplication.getContext().getString(R.string.surveysUpdatedon) : surveysUpdatedon;
    }

    public void setSurveysUpdatedon(String surveysUpdatedon) {
        this.surveysUpdatedon = surveysUpdatedon;
    }

    /**
     * Falls back to R.string.surveysUpdatedonna. It is independent of getSurveysUpdatedon, so a
     * payload may translate one and not the other.
     */
    public String getSurveysUpdatedonna() {
        return surveysUpdatedonna == null ? UIApplication.getContext().getString(R.string.surveysUpdatedonna) : surveysUpdatedonna;
    }

    public void setSurveysUpdatedonna(String surveysUpdatedonna) {
        this.surveysUpdatedonna = surveysUpdatedonna;
    }

    public String getSurveysPendingupload() {
        return surveysPendingupload == null ? UIApplication.getContext().getString(R.string.surveysPendingupload) : surveysPendingupload;
    }

    public void setSurveysPendingupload(String surveysPendingupload) {
        this.surveysPendingupload = surveysPendingupload;
    }

    public String getSettingsSettings() {
        return settingsSettings == null ? UIApplication.getContext().getString(R.string.settingsSettings) : settingsSettings;
    }

    public void setSettingsSettings(String settingsSettings) {
        this.settingsSettings = settingsSettings;
    }

    public String getSettingsUsername() {
        return settingsUsername == null ? UIApplication.getContext().getString(R.string.settingsUsername) : settingsUsername;
    }

    public void setSettingsUsername(String settingsUsername) {
        this.settingsUsername = settingsUsername;
    }

    public String getSettingsDevicename() {
        return settingsDevicename == null ? UIApplication.getContext().getString(R.string.settingsDevicename) : settingsDevicename;
    }

    public void setSettingsDevicename(String settingsDevicename) {
        this.settingsDevicename = settingsDevicename;
    }

    public String getSettingsDeviceid() {
        return settingsDeviceid == null ? UIApplication.getContext().getString(R.string.settingsDeviceid) : settingsDeviceid;
    }

    public void setSettingsDeviceid(String settingsDeviceid) {
        this.settingsDeviceid = settingsDeviceid;
    }

    public String getSettingsAppversion() {
        return settingsAppversion == null ? UIApplication.getContext().getString(R.string.settingsAppversion) : settingsAppversion;
    }

    public void setSettingsAppversion(String settingsAppversion) {
        this.settingsAppversion = settingsAppversion;
    }

    public String getSettingsLastsynced() {
        return settingsLastsynced == null ? UIApplication.getContext().getString(R.string.settingsLastsynced) : settingsLastsynced;
    }

    public void setSettingsLastsynced(String settingsLastsynced) {
        this.settingsLastsynced = settingsLastsynced;
    }

    /**
     * Reads the field bound to the key setting.language and falls back to
     * R.string.settingsLanguage.
     */
    public String getSettingsLanguage() {
        return settingsLanguage == null ? UIApplication.getContext().getString(R.string.settingsLanguage) : settingsLanguage;
    }

    public void setSettingsLanguage(String settingsLanguage) {
        this.settingsLanguage = settingsLanguage;
    }

    /**
     * Falls back to R.string.settingsBtnSyncconfiguration for the key
     * settings.btn.syncconfiguration.
     */
    public String getSettingsBtnSyncconfiguration() {
        return settingsBtnSyncconfiguration == null ? UIApplication.getContext().getString(R.string.settingsBtnSyncconfiguration) : settingsBtnSyncconfiguration;
    }

    public void setSettingsBtnSyncconfiguration(String settingsBtnSyncconfiguration) {
        this.settingsBtnSyncconfiguration = settingsBtnSyncconfiguration;
    }

    public String getFaqsFaqs() {
        return faqsFaqs == null ? UIApplication.getContext().getString(R.string.faqsFaqs) : faqsFaqs;
    }

    public void setFaqsFaqs(String faqsFaqs) {
        this.faqsFaqs = faqsFaqs;
    }

    public String getContactusContactus() {
        return contactusContactus == null ? UIApplication.getContext().getString(R.string.contactusContactus) : contactusContactus;
    }

    public void setContactusContactus(String contactusContactus) {
        this.contactusContactus = contactusContactus;
    }

    public String getContactusTitle() {
        return contactusTitle == null ? UIApplication.getContext().getString(R.string.contactusTitle) : contactusTitle;
    }

    public void setContactusTitle(String contactusTitle) {
        this.contactusTitle = contactusTitle;
    }

    public String getContactusSubject() {
        return contactusSubject == null ? UIApplication.getContext().getString(R.string.contactusSubject) : contactusSubject;
    }

    public void setContactusSubject(String contactusSubject) {
        this.contactusSubject = contactusSubject;
    }

    public String getContactusMessage() {
        return contactusMessage == null ? UIApplication.getContext().getString(R.string.contactusMessage) : contactusMessage;
    }

    public void setContactusMessage(String contactusMessage) {
        this.contactusMessage = contactusMessage;
    }

    /**
     * The three contact-us alert getters each test only their own field. The subject-and-message
     * text is not built from the two single-field texts.
     */
    public String getContactusAlertMessagesubjectmessage() {
        return contactusAlertMessagesubjectmessage == null ? UIApplication.getContext().getString(R.string.contactusAlertMessagesubjectmessage) : contactusAlertMessagesubjectmessage;
    }

    public void setContactusAlertMessagesubjectmessage(String contactusAlertMessagesubjectmessage) {
        this.contactusAlertMessagesubjectmessage = contactusAlertMessagesubjectmessage;
    }

    public String getContactusAlertMessagesubject() {
        return contactusAlertMessagesubject == null ? UIApplication.getContext().getString(R.string.contactusAlertMessagesubject) : contactusAlertMessagesubject;
    }

    public void setContactusAlertMessagesubject(String contactusAlertMessagesubject) {
        this.contactusAlertMessagesubject = contactusAlertMessagesubject;
    }

    public String getContactusAlertMessagemessage() {
        return contactusAlertMessagemessage == null ? UIApplication.getContext().getString(R.string.contactusAlertMessagemessage) : contactusAlertMessagemessage;
    }

    public void setContactusAlertMessagemessage(String contactusAlertMessagemessage) {
        this.contactusAlertMessagemessage = contactusAlertMessagemessage;
    }

    public String getContactusBtnSubmit() {
        return contactusBtnSubmit == null ? UIApplication.getContext().getString(R.string.contactusBtnSubmit) : contactusBtnSubmit;
    }

    public void setContactusBtnSubmit(String contactusBtnSubmit) {
        this.contactusBtnSubmit = contactusBtnSubmit;
    }

    public String getLogoutAlertAlertmessage() {
        return logoutAlertAlertmessage == null ? UIApplication.getContext().getString(R.string.logoutAlertAlertmessage) : logoutAlertAlertmessage;
    }

    public void setLogoutAlertAlertmessage(String logoutAlertAlertmessage) {
        this.logoutAlertAlertmessage = logoutAlertAlertmessage;
    }

    public String getLogoutAlertWarningmessage() {
        return logoutAlertWarningmessage == null ? UIApplication.getContext().getString(R.string.logoutAlertWarningmessage) : logoutAlertWarningmessage;
    }

    public void setLogoutAlertWarningmessage(String logoutAlertWarningmessage) {
        this.logoutAlertWarningmessage = logoutAlertWarningmessage;
    }

    /**
     * Falls back to R.string.logoutAlertWarningmessageforsync, which is separate from the plain
     * logout warning.
     */
    public String getLogoutAlertWarningmessageforsync() {
        return logoutAlertWarningmessageforsync == null ? UIApplication.getContext().getString(R.string.logoutAlertWarningmessageforsync) : logoutAlertWarningmessageforsync;
    }

    public void setLogoutAlertWarningmessageforsync(String logoutAlertWarningmessageforsync) {
        this.logoutAlertWarningmessageforsync = logoutAlertWarningmessageforsync;
    }

    public String getQuestionariesAlertMessageback() {
        return questionariesAlertMessageback == null ? UIApplication.getContext().getString(R.string.questionariesAlertMessageback) : questionariesAlertMessageback;
    }

    public void setQuestionariesAlertMessageback(String questionariesAlertMessageback) {
        this.questionariesAlertMessageback = questionariesAlertMessageback;
    }

    public String getQuestionariesAlertMessageincorrectpin() {
        return questionariesAlertMessageincorrectpin == null ? UIApplication.getContext().getString(R.string.questionariesAlertMessageincorrectpin) : questionariesAlertMessageincorrectpin;
    }

    public void setQuestionariesAlertMessageincorrectpin(String questionariesAlertMessageincorrectpin) {
        this.questionariesAlertMessageincorrectpin = questionariesAlertMessageincorrectpin;
    }

    /**
     * Picks the payload template or the English literal, then replaces every {0} with value;
     * String.replace substitutes all occurrences. With the field null and value "Email", the
     * result is "Please check Email"; a template "{0}: check {0}" with "PIN" gives "PIN: check
     * PIN". A null value makes String.replace throw NullPointerException.
     */
    public String getQuestionariesPleasecheck(String value) {
        return (questionariesPleasecheck == null ? "Please check {0}" : questionariesPleasecheck).replace("{0}", value);
    }

    public void setQuestionariesPleasecheck(String questionariesPleasecheck) {
        this.questionariesPleasecheck = questionariesPleasecheck;
    }

    public String getQuestionariesInvalidemail() {
        return questionariesInvalidemail == null ? UIApplication.getContext().getString(R.string.questionariesInvalidemail) : questionariesInvalidemail;
    }

    public void setQuestionariesInvalidemail(String questionariesInvalidemail) {
        this.questionariesInvalidemail = questionariesInvalidemail;
    }

    /**
     * Falls back to R.string.questionariesAlertMessageenterpin. The PIN prompt for deleting a
     * survey uses a different key and getter.
     */
    public String getQuestionariesAlertMessageenterpin() {
        return questionariesAlertMessageenterpin == null ? UIApplication.getContext().getString(R.string.questionariesAlertMessageenterpin) : questionariesAlertMessageenterpin;
    }

    public void setQuestionariesAlertMessageenterpin(String questionariesAlertMessageenterpin) {
        this.questionariesAlertMessageenterpin = questionariesAlertMessageenterpin;
    }

    public String getFiltersBtnApply() {
        return filtersBtnApply == null ? UIApplication.getContext().getString(R.string.filtersBtnApply) : filtersBtnApply;
    }

    public void setFiltersBtnApply(String filtersBtnApply) {
        this.filtersBtnApply = filtersBtnApply;
    }

    /**
     * Falls back to R.string.filtersInfotitle for the key filters.infotitle.
     */
    public String getFiltersInfotitle() {
        return filtersInfotitle == null ? UIApplication.getContext().getString(R.string.filtersInfotitle) : filtersInfotitle;
    }

    public void setFiltersInfotitle(String filtersInfotitle) {
        this.filtersInfotitle = filtersInfotitle;
    }

    /**
     * Falls back to R.string.dashboardAlertMessageattention, which differs from the resource used
     * by getDashboardAlertMessageattentionfordashboard.
     */
    public String getDashboardAlertMessageattention() {
        return dashboardAlertMessageattention == null ? UIApplication.getContext().getString(R.string.dashboardAlertMessageattention) : dashboardAlertMessageattention;
    }

    public void setDashboardAlertMessageattention(String dashboardAlertMessageattention) {
        this.dashboardAlertMessageattention = dashboardAlertMessageattention;
    }

    public String getError() {
        return error == null ? UIApplication.getContext().getString(R.string.error) : error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getQuestionariesAlertMessagemandatoryquestion() {
        return questionariesAlertMessagemandatoryquestion == null ? UIApplication.getContext().getString(R.string.questionariesAlertMessagemandatoryquestion) : questionariesAlertMessagemandatoryquestion;
    }

    public void setQuestionariesAlertMessagemandatoryquestion(String questionariesAlertMessagemandatoryquestion) {
        this.questionariesAlertMessagemandatoryquestion = questionariesAlertMessagemandatoryquestion;
    }

    public String getSorry() {
        return sorry == null ? UIApplication.getContext().getString(R.string.sorry) : sorry;
    }

    public void setSorry(String sorry) {
        this.sorry = sorry;
    }

    /**
     * Falls back to a fixed English sentence instead of a resource. On a device set to another
     * language this text stays in English until the payload supplies
     * questionaries.alert.messagetextincomplete.
     */
    public String getQuestionariesAlertMessagetextincomplete() {
        return questionariesAlertMessagetextincomplete == null ? 
                "Please enter information to continue." : questionariesAlertMessagetextincomplete;
    }

    public void setQuestionariesAlertMessagetextincomplete(String questionariesAlertMessagetextincomplete) {
        this.questionariesAlertMessagetextincomplete = questionariesAlertMessagetextincomplete;
    }

    public String getQuestionariesAlertMessagedateincomplete() {
        return questionariesAlertMessagedateincomplete == null ? UIApplication.getContext().getString(R.string.questionariesAlertMessagedateincomplete) : questionariesAlertMessagedateincomplete;
    }

    public void setQuestionariesAlertMessagedateincomplete(String questionariesAlertMessagedateincomplete) {
        this.questionariesAlertMessagedateincomplete = questionariesAlertMessagedateincomplete;
    }

    public String getQuestionariesAlertMessageoptionincomplete() {
        return questionariesAlertMessageoptionincomplete == null ? UIApplication.getContext().getString(R.string.questionariesAlertMessageoptionincomplete) : questionariesAlertMessageoptionincomplete;
    }

    public void setQuestionariesAlertMessageoptionincomplete(String questionariesAlertMessageoptionincomplete) {
        this.questionariesAlertMessageoptionincomplete = questionariesAlertMessageoptionincomplete;
    }

    public String getQuestionariesAlertMessagesignatureincomplete() {
        return questionariesAlertMessagesignatureincomplete == null ? UIApplication.getContext().getString(R.string.questionariesAlertMessagesignatureincomplete) : questionariesAlertMessagesignatureincomplete;
    }

    public void setQuestionariesAlertMessagesignatureincomplete(String questionariesAlertMessagesignatureincomplete) {
        this.questionariesAlertMessagesignatureincomplete = questionariesAlertMessagesignatureincomplete;
    }

    /**
     * Falls back to R.string.questionariesAlertMessagecapturephotoincomplete. The audio and video
     * counterparts use msg_audio_incomplete and msg_video_incomplete instead.
     */
    public String getQuestionariesAlertMessagecapturephotoincomplete() {
        return questionariesAlertMessagecapturephotoincomplete == null ? UIApplication.getContext().getString(R.string.questionariesAlertMessagecapturephotoincomplete) : questionariesAlertMessagecapturephotoincomplete;
    }

    public void setQuestionariesAlertMessagecapturephotoincomplete(String questionariesAlertMessagecapturephotoincomplete) {
        this.questionariesAlertMessagecapturephotoincomplete = questionariesAlertMessagecapturephotoincomplete;
    }

    public String getInformation() {
        return information == null ? UIApplication.getContext().getString(R.string.information) : information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    /**
     * Returns the top-level invalidemail text or R.string.invalidemail. It never reads
     * questionariesInvalidemail.
     */
    public String getInvalidemail() {
        return invalidemail == null ? UIApplication.getContext().getString(R.string.invalidemail) : invalidemail;
    }

    public void setInvalidemail(String invalidemail) {
        this.invalidemail = invalidemail;
    }

    public String getTop() {
        return top == null ? UIApplication.getContext().getString(R.string.top) : top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getRight() {
        return right == null ? UIApplication.getContext().getString(R.string.right) : right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getLeft() {
        return left == null ? UIApplication.getContext().getString(R.string.left) : left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getBottom() {
        return bottom == null ? UIApplication.getContext().getString(R.string.bottom) : bottom;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }

    /**
     * Falls back to R.string.questionariesAlertMessagelocationrequired with a plain null check,
     * unlike the location-incomplete getter that follows.
     */
    public String getQuestionariesAlertMessagelocationrequired() {
        return questionariesAlertMessagelocationrequired == null ? UIApplication.getContext().getString(R.string.questionariesAlertMessagelocationrequired) : questionariesAlertMessagelocationrequired;
    }

    public void setQuestionariesAlertMessagelocationrequired(String questionariesAlertMessagelocationrequired) {
        this.questionariesAlertMessagelocationrequired = questionariesAlertMessagelocationrequired;
    }

    /**
     * This is the only getter that tests with GalreNorUtil.hasValue instead of a null check, so
     * whatever hasValue rejects also falls back to R.string.validation_location. The other getters
     * fall back only on null.
     */
    public String getQuestionariesAlertMessagecapturelocationincomplete() {
        return GalreNorUtil.hasValue(questionariesAlertMessagecapturelocationincomplete) ? questionariesAlertMessagecapturelocationincomplete
                : UIApplication.getContext().getString(R.string.validation_location);
    }

    public void setQuestionariesAlertMessagecapturelocationincomplete(String questionariesAlertMessagecapturelocationincomplete) {
        this.questionariesAlertMessagecapturelocationincomplete = questionariesAlertMessagecapturelocationincomplete;
    }

    /**
     * Falls back to R.string.type2AlertTimeoutmessage. The seconds variant below has its own key
     * and resource.
     */
    public String getType2AlertTimeoutmessage() {
        return type2AlertTimeoutmessage == null ? UIApplication.getContext().getString(R.string.type2AlertTimeoutmessage) : type2AlertTimeoutmessage;
    }

    public void setType2AlertTimeoutmessage(String type2AlertTimeoutmessage) {
        this.type2AlertTimeoutmessage = type2AlertTimeoutmessage;
    }

    public String getType2AlertTimeoutsecondsmessage() {
        return type2AlertTimeoutsecondsmessage == null ? UIApplication.getContext().getString(R.string.type2AlertTimeoutsecondsmessage) : type2AlertTimeoutsecondsmessage;
    }

    public void setType2AlertTimeoutsecondsmessage(String type2AlertTimeoutsecondsmessage) {
        this.type2AlertTimeoutsecondsmessage = type2AlertTimeoutsecondsmessage;
    }

    public String getPlay() {
        return play == null ? UIApplication.getContext().getString(R.string.play) : play;
    }

    public void setPlay(String play) {
        this.play = play;
    }

    public String getStop() {
        return stop == null ? UIApplication.getContext().getString(R.string.stop) : stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public String getRecord() {
        return record == null ? UIApplication.getContext().getString(R.string.record) : record;
    }

    public void setRecord(String record) {
        this.record = record;
    }

    public String getPlayaudio() {
        return playaudio == null ? UIApplication.getContext().getString(R.string.playaudio) : playaudio;
    }

    public void setPlayaudio(String playaudio) {
        this.playaudio = playaudio;
    }

    /**
     * Falls back to R.string.cameraAlertMessagedevice for the key camera.alert.messagedevice.
     */
    public String getCameraAlertMessagedevice() {
        return cameraAlertMessagedevice == null ? UIApplication.getContext().getString(R.string.cameraAlertMessagedevice) : cameraAlertMessagedevice;
    }

    public void setCameraAlertMessagedevice(String cameraAlertMessagedevice) {
        this.cameraAlertMessagedevice = cameraAlertMessagedevice;
    }

    public String getTakevideo() {
        return takevideo == null ? UIApplication.getContext().getString(R.string.takevideo) : takevideo;
    }

    public void setTakevideo(String takevideo) {
        this.takevideo = takevideo;
    }

    public String getPlayvideo() {
        return playvideo == null ? UIApplication.getContext().getString(R.string.playvideo) : playvideo;
    }

    public void setPlayvideo(String playvideo) {
        this.playvideo = playvideo;
    }

    public String getTakesignature() {
        return takesignature == null ? UIApplication.getContext().getString(R.string.takesignature) : takesignature;
    }

    public void setTakesignature(String takesignature) {
        this.takesignature = takesignature;
    }

    public String getViewsignature() {
        return viewsignature == null ? UIApplication.getContext().getString(R.string.viewsignature) : viewsignature;
    }

    public void setViewsignature(String viewsignature) {
        this.viewsignature = viewsignature;
    }

    public String getTakeimage() {
        return takeimage == null ? UIApplication.getContext().getString(R.string.takeimage) : takeimage;
    }

    public void setTakeimage(String takeimage) {
        this.takeimage = takeimage;
    }

    public String getViewimage() {
        return viewimage == null ? UIApplication.getContext().getString(R.string.viewimage) : viewimage;
    }

    public void setViewimage(String viewimage) {
        this.viewimage = viewimage;
    }

    /**
     * Falls back to R.string.invalidinput. This top-level key is separate from the numeric and
     * decimal error messages further down.
     */
    public String getInvalidinput() {
        return invalidinput == null ? UIApplication.getContext().getString(R.string.invalidinput) : invalidinput;
    }

    public void setInvalidinput(String invalidinput) {
        this.invalidinput = invalidinput;
    }

    public String getScan() {
        return scan == null ? UIApplication.getContext().getString(R.string.scan) : scan;
    }

    public void setScan(String scan) {
        this.scan = scan;
    }

    public String getView() {
        return view == null ? UIApplication.getContext().getString(R.string.view) : view;
    }

    public void setView(String view) {
        this.view = view;
    }

    /**
     * Falls back to R.string.scannerAlertMessagenotforipad for the key
     * scanner.alert.messagenotforipad.
     */
    public String getScannerAlertMessagenotforipad() {
        return scannerAlertMessagenotforipad == null ? UIApplication.getContext().getString(R.string.scannerAlertMessagenotforipad) : scannerAlertMessagenotforipad;
    }

    public void setScannerAlertMessagenotforipad(String scannerAlertMessagenotforipad) {
        this.scannerAlertMessagenotforipad = scannerAlertMessagenotforipad;
    }

    /**
     * The camcard getters all follow the null check, and the numeric suffix stays the same across
     * key, field and resource. For example, a payload without camcard.alert.message4001 yields the
     * text of R.string.camcardAlertMessage4001.
     */
    public String getCamcardAlertMessage4001() {
        return camcardAlertMessage4001 == null ? UIApplication.getContext().getString(R.string.camcardAlertMessage4001) : camcardAlertMessage4001;
    }

    public void setCamcardAlertMessage4001(String camcardAlertMessage4001) {
        this.camcardAlertMessage4001 = camcardAlertMessage4001;
    }

    public String getCamcardAlertMessage4003() {
        return camcardAlertMessage4003 == null ? UIApplication.getContext().getString(R.string.camcardAlertMessage4003) : camcardAlertMessage4003;
    }

    public void setCamcardAlertMessage4003(String camcardAlertMessage4003) {
        this.camcardAlertMessage4003 = camcardAlertMessage4003;
    }

    public String getCamcardAlertMessage4005() {
        return camcardAlertMessage4005 == null ? UIApplication.getContext().getString(R.string.camcardAlertMessage4005) : camcardAlertMessage4005;
    }

    public void setCamcardAlertMessage4005(String camcardAlertMessage4005) {
        this.camcardAlertMessage4005 = camcardAlertMessage4005;
    }

    public String getCamcardAlertMessage4006() {
        return camcardAlertMessage4006 == null ? UIApplication.getContext().getString(R.string.camcardAlertMessage4006) : camcardAlertMessage4006;
    }

    public void setCamcardAlertMessage4006(String camcardAlertMessage4006) {
        this.camcardAlertMessage4006 = camcardAlertMessage4006;
    }

    public String getCamcardAlertMessage5001() {
        return camcardAlertMessage5001 == null ? UIApplication.getContext().getString(R.string.camcardAlertMessage5001) : camcardAlertMessage5001;
    }

    public void setCamcardAlertMessage5001(String camcardAlertMessage5001) {
        this.camcardAlertMessage5001 = camcardAlertMessage5001;
    }

    public String getCamcardAlertMessage5002() {
        return camcardAlertMessage5002 == null ? UIApplication.getContext().getString(R.string.camcardAlertMessage5002) : camcardAlertMessage5002;
    }

    public void setCamcardAlertMessage5002(String camcardAlertMessage5002) {
        this.camcardAlertMessage5002 = camcardAlertMessage5002;
    }

    public String getCamcardAlertMessage5003() {
        return camcardAlertMessage5003 == null ? UIApplication.getContext().getString(R.string.camcardAlertMessage5003) : camcardAlertMessage5003;
    }

    public void setCamcardAlertMessage5003(String camcardAlertMessage5003) {
        this.camcardAlertMessage5003 = camcardAlertMessage5003;
    }

    public String getCamcardAlertMessage5004() {
        return camcardAlertMessage5004 == null ? UIApplication.getContext().getString(R.string.camcardAlertMessage5004) : camcardAlertMessage5004;
    }

    public void setCamcardAlertMessage5004(String camcardAlertMessage5004) {
        this.camcardAlertMessage5004 = camcardAlertMessage5004;
    }

    public String getCamcardAlertMessage5005() {
        return camcardAlertMessage5005 == null ? UIApplication.getContext().getString(R.string.camcardAlertMessage5005) : camcardAlertMessage5005;
    }

    public void setCamcardAlertMessage5005(String camcardAlertMessage5005) {
        this.camcardAlertMessage5005 = camcardAlertMessage5005;
    }

    /**
     * Falls back to R.string.camcardAlertMessageerrortitle, the one camcard text without a numeric
     * suffix.
     */
    public String getCamcardAlertMessageerrortitle() {
        return camcardAlertMessageerrortitle == null ? UIApplication.getContext().getString(R.string.camcardAlertMessageerrortitle) : camcardAlertMessageerrortitle;
    }

    public void setCamcardAlertMessageerrortitle(String camcardAlertMessageerrortitle) {
        this.camcardAlertMessageerrortitle = camcardAlertMessageerrortitle;
    }

    public String getPin() {
        return pin == null ? UIApplication.getContext().getString(R.string.pin) : pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getNext() {
        return next == null ? UIApplication.getContext().getString(R.string.next) : next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public String getPrevious() {
        return previous == null ? UIApplication.getContext().getString(R.string.previous) : previous;
    }

    public void setPrevious(String previous) {
        this.previous = previous;
    }

    public String getFinish() {
        return finish == null ? UIApplication.getContext().getString(R.string.finish) : finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getStarthere() {
        return starthere == null ? UIApplication.getContext().getString(R.string.starthere) : starthere;
    }

    public void setStarthere(String starthere) {
        this.starthere = starthere;
    }

    public String getStartagain() {
        return startagain == null ? UIApplication.getContext().getString(R.string.startagain) : startagain;
    }

    public void setStartagain(String startagain) {
        this.startagain = startagain;
    }

    /**
     * Falls back to R.string.questionariesAlertMessageentervalidemailid, separate from both
     * invalid-email getters.
     */
    public String getQuestionariesAlertMessageentervalidemailid() {
        return questionariesAlertMessageentervalidemailid == null ? UIApplication.getContext().getString(R.string.questionariesAlertMessageentervalidemailid) : questionariesAlertMessageentervalidemailid;
    }

    public void setQuestionariesAlertMessageentervalidemailid(String questionariesAlertMessageentervalidemailid) {
        this.questionariesAlertMessageentervalidemailid = questionariesAlertMessageentervalidemailid;
    }

    public String getQuestionariesAlertBtnYesimstilhere() {
        return questionariesAlertBtnYesimstilhere == null ? UIApplication.getContext().getString(R.string.questionariesAlertBtnYesimstilhere) : questionariesAlertBtnYesimstilhere;
    }

    public void setQuestionariesAlertBtnYesimstilhere(String questionariesAlertBtnYesimstilhere) {
        this.questionariesAlertBtnYesimstilhere = questionariesAlertBtnYesimstilhere;
    }

    /**
     * Falls back to R.string.questionariesAlertMessagetitalareyoustillthere, with the field's
     * spelling used as is.
     */
    public String getQuestionariesAlertMessagetitalareyoustillthere() {
        return questionariesAlertMessagetitalareyoustillthere == null ? UIApplication.getContext().getString(R.string.questionariesAlertMessagetitalareyoustillthere) : questionariesAlertMessagetitalareyoustillthere;
    }

    public void setQuestionariesAlertMessagetitalareyoustillthere(String questionariesAlertMessagetitalareyoustillthere) {
        this.questionariesAlertMessagetitalareyoustillthere = questionariesAlertMessagetitalareyoustillthere;
    }

    public String getClear() {
        return clear == null ? UIApplication.getContext().getString(R.string.clear) : clear;
    }

    public void setClear(String clear) {
        this.clear = clear;
    }

    public String getSave() {
        return save == null ? UIApplication.getContext().getString(R.string.save) : save;
    }

    public void setSave(String save) {
        this.save = save;
    }

    public String getDone() {
        return done == null ? UIApplication.getContext().getString(R.string.done) : done;
    }

    public void setDone(String done) {
        this.done = done;
    }

    public String getRecording() {
        return recording == null ? UIApplication.getContext().getString(R.string.recording) : recording;
    }

    public void setRecording(String recording) {
        this.recording = recording;
    }

    public String getPlaying() {
        return playing == null ? UIApplication.getContext().getString(R.string.playing) : playing;
    }

    public void setPlaying(String playing) {
        this.playing = playing;
    }

    /**
     * Falls back to R.string.messageRecordinglimit for the key message.recordinglimit.
     */
    public String getMessageRecordinglimit() {
        return messageRecordinglimit == null ? UIApplication.getContext().getString(R.string.messageRecordinglimit) : messageRecordinglimit;
    }

    public void setMessageRecordinglimit(String messageRecordinglimit) {
        this.messageRecordinglimit = messageRecordinglimit;
    }

    public String getRegisterPurpose() {
        return registerPurpose == null ? UIApplication.getContext().getString(R.string.registerPurpose) : registerPurpose;
    }

    public void setRegisterPurpose(String registerPurpose) {
        this.registerPurpose = registerPurpose;
    }

    public String getRegisterGeneral() {
        return registerGeneral == null ? UIApplication.getContext().getString(R.string.registerGeneral) : registerGeneral;
    }

    public void setRegisterGeneral(String registerGeneral) {
        this.registerGeneral = registerGeneral;
    }

    /**
     * Falls back to R.string.settingsAutoupload. The on and off texts come from getAutoOn and
     * getAutoOff.
     */
    public String getSettingsAutoupload() {
        return settingsAutoupload == null ? UIApplication.getContext().getString(R.string.settingsAutoupload) : settingsAutoupload;
    }

    public void setSettingsAutoupload(String settingsAutoupload) {
        this.settingsAutoupload = settingsAutoupload;
    }

    public String getFiltersBtnContinue() {
        return filtersBtnContinue == null ? UIApplication.getContext().getString(R.string.filtersBtnContinue) : filtersBtnContinue;
    }

    public void setFiltersBtnContinue(String filtersBtnContinue) {
        this.filtersBtnContinue = filtersBtnContinue;
    }

    public String getFiltersChooseFilter() {
        return filtersChooseFilter == null ? UIApplication.getContext().getString(R.string.filtersChooseFilter) : filtersChooseFilter;
    }

    public void setFiltersChooseFilter(String filtersChooseFilter) {
        this.filtersChooseFilter = filtersChooseFilter;
    }

    /**
     * Returns filtersHeader, which is filled from the key filters.filterHeader, or
     * R.string.filtersHeader.
     */
    public String getFiltersHeader() {
        return filtersHeader == null ? UIApplication.getContext().getString(R.string.filtersHeader) : filtersHeader;
    }

    public void setFiltersHeader(String filtersHeader) {
        this.filtersHeader = filtersHeader;
    }

    public String getFiltersStartBySelecting() {
        return filtersStartBySelecting == null ? UIApplication.getContext().getString(R.string.filtersStartBySelecting) : filtersStartBySelecting;
    }

    public void setFiltersStartBySelecting(String filtersStartBySelecting) {
        this.filtersStartBySelecting = filtersStartBySelecting;
    }

    public String getDashboardHelp() {
        return dashboardHelp == null ? UIApplication.getContext().getString(R.string.dashboardHelp) : dashboardHelp;
    }

    public void setDashboardHelp(String dashboardHelp) {
        this.dashboardHelp = dashboardHelp;
    }

    /**
     * Falls back to R.string.helpHowToCreateNewSuvey, with the spelling shared by the field, key
     * and resource.
     */
    public String getHelpHowToCreateNewSuvey() {
        return helpHowToCreateNewSuvey == null ? UIApplication.getContext().getString(R.string.helpHowToCreateNewSuvey) : helpHowToCreateNewSuvey;
    }

    public void setHelpHowToCreateNewSuvey(String helpHowToCreateNewSuvey) {
        this.helpHowToCreateNewSuvey = helpHowToCreateNewSuvey;
    }

    public String getHelpHowToViewResponses() {
        return helpHowToViewResponses == null ? UIApplication.getContext().getString(R.string.helpHowToViewResponses) : helpHowToViewResponses;
    }

    public void setHelpHowToViewResponses(String helpHowToViewResponses) {
        this.helpHowToViewResponses = helpHowToViewResponses;
    }

    public String getSurveysPendingUploadData() {
        return surveysPendingUploadData == null ? UIApplication.getContext().getString(R.string.surveysPendingUploadData) : surveysPendingUploadData;
    }

    public void setSurveysPendingUploadData(String surveysPendingUploadData) {
        this.surveysPendingUploadData = surveysPendingUploadData;
    }

    public String getSyncLoadingData() {
        return syncLoadingData == null ? UIApplication.getContext().getString(R.string.syncLoadingData) : syncLoadingData;
    }

    public void setSyncLoadingData(String syncLoadingData) {
        this.syncLoadingData = syncLoadingData;
    }

    /**
     * Returns the value of the key uploadData.dataSuccessfullyUploaded or
     * R.string.uploadedDataSuccessfully.
     */
    public String getUploadedDataSuccessfully() {
        return uploadedDataSuccessfully == null ? UIApplication.getContext().getString(R.string.uploadedDataSuccessfully) : uploadedDataSuccessfully;
    }

    public void setUploadedDataSuccessfully(String uploadedDataSuccessfully) {
        this.uploadedDataSuccessfully = uploadedDataSuccessfully;
    }

    /**
     * Returns the value of the key upload.dataGettingUpload or R.string.uploadDataGettingUploaded.
     */
    public String getUploadDataGettingUploaded() {
        return uploadDataGettingUploaded == null ? UIApplication.getContext().getString(R.string.uploadDataGettingUploaded) : uploadDataGettingUploaded;
    }

    public void setUploadDataGettingUploaded(String uploadDataGettingUploaded) {
        this.uploadDataGettingUploaded = uploadDataGettingUploaded;
    }

    public String getSurveyAlertMessageForTablet() {
        return surveyAlertMessageForTablet == null ? UIApplication.getContext().getString(R.string.surveyAlertMessageForTablet) : surveyAlertMessageForTablet;
    }

    public void setSurveyAlertMessageForTablet(String surveyAlertMessageForTablet) {
        this.surveyAlertMessageForTablet = surveyAlertMessageForTablet;
    }

    /**
     * Reads survey.incompleteData. getSurveysIncompleteData reads surveys.incompleteData, a
     * different field.
     */
    public String getSurveyIncompleteData() {
        return surveyIncompleteData == null ? UIApplication.getContext().getString(R.string.surveyIncompleteData) : surveyIncompleteData;
    }

    public void setSurveyIncompleteData(String surveyIncompleteData) {
        this.surveyIncompleteData = surveyIncompleteData;
    }

    public String getSurveyAccountExpired() {
        return surveyAccountExpired == null ? UIApplication.getContext().getString(R.string.surveyAccountExpired) : surveyAccountExpired;
    }

    public void setSurveyAccountExpired(String surveyAccountExpired) {
        this.surveyAccountExpired = surveyAccountExpired;
    }

    public String getSurveyPartiallySaveAlertMessage() {
        return surveyPartiallySaveAlertMessage == null ? UIApplication.getContext().getString(R.string.surveyPartiallySaveAlertMessage) : surveyPartiallySaveAlertMessage;
    }

    public void setSurveyPartiallySaveAlertMessage(String surveyPartiallySaveAlertMessage) {
        this.surveyPartiallySaveAlertMessage = surveyPartiallySaveAlertMessage;
    }

    /**
     * Formats the fallback resource with Constants.APP_NAME through getString(int, Object...): if
     * the resource reads "%1$s needs location", the app name takes the place of %1$s. A payload
     * value is returned without that formatting, so it must already contain any name it needs.
     */
    public String getDashboardLocationPermissionMsg() {
        return dashboardLocationPermissionMsg == null ? UIApplication.getContext().getString(R.string.dashboardLocationPermissionMsg, Constants.APP_NAME) : dashboardLocationPermissionMsg;
    }

    public void setDashboardLocationPermissionMsg(String dashboardLocationPermissionMsg) {
        this.dashboardLocationPermissionMsg = dashboardLocationPermissionMsg;
    }

    /**
     * Storage, camera and audio permission texts use the same APP_NAME formatting on their
     * fallback only. The server text is never formatted.
     */
    public String getDashboardStoragePermissionMsg() {
        return dashboardStoragePermissionMsg == null ? UIApplication.getContext().getString(R.string.dashboardStoragePermissionMsg, Constants.APP_NAME) : dashboardStoragePermissionMsg;
    }

    public void setDashboardStoragePermissionMsg(String dashboardStoragePermissionMsg) {
        this.dashboardStoragePermissionMsg = dashboardStoragePermissionMsg;
    }

    public String getDashboardCameraPermissionMsg() {
        return dashboardCameraPermissionMsg == null ? UIApplication.getContext().getString(R.string.dashboardCameraPermissionMsg, Constants.APP_NAME) : dashboardCameraPermissionMsg;
    }

    public void setDashboardCameraPermissionMsg(String dashboardCameraPermissionMsg) {
        this.dashboardCameraPermissionMsg = dashboardCameraPermissionMsg;
    }

    public String getDashboardAudioPermissionMsg() {
        return dashboardAudioPermissionMsg == null ? UIApplication.getContext().getString(R.string.dashboardAudioPermissionMsg, Constants.APP_NAME) : dashboardAudioPermissionMsg;
    }

    public void setDashboardAudioPermissionMsg(String dashboardAudioPermissionMsg) {
        this.dashboardAudioPermissionMsg = dashboardAudioPermissionMsg;
    }

    /**
     * Only Gson writes dashboardAudioBackgroundPermissionMsg in this class. Its fallback is
     * formatted with Constants.APP_NAME, like the other permission texts.
     */
    public String getDashboardAudioBackgroundPermissionMsg() {
        return dashboardAudioBackgroundPermissionMsg == null ? UIApplication.getContext().getString(R.string.dashboardAudioBackgroundPermissionMsg, Constants.APP_NAME) : dashboardAudioBackgroundPermissionMsg;
    }

    public String getGrant() {
        return grant == null ? UIApplication.getContext().getString(R.string.grant) : grant;
    }

    public void setGrant(String grant) {
        this.grant = grant;
    }

    public String getDeny() {
        return deny == null ? UIApplication.getContext().getString(R.string.deny) : deny;
    }

    public void setDeny(String deny) {
        this.deny = deny;
    }

    public String getDenied() {
        return denied == null ? UIApplication.getContext().getString(R.string.denied) : denied;
    }

    public void setDenied(String denied) {
        this.denied = denied;
    }

    /**
     * Returns the field bound to the key dasbhoard.permissionDenied, or
     * R.string.dashboardPermissionDenied.
     */
    public String getDashboardPermissionDenied() {
        return dashboardPermissionDenied == null ? UIApplication.getContext().getString(R.string.dashboardPermissionDenied) : dashboardPermissionDenied;
    }

    public void setDashboardPermissionDenied(String dashboardPermissionDenied) {
        this.dashboardPermissionDenied = dashboardPermissionDenied;
    }

    public String getDashboardAlertMessageUpdateLater() {
        return dashboardAlertMessageUpdateLater == null ? UIApplication.getContext().getString(R.string.dashboardAlertMessageUpdateLater) : dashboardAlertMessageUpdateLater;
    }

    public void setDashboardAlertMessageUpdateLater(String dashboardAlertMessageUpdateLater) {
        this.dashboardAlertMessageUpdateLater = dashboardAlertMessageUpdateLater;
    }

    public String getQuestionariesAlertMessageDateTimeIncomplete() {
        return questionariesAlertMessageDateTimeIncomplete == null ? UIApplication.getContext().getString(R.string.questionariesAlertMessageDateTimeIncomplete) : questionariesAlertMessageDateTimeIncomplete;
    }

    public void setQuestionariesAlertMessageDateTimeIncomplete(String questionariesAlertMessageDateTimeIncomplete) {
        this.questionariesAlertMessageDateTimeIncomplete = questionariesAlertMessageDateTimeIncomplete;
    }

    /**
     * Only Gson writes questionariesAlertMessageTimeIncomplete in this class. This getter falls
     * back to R.string.questionariesAlertMessageTimeIncomplete.
     */
    public String getQuestionariesAlertMessageTimeIncomplete() {
        return questionariesAlertMessageTimeIncomplete == null ? UIApplication.getContext().getString(R.string.questionariesAlertMessageTimeIncomplete) : questionariesAlertMessageTimeIncomplete;
    }

    /**
     * Reads surveys.incompleteData and falls back to R.string.surveysIncompleteData. It is
     * independent of getSurveyIncompleteData.
     */
    public String getSurveysIncompleteData() {
        return surveysIncompleteData == null ? UIApplication.getContext().getString(R.string.surveysIncompleteData) : surveysIncompleteData;
    }

    public void setSurveysIncompleteData(String surveysIncompleteData) {
        this.surveysIncompleteData = surveysIncompleteData;
    }

    public String getAddImgCaption() {
        return addImgCaption == null ? UIApplication.getContext().getString(R.string.addImgCaption) : addImgCaption;
    }

    public void setAddImgCaption(String addImgCaption) {
        this.addImgCaption = addImgCaption;
    }

    public String getRetake() {
        return retake == null ? UIApplication.getContext().getString(R.string.retake) : retake;
    }

    public void setRetake(String retake) {
        this.retake = retake;
    }

    public String getTakeLocation() {
        return takeLocation == null ? UIApplication.getContext().getString(R.string.takeLocation) : takeLocation;
    }

    public void setTakeLocation(String takeLocation) {
        this.takeLocation = takeLocation;
    }

    /**
     * Falls back to R.string.settingsUploadDataMediaNotAccessible for the key
     * settings.uploaddatamedianotaccessible.
     */
    public String getSettingsUploadDataMediaNotAccessible() {
        return settingsUploadDataMediaNotAccessible == null ? UIApplication.getContext().getString(R.string.settingsUploadDataMediaNotAccessible) : settingsUploadDataMediaNotAccessible;
    }

    public void setSettingsUploadDataMediaNotAccessible(String settingsUploadDataMediaNotAccessible) {
        this.settingsUploadDataMediaNotAccessible = settingsUploadDataMediaNotAccessible;
    }

    public String getHelpGlanceThroughCommonQuestionnaire() {
        return helpGlanceThroughCommonQuestionnaire == null ? UIApplication.getContext().getString(R.string.helpGlanceThroughCommonQuestionnaire) : helpGlanceThroughCommonQuestionnaire;
    }

    public void setHelpGlanceThroughCommonQuestionnaire(String helpGlanceThroughCommonQuestionnaire) {
        this.helpGlanceThroughCommonQuestionnaire = helpGlanceThroughCommonQuestionnaire;
    }

    public String getHelpFewEasyStepsToGetGoingQuickly() {
        return helpFewEasyStepsToGetGoingQuickly == null ? UIApplication.getContext().getString(R.string.helpFewEasyStepsToGetGoingQuickly) : helpFewEasyStepsToGetGoingQuickly;
    }

    public void setHelpFewEasyStepsToGetGoingQuickly(String helpFewEasyStepsToGetGoingQuickly) {
        this.helpFewEasyStepsToGetGoingQuickly = helpFewEasyStepsToGetGoingQuickly;
    }

    public String getHelpViewAllTheResponsesCumulatedByApp() {
        return helpViewAllTheResponsesCumulatedByApp == null ? UIApplication.getContext().getString(R.string.helpViewAllTheResponsesCumulatedByApp) : helpViewAllTheResponsesCumulatedByApp;
    }

    public void setHelpViewAllTheResponsesCumulatedByApp(String helpViewAllTheResponsesCumulatedByApp) {
        this.helpViewAllTheResponsesCumulatedByApp = helpViewAllTheResponsesCumulatedByApp;
    }

    public String getDashboardBtnExport() {
        return dashboardBtnExport == null ? UIApplication.getContext().getString(R.string.dashboardBtnExport) : dashboardBtnExport;
    }

    public void setDashboardBtnExport(String dashboardBtnExport) {
        this.dashboardBtnExport = dashboardBtnExport;
    }

    public String getDashboardExportCSV() {
        return dashboardExportCSV == null ? UIApplication.getContext().getString(R.string.dashboardExportCSV) : dashboardExportCSV;
    }

    public void setDashboardExportCSV(String dashboardExportCSV) {
        this.dashboardExportCSV = dashboardExportCSV;
    }

    public String getDashboardClearData() {
        return dashboardClearData == null ? UIApplication.getContext().getString(R.string.dashboardClearData) : dashboardClearData;
    }

    public void setDashboardClearData(String dashboardClearData) {
        this.dashboardClearData = dashboardClearData;
    }

    public String getDashboardExportSurveys() {
        return dashboardExportSurveys == null ? UIApplication.getContext().getString(R.string.dashboardExportSurveys) : dashboardExportSurveys;
    }

    public void setDashboardExportSurveys(String dashboardExportSurveys) {
        this.dashboardExportSurveys = dashboardExportSurveys;
    }

    /**
     * Falls back to R.string.dashboardDemoVersion for the key dashboard.demo.version.
     */
    public String getDashboardDemoVersion() {
        return dashboardDemoVersion == null ? UIApplication.getContext().getString(R.string.dashboardDemoVersion) : dashboardDemoVersion;
    }

    public void setDashboardDemoVersion(String dashboardDemoVersion) {
        this.dashboardDemoVersion = dashboardDemoVersion;
    }

    public String getExportDataPendingMsg() {
        return exportDataPendingMsg == null ? UIApplication.getContext().getString(R.string.exportDataPendingMsg) : exportDataPendingMsg;
    }

    public void setExportDataPendingMsg(String exportDataPendingMsg) {
        this.exportDataPendingMsg = exportDataPendingMsg;
    }

    public String getExportCSVSuccessfully() {
        return exportCSVSuccessfully == null ? UIApplication.getContext().getString(R.string.exportCSVSuccessfully) : exportCSVSuccessfully;
    }

    public void setExportCSVSuccessfully(String exportCSVSuccessfully) {
        this.exportCSVSuccessfully = exportCSVSuccessfully;
    }

    /**
     * The text error getters map suffixes one to one. For example, text.error.message-1002 gives
     * txtErrorMessage1002 or, when null, R.string.txtErrorMessage1002.
     */
    public String getTxtErrorMessage1001() {
        return txtErrorMessage1001 == null ? UIApplication.getContext().getString(R.string.txtErrorMessage1001) : txtErrorMessage1001;
    }

    public void setTxtErrorMessage1001(String txtErrorMessage1001) {
        this.txtErrorMessage1001 = txtErrorMessage1001;
    }

    public String getTxtErrorMessage1002() {
        return txtErrorMessage1002 == null ? UIApplication.getContext().getString(R.string.txtErrorMessage1002) : txtErrorMessage1002;
    }

    public void setTxtErrorMessage1002(String txtErrorMessage1002) {
        this.txtErrorMessage1002 = txtErrorMessage1002;
    }

    public String getTxtErrorMessage1003() {
        return txtErrorMessage1003 == null ? UIApplication.getContext().getString(R.string.txtErrorMessage1003) : txtErrorMessage1003;
    }

    public void setTxtErrorMessage1003(String txtErrorMessage1003) {
        this.txtErrorMessage1003 = txtErrorMessage1003;
    }

    public String getTxtNumericErrorMessage1001() {
        return txtNumericErrorMessage1001 == null ? UIApplication.getContext().getString(R.string.txtNumericErrorMessage1001) : txtNumericErrorMessage1001;
    }

    public void setTxtNumericErrorMessage1001(String txtNumericErrorMessage1001) {
        this.txtNumericErrorMessage1001 = txtNumericErrorMessage1001;
    }

    public String getTxtNumericErrorMessage1002() {
        return txtNumericErrorMessage1002 == null ? UIApplication.getContext().getString(R.string.txtNumericErrorMessage1002) : txtNumericErrorMessage1002;
    }

    public void setTxtNumericErrorMessage1002(String txtNumericErrorMessage1002) {
        this.txtNumericErrorMessage1002 = txtNumericErrorMessage1002;
    }

    public String getTxtNumericErrorMessage1003() {
        return txtNumericErrorMessage1003 == null ? UIApplication.getContext().getString(R.string.txtNumericErrorMessage1003) : txtNumericErrorMessage1003;
    }

    public void setTxtNumericErrorMessage1003(String txtNumericErrorMessage1003) {
        this.txtNumericErrorMessage1003 = txtNumericErrorMessage1003;
    }

    /**
     * The decimal family runs from 1001 to 1007. Each getter tests only its own field, so an
     * untranslated suffix falls back on its own.
     */
    public String getTxtDecimalErrorMessage1001() {
        return txtDecimalErrorMessage1001 == null ? UIApplication.getContext().getString(R.string.txtDecimalErrorMessage1001) : txtDecimalErrorMessage1001;
    }

    public void setTxtDecimalErrorMessage1001(String txtDecimalErrorMessage1001) {
        this.txtDecimalErrorMessage1001 = txtDecimalErrorMessage1001;
    }

    public String getTxtDecimalErrorMessage1002() {
        return txtDecimalErrorMessage1002 == null ? UIApplication.getContext().getString(R.string.txtDecimalErrorMessage1002) : txtDecimalErrorMessage1002;
    }

    public void setTxtDecimalErrorMessage1002(String txtDecimalErrorMessage1002) {
        this.txtDecimalErrorMessage1002 = txtDecimalErrorMessage1002;
    }

    public String getTxtDecimalErrorMessage1003() {
        return txtDecimalErrorMessage1003 == null ? UIApplication.getContext().getString(R.string.txtDecimalErrorMessage1003) : txtDecimalErrorMessage1003;
    }

    public void setTxtDecimalErrorMessage1003(String txtDecimalErrorMessage1003) {
        this.txtDecimalErrorMessage1003 = txtDecimalErrorMessage1003;
    }

    public String getTxtDecimalErrorMessage1004() {
        return txtDecimalErrorMessage1004 == null ? UIApplication.getContext().getString(R.string.txtDecimalErrorMessage1004) : txtDecimalErrorMessage1004;
    }

    public void setTxtDecimalErrorMessage1004(String txtDecimalErrorMessage1004) {
        this.txtDecimalErrorMessage1004 = txtDecimalErrorMessage1004;
    }

    public String getTxtDecimalErrorMessage1005() {
        return txtDecimalErrorMessage1005 == null ? UIApplication.getContext().getString(R.string.txtDecimalErrorMessage1005) : txtDecimalErrorMessage1005;
    }

    public void setTxtDecimalErrorMessage1005(String txtDecimalErrorMessage1005) {
        this.txtDecimalErrorMessage1005 = txtDecimalErrorMessage1005;
    }

    public String getTxtDecimalErrorMessage1006() {
        return txtDecimalErrorMessage1006 == null ? UIApplication.getContext().getString(R.string.txtDecimalErrorMessage1006) : txtDecimalErrorMessage1006;
    }

    public void setTxtDecimalErrorMessage1006(String txtDecimalErrorMessage1006) {
        this.txtDecimalErrorMessage1006 = txtDecimalErrorMessage1006;
    }

    public String getTxtDecimalErrorMessage1007() {
        return txtDecimalErrorMessage1007 == null ? UIApplication.getContext().getString(R.string.txtDecimalErrorMessage1007) : txtDecimalErrorMessage1007;
    }

    public void setTxtDecimalErrorMessage1007(String txtDecimalErrorMessage1007) {
        this.txtDecimalErrorMessage1007 = txtDecimalErrorMessage1007;
    }

    /**
     * The date error getters read the date.error.message-* keys and fall back to resources
     * prefixed txtDate.
     */
    public String getTxtDateErrorMessage1001() {
        return txtDateErrorMessage1001 == null ? UIApplication.getContext().getString(R.string.txtDateErrorMessage1001) : txtDateErrorMessage1001;
    }

    public void setTxtDateErrorMessage1001(String txtDateErrorMessage1001) {
        this.txtDateErrorMessage1001 = txtDateErrorMessage1001;
    }

    public String getTxtDateErrorMessage1002() {
        return txtDateErrorMessage1002 == null ? UIApplication.getContext().getString(R.string.txtDateErrorMessage1002) : txtDateErrorMessage1002;
    }

    public void setTxtDateErrorMessage1002(String txtDateErrorMessage1002) {
        this.txtDateErrorMessage1002 = txtDateErrorMessage1002;
    }

    public String getTxtDateErrorMessage1003() {
        return txtDateErrorMessage1003 == null ? UIApplication.getContext().getString(R.string.txtDateErrorMessage1003) : txtDateErrorMessage1003;
    }

    public void setTxtDateErrorMessage1003(String txtDateErrorMessage1003) {
        this.txtDateErrorMessage1003 = txtDateErrorMessage1003;
    }

    /**
     * The error-code getters follow the null check, and only errorCode394 and errorCode395 format
     * their fallback with Constants.APP_NAME.
     */
    public String getErrorCode396() {
        return errorCode396 == null ? UIApplication.getContext().getString(R.string.errorCode396) : errorCode396;
    }

    public void setErrorCode396(String errorCode396) {
        this.errorCode396 = errorCode396;
    }

    public String getErrorCode397() {
        return errorCode397 == null ? UIApplication.getContext().getString(R.string.errorCode397) : errorCode397;
    }

    public void setErrorCode397(String errorCode397) {
        this.errorCode397 = errorCode397;
    }

    public String getErrorCode388() {
        return errorCode388 == null ? UIApplication.getContext().getString(R.string.errorCode388) : errorCode388;
    }

    public void setErrorCode388(String errorCode388) {
        this.errorCode388 = errorCode388;
    }

    public String getErrorCode406() {
        return errorCode406 == null ? UIApplication.getContext().getString(R.string.errorCode406) : errorCode406;
    }

    public void setErrorCode406(String errorCode406) {
        this.errorCode406 = errorCode406;
    }

    public String getErrorCode382() {
        return errorCode382 == null ? UIApplication.getContext().getString(R.string.errorCode382) : errorCode382;
    }

    public void setErrorCode382(String errorCode382) {
        this.errorCode382 = errorCode382;
    }

    /**
     * Formats R.string.errorCode394 with Constants.APP_NAME when the field is null. A server value
     * is returned as sent.
     */
    public String getErrorCode394() {
        return errorCode394 == null ? UIApplication.getContext().getString(R.string.errorCode394, Constants.APP_NAME) : errorCode394;
    }

    public void setErrorCode394(String errorCode394) {
        this.errorCode394 = errorCode394;
    }

    public String getErrorCode389() {
        return errorCode389 == null ? UIApplication.getContext().getString(R.string.errorCode389) : errorCode389;
    }

    public void setErrorCode389(String errorCode389) {
        this.errorCode389 = errorCode389;
    }

    /**
     * Formats R.string.errorCode395 with Constants.APP_NAME when the field is null, in the same
     * way as errorCode394.
     */
    public String getErrorCode395() {
        return errorCode395 == null ? UIApplication.getContext().getString(R.string.errorCode395, Constants.APP_NAME) : errorCode395;
    }

    public void setErrorCode395(String errorCode395) {
        this.errorCode395 = errorCode395;
    }

    public String getErrorCode206() {
        return errorCode206 == null ? UIApplication.getContext().getString(R.string.errorCode206) : errorCode206;
    }

    public void setErrorCode206(String errorCode206) {
        this.errorCode206 = errorCode206;
    }

    /**
     * Returns the value of the key dashboard.menu.settings.auto_on, or R.string.autoOn.
     */
    public String getAutoOn() {
        return autoOn == null ? UIApplication.getContext().getString(R.string.autoOn) : autoOn;
    }

    public void setAutoOn(String autoOn) {
        this.autoOn = autoOn;
    }

    public String getAutoOff() {
        return autoOff == null ? UIApplication.getContext().getString(R.string.autoOff) : autoOff;
    }

    public void setAutoOff(String autoOff) {
        this.autoOff = autoOff;
    }

    public String getEnableLocationServiceWifiMsg() {
        return enableLocationServiceWifiMsg == null ? UIApplication.getContext().getString(R.string.enableLocationServiceWifiMsg) : enableLocationServiceWifiMsg;
    }

    public void setEnableLocationServiceWifiMsg(String enableLocationServiceWifiMsg) {
        this.enableLocationServiceWifiMsg = enableLocationServiceWifiMsg;
    }

    public String getEnableLocationServiceMsg() {
        return enableLocationServiceMsg == null ? UIApplication.getContext().getString(R.string.enableLocationServiceMsg) : enableLocationServiceMsg;
    }

    public void setEnableLocationServiceMsg(String enableLocationServiceMsg) {
        this.enableLocationServiceMsg = enableLocationServiceMsg;
    }

    /**
     * Returns the location.same text or R.string.sameLocationCapture. getSameLocationCaptured
     * reads the location.prevent key instead.
     */
    public String getSameLocationCapture() {
        return sameLocationCapture == null ? UIApplication.getContext().getString(R.string.sameLocationCapture) : sameLocationCapture;
    }

    public void setSameLocationCapture(String sameLocationCapture) {
        this.sameLocationCapture = sameLocationCapture;
    }

    public String getIncorrectLocation() {
        return incorrectLocation == null ? UIApplication.getContext().getString(R.string.incorrectLocation) : incorrectLocation;
    }

    public void setIncorrectLocation(String incorrectLocation) {
        this.incorrectLocation = incorrectLocation;
    }

    public String getDisableWifiMsg() {
        return disableWifiMsg == null ? UIApplication.getContext().getString(R.string.disableWifiMsg) : disableWifiMsg;
    }

    public void setDisableWifiMsg(String disableWifiMsg) {
        this.disableWifiMsg = disableWifiMsg;
    }

    public String getUnableRealLocationMsg() {
        return unableRealLocationMsg == null ? UIApplication.getContext().getString(R.string.unableRealLocationMsg) : unableRealLocationMsg;
    }

    public void setUnableRealLocationMsg(String unableRealLocationMsg) {
        this.unableRealLocationMsg = unableRealLocationMsg;
    }

    public String getUnableFetchLocationMsg() {
        // Resolves the fallback R.string.str_unable_to_fetch_location through
        // TGApplication.getContext(), unlike the other getters, which use
        // UIApplication.getContext().
        return unableFetchLocationMsg == null ? TGApplication.getContext().getString(R.string.str_unable_to_fetch_location) : unableFetchLocationMsg;
    }

    /**
     * The setter sits before its getter and assigns without this; there is no parameter shadowing
     * the field, so both forms are equivalent.
     */
    public void setUpdateLocationToPreciseMsg(String msg) {
        updateLocationToPreciseMsg = msg;
    }

    /**
     * Formats R.string.updateLocationToPreciseMsg with Constants.APP_NAME only when the field is
     * null.
     */
    public String getUpdateLocationToPreciseMsg() {
        return updateLocationToPreciseMsg == null ? UIApplication.getContext().getString(R.string.updateLocationToPreciseMsg, Constants.APP_NAME) : updateLocationToPreciseMsg;
    }


    public void setUnableFetchLocationMsg(String unableFetchLocationMsg) {
        this.unableFetchLocationMsg = unableFetchLocationMsg;
    }

    public String getSurveyTrue() {
        return surveyTrue == null ? UIApplication.getContext().getString(R.string.surveyTrue) : surveyTrue;
    }

    public void setSurveyTrue(String surveyTrue) {
        this.surveyTrue = surveyTrue;
    }

    public String getSurveyFalse() {
        return surveyFalse == null ? UIApplication.getContext().getString(R.string.surveyFalse) : surveyFalse;
    }

    public void setSurveyFalse(String surveyFalse) {
        this.surveyFalse = surveyFalse;
    }

    public String getSurveyMale() {
        return surveyMale == null ? UIApplication.getContext().getString(R.string.surveyMale) : surveyMale;
    }

    public void setSurveyMale(String surveyMale) {
        this.surveyMale = surveyMale;
    }

    public String getSurveyFemale() {
        return surveyFemale == null ? UIApplication.getContext().getString(R.string.surveyFemale) : surveyFemale;
    }

    public void setSurveyFemale(String surveyFemale) {
        this.surveyFemale = surveyFemale;
    }

    public String getEditableUploadingAutoUploadAlert() {
        return editableUploadingAutoUploadAlert == null ? UIApplication.getContext().getString(R.string.editableUploadingAutoUploadAlert) : editableUploadingAutoUploadAlert;
    }

    public void setEditableUploadingAutoUploadAlert(String editableUploadingAutoUploadAlert) {
        this.editableUploadingAutoUploadAlert = editableUploadingAutoUploadAlert;
    }

    public String getEditableUploadingAlert() {
        return editableUploadingAlert == null ? UIApplication.getContext().getString(R.string.editableUploadingAlert) : editableUploadingAlert;
    }

    public void setEditableUploadingAlert(String editableUploadingAlert) {
        this.editableUploadingAlert = editableUploadingAlert;
    }

    public String getEditableAutoUploadAlert() {
        return editableAutoUploadAlert == null ? UIApplication.getContext().getString(R.string.editableAutoUploadAlert) : editableAutoUploadAlert;
    }

    public void setEditableAutoUploadAlert(String editableAutoUploadAlert) {
        this.editableAutoUploadAlert = editableAutoUploadAlert;
    }

    public String getEditableNoDataAvailable() {
        return editableNoDataAvailable == null ? UIApplication.getContext().getString(R.string.editableNoDataAvailable) : editableNoDataAvailable;
    }

    public void setEditableNoDataAvailable(String editableNoDataAvailable) {
        this.editableNoDataAvailable = editableNoDataAvailable;
    }

    /**
     * Returns the dashboard.pending text or R.string.pending. The retry and uploaded getters below
     * follow the same shape.
     */
    public String getPending() {
        return pending == null ? UIApplication.getContext().getString(R.string.pending) : pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public String getRetry() {
        return retry == null ? UIApplication.getContext().getString(R.string.retry) : retry;
    }

    public void setRetry(String retry) {
        this.retry = retry;
    }

    public String getUploadedData() {
        return uploadedData == null ? UIApplication.getContext().getString(R.string.uploadedData) : uploadedData;
    }

    public void setUploadedData(String uploadedData) {
        this.uploadedData = uploadedData;
    }

    public String getUploadedDate() {
        return uploadedDate == null ? UIApplication.getContext().getString(R.string.uploadedDate) : uploadedDate;
    }

    public void setUploadedDate(String uploadedDate) {
        this.uploadedDate = uploadedDate;
    }

    public String getDataFailedUploaded() {
        return dataFailedUploaded == null ? UIApplication.getContext().getString(R.string.dataFailedUploaded) : dataFailedUploaded;
    }

    public void setDataFailedUploaded(String dataFailedUploaded) {
        this.dataFailedUploaded = dataFailedUploaded;
    }

    /**
     * Falls back to R.string.alertChangeLangMsg. The survey-language variant uses
     * getChangeSurveyLangMsg.
     */
    public String getAlertChangeLangMsg() {
        return alertChangeLangMsg == null ? UIApplication.getContext().getString(R.string.alertChangeLangMsg) : alertChangeLangMsg;
    }

    public void setAlertChangeLangMsg(String alertChangeLangMsg) {
        this.alertChangeLangMsg = alertChangeLangMsg;
    }

    public String getSelectDate() {
        return selectDate == null ? UIApplication.getContext().getString(R.string.selectDate) : selectDate;
    }

    public void setSelectDate(String selectDate) {
        this.selectDate = selectDate;
    }

    public String getSelectTime() {
        return selectTime == null ? UIApplication.getContext().getString(R.string.selectTime) : selectTime;
    }

    public void setSelectTime(String selectTime) {
        this.selectTime = selectTime;
    }

    /**
     * Falls back to R.string.notificationSyncMandatoryTitle; the body text uses its own field and
     * resource.
     */
    public String getNotificationSyncMandatoryTitle() {
        return notificationSyncMandatoryTitle == null?UIApplication.getContext().getString(R.string.notificationSyncMandatoryTitle):notificationSyncMandatoryTitle;
    }

    public void setNotificationSyncMandatoryTitle(String notificationSyncMandatoryTitle) {
        this.notificationSyncMandatoryTitle = notificationSyncMandatoryTitle;
    }

    public String getNotificationSyncMandatoryBody() {
        return notificationSyncMandatoryBody == null?UIApplication.getContext().getString(R.string.notificationSyncMandatoryBody):notificationSyncMandatoryBody;
    }

    public void setNotificationSyncMandatoryBody(String notificationSyncMandatoryBody) {
        this.notificationSyncMandatoryBody = notificationSyncMandatoryBody;
    }


    /**
     * The OTP getters are read-only here, with values coming from the payload or from resources
     * named like the fields.
     */
    public String getOtpMessageVerification() {
        return otpMessageVerification == null?UIApplication.getContext().getString(R.string.otpMessageVerification):otpMessageVerification;
    }

    public String getOtpMessageFailure() {
        return otpMessageFailure == null?UIApplication.getContext().getString(R.string.otpMessageFailure):otpMessageFailure;
    }

    public String getOtpMessageSuccess() {
        return otpMessageSuccess == null?UIApplication.getContext().getString(R.string.otpMessageSuccess):otpMessageSuccess;
    }

    public String getOtpMessageInvalid() {
        return otpMessageInvalid == null?UIApplication.getContext().getString(R.string.otpMessageInvalid):otpMessageInvalid;
    }

    /**
     * Falls back to R.string.send_otp, whose name differs from the field otpButtonSend and the key
     * otp.buttonsend.
     */
    public String getOtpButtonSend() {
        return otpButtonSend == null?UIApplication.getContext().getString(R.string.send_otp):otpButtonSend;
    }

    /**
     * Falls back to R.string.checkboxCheckMinOptions. Any placeholder in the text is left for the
     * caller to fill.
     */
    public String getCheckboxCheckMinOptions() {
        return checkboxCheckMinOptions == null?UIApplication.getContext().getString(R.string.checkboxCheckMinOptions):checkboxCheckMinOptions;
    }
    public String getCheckboxCheckMaxOptions() {
        return checkboxCheckMaxOptions == null?UIApplication.getContext().getString(R.string.checkboxCheckMaxOptions):checkboxCheckMaxOptions;
    }

    /**
     * Falls back to the literal Add, not a resource, so that word stays in English until the
     * payload supplies the add key.
     */
    public String getAdd() {
        return add == null?"Add":add;
    }

    public void setAdd(String add) {
        this.add = add;
    }

    /**
     * Returns the template unfilled, with {0} and {1} still in place, and no substitution happens
     * here, unlike getQuestionariesPleasecheck. The English literal is used whenever subform.min
     * was absent or null.
     */
    public String getSubformMin() {
        return subformMin == null ?  "Please fill at least {0} forms in {1}"  : subformMin;
    }

    public void setSubformMin(String subformMin) {
        this.subformMin = subformMin;
    }

    /**
     * Unlike getSubformMin, this falls back to a resource, R.string.subformMax. Its text is
     * returned without formatting.
     */
    public String getSubformMax() {
        return subformMax==null?UIApplication.getContext().getString(R.string.subformMax):subformMax;
    }

    public void setSubformMax(String subformMax) {
        this.subformMax = subformMax;
    }

    /**
     * Falls back to R.string.subformDelete for the key subform.delete.
     */
    public String getSubformDelete() {
        return subformDelete==null?UIApplication.getContext().getString(R.string.subformDelete):subformDelete;
    }

    public void setSubformDelete(String subformDelete) {
        this.subformDelete = subformDelete;
    }

    /**
     * Returns the sync.failed text or R.string.last_sync_failed.
     */
    public String getSyncFailed() {
        return syncFailed==null?UIApplication.getContext().getString(R.string.last_sync_failed):syncFailed;
    }

    /**
     * The camera and gallery getters fall back to resources spelled like their fields.
     */
    public String getCamera() {
        return camera == null ? UIApplication.getContext().getString(R.string.camera) : camera;
    }

    public String getGallery() {
        return gallery == null ? UIApplication.getContext().getString(R.string.gallery) : gallery;
    }

    /**
     * The three barcode camera getters fall back to R.string.str_barcode_camera, str_back_camera
     * and str_front_camera.
     */
    public String getBarcodeCamera(){
        return barcodeCamera == null ? UIApplication.getContext().getString(R.string.str_barcode_camera) : barcodeCamera;
    }

    public  String getBackCamera(){
        return backCamera == null ? UIApplication.getContext().getString(R.string.str_back_camera): backCamera;
    }

    public String getFrontCamera() {
        return frontCamera == null ? UIApplication.getContext().getString(R.string.str_front_camera):frontCamera;
    }

    /**
     * Returns the text for the key questionaries.alert.messagecaptureaudioincomplete, or
     * R.string.msg_audio_incomplete.
     */
    public String getMsgAudioIncomplete() {
        return msgAudioIncomplete == null ? UIApplication.getContext().getString(R.string.msg_audio_incomplete):msgAudioIncomplete;
    }
    /**
     * Returns the text for the key questionaries.alert.messagecapturevideoincomplete, or
     * R.string.msg_video_incomplete.
     */
    public String getMsgVideoIncomplete() {
        return msgVideoIncomplete == null ? UIApplication.getContext().getString(R.string.msg_video_incomplete):msgVideoIncomplete;
    }

    /**
     * Returns the survey.zeroquestions text or R.string.zero_question.
     */
    public String getZeroQuestions(){
        return zeroQuestions == null ? UIApplication.getContext().getString(R.string.zero_question):zeroQuestions;
    }


    /**
     * Falls back to R.string.security_update for the key security.update.
     */
    public String getSecurityUpdate() {
        return securityUpdate == null ? UIApplication.getContext().getString(R.string.security_update) : securityUpdate;
    }

    public void setSecurityUpdate(String securityUpdate) {
        this.securityUpdate = securityUpdate;
    }

    /**
     * This setter is declared before its getter; the order has no effect on behaviour.
     */
    public void setTemplateMinVal(String templateMinVal) {
        this.templateMinVal = templateMinVal;
    }

    /**
     * Falls back to R.string.label_template_min_val for the key template.minval.
     */
    public String getTemplateMinVal() {
        return templateMinVal == null ? UIApplication.getContext().getString(R.string.label_template_min_val) : templateMinVal;
    }

    /**
     * Returns the error.data.empty text or R.string.msg_sync_data_empty.
     */
    public String getErrorDataEmpty() {
        return errorDataEmpty == null ? UIApplication.getContext().getString(R.string.msg_sync_data_empty) : errorDataEmpty;
    }

    public String getErrorRequestFailed() {
        return errorRequestFailed == null ? UIApplication.getContext().getString(R.string.error_request_failed) : errorRequestFailed;
    }

    /**
     * The partial-save getters fall back to underscore-named resources, such as
     * R.string.partial_save_confirm here.
     */
    public String getPartialSaveConfirm(){
        return partialSaveConfirm == null ? UIApplication.getContext().getString(R.string.partial_save_confirm) : partialSaveConfirm;
    }

    public String getPartialSaveBackMessage(){
        return partialSaveBackMessage == null ? UIApplication.getContext().getString(R.string.partial_save_back_message) : partialSaveBackMessage;
    }

    public String getPartialSurveyDelete(){
        return partialSurveyDelete == null ? UIApplication.getContext().getString(R.string.partial_survey_delete) : partialSurveyDelete;
    }

    /**
     * The account getters from here on are read-only, and each falls back to an underscore-named
     * resource such as R.string.delete_account.
     */
    public String getDeleteAccount(){
        return deleteAccount == null ? UIApplication.getContext().getString(R.string.delete_account) : deleteAccount;
    }

    public String getReactivateAccount(){
        return reactivateAccount == null ? UIApplication.getContext().getString(R.string.reactivate_account) : reactivateAccount;
    }

    public String getDeleteAccountReasonHint(){
        return deleteAccountReasonHint == null ? UIApplication.getContext().getString(R.string.reason_for_deleting_account) : deleteAccountReasonHint;
    }

    public String getDeleteAccountConfirmMsg(){
        return deleteAccountConfirmMsg == null ? UIApplication.getContext().getString(R.string.delete_account_confirm_msg) : deleteAccountConfirmMsg;
    }

    /**
     * Returns the text for the key settings.account.notify.deactivate, or
     * R.string.delete_account_success_msg.
     */
    public String getDeleteAccountSuccessMsg(){
        return deleteAccountSuccessMsg == null ? UIApplication.getContext().getString(R.string.delete_account_success_msg) : deleteAccountSuccessMsg;
    }

    public String getReactivateAccountConfirmMsg(){
        return reactivateAccountConfirmMsg == null ? UIApplication.getContext().getString(R.string.reactivate_account_confirm_msg) : reactivateAccountConfirmMsg;
    }

    public String getReactivateAccountSuccessMsg(){
        return reactivateAccountSuccessMsg == null ? UIApplication.getContext().getString(R.string.reactivate_account_success_msg) : reactivateAccountSuccessMsg;
    }

    /**
     * Returns the contactus.senddata text or R.string.send_data.
     */
    public String getSendData(){
        return sendData == null ? UIApplication.getContext().getString(R.string.send_data) : sendData;
    }

    /**
     * Returns the something.wrong text or R.string.something_went_wrong.
     */
    public String getSomethinWrong() {
        return somethinWrong == null ? UIApplication.getContext().getString(R.string.something_went_wrong) : somethinWrong;
    }

    public String getLocationLoader() {
        return locationLoader == null ? UIApplication.getContext().getString(R.string.location_loader): locationLoader;
    }

    /**
     * Written on one line, but it follows the same null check, with R.string.media_alert_message
     * as the fallback.
     */
    public String getMediaAlertMessage(){return mediaAlertMessage== null? UIApplication.getContext().getString(R.string.media_alert_message) : mediaAlertMessage;}

    /**
     * The three demo-template getters fall back to R.string.register_demo_template_alert,
     * demo_template and select_demo_template_alert respectively.
     */
    public String getRegisterDemoTemplateAlert(){
        return registerDemoTemplateAlert == null ? UIApplication.getContext().getString(R.string.register_demo_template_alert) : registerDemoTemplateAlert;
    }

    public String getDemoTemplate(){
        return demoTemplate == null ? UIApplication.getContext().getString(R.string.demo_template) : demoTemplate;
    }

    public String getSelectDemoTemplateAlert(){
        return selectDemoTemplateAlert == null ? UIApplication.getContext().getString(R.string.select_demo_template_alert):selectDemoTemplateAlert;
    }

    /**
     * Returns the background.location.saving.data text or R.string.background_location_msg.
     */
    public String getBackGroundLocationSavingData(){
        return backGroundLocationSavingData == null ? UIApplication.getContext().getString(R.string.background_location_msg):backGroundLocationSavingData;
    }

    /**
     * Returns the server.sync.failed text or R.string.unable_to_reach_server.
     */
    public String getUnableToReachServer(){
        return unableToReachServer == null ? UIApplication.getContext().getString(R.string.unable_to_reach_server):unableToReachServer;
    }

    public String getSurveyLanguage(){
        return surveyLanguage == null ? UIApplication.getContext().getString(R.string.survey_language):surveyLanguage;
    }

    /**
     * Returns display text for the key settings.server.reachable, or R.string.is_server_reachable;
     * it is a label, not a reachability test.
     */
    public String getIsServerReachable() {
        return isServerReachable == null ? UIApplication.getContext().getString(R.string.is_server_reachable) : isServerReachable;
    }

    /**
     * Returns the alert.changeSurveyLangMsg text or R.string.survey_language_alert_msg.
     */
    public String getChangeSurveyLangMsg(){
        return changeSurveyLangMsg == null ? UIApplication.getContext().getString(R.string.survey_language_alert_msg):changeSurveyLangMsg;
    }

    /**
     * The four setting.button getters fall back to R.string.sync, change, activate and delete.
     */
    public String getSyncButtonText(){
        return syncButtonText == null?UIApplication.getContext().getString(R.string.sync):syncButtonText;
    }

    public String getChangeButtonText(){
        return changeButtonText == null?UIApplication.getContext().getString(R.string.change):changeButtonText;
    }

    public String getActivateButtonText(){
        return activateButtonText == null?UIApplication.getContext().getString(R.string.activate):activateButtonText;
    }

    public String getDeleteButtonText(){
        return deleteButtonText == null?UIApplication.getContext().getString(R.string.delete):deleteButtonText;
    }

    /**
     * Falls back to R.string.enter_pin_to_delete_survey_alert_message for the key
     * delete.survey.alert.messageenterpin.
     */
    public String getDeleteSurveyAlertMessageForPin(){
        return  deleteSurveyAlertMessageForPin == null ?
                UIApplication.getContext().getString(R.string.enter_pin_to_delete_survey_alert_message): deleteSurveyAlertMessageForPin;
    }

    /**
     * Returns the search.incomplete.survey text or R.string.search_survey.
     */
    public String getSearchSurvey(){
        return searchSurvey == null?UIApplication.getContext().getString(R.string.search_survey):searchSurvey;
    }
    /**
     * Returns the location.prevent text or R.string.same_location_captured, distinct from
     * getSameLocationCapture.
     */
    public String getSameLocationCaptured(){
        return sameLocationCaptured==null?UIApplication.getContext().getString(R.string.same_location_captured):sameLocationCaptured;
    }


    /**
     * Returns the tryAgain text or R.string.try_again.
     */
    public String getTryAgain(){
        return tryAgain == null ? UIApplication.getContext().getString(R.string.try_again):tryAgain;
    }

    /**
     * Returns the question.label.dropdown.select text or R.string.dropdown_select.
     */
    public String getDropDownSelectText(){
        return dropDownSelectText == null?UIApplication.getContext().getString(R.string.dropdown_select):dropDownSelectText;
    }

    /**
     * Lets code replace the drop-down prompt after loading. Passing null makes the getter return
     * R.string.dropdown_select again.
     */
    public void setDropDownSelectText(String dropDownSelectText){
        this.dropDownSelectText = dropDownSelectText;
    }

}
