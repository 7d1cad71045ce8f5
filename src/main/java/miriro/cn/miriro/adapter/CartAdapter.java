/*
 * Shows the margin-deposit shopping cart, tracks which rows are selected, and sends quantity edits
 * and deletions to the server. The checkedStates list runs parallel to data: setCartList rebuilds
 * it and deleteCart removes from both lists at the same index. Each entry is 1 for selected, 0 for
 * unselected or 2 for an invalid item. Quantities change through the buttons or by typing: onTouch
 * records which amount field was touched, the shared TextWatcher sends that row's number, and the
 * editing flag blocks new requests until a reply arrives. Replies update the row and call back
 * into MarginCartActivity, so the context must be that activity.
 */
package miriro.cn.miriro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.EditCartNum;
import miriro.cn.miriro.bean.MarginCart;
import miriro.cn.miriro.ui.activity.MarginCartActivity;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.PreciseMath;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 保证金 购物车
 */
public class CartAdapter extends BaseRecyclerAdapter<MarginCart.Data.CartInfo> implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Created on the first delete and reused for every later confirmation.
     */
    private CustomDialog dialog;
    private String sourceId;
    /**
     * Row whose amount field was last touched, or -1. Every bind resets it, so text set while
     * binding does not start a request from the watcher.
     */
    private int clickedPosition = -1;
    /**
     * True while an editCartNum request is in flight. Both reply paths clear it.
     */
    private boolean editing = false;
    public CartAdapter(Context context) {
        super(context);
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
    /**
     * Builds checkedStates before setData so its size matches the list when rows bind. For
     * example, storage "0" gives 2, and storage "3" with stockStatus "0" gives 1, so every valid
     * item starts out selected.
     */
    public void setCartList(List<MarginCart.Data.CartInfo> cartList) {
        checkedStates.clear();
        for (int i = 0; i < cartList.size(); i++) {
            if (Integer.valueOf(cartList.get(i).getStorage()) <= 0 || cartList.get(i).getStockStatus().equals("1")) {
                checkedStates.add(2);
            } else {
                checkedStates.add(1);
            }
        }
        setData(cartList);
    }
    /**
     * Routes recycling to onItemRecycled so the shared watcher is detached from the recycled
     * amount field.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        onItemRecycled((BaseViewHolder) holder);
    }
    /**
     * Returns the adapter's own list object, so the caller sees later changes and any change it
     * makes affects the adapter.
     */
    public List<Integer> getCheckedStates() {
        return checkedStates;
    }
    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {
        clickedPosition = -1;
        float price;
        ImageLoader2.loadImageWithTransform(context, data.get(position).getGoods_image(), (ImageView) holder.getView(R.id.img_good),6);
                // Line total equals unit price times quantity; for example, price "12.5" with
                // goods_num "2" gives 25.0 through PreciseMath.multiply2.
                price = PreciseMath.multiply2(Float.parseFloat(data.get(position).getPrice()), Float.parseFloat(data.get(position).getGoods_num()));
        holder.setText2(R.id.tv_goods_name, data.get(position).getGoods_name());
        holder.setText2(R.id.tv_goods_price, "￥" + String.valueOf(price));
        holder.setText2(R.id.tv_specifications, data.get(position).getSpec_info() + " x" + data.get(position).getGoods_num());
        holder.setText2(R.id.etAmount, data.get(position).getGoods_num());

        ((CheckBox) holder.getView(R.id.cb_item)).setOnCheckedChangeListener(null);
        // Invalid rows use the same test as setCartList. They hide the quantity controls and the
        // checkbox, show the invalid label and grey out the text.
        if (Integer.valueOf(data.get(position).getStorage()) <= 0 || data.get(position).getStockStatus().equals("1")) {
            holder.setVisibility2(R.id.ll, View.GONE);
            holder.setVisibility2(R.id.tv_Invalid, View.VISIBLE);
            holder.setVisibility2(R.id.cb_item,View.GONE);
            holder.setChecked2(R.id.cb_item,false);
            holder.setTextColor2(R.id.tv_goods_price, ContextCompat.getColor(context, R.color.gray));
            holder.setTextColor2(R.id.tv_goods_name, ContextCompat.getColor(context, R.color.gray));
        } else {
            holder.setVisibility2(R.id.ll, View.VISIBLE);
            holder.setVisibility2(R.id.tv_Invalid, View.GONE);
            holder.setVisibility2(R.id.cb_item,View.VISIBLE);
            // State 0 and state 2 both show as unchecked. The checked-change listener is detached
            // above, so restoring the box here does not write back into checkedStates or trigger
            // updateSummary.
            if (checkedStates.get(position) == 1) {
                holder.setChecked2(R.id.cb_item, true);
            } else {
                holder.setChecked2(R.id.cb_item, false);
            }
            holder.setTextColor2(R.id.tv_goods_price, ContextCompat.getColor(context, R.color.stytecolor));
            holder.setTextColor2(R.id.tv_goods_name, ContextCompat.getColor(context, R.color.black));
        }
        ((CheckBox) holder.getView(R.id.cb_item)).setOnCheckedChangeListener(this);
        // Tags hold the adapter position for the shared listeners. They are refreshed on every
        // bind, so a recycled view points at its current row.
        holder.getView(R.id.cb_item).setTag(position);
        holder.getView(R.id.etAmount).setOnTouchListener(this);
        holder.getView(R.id.etAmount).setTag(position);
        holder.setOnClickListenerWithTag(R.id.img_delete, this, position);
        holder.setOnClickListenerWithTag(R.id.btnDecrease, this, position);
        holder.setOnClickListenerWithTag(R.id.btnIncrease, this, position);
        ((EditText) holder.getView(R.id.etAmount)).addTextChangedListener(amountWatcher);
        return holder;
    }
    /**
     * Confirming dismisses the dialog and then deletes the row at the given position; cancelling
     * only dismisses it.
     */
    private void confirmDelete(final int position) {
        if (dialog == null) {
            dialog = new CustomDialog(context);
        }
        dialog.setTitle("警告").setMessage("确定要删除该条购物车信息吗?")
                .setRightButton("确定", new CustomDialog.RightClickListener() {
                    @Override
                    public void onRightClick() {
                        dialog.dismiss();
                        deleteCart(position);
                    }
                })
                .setLeftButton("取消", new CustomDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        dialog.dismiss();
                    }
                }).show();
    }
    /**
     * 删除一条购物车信息
     */
    private void deleteCart(final int position) {
        // Sends a delete request for this row's cart_id with the stored user id. The list changes
        // only when the server returns code 200.
        ApiClient.getInstance().getApiService()
                .deleteCartItem(data.get(position).getCart_id(),
                        PreferenceUtils.getString2(context, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity baseEntity) {
                        if (baseEntity.getCode() == 200) {
                            // Removing from data and checkedStates at the same index keeps the two
                            // lists aligned.
                            data.remove(position);
                            checkedStates.remove(position);
                            notifyItemRemoved(position);
                            // With 5 rows, deleting position 1 leaves a size of 4 and rebinds rows
                            // 1 to 3 so their position tags shift down. Deleting position 4 makes
                            // position equal the new size, so no rebind is needed.
                            if (position != data.size()) { // 如果移除的是最后一个，忽略
                                notifyItemRangeChanged(position, data.size() - position);
                            }
                            ((MarginCartActivity)context).updateSummary();
                            // These three string events tell other EventBus subscribers to refresh
                            // their cart data and counts.
                            EventBus.getDefault().post("UpdataDistributionCartNum");
                            EventBus.getDefault().post("getCartData");
                            EventBus.getDefault().post("UpdataCartNum");
                        } else {
                            // Any code other than 200 leaves the list unchanged and shows the
                            // server message.
                            ToastUtils.showToast(baseEntity.getMessage());
                        }
                    }
                    @Override
                    public void onFailure(Throwable throwable) {
                    }
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onShowDialog(Dialog loadingDialog) {

                    }

                }, true));
    }
    /**
     * Detaching the watcher keeps a reused amount field from reporting edits meant for its
     * previous row.
     */
    @Override
    public void onItemRecycled(BaseViewHolder holder) {
        super.onItemRecycled(holder);
        ((EditText) holder.getView(R.id.etAmount)).removeTextChangedListener(amountWatcher);
    }
    /**
     * Acts only when the text is non-empty, no request is in flight, and an amount field was
     * touched. For example, touching row 2's field and typing "5" calls updateCartNum(2, 5).
     */
    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            if (!s.toString().equals("")) {
                int num = Integer.valueOf(s.toString());
                if (!editing && clickedPosition != -1) {
                    updateCartNum(clickedPosition, num);
                }
            }
        }
    };
    /**
     * Sets editing first, so the buttons and the watcher stop issuing requests until a reply
     * arrives. Each reply path rebinds the row, and the rebind resets clickedPosition, so
     * rewriting the amount text does not send the request again.
     */
    private void updateCartNum(final int position, int num) {
        editing = true;
        ApiClient.getInstance().getApiService().editCartNum(data.get(position).getCart_id(), String.valueOf(num),
                PreferenceUtils.getString2(context, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<EditCartNum>(new ResultCallback<EditCartNum>() {
                    @Override
                    public void onSuccess(EditCartNum numBean) {
                        editing = false;
                        // On code 200, every returned field is copied into the row, including
                        // storage and stockStatus, so the rebind can turn the row invalid.
                        if (numBean.getCode() == 200) {
                            data.get(position).setGoods_id(numBean.getData().getGoods_id());
                            data.get(position).setGoods_name(numBean.getData().getGoods_name());
                            data.get(position).setGoods_num(numBean.getData().getGoods_num());
                            data.get(position).setCart_id(numBean.getData().getCart_id());
                            data.get(position).setGoods_id(numBean.getData().getGoods_id());
                            data.get(position).setSpec_info(numBean.getData().getSpec_info());
                            data.get(position).setGoods_image(numBean.getData().getGoods_image());
                            data.get(position).setPrice(numBean.getData().getPrice());
                            data.get(position).setStockStatus(numBean.getData().getStockStatus());
                            data.get(position).setStorage(numBean.getData().getStorage());
                            data.get(position).setIs_singles(numBean.getData().getIs_singles());
                            notifyItemChanged(position);
                            ((MarginCartActivity)context).updateSummary();
                        } else {
                            // Data is unchanged here, so the rebind puts the previous quantity
                            // back in the field.
                            notifyItemChanged(position);
                            ToastUtils.showToast(numBean.getMessage());
                        }
                    }
                    @Override
                    public void onFailure(Throwable throwable) {
                        // On failure the flag is cleared and the rebind restores the old quantity.
                        editing = false;
                        notifyItemChanged(position);
                    }

                    // The disposable and the loading dialog are handed to the activity, which
                    // holds them in its own fields.
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        ((MarginCartActivity)context).subscription = disposable;
                    }

                    @Override
                    public void onShowDialog(Dialog loadingDialog) {
                        ((MarginCartActivity)context).loadingDialog = loadingDialog;
                    }
                }, true));
    }
    // 1 选中，0 未选中，2 失效商品不可选
    private List<Integer> checkedStates = new ArrayList<>();
    /**
     * The checkbox tag gives the row. Checking sets 1; unchecking sets 2 for an invalid item and 0
     * otherwise. The activity's summary is then recomputed.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            checkedStates.set((Integer) buttonView.getTag(), 1);
        } else {
            if (Integer.valueOf(data.get((Integer) buttonView.getTag()).getStorage()) <= 0 || data.get((Integer) buttonView.getTag()).getStockStatus().equals("1")) {
                checkedStates.set((Integer) buttonView.getTag(), 2);
            } else {
                checkedStates.set((Integer) buttonView.getTag(), 0);
            }
        }
        ((MarginCartActivity)context).updateSummary();
    }
    /**
     * Records the row on ACTION_UP only. Returning false lets the EditText still handle the touch
     * for focus and cursor.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            clickedPosition = (Integer) v.getTag();
        }
        return false;
    }
    /**
     * Decrease sends nothing when the quantity is already 1, so "3" becomes a request for 2.
     * Increase has no upper limit in this code. Both buttons do nothing while editing is true, and
     * delete always asks for confirmation first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDecrease:
                int num = Integer.valueOf(data.get((Integer) v.getTag()).getGoods_num());
                if (num != 1 && !editing) {
                    updateCartNum((Integer) v.getTag(), --num);
                }
                break;
            case R.id.btnIncrease:
                num = Integer.valueOf(data.get((Integer) v.getTag()).getGoods_num());
                if (!editing) {
                    updateCartNum((Integer) v.getTag(), ++num);
                }
                break;
            case R.id.img_delete:
                confirmDelete((Integer) v.getTag());
                break;
        }
    }

}
