package miriro.cn.miriro.ui.dialog;

/**
 * Both callbacks receive the adapter's live arrays, indexed by attribute.
 */
public interface SkuSelectListener {
    /**
     * 当取消选择某个值时
     *
     * @param selectedValues 选中的sku属性值
     */
    void onValuesChanged(String[] selectedValues);

    /**
     * 当选中某个值时
     *
     * @param selectedCids 选中的sku属性值id,以属性顺序放入String[]中
     * @param selectedValues 选中的sku属性值,以属性顺序放入String[]中
     */
    void onSkuChanged(String[] selectedCids,String[] selectedValues);

}
