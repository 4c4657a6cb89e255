/*
 * Collects recognition options through setters that return this, so calls can chain. create then
 * packs them, the library version and the caller's credentials into an Intent of extras for
 * OpenApi, which sets the target component. Boolean options are stored as 1 or 0.
 */
package com.pelrofen.openapilib;

import android.content.Intent;

/**
 * 传递给OpenApi的参数类
 */
public class OpenApiParams {
    /** 1.0请写成1.0，1.1请写成1.1，以此类推 */
    public static final String OPENAPILIB_VERSION = "1.5";
    /**
     * 0 means no cropped image is requested; saveCard defaults to 1.
     */
    int returnCropImage = 0;
    int saveCard = 1; // 默认值为保存至名片夹
    String language = "";

    /**
     * 是否同时返回相应的剪切后的图片
     *
     * @param method
     *            为true，返回
     * @return 当前参数对象
     */
    public OpenApiParams setReturnCropImage(boolean method) {
        returnCropImage = method ? 1 : 0;
        return this;
    }

    /**
     * 是否保存至名片夹，默认保存至名片夹
     *
     * @param method
     *            为true，保存至名片夹
     * @return 当前参数对象
     */
    public OpenApiParams setSaveCard(boolean method) {
        saveCard = method ? 1 : 0;
        return this;
    }

    /**
     * 设置名片识别语言
     *
     * @param language
     *            设置的名片识别语言代码
     * @return 当前参数对象
     */
    public OpenApiParams setRecognizeLanguage(String language) {
        // Null is mapped to an empty string, so the language extra is never null.
        this.language = language == null ? "" : language;
        return this;
    }

    /**
     * Package-private and called by OpenApi; the extra key strings must match what the receiving
     * app reads.
     */
    Intent create(String appId, String appKey, String userID) {
        Intent intent = new Intent();
        intent.putExtra("app_id", appId);
        intent.putExtra("app_key", appKey);
        intent.putExtra("user_id", userID);
        intent.putExtra("openapilib_version", OPENAPILIB_VERSION);
        intent.putExtra("saveCard", saveCard);
        intent.putExtra("returnCropImage", returnCropImage);
        intent.putExtra("language", language);
        return intent;
    }
}
