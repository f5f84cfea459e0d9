// Stand-in for the MobVista SDK: ad preloading. No ad network is asked, so there is nothing to
// preload.
package com.mobvista.msdk;

import java.util.Map;

public class MobVistaSDK {

    public void preload(Map<String, Object> properties) {
    }
}
