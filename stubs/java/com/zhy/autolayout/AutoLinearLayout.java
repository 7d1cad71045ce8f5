// Stand-in for AutoLayout's (com.zhy.autolayout) AutoLinearLayout, which no registry serves: a
// plain LinearLayout; sizes are scaled only where the app calls AutoUtils.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context) {
        super(context);
    }

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
