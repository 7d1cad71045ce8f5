/*
 * Shopping-cart list adapter. Each row shows an item's image, total price, spec and quantity, with
 * a checkbox, plus/minus buttons, an editable amount field and a delete icon. Quantity changes
 * from the buttons or from typing go through updateCartNum, which calls the editCartNum API and,
 * on success, copies the server's item fields back into data before rebinding the row. Deletes go
 * through a confirmation dialog and the deleteCart API. Selection lives in checkedStates, a list
 * kept parallel to data, and the updating flag blocks new quantity requests until the pending one
 * answers.
 */
package miriro.cn.miriro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.CartBean;
import miriro.cn.miriro.bean.EditCartNum;
import miriro.cn.miriro.ui.activity.GoodsDetailsActivity;
import miriro.cn.miriro.ui.fragment.CartFragment;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.PreciseMath;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CartAdapter2 extends BaseRecyclerAdapter<CartBean.Data.Goods> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Fragment whose registerNetworkReceiver is called after a successful delete, a successful
     * quantity edit or any checkbox change.
     */
    private CartFragment callback;
    /**
     * Row whose amount field the user last touched (set on ACTION_UP); -1 means no typed edit is
     * pending. Every bind resets it to -1, so text set while binding does not trigger a request.
     */
    private int selectedPosition = -1;
    /**
     * True from the start of updateCartNum until its success or failure callback runs. While it is
     * true, the +/- buttons and the amount watcher send nothing.
     */
    private boolean updating = false;
    /**
     * Created on the first delete request and reused afterwards. Its buttons are set again on each
     * use, so they act on the latest position.
     */
    private CustomDialog confirmDialog;

    /**
     * RecyclerView calls this when a row is recycled; it is routed to onItemRecycled so the amount
     * watcher gets detached from that row.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        onItemRecycled((BaseViewHolder) holder);
    }

    TextWatcher amountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Empty text, such as a field cleared while typing, is skipped. Otherwise the number is
        // sent for the touched row: typing 5 into row 2's field after tapping it calls
        // updateCartNum(2, 5).
        @Override
        public void afterTextChanged(Editable s) {
            if (!s.toString().equals("")) {
                int i = Integer.valueOf(s.toString());
                if (!updating && selectedPosition != -1) {
                    updateCartNum(selectedPosition, i);
                }
            }
        }
    };

    /**
     * Per-row selection state parallel to data: 1 = checked, 0 = unchecked, 2 = item with
     * stockStatus "1", which has no visible checkbox. Indices must stay aligned with data, so
     * removals change both lists.
     */
    private List<Integer> checkedStates = new ArrayList<>();

    /**
     * Rebuilds checkedStates before setData, so every row starts checked (1) unless its
     * stockStatus is "1" (2). For example, statuses "0","1","0" give 1,2,1.
     */
    public void setGoods(List<CartBean.Data.Goods> goods) {
        checkedStates.clear();
        for (int i = 0; i < goods.size(); i++) {
            if (goods.get(i).getStockStatus().equals("1"))
                checkedStates.add(2);
            else checkedStates.add(1);
        }
        setData(goods);
    }

    public List<Integer> getCheckedStates() {
        return checkedStates;
    }

    public CartAdapter2(Context context, CartFragment callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        return new BaseViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cart, viewGroup, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(final BaseViewHolder holder, final int position) {
        selectedPosition = -1;
        ImageLoader2.loadImage(context, data.get(position).getGoods_image(), (ImageView) holder.getView(R.id.img_good));
        // Row price is unit price times quantity via PreciseMath.multiply2. Both strings are
        // parsed as floats first, so they must be numeric.
        float price = PreciseMath.multiply2(Float.parseFloat(data.get(position).getPrice()), Float.parseFloat(data.get(position).getGoods_num()));
        holder.setText2(R.id.tv_goods_name, data.get(position).getGoods_name());
        holder.setText2(R.id.tv_goods_price, "￥" + String.valueOf(price));
        holder.setText2(R.id.tv_specifications, data.get(position).getSpec_info() + " x" + data.get(position).getGoods_num());
        holder.setText2(R.id.etAmount, data.get(position).getGoods_num());
        CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_item);
        // The listener is removed before the checkbox state is set from checkedStates, so binding
        // does not fire onCheckedChanged and overwrite the stored state. It is attached again once
        // the state is set.
        checkBox.setOnCheckedChangeListener(null);
        // StockStatus "1" marks an unavailable item: quantity controls and checkbox are hidden,
        // the invalid label is shown and the texts are greyed. Both branches set every view they
        // touch because holders are reused between rows.
        if (data.get(position).getStockStatus().equals("1")) {
            holder.setVisibility2(R.id.ll, View.GONE);
            holder.setVisibility2(R.id.tv_Invalid, View.VISIBLE);
            holder.setVisibility2(R.id.cb_item, View.GONE);
            holder.setChecked2(R.id.cb_item, false);
            holder.setTextColor2(R.id.tv_goods_price, ContextCompat.getColor(context, R.color.gray));
            holder.setTextColor2(R.id.tv_goods_name, ContextCompat.getColor(context, R.color.gray));
        } else {
            holder.setVisibility2(R.id.ll, View.VISIBLE);
            holder.setVisibility2(R.id.tv_Invalid, View.GONE);
            holder.setVisibility2(R.id.cb_item, View.VISIBLE);
            if (checkedStates.get(position) == 1) {
                holder.setChecked2(R.id.cb_item, true);
            } else {
                holder.setChecked2(R.id.cb_item, false);
            }
            holder.setTextColor2(R.id.tv_goods_price, ContextCompat.getColor(context, R.color.stytecolor));
            holder.setTextColor2(R.id.tv_goods_name, ContextCompat.getColor(context, R.color.black));

        }
        ((CheckBox) holder.getView(R.id.cb_item)).setOnCheckedChangeListener(this);
        // The tag holds the adapter position; onCheckedChanged reads it back to find the row.
        holder.getView(R.id.cb_item).setTag(position);
        // Only a finger lifting on the amount field marks this row as the one being edited.
        // Returning false lets the EditText still handle the touch itself.
        holder.getView(R.id.etAmount).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    selectedPosition = position;
                }
                return false;
            }
        });
        holder.setOnClickListenerWithTag(R.id.img_delete, this, position);
        holder.setOnClickListenerWithTag(R.id.btnDecrease, this, position);
        holder.setOnClickListenerWithTag(R.id.btnIncrease, this, position);
        holder.setOnClickListenerWithTag(R.id.cont, this, position);
        ((EditText) holder.getView(R.id.etAmount)).addTextChangedListener(amountWatcher);
        ((EditText) holder.getView(R.id.etAmount)).setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                return updating ? null : source;
            }
        }});
        return holder;
    }

    /**
     * The lambda-style listeners capture this position, so confirming deletes the row that was
     * tapped.
     */
    private void confirmDelete(final int position) {
        if (confirmDialog == null) {
            confirmDialog = new CustomDialog(context);
        }
        // The title and message mean "Warning" and "Delete this cart entry?". Confirming dismisses
        // the dialog and then deletes the item; cancelling only dismisses it.
        confirmDialog.setTitle("警告").setMessage("确定要删除该条购物车信息吗?")
                .setRightButton("确定", new CustomDialog.RightClickListener() {
                    @Override
                    public void onRightClick() {
                        confirmDialog.dismiss();
                        deleteCartItem(position);
                    }
                })
                .setLeftButton("取消", new CustomDialog.LeftClickListener() {
                    @Override
                    public void onLeftClick() {
                        confirmDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Sends the cart id and stored user id to deleteCart on an IO thread and handles the reply on
     * the main thread.
     */
    private void deleteCartItem(final int position) {
        ApiClient.getInstance().getApiService().deleteCart(data.get(position).getCart_id(),
                PreferenceUtils.getString2(context, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(BaseEntity result) {
                        // Only code 200 changes local state; any other code shows the server
                        // message and leaves the list as it was.
                        if (result.getCode() == 200) {
                            data.remove(position);
                            // Removing from checkedStates at the same index keeps it aligned with
                            // data.
                            checkedStates.remove(position);
                            notifyItemRemoved(position);
                            // Rows after the removed one are rebound so their position tags shift
                            // down. Removing index 2 from 5 rows leaves 4, so rows 2..3 are
                            // refreshed (count 2). If the last row was removed, position equals
                            // the new size and no rows follow it.
                            if (position != data.size()) { // 如果移除的是最后一个，忽略
                                notifyItemRangeChanged(position, data.size() - position);
                            }
                            callback.registerNetworkReceiver();
                        } else {
                            ToastUtils.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {

                    }

                }, true));
    }

    /**
     * Detaches the shared amount watcher from the recycled row's EditText; the next bind adds it
     * again.
     */
    @Override
    public void onItemRecycled(BaseViewHolder holder) {
        super.onItemRecycled(holder);
        ((EditText) holder.getView(R.id.etAmount)).removeTextChangedListener(amountWatcher);
    }

    /**
     * Sets updating before the request; both success and failure clear it. Position and num are
     * captured, so the reply is applied to the index the request was made for.
     */
    private void updateCartNum(final int position, final int num) {
        updating = true;
        ApiClient.getInstance().getApiService().editCartNum(data.get(position).getCart_id(),
                String.valueOf(num), PreferenceUtils.getString2(context, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<EditCartNum>(new ResultCallback<EditCartNum>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(EditCartNum result) {
                        updating = false;
                        // On 200 the item's number, ids, spec, image, price and stock status are
                        // replaced with the server's values, so the row shows what the server
                        // accepted rather than what was typed.
                        if (result.getCode() == 200) {
                            data.get(position).setGoods_num(result.getData().getGoods_num());
                            data.get(position).setCart_id(result.getData().getCart_id());
                            data.get(position).setGoods_id(result.getData().getGoods_id());
                            data.get(position).setSpec_info(result.getData().getSpec_info());
                            data.get(position).setGoods_image(result.getData().getGoods_image());
                            data.get(position).setPrice(result.getData().getPrice());
                            data.get(position).setStockStatus(result.getData().getStockStatus());
                            notifyItemChanged(position);
                            callback.registerNetworkReceiver();
                        } else {
                            // Rebinding with unchanged data puts the stored quantity back into the
                            // amount field after a rejected edit.
                            notifyItemChanged(position);
                            ToastUtils.showToast(result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        // On failure the flag is cleared and the row rebound, so the field shows
                        // the stored quantity again.
                        updating = false;
                        notifyItemChanged(position);
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {

                    }
                }, true));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Decrease stops at 1: 3 becomes 2, but 1 sends nothing. Both buttons do nothing while
            // a request is pending.
            case R.id.btnDecrease:
                int goodNum = Integer.valueOf(data.get((Integer) v.getTag()).getGoods_num());
                if (goodNum != 1 && !updating) {
                    updateCartNum((Integer) v.getTag(), goodNum - 1);
                }
                break;
            // Increase has no upper bound here; on success the stored number is taken from the
            // server's reply.
            case R.id.btnIncrease:
                goodNum = Integer.valueOf(data.get((Integer) v.getTag()).getGoods_num());
                if (!updating) {
                    updateCartNum((Integer) v.getTag(), goodNum + 1);
                }
                break;
            // Tapping the row body opens GoodsDetailsActivity with the goods id under "id", except
            // for stockStatus "1" items.
            case R.id.cont:
                if (!data.get((Integer) v.getTag()).getStockStatus().equals("1")) {
                    Intent intent = new Intent(context, GoodsDetailsActivity.class);
                    intent.putExtra("id", data.get((Integer) v.getTag()).getGoods_id());
                    context.startActivity(intent);
                }
                break;
            case R.id.img_delete:
                confirmDelete((int) v.getTag());
                break;
        }
    }

    /**
     * Checked stores 1. Unchecked stores 2 for stockStatus "1" items and 0 otherwise, matching the
     * encoding built in setGoods.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            checkedStates.set((Integer) buttonView.getTag(), 1);
        } else {
            if (data.get((Integer) buttonView.getTag()).getStockStatus().equals("1")) {
                checkedStates.set((Integer) buttonView.getTag(), 2);
            } else {
                checkedStates.set((Integer) buttonView.getTag(), 0);
            }
        }
        callback.registerNetworkReceiver();
    }
}
