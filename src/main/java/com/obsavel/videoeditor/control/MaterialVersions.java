/*
 * Sends the two material-info requests through one helper that posts the path and package name and
 * forwards the raw reply. Result code 1 goes to onSuccess and anything else to onFailed, both with
 * backMessage unparsed. The six version fields are shared static state that this class only
 * declares.
 */
package com.obsavel.videoeditor.control;

import android.content.Context;

import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器上各类素材的最新版本号，及获取它们的两个请求
 */
public class MaterialVersions {
    /**
     * All six start at 0 and are public and static, so any code may read or overwrite them.
     */
    public static int materialVerCode = 0;
    public static int themeVerCode = 0;
    public static int fxVerCode = 0;
    public static int musicVerCode = 0;
    public static int subtitleVerCode = 0;
    public static int soundVerCode = 0;

    /**
     * 素材更新信息，成功时返回 JSON 字符串（material_type, ver_code, stickerCount）
     */
    public static void requestMaterialUpdateInfo(Context context, HttpCallbacks.Callback callback) {
        request(context, "/materialClient/getMaterialUpdateInfo.htm", callback);
    }

    /**
     * 各类素材版本号、个数及推荐列表，成功时返回 JSON 字符串
     */
    public static void requestMaterialVersionInfo(Context context, HttpCallbacks.Callback callback) {
        request(context, "/materialClient/getMaterialVersionInfo.htm", callback);
    }

    private static void request(Context context, String action, final HttpCallbacks.Callback callback) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("actionId", action);
        // context must be non-null, since getPackageName is called on it before the request is
        // built.
        param.put("pkgName", context.getPackageName());
        VSCommunityRequest request = VSCommunityRequest.getInstance();
        request.putParam(param, context, new VSApiInterFace() {
            @Override
            public void VideoShowActionApiCallBake(String action, int resultCode, String backMessage) {
                if (resultCode == 1) {
                    callback.onSuccess(backMessage);
                } else {
                    callback.onFailed(backMessage);
                }
            }
        });
        request.sendRequest(action);
    }
}
