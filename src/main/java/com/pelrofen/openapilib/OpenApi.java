/*
 * Detects which companion card-recognition app can serve requests by asking each content provider
 * in providers for a version, and remembers the index of the highest one in
 * chooseWhichPackageName. openCamCard and both recognize methods read that index to target an
 * activity in the matching entry of packageNames, so the two arrays must stay aligned by position.
 * Recognition requests carry the instance's credentials and the options that OpenApiParams.create
 * turns into extras, and they are started for result.
 */
package com.pelrofen.openapilib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 *	Open API 类
 */
public class OpenApi {
    // 要返回的错误信息的代码
    public static final String ERROR_CODE = "error-code";
    // 要返回的错误信息的提示
    public static final String ERROR_MESSAGE = "error-message";
    // 可选的参数:返回vcf字符串作为结果
    public static final String EXTRA_KEY_VCF = "result_vcf";
    // 可选的参数:返回剪切后的图片
    public static final String EXTRA_KEY_IMAGE = "result_trimed_image";
    /**
     * Fixed at construction and copied into every recognition Intent through OpenApiParams.create.
     */
    private String appId;
    private String appKey;
    private String userID;

    /**
     * Private, so instances come only from the instance overloads.
     */
    private OpenApi(String appId, String appKey, String userID) {
        this.appId = appId;
        this.appKey = appKey;
        this.userID = userID;
    }

    /**
     * 实例化OpenApi对象
     *
     * @param appId 应用的appId
     * @param appKey 接口调用密钥key
     * @param userID 每个合作者的唯一标识符
     * @return OpenApi的实例
     */
    public static OpenApi instance(String appId, String appKey, String userID) {
        return new OpenApi(appId, appKey, userID);
    }

    /**
     * 实例化OpenApi对象，appId为空
     *
     * @param appKey 接口调用密钥key
     * @param userID 每个合作者的唯一标识符
     * @return OpenApi的实例
     */
    public static OpenApi instance(String appKey, String userID) {
        // appId is passed as an empty string rather than null, so the extra is always a string.
        return new OpenApi("", appKey, userID);
    }

    /**
     * 实例化OpenApi对象，appId和userID为空
     *
     * @param appKey 接口调用密钥key
     * @return OpenApi的实例
     */
    public static OpenApi instance(String appKey) {
        // Both appId and userID become empty strings.
        return new OpenApi("", appKey, "");
    }

    /**
     * -1 means no provider has answered yet; any other value indexes both providers and
     * packageNames.
     */
    private int chooseWhichPackageName = -1;

    /**
     * Order matters on ties: the probe replaces the choice only on a strictly higher version, so
     * the earlier entry wins.
     */
    private static final String[] providers = {"content://com.pelrofen.provider.asia.openapi/",
        "content://com.pelrofen.provider.lite.openapi/", "content://com.pelrofen.provider.litecn.openapi/",
            "content://com.pelrofen.provider.latam.openapi/"};
    /**
     * Entry i names the package that serves provider i, so both arrays need the same length and
     * order.
     */
    private static final String[] packageNames = {"com.pelrofen.BizCardReader", "com.pelrofen.BCRLite",
        "com.pelrofen.BCRLite_cn", "com.pelrofen.BCRLatam"};
    // Lite版本的下载地址
    private String downloadLinks = "http://static0.pelrofen.net/r/output/CamCard_Lite_OpenApi.apk";

    /**
     * 判断用户手机是否安装了支持当前OpenApi版本的名片识别软件，并记录版本最高的那个
     *
     * @param context
     *          应用执行的上下文
     * @return 判断用户手机是否安装了名片识别软件
     */
    public boolean isExistAppSupportOpenApi(Context context) {
        // Starts below any real version, so when no provider answers, the final test is 1.5 <= -1,
        // which is false.
        float maxVersion = -1.f;

        for (int i = 0; i < providers.length; i++) {
            Uri uri = Uri.parse(providers[i]);
            // Reads the first column of the first row as the provider's version.
            Cursor cursor = context.getContentResolver().query(uri, new String[] {"version"}, null, null,
                    null);
            // A null cursor means that provider is not available, and the entry is skipped.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    float version = cursor.getFloat(0);
                    if (version > maxVersion) {
                        maxVersion = version;
                        chooseWhichPackageName = i;
                    }
                }
                // Closed whether or not a row was found.
                cursor.close();
            }
        }
        // Example: providers report 1.3 and 1.6, so the 1.6 one is chosen and 1.5 <= 1.6 gives
        // true; with only 1.3 the index still points at that app, but the result is false.
        return Float.valueOf(OpenApiParams.OPENAPILIB_VERSION) <= maxVersion;
    }

    /**
     * 打开已安装的名片识别app
     *
     * @param context
     *          应用执行的上下文
     * @throws android.content.ActivityNotFoundException
     *           当用户手机中找不到相关名片识别app的时候，抛出ActivityNotFoundException
     */
    public void openCamCard(Activity context) throws android.content.ActivityNotFoundException {
        // Probes only when nothing has been chosen yet; an earlier choice is reused without
        // checking again.
        if (chooseWhichPackageName == -1) {
            isExistAppSupportOpenApi(context);
        }
        // Still -1 after probing means no provider answered.
        if (chooseWhichPackageName == -1) {
            throw new android.content.ActivityNotFoundException("ActivityNotFound!");
        }
        // Launches by explicit class name in the chosen package and, unlike the recognize methods,
        // does not require the version to reach OPENAPILIB_VERSION.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.setClassName(packageNames[chooseWhichPackageName],
                "com.pelrofen.camcard.BcrFirstLaunchGuide");
        context.startActivity(intent);
    }

    /**
     * 是否装上了名片全能王
     *
     * @param context
     *   应用执行的上下文
     * @return 返回布尔值,true为已装上,false为未安装
     */
    public boolean isCamCardInstalled(Context context) {
        // Checks only that a package is present, not its provider version, and leaves
        // chooseWhichPackageName untouched.
        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < packageNames.length; i++) {
            try {
                // Throws NameNotFoundException for a missing package; that is caught and the next
                // name is tried.
                pm.getPackageInfo(packageNames[i], PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                continue;
            }
            // Reached at the first installed package, ending the search early.
            return true;
        }
        return false;
    }

    /**
     * 获得OpenApi库里面规定的Lite版本的下载地址.
     *
     * @return OpenApi库里面规定的Lite版本的下载地址.
     */
    public String getDownloadLink() {
        return downloadLinks;
    }

    /**
     * 通过照片识别名片
     *
     * @param context
     *          调用此方法的Activity
     * @param imagePath
     *          相片的绝对路径
     * @param requestCode
     *          开启识别页面的请求代码
     * @param params
     *          传递给名片全能王OpenApi的参数,调用者可按用需设置参数,可为空
     */
    public void recognizeCardByImage(Activity context, String imagePath, int requestCode,
            OpenApiParams params) {

        // With null, the defaults apply: saveCard 1, returnCropImage 0, empty language.
        if (params == null) {
            params = new OpenApiParams();
        }
        // The Intent has extras but no component until the probe picks a package.
        Intent intent = params.create(appId, appKey, userID);

        // Probes again so the highest installed app supporting this version gets the request;
        // with none, this throws like openCamCard instead of dropping the request.
        if (isExistAppSupportOpenApi(context)) {
            intent.setClassName(packageNames[chooseWhichPackageName],
                    "com.pelrofen.camcard.api.OpenApiActivity");
            // A null or empty path sets no data Uri, so the target app receives only the extras.
            if (!TextUtils.isEmpty(imagePath)) {
                intent.setData(Uri.fromFile(new File(imagePath)));
            }
            // The same requestCode is handed back to the calling Activity with the result.
            context.startActivityForResult(intent, requestCode);
        } else {
            throw new ActivityNotFoundException("ActivityNotFound!");
        }
    }

    /**
     * 调用摄像头获得相片来识别名片
     *
     * @param context
     *          调用此方法的Activity
     * @param requestCode
     *          开启识别页面的请求代码
     * @param params
     *          传递给名片全能王OpenApi的参数,调用者可按用需设置参数,可为空
     */
    public void recognizeCardByCapture(Activity context, int requestCode, OpenApiParams params) {

        if (params == null) {
            params = new OpenApiParams();
        }

        Intent intent = params.create(appId, appKey, userID);
        // Same as for images: probes, and throws when no installed app supports this version.
        if (isExistAppSupportOpenApi(context)) {
            // No data Uri is set here, so the target app gets the picture itself.
            intent.setClassName(packageNames[chooseWhichPackageName],
                    "com.pelrofen.camcard.api.OpenApiActivity");
            context.startActivityForResult(intent, requestCode);
        } else {
            throw new ActivityNotFoundException("ActivityNotFound!");
        }
    }

    /**
     * The same string is sent as the openapilib_version extra and compared with provider versions.
     */
    public String getVersion() {
        return OpenApiParams.OPENAPILIB_VERSION;
    }
}
