/*
 * Fetches home-page adverts by putting the path, slot and count into a parameter map, registering
 * a reply handler on the shared VSCommunityRequest and sending it. The handler turns a code-1
 * reply into a List of HomeAdvViewBean read from the advertlist key; every other outcome goes to
 * onFailed.
 */
package com.obsavel.videoeditor.control;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.HomeAdvViewBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页广告请求
 */
public class HomeAdvApi {

    /**
     * 获取首页广告，成功时返回 List&lt;HomeAdvViewBean&gt;
     *
     * @param adUse 广告位
     * @param num   最多条数
     */
    public static void requestHomeAdvs(int adUse, int num, final HttpCallbacks.Callback callback) {
        String action = "/advertClient/getHomeAdvList.htm";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("actionId", action);
        param.put("adUse", adUse);
        param.put("num", num);
        VSCommunityRequest request = VSCommunityRequest.getInstance();
        request.putParam(param, VideoEditorApplication.getInstance(), new VSApiInterFace() {
            @Override
            public void VideoShowActionApiCallBake(String action, int resultCode, String backMessage) {
                // Any code other than 1 counts as a failure, and backMessage is passed on as the
                // error text.
                if (resultCode != 1) {
                    callback.onFailed(backMessage);
                    return;
                }
                List<HomeAdvViewBean> advs;
                try {
                    // parseString throws JsonSyntaxException on malformed text, and
                    // getAsJsonObject throws IllegalStateException when the body is not an object.
                    // Both are RuntimeExceptions and end in onFailed.
                    JsonObject obj = JsonParser.parseString(backMessage).getAsJsonObject();
                    advs = new Gson().fromJson(obj.get("advertlist"),
                            new TypeToken<List<HomeAdvViewBean>>() {
                            }.getType());
                } catch (RuntimeException e) {
                    callback.onFailed(e.toString());
                    return;
                }
                // A missing or JSON-null advertlist makes Gson return null here. An empty array
                // still succeeds, with an empty list.
                if (advs == null) {
                    callback.onFailed("no advertlist");
                } else {
                    callback.onSuccess(advs);
                }
            }
        });
        request.sendRequest(action);
    }
}
