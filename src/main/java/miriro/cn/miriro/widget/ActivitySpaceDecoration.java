package miriro.cn.miriro.widget;

/**
 * Spacing of the activity list: the same as ItemSpaceDecoration (left, top above the first
 * item, right, bottom), in pixels.
 */
public class ActivitySpaceDecoration extends ItemSpaceDecoration {

    public ActivitySpaceDecoration(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }
}
