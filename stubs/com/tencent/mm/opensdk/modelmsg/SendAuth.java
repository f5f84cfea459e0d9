// Stand-in for the WeChat SDK (sign-in): the sign-in request.
package com.tencent.mm.opensdk.modelmsg;

public class SendAuth {

    public static class Req {
        public String scope;
        public String state;
    }
}
