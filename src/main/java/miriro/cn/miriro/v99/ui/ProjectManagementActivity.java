/*
 * Shows a price entry with a right arrow icon that opens SmallChangeActivity with the "type" extra
 * "SmallChange". The title bar's left action closes the screen, and its right button is hidden.
 */
package miriro.cn.miriro.v99.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.TextView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.widget.CustomTitleBar;
import com.zhy.autolayout.utils.AutoUtils;

public class ProjectManagementActivity extends BaseActivity implements View.OnClickListener {
    private TextView priceView;
    private TextView priceView2;
    private CustomTitleBar titleBar;
    private Drawable arrowDrawable;

    @Override
    public int getLayoutId() {
        return R.layout.v99_activity_project_management;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.tv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        titleBar.setShow_right_button(false);
        priceView=(TextView)findViewById(R.id.tv_price);
        // Both lookups use the tv_price id, so priceView2 refers to the same view as priceView,
        // and the listener and drawable are set on that one view twice.
        priceView2=(TextView)findViewById(R.id.tv_price);
        priceView.setOnClickListener(this);
        priceView2.setOnClickListener(this);
        //设置右侧的箭头
        arrowDrawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.arrow_right_black, null);
        // setCompoundDrawables needs bounds set beforehand, so the arrow is given a 30-unit square
        // scaled by AutoUtils.getPercentWidthSize.
        arrowDrawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentWidthSize(30));
        priceView.setCompoundDrawables(null, null, arrowDrawable, null);
        priceView2.setCompoundDrawables(null, null, arrowDrawable, null);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_price:
                // The only id handled is tv_price; clicks on any other view do nothing.
                startActivity(new Intent(activityContext, SmallChangeActivity.class).putExtra("type", "SmallChange"));
                break;
        }
    }
}
