package miriro.cn.miriro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import miriro.cn.miriro.R;

/**
 * Title bar of the screens: a back arrow on the left (R.id.iv_left), the title in the middle
 * (R.id.tv_title), a home icon on the right (R.id.iv_right) and a text button that can take its
 * place (R.id.tv_right). Clicks on the three buttons go to the listener given to setAction,
 * which tells them apart by view id.
 * <p>
 * Layout attributes (R.styleable.CustomTitleBar): android:text, the title; app:right_text, the
 * text of tv_right ("首页" when not given); app:show_right_button, as setShow_right_button. Without
 * show_right_button the home icon shows and tv_right is hidden.
 */
public class CustomTitleBar extends RelativeLayout implements View.OnClickListener {

    private static final String DEFAULT_RIGHT_TEXT = "首页";

    private final ImageView leftButton;
    private final TextView titleView;
    private final ImageView rightImage;
    private final TextView rightButton;
    private OnTitleBarActionListener listener;

    public CustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        int height = (int) (48 * density);
        int padding = (int) (12 * density);

        leftButton = new ImageView(context);
        leftButton.setId(R.id.iv_left);
        leftButton.setImageResource(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
        leftButton.setColorFilter(0xFF333333);
        leftButton.setPadding(padding, padding, padding, padding);
        leftButton.setOnClickListener(this);
        LayoutParams leftParams = new LayoutParams(height, height);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftButton, leftParams);

        titleView = new TextView(context);
        titleView.setId(R.id.tv_title);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        titleParams.addRule(CENTER_IN_PARENT);
        titleParams.leftMargin = height;
        titleParams.rightMargin = height;
        addView(titleView, titleParams);

        rightImage = new ImageView(context);
        rightImage.setId(R.id.iv_right);
        rightImage.setImageResource(R.mipmap.home);
        rightImage.setPadding(padding, padding, padding, padding);
        rightImage.setOnClickListener(this);
        LayoutParams rightImageParams = new LayoutParams(height, height);
        rightImageParams.addRule(ALIGN_PARENT_RIGHT);
        rightImageParams.addRule(CENTER_VERTICAL);
        addView(rightImage, rightImageParams);

        rightButton = new TextView(context);
        rightButton.setId(R.id.tv_right);
        rightButton.setText(DEFAULT_RIGHT_TEXT);
        rightButton.setTextColor(0xFF333333);
        rightButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightButton.setGravity(Gravity.CENTER);
        rightButton.setPadding(padding, 0, padding, 0);
        rightButton.setVisibility(GONE);
        rightButton.setOnClickListener(this);
        LayoutParams rightButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        rightButtonParams.addRule(ALIGN_PARENT_RIGHT);
        rightButtonParams.addRule(CENTER_VERTICAL);
        addView(rightButton, rightButtonParams);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleBar);
        titleView.setText(array.getText(R.styleable.CustomTitleBar_android_text));
        CharSequence rightText = array.getText(R.styleable.CustomTitleBar_right_text);
        if (rightText != null) {
            rightButton.setText(rightText);
        }
        if (array.hasValue(R.styleable.CustomTitleBar_show_right_button)) {
            setShow_right_button(array.getBoolean(R.styleable.CustomTitleBar_show_right_button, false));
        }
        array.recycle();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onAction(v);
        }
    }

    public void setAction(OnTitleBarActionListener listener) {
        this.listener = listener;
    }

    public void setTilteCenter(String title) {
        titleView.setText(title);
    }

    public void setShow_left_button(boolean show) {
        leftButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * true shows the text button tv_right in place of the home icon; false hides both, leaving
     * no button on the right.
     */
    public void setShow_right_button(boolean show) {
        rightButton.setVisibility(show ? VISIBLE : GONE);
        rightImage.setVisibility(GONE);
    }

    public interface OnTitleBarActionListener {
        /** v is the clicked button: R.id.iv_left, R.id.iv_right or R.id.tv_right. */
        void onAction(View v);
    }
}
