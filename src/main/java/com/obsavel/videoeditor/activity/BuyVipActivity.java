/*
 * Sells the professional edition through WeChat Pay and offers a restore action for accounts that
 * already paid. A buy click sends a pre-order request to the app's server with this activity as
 * the callback, and the callback hands the reply to a main-thread handler. The handler turns the
 * reply into a PayReq for the WeChat SDK and saves the order's trade number. On each resume, if
 * PayStateUtil reports an order to check, queryOrder asks the server about that trade number, and
 * a successful reply unlocks the features. The pay state and trade number kept in UserInfoPrefs
 * carry the order between these steps and across the trip to the WeChat app.
 */
package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.videoeditor.R;
import com.obsavel.videoeditor.UserInfoPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.WXPayRequestParam;
import com.obsavel.videoeditor.bean.WXRequestParam;
import com.obsavel.videoeditor.gsonentity.WxPayResult;
import com.obsavel.videoeditor.gsonentity.WxResult;
import com.obsavel.videoeditor.manager.ProUnlockManager;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.AppInfoUtil;
import com.obsavel.videoeditor.util.DeviceIdUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.NetworkUtil;
import com.obsavel.videoeditor.util.PayStateUtil;

/**
 * 微信支付界面
 */
public class BuyVipActivity extends BaseActivity implements VSApiInterFace {
    /**
     * Shared request singleton. It is fetched again before each request and given that request's
     * parameters and callback before sendRequest.
     */
    private VSCommunityRequest communityRequest;
    private Toolbar toolbar;
    private IWXAPI wxApi;
    private Dialog loadingDialog;
    /**
     * Read from the launch intent's type extra. 0, the default, means back does a plain finish,
     * and any other value closes the screen through VideoEditorApplication.finishActivity.
     */
    private int payType = 0;
    private TextView tvVipBuy;
    private TextView tvBuyKnow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip);
        initViews();
        setListeners();
        initWxApi();
    }

    private void initWxApi() {
        payType = getIntent().getIntExtra("type", 0);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    @Override
    public void onBackPressed() {
        if (payType == 0) {
            finish();
        } else {
            VideoEditorApplication.finishActivity(this);
        }
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getText(R.string.vip_buy_title_name));
        toolbar.setBackgroundColor(getResources().getColor(R.color.theme_color));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_white);

        tvVipBuy = (TextView) findViewById(R.id.tv_vip_buy);
        tvBuyKnow = (TextView) findViewById(R.id.tv_buy_know);
        tvBuyKnow.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvBuyKnow.getPaint().setAntiAlias(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_buy_vip_activity, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Restore is hidden once the account is marked paid. onResume calls invalidateOptionsMenu
        // after a purchase so that this check runs again.
        if (UserInfoPrefs.isWxIdPayed(this)) {
            menu.findItem(R.id.action_batch_recover).setVisible(false);
        } else {
            menu.findItem(R.id.action_batch_recover).setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_batch_recover:
                // Restore needs the WeChat app. When it is missing, any open loading dialog is
                // closed and the user is asked to install the app.
                if (!VideoEditorApplication.isAppInstalled(this, "com.tencent.mm")) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    ToastUtil.showToast("请先安装微信");
                    return super.onOptionsItemSelected(item);
                }
                MobclickAgent.onEvent(this, "MAINACTIVITY_CLICK_PRO_RESTORE");
                final SendAuth.Req req = new SendAuth.Req();
                // snsapi_userinfo is the scope for authorizing the user's profile. The SDK returns
                // the state string along with the auth response.
                req.scope = "snsapi_userinfo";
                req.state = "wechct_sdk_demo";
                if (wxApi == null) {
                    wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
                } else {
                    wxApi.sendReq(req);
                }
                break;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including coming back from the WeChat app after
        // paying, which is where a finished order gets queried.
        if (PayStateUtil.needQueryOrder(this)) {
            queryOrder();
        }

        // When the account is paid, the button is disabled and the menu is refreshed to hide
        // restore. Otherwise the stored price is shown after the yuan sign.
        if (UserInfoPrefs.isWxIdPayed(this)) {
            tvVipBuy.setText("已解锁");
            tvVipBuy.setEnabled(false);
            tvVipBuy.setBackgroundResource(R.drawable.btn_vip_buy_orange);
            invalidateOptionsMenu();
        } else {
            tvVipBuy.setText("￥" + UserInfoPrefs.getWxPayPrice(this));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closed when the screen leaves the foreground, for example when the WeChat app opens to
        // pay. The field is then cleared so the old dialog is not reused.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void setListeners() {
        tvVipBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failure to read the IMEI is only logged. The request still goes out with an
                // empty IMEI, alongside the UUID.
                String imei = "";
                try {
                    imei = AppInfoUtil.getImei(BuyVipActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Offline clicks only show a toast and log an analytics event. No request is made
                // and no loading dialog is shown.
                if (!NetworkUtil.isConnected(BuyVipActivity.this)) {
                    ToastUtil.showToast("无网络连接");
                    MobclickAgent.onEvent(BuyVipActivity.this, "MAINACTIVITY_CLICK_PRO_BUY_WECHAT_NOINTERNET");
                } else {
                    MobclickAgent.onEvent(BuyVipActivity.this, "MAINACTIVITY_CLICK_PRO_BUY_WECHAT_PURCHASE");
                    // The dialog is kept in loadingDialog so that the install check and onPause
                    // can dismiss it.
                    loadingDialog = DialogUtil.showLoadingDialog(BuyVipActivity.this);
                    WXRequestParam param = new WXRequestParam();
                    param.setPkgName(VideoEditorApplication.packageName);
                    param.setActionId("/wxpay/preOrder.htm");
                    param.setVersionCode(VideoEditorApplication.versionCode + "");
                    param.setVersionName(VideoEditorApplication.versionName);
                    param.setImei(imei);
                    param.setUUId(DeviceIdUtil.getUuid(BuyVipActivity.this));
                    param.setProductId(1001);
                    communityRequest = VSCommunityRequest.getInstance();
                    // This activity is the callback, so the server's reply arrives in
                    // VideoShowActionApiCallBake.
                    communityRequest.putParam(param, BuyVipActivity.this, BuyVipActivity.this);
                    communityRequest.sendRequest("/wxpay/preOrder.htm");
                }

            }
        });

        tvBuyKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(BuyVipActivity.this, "MAINACTIVITY_CLICK_PRO_NOTES");
                Intent intent = new Intent();
                intent.setClass(BuyVipActivity.this, GouMaiHelpActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void VideoShowActionApiCallBake(String action, int resultCode, String backMessage) {
        // Result code 1 forwards the response body as message 0. Any other code becomes message 1,
        // which shows a failed-order toast. The handler runs these on the main thread, where the
        // toasts and views are touched.
        if (resultCode == 1) {
            Message msg = new Message();
            msg.what = 0;
            Bundle bundle = new Bundle();
            bundle.putString("data", backMessage);
            msg.setData(bundle);
            handler.sendMessage(msg);
        } else {
            handler.sendEmptyMessage(1);
        }

    }

    /**
     * Created while the activity is being constructed on the main thread, so it handles messages
     * on the main looper. Message codes: 0 is a pre-order reply, 1 is a pre-order failure, and 2
     * is a successful order query.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // Paying also needs the WeChat app. When it is missing, the same
                    // dismiss-and-toast path as the restore menu item runs.
                    if (!VideoEditorApplication.isAppInstalled(BuyVipActivity.this, "com.tencent.mm")) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        ToastUtil.showToast("请先安装微信");
                        return;
                    }
                    String data = msg.getData().getString("data");
                    if (Tools.isDebugEnabled(VideoEditorApplication.getInstance())) {
                        ToastUtil.showToast(data);
                    }
                    // An empty body does nothing: no pay request is sent and the pay state is not
                    // changed.
                    if (!TextUtils.isEmpty(data)) {
                        Gson gson = new Gson();
                        WxResult wxResult = gson.fromJson(data, WxResult.class);
                        // State 0 and the trade number are saved before sendReq, and state 1 after
                        // it, so the trade number is stored before the app switches to WeChat.
                        UserInfoPrefs.setWxPayState(BuyVipActivity.this, 0);
                        UserInfoPrefs.setWxPayOutTradeNo(BuyVipActivity.this, wxResult.getOutTradeNo());
                        PayReq req = new PayReq();
                        // Each PayReq field, including the sign, is copied unchanged from the
                        // server's pre-order reply.
                        req.appId = wxResult.getAppid();
                        req.partnerId = wxResult.getPartnerid();
                        req.prepayId = wxResult.getPrepayid();
                        req.nonceStr = wxResult.getNoncestr();
                        req.timeStamp = wxResult.getTimestamp();
                        req.packageValue = wxResult.getPackageX();
                        req.sign = wxResult.getSign();
                        req.extData = "app data";
                        wxApi.sendReq(req);
                        UserInfoPrefs.setWxPayState(BuyVipActivity.this, 1);
                    }
                    break;
                case 1:
                    ToastUtil.showToast("下单失败,请重试");
                    break;
                case 2:
                    String payData = msg.getData().getString("data");
                    Gson payGson = new Gson();
                    WxPayResult wxPayResult = payGson.fromJson(payData, WxPayResult.class);
                    // A successful query unlocks the features, marks the account paid, records
                    // state 2 and clears the stored trade number.
                    ToastUtil.showToast("恭喜，你已成功解锁专业版特权");
                    ProUnlockManager.unlockProFeatures();
                    UserInfoPrefs.setWxIdPayed(BuyVipActivity.this, true);
                    UserInfoPrefs.setWxPayState(BuyVipActivity.this, 2);
                    UserInfoPrefs.setWxPayOutTradeNo(BuyVipActivity.this, "");
                    MobclickAgent.onEvent(BuyVipActivity.this, "MAINACTIVITY_CLICK_PRO_BUY_WECHAT_SUCCESS");

                    // Only the button text and clickability change here. The disabled look and the
                    // menu refresh come from onResume.
                    tvVipBuy.setText("已解锁");
                    tvVipBuy.setClickable(false);
                    break;
            }
        }
    };

    /**
     * Asks the server about the stored trade number with an empty transaction id. Only result code
     * 1 posts message 2; any other code is ignored without a toast.
     */
    private void queryOrder() {
        WXPayRequestParam param = new WXPayRequestParam();
        param.setActionId("/wxpay/queryOrder.htm");
        param.setOutTradeNo(UserInfoPrefs.getWxPayOutTradeNo(this));
        param.setTransactionId("");
        communityRequest = VSCommunityRequest.getInstance();
        communityRequest.putParam(param, this, new VSApiInterFace() {
            @Override
            public void VideoShowActionApiCallBake(String action, int resultCode, String backMessage) {
                if (resultCode == 1) {
                    Message msg = new Message();
                    msg.what = 2;
                    Bundle bundle = new Bundle();
                    bundle.putString("data", backMessage);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            }
        });
        communityRequest.sendRequest("/wxpay/queryOrder.htm");
    }

}
