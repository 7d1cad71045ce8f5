package miriro.cn.miriro.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import miriro.cn.miriro.R;

/**
 * Counts down on a "get code" button: while it runs the button is disabled, grey and shows the
 * seconds left; at the end it is enabled again with its own colour and the text "重新获取".
 */
public class CountDownButtonTimer extends CountDownTimer {

    private final TextView button;
    private final Context context;
    private ColorStateList normalColors;

    public CountDownButtonTimer(long millisInFuture, long countDownInterval, TextView button, Context context) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (normalColors == null) {
            normalColors = button.getTextColors();
        }
        button.setEnabled(false);
        button.setTextColor(ContextCompat.getColor(context, R.color.gray999999));
        button.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        if (normalColors != null) {
            button.setTextColor(normalColors);
        }
        button.setText("重新获取");
    }
}
