/*
 * Menu screen for sharing with three rows. One row opens ShareOutActivity, and the other two open
 * ShareOutInListActivity with the "stype" extra set to "Out" or "In". The title bar's left icon
 * closes the screen, and its right icon opens MainActivity.
 */
package miriro.cn.miriro.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.widget.CustomTitleBar;

public class ShareCenterActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;

    private TextView outButton, outListButton, inListButton;
    private Drawable arrowDrawable;

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_center;
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                // The left icon closes the screen; the right icon opens MainActivity.
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });

        outButton = findViewById(R.id.tv_out);
        outListButton = findViewById(R.id.tv_out_list);
        inListButton = findViewById(R.id.tv_in_list);

        outButton.setOnClickListener(this);
        outListButton.setOnClickListener(this);
        inListButton.setOnClickListener(this);

        arrowDrawable = getResources().getDrawable(R.mipmap.arrow_right_black);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set first
        // to a square whose side is AutoUtils' scaled width for 30. This one drawable instance is
        // shared by all three rows.
        arrowDrawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentWidthSize(30));
        outButton.setCompoundDrawables(null, null, arrowDrawable, null);
        outListButton.setCompoundDrawables(null, null, arrowDrawable, null);
        inListButton.setCompoundDrawables(null, null, arrowDrawable, null);
    }

    @Override
    public void onClick(View v) {
        // The two list rows open the same activity and differ only in the "stype" value. The
        // braces keep each case's intent variable in its own scope.
        switch (v.getId()) {
            case R.id.tv_out:
                startActivity(new Intent(activityContext, ShareOutActivity.class));
                break;
            case R.id.tv_out_list: {
                Intent intent = new Intent(activityContext, ShareOutInListActivity.class);
                intent.putExtra("stype", "Out");
                startActivity(intent);
                break;
            }
            case R.id.tv_in_list: {
                Intent intent = new Intent(activityContext, ShareOutInListActivity.class);
                intent.putExtra("stype", "In");
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }
}
