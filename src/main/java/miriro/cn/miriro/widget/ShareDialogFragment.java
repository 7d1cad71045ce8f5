/*
 * Builds a bottom share sheet in code and forwards every click on it to one listener. onCreateView
 * lays out a close icon above two equal-width text targets, giving each a resource id and this
 * fragment as click listener. onStart then makes the dialog window transparent, full width and
 * anchored to the bottom. onClick passes the clicked view on unchanged; with no listener set,
 * clicks do nothing.
 */
package miriro.cn.miriro.widget;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import miriro.cn.miriro.R;

/**
 * Share sheet at the bottom of the screen: "微信好友" (R.id.tv_wx), "朋友圈" (R.id.tv_wxp) and a
 * close icon (R.id.img_cancel). Each click goes to the ShareListener, which tells them apart by
 * view id and dismisses the sheet itself.
 */
public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * A plain field set through the setter; it is not saved in the fragment's arguments or state.
     */
    private ShareListener shareListener;

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, so the sheet shows only the view built below.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp; the top gets half of it so the close icon sits nearer the top edge.
        int padding = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding / 2, padding, padding);

        ImageView cancel = new ImageView(context);
        // Resource ids let the listener tell the three clickable views apart.
        cancel.setId(R.id.img_cancel);
        cancel.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        cancel.setOnClickListener(this);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density));
        cancelParams.gravity = Gravity.END;
        root.addView(cancel, cancelParams);

        LinearLayout targets = new LinearLayout(context);
        targets.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 splits the row equally between the two targets, each 56 dp high.
        targets.addView(createTarget(context, R.id.tv_wx, "微信好友"), new LinearLayout.LayoutParams(0, (int) (56 * density), 1));
        targets.addView(createTarget(context, R.id.tv_wxp, "朋友圈"), new LinearLayout.LayoutParams(0, (int) (56 * density), 1));
        root.addView(targets);
        return root;
    }

    private TextView createTarget(Context context, int id, String label) {
        TextView target = new TextView(context);
        target.setId(id);
        target.setText(label);
        target.setGravity(Gravity.CENTER);
        target.setTextColor(0xFF333333);
        target.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        target.setOnClickListener(this);
        return target;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set up in onStart, when the dialog window exists; the null checks cover a fragment that
        // has no dialog or window.
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            // A transparent window background leaves only the white root visible, and MATCH_PARENT
            // width makes it span the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        if (shareListener != null) {
            shareListener.onShareClick(v);
        }
    }

    public interface ShareListener {
        void onShareClick(View view);
    }
}
