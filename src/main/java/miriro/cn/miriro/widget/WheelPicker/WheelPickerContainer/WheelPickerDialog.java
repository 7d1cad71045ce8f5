/*
 * Adapts the dialog-package WheelPickerDialog to a listener with an onSelected method by wrapping
 * it in the parent's listener type, so each selection arrives with the same index and entry.
 */
package miriro.cn.miriro.widget.WheelPicker.WheelPickerContainer;

import android.app.Activity;

import java.util.List;

/**
 * The same wheel dialog as widget.WheelPicker.dialog.WheelPickerDialog, with the listener the
 * address and receive screens use.
 */
public class WheelPickerDialog extends miriro.cn.miriro.widget.WheelPicker.dialog.WheelPickerDialog {

    public WheelPickerDialog(Activity activity, List<String> items) {
        super(activity, items);
    }

    public void setOnWheelSelectListener(final OnWheelSelectListener listener) {
        // A null listener is passed on as null, which clears the parent's listener.
        super.setOnWheelSelectListener(listener == null ? null
                : new miriro.cn.miriro.widget.WheelPicker.dialog.WheelPickerDialog.OnWheelSelectListener() {
                    @Override
                    public void onWheelSelected(int index, String item) {
                        listener.onSelected(index, item);
                    }
                });
    }

    public interface OnWheelSelectListener {
        void onSelected(int index, String item);
    }
}
