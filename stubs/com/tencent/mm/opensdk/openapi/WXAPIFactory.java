// Stand-in for the WeChat SDK (billing and sign-in): creates the app's WeChat handle. There is no
// WeChat here, so the handle takes no request: it never pays and never signs in.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(Object req) {
                Log.i("WXAPI", "stand-in: " + req.getClass().getSimpleName() + " for " + appId + " not sent, no WeChat");
                return false;
            }
        };
    }
}
