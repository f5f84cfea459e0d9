// Stand-in for the app store's in-app billing service. There is no store here: every purchase
// answers "not purchased" through the listener, posted on the main looper. It never pays.
package com.android.billing;

import android.os.Handler;
import android.os.Looper;

public class InAppBilling {

    public interface PurchaseListener {
        void onPurchaseResult(String productId, boolean purchased);
    }

    public static void purchase(final String productId, final PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResult(productId, false);
            }
        });
    }
}
