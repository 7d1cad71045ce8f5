package miriro.cn.miriro.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

/**
 * The ConstraintLayout that layouts use where the screen sizes its other containers with
 * AutoLayout (Auto*Layout); its children are laid out as in a plain ConstraintLayout.
 */
public class AutoConstraintLayout extends ConstraintLayout {

    public AutoConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
