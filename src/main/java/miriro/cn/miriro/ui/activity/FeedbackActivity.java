/*
 * Collects a feedback type, title and description and submits them with the stored user id. The
 * type is picked from a list in typeLayout that tv_type toggles open and closed. updateTypeArrow
 * keeps the list's visibility, the arrow icon and tv_type's bottom margin in step, and popOnClick
 * copies a chosen entry into tv_type and closes the list. Submit checks type, title and content in
 * that order and stops at the first empty one; otherwise initNetErrorView posts the form and
 * closes the screen on code 200.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import com.zhy.autolayout.utils.AutoUtils;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;
    private TextView feedbackListText, typeText, submitText;
    private EditText contentEdit, titleEdit;
    /**
     * The same LayoutParams instance taken from tv_type is edited and reassigned on every toggle;
     * the cast requires tv_type to sit inside a LinearLayout.
     */
    private LinearLayout.LayoutParams typeParams;
    /**
     * Both arrows get explicit bounds in initViews, because setCompoundDrawables draws a drawable
     * at its bounds rather than its intrinsic size.
     */
    private Drawable rightArrow, bottomArrow;
    private LinearLayout typeLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initViews() {
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View child) {
                switch (child.getId()) {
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

        feedbackListText = (TextView) findViewById(R.id.tv_feedback_list);
        typeText = (TextView) findViewById(R.id.tv_type);
        contentEdit = (EditText) findViewById(R.id.ed_content);
        titleEdit = (EditText) findViewById(R.id.ed_title);
        submitText = (TextView) findViewById(R.id.tv_submit);

        submitText.setOnClickListener(this);
        typeText.setOnClickListener(this);
        feedbackListText.setOnClickListener(this);
        typeLayout = (LinearLayout) findViewById(R.id.ll);


        rightArrow = ContextCompat.getDrawable(activityContext, R.mipmap.arrow_right_black);
        // Each arrow is 30 units square, converted to pixels with AutoUtils' width scaling so it
        // keeps the same proportion across screens.
        rightArrow.setBounds(0, 0, AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentWidthSize(30));
        bottomArrow = ContextCompat.getDrawable(activityContext, R.mipmap.arrow_bottom_black2);
        bottomArrow.setBounds(0, 0, AutoUtils.getPercentWidthSize(30), AutoUtils.getPercentWidthSize(30));
        typeParams = (LinearLayout.LayoutParams) typeText.getLayoutParams();

        // The screen opens with the list hidden, a right arrow and a 20-unit bottom margin.
        updateTypeArrow(View.GONE, rightArrow, 20);
    }

    private void updateTypeArrow(int visibility, Drawable drawable, int bottom) {
        typeLayout.setVisibility(visibility);
        typeText.setCompoundDrawables(null, null, drawable, null);
        // Only the bottom margin is driven by the argument, scaled by screen height; left and
        // right are kept and top is forced to 0. Example: collapsing from tv_type passes 20,
        // expanding passes 0.
        typeParams.setMargins(typeParams.leftMargin, 0, typeParams.rightMargin, AutoUtils.getPercentHeightSize(bottom));
        // Reassigning the params makes tv_type pick up the new margin.
        typeText.setLayoutParams(typeParams);
    }

    /**
     * 提交反馈
     */
    private void initNetErrorView() {
        // The current tv_type text is sent as the type, together with title and content, all read
        // at the moment of submission.
        ApiClient.getInstance().getApiService().submitFeedback(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey), typeText.getText().toString(), titleEdit.getText().toString(), contentEdit.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity data) {
                        // Success closes the feedback screen; any other code keeps the form and
                        // shows the server message.
                        if (data.getCode() == 200) {
                            ToastUtils.showToast( "");
                            finish();
                        } else {
                            ToastUtils.showToast( data.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog loadingDialog) {
                        FeedbackActivity.this.loadingDialog = loadingDialog;
                    }
                }, true));

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                // The checks run in order type, title, content; the first empty field shows a
                // toast and returns before any request is made.
                if (typeText.getText().toString().equals("")) {
                    ToastUtils.showToast( "");
                    return;
                }
                if (titleEdit.getText().toString().length() == 0) {
                    ToastUtils.showToast( "");
                    return;
                }
                if (contentEdit.getText().toString().length() == 0) {
                    ToastUtils.showToast( "请填写反馈说明");
                    return;
                }
                initNetErrorView();
                break;
            case R.id.tv_type:
                // GONE means collapsed: opening shows the list with a downward arrow and no bottom
                // margin, and closing restores the right arrow and the 20-unit margin.
                if (typeLayout.getVisibility() == View.GONE) {
                    updateTypeArrow(View.VISIBLE, bottomArrow, 0);
                } else {
                    updateTypeArrow(View.GONE, rightArrow, 20);
                }
                break;
            case R.id.tv_feedback_list:
                startActivity(new Intent(activityContext, FeedbackListActivity.class));
                break;
        }
    }

    /**
     * Uses the tapped TextView's text as the feedback type, then collapses the list with the right
     * arrow and a bottom margin of 0. It has the public void (View) shape that an XML onClick
     * attribute requires.
     */
    public void popOnClick(View v) {
        typeText.setText(((TextView) v).getText());
        updateTypeArrow(View.GONE, rightArrow, 0);

    }

}
