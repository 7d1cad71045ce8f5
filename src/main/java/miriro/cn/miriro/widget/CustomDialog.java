/*
 * Builds the whole view tree in code inside the constructor and keeps the four text views and the
 * divider as fields that the chainable setters change. Each button setter goes through bindButton,
 * which sets the text, visibility and click handler, then shows the divider only if both buttons
 * are visible. onCreate sizes the window when the dialog is first created, after the content is
 * already set.
 */
package miriro.cn.miriro.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Alert dialog of the app: a title, a message and up to two buttons side by side, left
 * (cancel) and right (confirm). A button whose text is null is hidden; an empty title is
 * hidden. The setters return the dialog so calls can be chained before show(). The buttons do
 * not dismiss the dialog by themselves: their listeners do.
 */
public class CustomDialog extends Dialog {

    /**
     * Created once in the constructor and afterwards changed only by the setters; bindButton reads
     * the visibility of both buttons, so all of these must exist before any setter runs.
     */
    private final TextView titleView;
    private final TextView messageView;
    private final TextView leftButton;
    private final TextView rightButton;
    private final View buttonDivider;

    /**
     * Sizes are converted from dp to pixels with the screen density. At density 2.0, the 16 dp
     * padding becomes 32 px and the 48 dp button row becomes 96 px.
     */
    public CustomDialog(Context context) {
        super(context);
        // Must come before setContentView at the end of the constructor, because the platform
        // rejects window features requested after content is added. It removes the standard title
        // area, so only titleView can show a title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        // The rounded corners only show because onCreate makes the window background transparent.
        root.setBackground(background);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(padding, padding, padding, 0);
        // Hidden until setTitle gets a non-empty string.
        titleView.setVisibility(View.GONE);
        root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(0xFF666666);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setPadding(padding, padding, padding, padding);
        root.addView(messageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // One-pixel rule between the message and the button row. It is added whichever buttons end
        // up shown.
        View line = new View(context);
        line.setBackgroundColor(0xFFEAE8E8);
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        int buttonHeight = (int) (48 * density);
        leftButton = createButton(context, 0xFF333333);
        // Width 0 with weight 1 splits the row evenly between the visible buttons. A hidden button
        // is GONE and takes no space, so a single button fills the whole row.
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(0xFFEAE8E8);
        buttons.addView(buttonDivider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        rightButton = createButton(context, 0xFFC91523);
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    private static TextView createButton(Context context, int textColor) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Buttons start hidden, so a button that no setter binds never appears.
        button.setVisibility(View.GONE);
        return button;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // 80% of the screen width in pixels, for example 864 px on a 1080 px wide screen; the
            // height follows the content.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    public CustomDialog setTitle(String title) {
        titleView.setText(title);
        // This overloads Dialog.setTitle(CharSequence), and only a String argument lands here.
        // Passing another CharSequence type leaves titleView unchanged.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomDialog setMessage(String message) {
        // The message view stays visible even for null or empty text and keeps its padding.
        messageView.setText(message);
        return this;
    }

    public CustomDialog setLeftButton(String text, final LeftClickListener listener) {
        // setLeftButton and setNegativeButton both bind leftButton, so whichever is called last
        // decides its text and listener. setRightButton and setPositiveButton share rightButton
        // the same way.
        bindButton(leftButton, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener still shows the button; a click then does nothing, and the
                // dialog stays open.
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        return this;
    }

    public CustomDialog setRightButton(String text, final RightClickListener listener) {
        bindButton(rightButton, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
        return this;
    }

    /** The confirm button, drawn on the right. */
    public CustomDialog setPositiveButton(String text, final OnConfirmListener listener) {
        bindButton(rightButton, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        return this;
    }

    /** The cancel button, drawn on the left. */
    public CustomDialog setNegativeButton(String text, final OnCancelListener listener) {
        bindButton(leftButton, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
        return this;
    }

    private void bindButton(TextView button, String text, View.OnClickListener clickListener) {
        button.setText(text);
        // Only null hides the button; an empty string leaves a blank but clickable button.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setOnClickListener(clickListener);
        // Recomputed on every bind from both buttons' current state. For example, after
        // setLeftButton(null, ...) the divider is hidden even while the right button shows.
        boolean both = leftButton.getVisibility() == View.VISIBLE && rightButton.getVisibility() == View.VISIBLE;
        buttonDivider.setVisibility(both ? View.VISIBLE : View.GONE);
    }

    /**
     * None of the callbacks receives the dialog, so a listener that should close it needs its own
     * reference to call dismiss().
     */
    public interface LeftClickListener {
        void onLeftClick();
    }

    public interface RightClickListener {
        void onRightClick();
    }

    public interface OnConfirmListener {
        void onClick();
    }

    public interface OnCancelListener {
        void onClick();
    }
}
