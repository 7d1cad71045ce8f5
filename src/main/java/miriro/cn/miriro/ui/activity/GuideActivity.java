/*
 * Shows a splash image for two seconds and then opens MainActivity and closes itself. initViews
 * posts a message with what 1 delayed by 2000 ms to a WeakHandler, and messageCallback reacts to
 * that message by starting MainActivity and calling finish. onDestroy drops any pending message,
 * and the back key is swallowed so the splash cannot be skipped that way.
 */
package miriro.cn.miriro.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.utils.ScreenUtils;
import miriro.cn.miriro.utils.WeakHandler;

public class GuideActivity extends BaseActivity {

    Intent launchIntent;
    private Handler handler;
    private ImageView splashImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initViews() {
        handler = new WeakHandler(messageCallback);
        // The what value 1 must match the case in messageCallback, or the delayed message is
        // received but nothing is started.
        handler.sendEmptyMessageDelayed(1, 2000);

        splashImage = (ImageView) findViewById(R.id.img);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Division happens before multiplication, so the result is floored first: a 1080 px screen
        // gives 1080 / 3 = 360, then 720; a 1000 px screen gives 333, then 666.
        int width = ScreenUtils.getScreenWidth(activityContext) / 3 * 2;

        params.width = width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        splashImage.setLayoutParams(params);
        splashImage.setMaxWidth(width);
        // Allows the image to be up to five times as tall as it is wide, e.g. 3600 px for a 720 px
        // width.
        splashImage.setMaxHeight(width * 5);
        splashImage.setImageResource(R.mipmap.start3);
    }

    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    launchIntent = new Intent(GuideActivity.this, MainActivity.class);
                    startActivity(launchIntent);
                    finish();
                    break;
            }

            // Returns true for every message, including any what other than 1, so each message
            // counts as handled.
            return true;
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message, so closing the screen within
        // the two seconds stops the delayed start of MainActivity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is ignored while the splash screen is shown
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
