/*
 * Starts the billing flow for the "pro_version" product and reacts to its result: a confirmed
 * purchase unlocks the Pro features, and any other result shows a not-completed toast.
 */
package com.obsavel.videoeditor.util;

import android.content.Context;

import com.android.billing.InAppBilling;
import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.manager.ProUnlockManager;
import com.obsavel.videoeditor.tool.ToastUtil;

/**
 * 应用内购买专业版: only a purchase the billing service confirms unlocks Pro.
 */
public class BuyVipUtil {
    private static final String PRODUCT_PRO = "pro_version";

    public static void startPurchase(Context context) {
        InAppBilling.purchase(PRODUCT_PRO, new InAppBilling.PurchaseListener() {
            @Override
            public void onPurchaseResult(String productId, boolean purchased) {
                // Only a true purchased flag unlocks; the productId passed back is not checked.
                if (purchased) {
                    ProUnlockManager.unlockProFeatures();
                } else {
                    ToastUtil.showToastRes(R.string.purchase_not_completed);
                }
            }
        });
    }
}
