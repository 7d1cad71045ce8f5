/*
 * Shows three choices, and each one opens PhoneCodeActivity with a different "type" extra:
 * "balance", "card" or "wx". initViews wires the title bar and the click listeners, then gives
 * each option the same right-arrow icon. onClick only picks the type string; PhoneCodeActivity
 * handles everything after that.
 */
package miriro.cn.miriro.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.widget.CustomTitleBar;
import com.zhy.autolayout.utils.AutoUtils;

public class RaiseDifferenceActivity extends BaseActivity implements View.OnClickListener {
    private CustomTitleBar titleBar;
    private TextView toBalanceView, toCardView, toWxView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_raise_difference;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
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

        toBalanceView = (TextView) findViewById(R.id.tv_to_balance);
        toCardView = (TextView) findViewById(R.id.tv_to_card);
        toWxView = (TextView) findViewById(R.id.tv_to_wx);

        toBalanceView.setOnClickListener(this);
        toCardView.setOnClickListener(this);
        toWxView.setOnClickListener(this);

        // One Drawable instance is shared by all three views, and its bounds are set once before
        // use. setCompoundDrawables, unlike the intrinsic-bounds variant, draws with whatever
        // bounds the drawable already has, so skipping setBounds would leave the arrow with zero
        // size.
        Drawable drawable = getResources().getDrawable(R.mipmap.arrow_right_black);
        // Width and height are 35 units each, scaled by AutoUtils against screen width and height
        // respectively, so the arrow is square only when both scale factors match.
        drawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(35), AutoUtils.getPercentHeightSize(35));

        toBalanceView.setCompoundDrawables(null, null, drawable, null);
        toCardView.setCompoundDrawables(null, null, drawable, null);
        toWxView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onClick(View view) {
        // The three branches differ only in the type extra, and that string is the sole thing
        // PhoneCodeActivity receives from here.
        switch (view.getId()) {
            case R.id.tv_to_balance:
                Intent balanceIntent = new Intent(activityContext, PhoneCodeActivity.class);
                balanceIntent.putExtra("type", "balance");
                startActivity(balanceIntent);
                break;
            case R.id.tv_to_card:
                Intent cardIntent = new Intent(activityContext, PhoneCodeActivity.class);
                cardIntent.putExtra("type", "card");
                startActivity(cardIntent);
                break;
            case R.id.tv_to_wx:
                Intent wxIntent = new Intent(activityContext, PhoneCodeActivity.class);
                wxIntent.putExtra("type", "wx");
                startActivity(wxIntent);
                break;
        }
    }
}
