/*
 * Shows a fixed notice screen from its layout, with a title bar whose back icon closes it and
 * whose right icon opens MainActivity.
 */
package miriro.cn.miriro.ui.activity;

import android.content.Intent;
import android.view.View;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.widget.CustomTitleBar;

public class NotBindingWxActivity extends BaseActivity {

    private CustomTitleBar titleBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_not_binding_wx;
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.customtitlebar);
        // The right icon starts MainActivity without finishing this screen.
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }
}
