// Stand-in for AutoLayout's (com.zhy.autolayout) AutoFrameLayout, which no registry serves: a
// plain FrameLayout; sizes are scaled only where the app calls AutoUtils.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AutoFrameLayout extends FrameLayout {

    public AutoFrameLayout(Context context) {
        super(context);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
