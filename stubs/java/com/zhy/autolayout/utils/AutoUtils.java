// Stand-in for AutoLayout's (com.zhy.autolayout) AutoUtils, which no registry serves: sizes given
// in pixels of the 750 x 1334 design scaled to this screen. auto(View) and its parts scale a
// view's own positive width/height, margins, padding and (for a TextView) text size, each at most
// once per view, so repeated calls on one view leave it as the first call did.
package com.zhy.autolayout.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

public class AutoUtils {

    /**
     * The design size is fixed here, unlike AutoLayout, which reads it from meta-data in the app's
     * manifest.
     */
    private static final int DESIGN_WIDTH = 750;
    private static final int DESIGN_HEIGHT = 1334;
    private static final int SIZE = 1;
    private static final int MARGIN = 2;
    private static final int PADDING = 4;
    private static final int TEXT = 8;
    private static final Map<View, Integer> done = new WeakHashMap<>();

    public static int getPercentWidthSize(int value) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int) ((long) value * Math.min(metrics.widthPixels, metrics.heightPixels) / DESIGN_WIDTH);
    }

    public static int getPercentHeightSize(int value) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return (int) ((long) value * Math.max(metrics.widthPixels, metrics.heightPixels) / DESIGN_HEIGHT);
    }

    public static void auto(View view) {
        autoSize(view);
        autoMargin(view);
        autoPadding(view);
        autoTextSize(view);
    }

    public static void autoSize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && firstTime(view, SIZE)) {
            if (params.width > 0) {
                params.width = getPercentWidthSize(params.width);
            }
            if (params.height > 0) {
                params.height = getPercentHeightSize(params.height);
            }
            view.setLayoutParams(params);
        }
    }

    public static void autoMargin(View view) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams && firstTime(view, MARGIN)) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(getPercentWidthSize(params.leftMargin), getPercentHeightSize(params.topMargin),
                    getPercentWidthSize(params.rightMargin), getPercentHeightSize(params.bottomMargin));
            view.setLayoutParams(params);
        }
    }

    private static void autoPadding(View view) {
        if (firstTime(view, PADDING)) {
            view.setPadding(getPercentWidthSize(view.getPaddingLeft()), getPercentHeightSize(view.getPaddingTop()),
                    getPercentWidthSize(view.getPaddingRight()), getPercentHeightSize(view.getPaddingBottom()));
        }
    }

    private static void autoTextSize(View view) {
        if (view instanceof TextView && firstTime(view, TEXT)) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPercentHeightSize((int) textView.getTextSize()));
        }
    }

    private static boolean firstTime(View view, int part) {
        Integer parts = done.get(view);
        int before = parts == null ? 0 : parts;
        done.put(view, before | part);
        return (before & part) == 0;
    }
}
