// Stand-in for the WeChat SDK (billing and sign-in): the app's handle on WeChat. Nothing is paid
// or signed in through it.
package com.tencent.mm.opensdk.openapi;

public interface IWXAPI {
    /** Hands a request (a pay or sign-in request) to WeChat; true when WeChat took it. */
    boolean sendReq(Object req);
}
