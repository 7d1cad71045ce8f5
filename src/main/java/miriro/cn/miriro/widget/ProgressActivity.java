/*
 * Switches a FrameLayout between its own children and one state page that is built the first time
 * it is needed. Every show method except showContent goes through showStatePage. That method
 * creates the page on first use, hides the content children while remembering their visibility,
 * fills or hides each part of the page and raises it to the front. showContent hides the page and
 * puts back each remembered visibility. A child's visibility is recorded only once until
 * showContent restores and forgets it, so two state pages in a row keep the visibility from before
 * the first.
 */
package miriro.cn.miriro.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Container that shows either its content (the children the layout gives it) or one state page
 * in their place: loading (a spinner), empty or error (an icon, a title, a description and an
 * optional button). Null or empty arguments leave that part out.
 */
public class ProgressActivity extends FrameLayout {

    /** True from showLoading until another state or the content is shown. */
    public boolean isLoading;

    /**
     * Created by ensureStateView on the first state page and reused after that; showContent allows
     * for it still being null.
     */
    private LinearLayout stateView;
    private ProgressBar progressBar;
    private ImageView stateImage;
    private TextView stateTitle;
    private TextView stateContent;
    private Button stateButton;
    /** Visibility each content child had before a state page covered it. */
    private final Map<View, Integer> contentVisibility = new HashMap<>();

    public ProgressActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showContent() {
        isLoading = false;
        if (stateView != null) {
            stateView.setVisibility(GONE);
        }
        // Restores only children recorded by hideContent; children added after the last state page
        // was shown are not in the map and keep their own visibility.
        for (Map.Entry<View, Integer> entry : contentVisibility.entrySet()) {
            entry.getKey().setVisibility(entry.getValue());
        }
        // Cleared so the next state page records fresh visibilities.
        contentVisibility.clear();
    }

    public void showLoading(Drawable icon, String title, String content) {
        showStatePage(true, icon, title, content, null, null);
        // Set after showStatePage, because showStatePage resets the flag to false for every state
        // page.
        isLoading = true;
    }

    public void showEmpty(Drawable icon, String title, String content) {
        showStatePage(false, icon, title, content, null, null);
    }

    public void showEmpty(Drawable icon, String title, String content, String buttonText, OnClickListener onClickListener) {
        showStatePage(false, icon, title, content, buttonText, onClickListener);
    }

    public void showError(Drawable icon, String title, String content, String buttonText, OnClickListener onClickListener) {
        showStatePage(false, icon, title, content, buttonText, onClickListener);
    }

    /** A state page with icon, texts and button, for states that are neither empty nor an error. */
    public void showState(Drawable icon, String title, String content, String buttonText, OnClickListener onClickListener) {
        showStatePage(false, icon, title, content, buttonText, onClickListener);
    }

    private void showStatePage(boolean loading, Drawable icon, String title, String content,
                               String buttonText, OnClickListener onClickListener) {
        // Reset here so empty, error and other state pages clear the loading flag.
        isLoading = false;
        ensureStateView();
        // The state page itself is skipped by hideContent, so it is never recorded or hidden as
        // content.
        hideContent();
        // The spinner shows only for loading, and the icon, texts and button each show only when
        // given, so a loading page with null icon, title and content is just the spinner.
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        stateImage.setImageDrawable(icon);
        stateImage.setVisibility(icon != null ? VISIBLE : GONE);
        stateTitle.setText(title);
        stateTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        stateContent.setText(content);
        stateContent.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
        stateButton.setText(buttonText);
        // The listener is replaced on every call, with null when none is given, so a button action
        // from an earlier page does not carry over.
        stateButton.setOnClickListener(onClickListener);
        stateButton.setVisibility(TextUtils.isEmpty(buttonText) ? GONE : VISIBLE);
        stateView.setVisibility(VISIBLE);
        // Raises the page above content children added after it was built.
        stateView.bringToFront();
    }

    private void hideContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children already in the map were hidden by an earlier state page; recording them
            // again would store GONE, and showContent could then not bring them back.
            if (child != stateView && !contentVisibility.containsKey(child)) {
                contentVisibility.put(child, child.getVisibility());
                child.setVisibility(GONE);
            }
        }
    }

    private void ensureStateView() {
        if (stateView != null) {
            return;
        }
        Context context = getContext();
        // Sizes are dp scaled by screen density; for example, gap is 24 px at density 2.
        float density = context.getResources().getDisplayMetrics().density;
        int gap = (int) (12 * density);

        stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        // Clickable, so touches on the page are taken by it and do not reach the hidden content.
        stateView.setClickable(true);

        progressBar = new ProgressBar(context);
        stateView.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        stateImage = new ImageView(context);
        int imageSize = (int) (120 * density);
        stateView.addView(stateImage, new LinearLayout.LayoutParams(imageSize, imageSize));

        stateTitle = new TextView(context);
        stateTitle.setTextColor(0xFF333333);
        stateTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        stateTitle.setGravity(Gravity.CENTER);
        stateTitle.setPadding(gap, gap, gap, 0);
        stateView.addView(stateTitle);

        stateContent = new TextView(context);
        stateContent.setTextColor(0xFF999999);
        stateContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        stateContent.setGravity(Gravity.CENTER);
        stateContent.setPadding(gap, gap, gap, 0);
        stateView.addView(stateContent);

        stateButton = new Button(context);
        stateButton.setTextColor(Color.WHITE);
        stateButton.setBackgroundColor(0xFFC91523);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = gap * 2;
        stateView.addView(stateButton, buttonParams);

        // Added last and filling the whole container, so it covers the area where the content was.
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
