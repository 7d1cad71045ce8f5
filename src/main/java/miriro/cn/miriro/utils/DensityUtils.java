package miriro.cn.miriro.utils;

import android.content.Context;

public class DensityUtils {

    /** Converts dp to whole pixels with the context's screen density, rounding to nearest. */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
