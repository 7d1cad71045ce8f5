/*
 * Shows one row per product attribute, each with a button for every value, and keeps the buttons
 * in step with the purchasable combinations in specs. Binding fills valueViews row by row; once
 * the last attribute is bound, all buttons are grayed, the ones that occur in a combination
 * matching the other current selections are re-enabled, and a product whose attributes each have
 * at most one value is selected automatically. Each button click updates selectedValues and
 * selectedCids, reports them to the SkuSelectListener, and reruns the gray, enable and mark
 * passes.
 */
package miriro.cn.miriro.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.bean.GoodsDetails;
import miriro.cn.miriro.utils.DensityUtils;
import miriro.cn.miriro.utils.Logger;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import com.zhy.autolayout.utils.AutoUtils;
import org.greenrobot.eventbus.EventBus;

public class SkuSpecAdapter extends BaseRecyclerAdapter<GoodsDetails.Data.SpecName> {

    private SkuSelectListener selectListener;

    /**
     * Both are constant variables, which lets SkuValueClickListener use them as switch case
     * labels.
     */
    private final int selectAction = 0x100;
    private final int deselectAction = 0x101;

    /**
     * Per attribute row, the chosen column index as a string, or an empty string after a deselect.
     */
    private ArrayMap<Integer, String> selections;
    private List<GoodsDetails.Data.SpecName> specNames;

    private List<SkuSpecData.Spec> specs;

    private TextView[][] valueViews;
    private String[] selectedValues;
    private String[] selectedCids;

    boolean allSingleChoice;

    private SpecDialog owner;   //所属对话框，用于设置其noSpecMode

    public SkuSpecAdapter(SpecDialog owner, Context cxt, List<GoodsDetails.Data.SpecName> items, List<SkuSpecData.Spec> specs) {
        super(cxt, items);
        this.owner = owner;
        specNames = items;
        this.specs = specs;
        selections = new ArrayMap<>();
        // Each row starts as an empty array, so the passes over valueViews run without error
        // before that row has been bound.
        valueViews = new TextView[items.size()][0];

        selectedValues = new String[items.size()];
        selectedCids   = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            // Selections start as empty strings rather than null, because the passes below call
            // equals and isEmpty on them.
            selectedValues[i] = "";
        }
        for (int i = 0; i < specNames.size(); i++) {
            selectedCids[i] = "";
        }
    }

    public void setSelectListener(SkuSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.dialog_item_skuattrs;
    }
    @Override
    public void bindItem(SkuViewHolder holder, int position, GoodsDetails.Data.SpecName item) {   //item等于adapter的items.get(position)
        Logger.logWithDefaultTag("bindData");
        TextView tvName = holder.getTextView(R.id.tv_ItemName);
        SKUViewGroup skuItem = (SKUViewGroup) holder.getView(R.id.vg_skuItem);
        tvName.setText(item.getName());
        List<String> values = new ArrayList<>();
        for (int j = 0; j < item.getCont().size(); j++) {
            values.add(item.getCont().get(j).getCont());
        }
        skuItem.removeAllViews();
        TextView[] valueTextViews = new TextView[values.size()];
        for (int i = 0; i < valueTextViews.length; i++) {   //为每一个规格值创建按钮
            LinearLayout.LayoutParams args = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            args.setMargins(15,15,5,0);

            TextView textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dpToPx(context, 25));
            int padding = DensityUtils.dpToPx(context, 10);
            textView.setPadding(padding, 0, padding, 0);

            ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(ll);
            mp.leftMargin = DensityUtils.dpToPx(context, 10);
            mp.topMargin  = DensityUtils.dpToPx(context, 8);
            textView.setLayoutParams(mp);
            textView.setPadding(25,5,25,5);
            // The params set last are kept, so the button gets args with pixel margins 15, 15, 5,
            // 0; LinearLayout.LayoutParams extends MarginLayoutParams, so the cast in SKUViewGroup
            // works on it.
            textView.setLayoutParams(args);
            textView.setText(values.get(i));
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the text size is given as 25 raw pixels.
            textView.setTextSize(0, 25);
            AutoUtils.auto(textView);
            valueTextViews[i] = textView;
            skuItem.addView(valueTextViews[i]);
        }
        valueViews[position] = valueTextViews;
        // The passes read the buttons of every attribute, so they run only once the last position
        // has been bound, which assumes the earlier rows were bound first.
        if (position == specNames.size() - 1) {   //如果已绑定到最后一个属性
            grayOutValues();
            enableAvailableValues();
            autoSelectSingles();
        }
    }

    public void autoSelectSingles(){
        // A row with zero values also counts as single choice; any row with two or more values
        // turns the automatic selection off.
        allSingleChoice = true;  //如果全部都是单选则自动选择
        for(int ix=0;ix<valueViews.length;ix++){
            if(valueViews[ix].length>1){
                allSingleChoice=false;
                break;
            }
        }
        if(allSingleChoice){
            for(int jx=0;jx<valueViews.length;jx++){
                if(valueViews[jx].length==1&&valueViews[jx][0].isEnabled())   {
                    // performClick runs the select listener attached by enableAvailableValues, so
                    // the value is recorded and reported like a user click, and the event is
                    // posted once for each row selected this way.
                    valueViews[jx][0].performClick();
                    owner. noSpecMode  = true;
                    EventBus.getDefault().post("Specification");
                }
            }
        }

    }

    // 将所有值按钮置灰
    private void grayOutValues() {
        for (int ix = 0; ix < valueViews.length; ix++) {
            for (int jx = 0; jx < valueViews[ix].length; jx++) {
                TextView textView = valueViews[ix][jx];
                textView.setEnabled(false);
                textView.setBackground(ContextCompat.getDrawable(context, R.drawable.dialog_default_background_gray));
                textView.setFocusable(false);
                textView.setTextColor(ContextCompat.getColor(context, R.color.gray));
            }
        }
    }
    // 将所有有可能被选择的值按钮启用,同时更改按钮的背景和字体颜色
    private void enableAvailableValues() {
        for (int i = 0; i < valueViews.length; i++) {
            // For row i, each combination k is tested against the selections in all other rows;
            // the row's own selection is ignored, so a chosen value can be swapped for another
            // reachable one in the same row.
            for (int k = 0; k < specs.size(); k++) {
                List<SkuSpecData.Spec.SpecValue> values = specs.get(k).getValues();

                boolean skipCurrentLoop = false;  //如果其他已选属性与该组合不符，则跳过该组合
                for (int j = 0; j < selectedValues.length; j++) {
                    // values is indexed by attribute position, so each combination must list a
                    // value for every attribute in row order. Example: combinations (Red, S) and
                    // (Blue, M) with Red selected; for the size row, (Blue, M) is skipped and only
                    // S is enabled, while both colors stay enabled because the color row ignores
                    // its own selection.
                    if ((i != j) && !TextUtils.isEmpty(selectedValues[j])
                            && !selectedValues[j].equals(values.get(j).getCont())) {
                        skipCurrentLoop = true;
                        break;
                    }
                }
                if (skipCurrentLoop) {
                    continue;
                }
                for (int j = 0; j < valueViews[i].length; j++) {   //以下均为可选属性
                    TextView textView = valueViews[i][j];
                    String name = textView.getText().toString();
                    // Buttons are matched by their text, so two values with equal text in one row
                    // are enabled together.
                    if (values.get(i).getCont().equals(name)) {
                        textView.setEnabled(true);
                        textView.setTextColor(ContextCompat.getColor(context, R.color.black));
                        textView.setBackground(ContextCompat.getDrawable(context, R.drawable.dialog_default_background_black));
                        textView.setOnClickListener(new SkuValueClickListener(selectAction, i, j));
                    }
                }
            }
        }
    }
    // 将所有已经选择过的按钮上色
    private void markSelectedValues() {
        for (int ix = 0; ix < valueViews.length; ix++) {   //ix属性index
            for (int jx = 0; jx < valueViews[ix].length; jx++) {
                TextView textView = valueViews[ix][jx];   //每个属性对应的具体属性值
                String name = textView.getText().toString();  //属性值转化成string
                for (int kx = 0; kx < selectedValues.length; kx++) {
                    // Only the entry for the button's own row is compared, and an empty entry
                    // never matches a button with non-empty text, so unselected rows keep the look
                    // set by the earlier passes.
                    if (kx == ix && selectedValues[kx].equals(name)) {  //已选中的值着色
                        textView.setTextColor(ContextCompat.getColor(context, R.color.stytecolor));
                        textView.setBackground(ContextCompat.getDrawable(context, R.drawable.dialog_default_background));
                        // Replacing the select listener with a deselect one is why this pass must
                        // run after enableAvailableValues.
                        textView.setOnClickListener(new SkuValueClickListener(deselectAction, ix, jx));
                    }
                }
            }
        }
    }

    class SkuValueClickListener implements View.OnClickListener {
        private int action;
        private int row;
        private int column;

        public SkuValueClickListener(int action, int i, int j) {
            this.action = action;
            this.row    = i;
            this.column = j;
        }
        @Override
        public void onClick(View v) {
            String name = valueViews[row][column].getText().toString(); //属性值
            switch (action) {
                case selectAction:
                    selections.put(row, column + "");
                    selectedValues[row] = name;
                    // The id is found by comparing text with the attribute's values; if several
                    // match the last one wins, and with no match the previous id stays.
                    for(int a=0;a<specNames.get(row).getCont().size();a++){
                        if(name.equals(specNames.get(row).getCont().get(a).getCont())){  //如果某具体属性的对应cont与特定选择cont一致
                            selectedCids[row]=specNames.get(row).getCont().get(a).getCid();
                        }
                    }
                    // selectListener is called without a null check, so setSelectListener must run
                    // before any value is clicked, including the automatic clicks in
                    // autoSelectSingles.
                    selectListener.onSkuChanged(selectedCids,selectedValues);
                    break;
                case deselectAction:
                    selections.put(row, "");
                    for (int i = 0; i < selectedValues.length; i++) {
                        // The entry is cleared only if it still holds this button's text; the
                        // listener is told either way.
                        if (i == row && selectedValues[i].equals(name)) {
                            selectedValues[i] = "";
                            selectedCids[i]="";
                            break;
                        }
                    }
                    selectListener.onValuesChanged(selectedValues);
                    break;
                default:
                    break;
            }
            // Order matters: graying resets every button, enabling restores the reachable ones
            // with select listeners, and marking then recolors the chosen ones and gives them
            // deselect listeners.
            grayOutValues();
            enableAvailableValues();
            markSelectedValues();
        }
    }

}
