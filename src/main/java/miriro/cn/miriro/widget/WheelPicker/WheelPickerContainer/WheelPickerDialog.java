package miriro.cn.miriro.widget.WheelPicker.WheelPickerContainer;

import android.app.Activity;

import java.util.List;

/**
 * The same wheel dialog as widget.WheelPicker.dialog.WheelPickerDialog, with the listener and
 * setter names the address and receive screens use.
 */
public class WheelPickerDialog extends miriro.cn.miriro.widget.WheelPicker.dialog.WheelPickerDialog {

    public WheelPickerDialog(Activity activity, List<String> items) {
        super(activity, items);
    }

    public void setOnWheelSelectListener(final OnWheelSelectListener listener) {
        super.setOnWheelSelectListener(listener == null ? null
                : new miriro.cn.miriro.widget.WheelPicker.dialog.WheelPickerDialog.OnWheelSelectListener() {
                    @Override
                    public void onWheelSelected(int index, String item) {
                        listener.onSelected(index, item);
                    }
                });
    }

    /** Same as reset(). */
    public void clearItems() {
        reset();
    }

    /** Same as setSelectedIndex(int). */
    public void setSelectedPosition(int position) {
        setSelectedIndex(position);
    }

    /** Same as setHighlightColor(int). */
    public void setItemHighlightColor(int color) {
        setHighlightColor(color);
    }

    /** Same as setDividerColor(int). */
    public void setIndicatorColor(int color) {
        setDividerColor(color);
    }

    /** Same as setDividerColor(int). */
    public void setWheelLineColor(int color) {
        setDividerColor(color);
    }

    /** The text colour of the entries away from the middle. */
    public void setWheelTextColor(int color) {
        setItemTextColor(color);
    }

    public interface OnWheelSelectListener {
        void onSelected(int index, String item);
    }
}
