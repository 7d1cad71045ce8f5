/*
 * WeChat delivers a payment result to this activity as an intent. onCreate builds an IWXAPI handle
 * and passes the starting intent to it, with this activity as the handler. onNewIntent passes on
 * intents that arrive while the activity already exists. The SDK then calls onResp, which maps the
 * result code to one of three event strings and ends the activity.
 */
package miriro.cn.miriro.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付结果回调：WeChat hands its PayResp to this activity, which tells the pay screen that
 * started the payment through EventBus ("PaySuccess", "PayCancel" or "PayFail") and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, which the lifecycle only calls after onCreate
     * has run.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        // handleIntent reads the result out of the intent and calls back onReq or onResp on this
        // handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests coming from WeChat are ignored; only payment responses matter here.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any code other than OK or user cancel, such as a denied or failed payment, falls to
        // "PayFail".
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post("PaySuccess");
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            EventBus.getDefault().post("PayCancel");
        } else {
            EventBus.getDefault().post("PayFail");
        }
        // Finishing in every branch leaves no blank screen behind after the result is posted.
        finish();
    }
}
