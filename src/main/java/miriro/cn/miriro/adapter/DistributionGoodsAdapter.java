/*
 * Lists goods for distribution in a RecyclerView, one row per item with name, prices, spec, image,
 * a quantity field with minus and plus buttons, and an add-to-cart link. Quantities live in
 * inStockFlags, one string per position kept parallel to goodsList; the buttons, the shared
 * storageWatcher and addToCart all read and write it. selectedPosition decides which row the
 * watcher writes into, and touches on the field or button clicks set it. After a button click the
 * row is refreshed through the wrapping LRecyclerViewAdapter with payload 123, so only the amount
 * text is rebound. setWrapperAdapter must therefore be called before any quantity button is
 * clicked.
 */
package miriro.cn.miriro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.bean.AddCart;
import miriro.cn.miriro.bean.ClassifyGoods;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.zhy.autolayout.utils.AutoUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;

/**
 * 配送商品列表
 */

public class DistributionGoodsAdapter extends RecyclerView.Adapter<DistributionGoodsAdapter.GoodsViewHolder> implements View.OnClickListener, View.OnTouchListener {
    private Context context;
    /**
     * Stored by reference: appendGoods adds new items into this same list object.
     */
    private List<ClassifyGoods.Data.Goods> goodsList;
    /**
     * One string per goods position. "0" marks an item that had no storage when loaded; any other
     * value is the quantity shown in that row's field, starting at "1" for items in stock.
     */
    private List<String> inStockFlags;
    GoodsViewHolder lastHolder;
    private String keyword;
    private LRecyclerViewAdapter wrapperAdapter;
    /**
     * -1 means no row is being edited. Only a touch release on the amount field, or a +/- click,
     * points it at a row. bindHolder detaches the shared watcher before setting the text, so
     * binding another row leaves it as it is.
     */
    int selectedPosition = -1;
    /**
     * One watcher is shared by every row's amount field. It ignores which field fired and always
     * writes into selectedPosition's slot, which is why bindHolder and recycleHolder detach it
     * around other text changes.
     */
    TextWatcher storageWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String stock = s.toString();
            // Empty text stores nothing, so inStockFlags keeps the previous quantity while the
            // field is blank.
            if (stock.equals("")) {

            } else if (stock.equals("0")) {
                // A typed 0 is stored as "1" and the row is refreshed so the field shows 1, so
                // typing never produces the "0" out-of-stock marker.
                if (selectedPosition != -1) {
                    inStockFlags.set(selectedPosition, "1");
                    wrapperAdapter.notifyItemChanged(selectedPosition + 1 + wrapperAdapter.getHeaderViewsCount(), 123);
                }
            } else {
                if (selectedPosition != -1) {
                    // Example: with storage "5", typing "8" shows the stock toast, clamps the
                    // quantity to "5" and refreshes the row so the field shows 5. Text that is not
                    // an integer makes Integer.valueOf throw NumberFormatException.
                    if (Integer.valueOf(stock) > Integer.valueOf(goodsList.get(selectedPosition).getStorage())) {
                        ToastUtils.showToast("该商品现有库存为" + goodsList.get(selectedPosition).getStorage());
                        inStockFlags.set(selectedPosition, goodsList.get(selectedPosition).getStorage());
                        // This refresh goes to this adapter with the raw position, unlike the
                        // button refreshes, which go through wrapperAdapter with the header
                        // offset.
                        notifyItemChanged(selectedPosition, 123);
                    } else {
                        // A value within stock is stored as typed, with no refresh, since the
                        // field already shows it.
                        inStockFlags.set(selectedPosition, s.toString());
                    }
                }
            }
        }
    };
    private int quantity;

    /**
     * goodsList stays null until setGoods or appendGoods is called; getItemCount reports 0 until
     * then.
     */
    public DistributionGoodsAdapter(Context context) {
        this.context = context;
        inStockFlags = new ArrayList<>();
    }

    public void setWrapperAdapter(LRecyclerViewAdapter wrapperAdapter) {
        this.wrapperAdapter = wrapperAdapter;
    }

    public void setCornerImg(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Replaces the list and rebuilds inStockFlags from scratch, so earlier quantities are dropped.
     * Every storage must parse as an integer. Example: storages "0" and "7" give the flags "0" and
     * "1".
     */
    public void setGoods(List<ClassifyGoods.Data.Goods> goodsList) {
        this.goodsList = goodsList;
        inStockFlags.clear();
        for (int i = 0; i < this.goodsList.size(); i++) {
            if (Integer.valueOf(this.goodsList.get(i).getStorage()) <= 0) {
                inStockFlags.add("0");
            } else {
                inStockFlags.add("1");
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Adds flags only for the new items. This keeps inStockFlags index-aligned with goodsList and
     * leaves the quantities of rows already shown untouched. When no list is held yet, the given
     * list itself is adopted.
     */
    public void appendGoods(List<ClassifyGoods.Data.Goods> goodsList) {
        if (this.goodsList == null) {
            this.goodsList = goodsList;
        } else {
            this.goodsList.addAll(goodsList);
        }

        for (int i = 0; i < goodsList.size(); i++) {
            if (Integer.valueOf(goodsList.get(i).getStorage()) <= 0) {
                inStockFlags.add("0");
            } else {
                inStockFlags.add("1");
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public void onViewRecycled(GoodsViewHolder holder) {
        recycleHolder(holder);
    }

    /**
     * Detaches the shared watcher so that later text changes in a recycled field cannot write a
     * quantity into selectedPosition's slot.
     */
    public void recycleHolder(GoodsViewHolder holder) {
        super.onViewRecycled(holder);
        holder.amountEdit.removeTextChangedListener(storageWatcher);
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Inflates the row layout, runs AutoUtils.auto on the new view and keeps the holder in
     * lastHolder before returning it.
     */
    public GoodsViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_distribution_goods_list, parent, false);
        lastHolder = new GoodsViewHolder(view);
        AutoUtils.auto(view);
        return lastHolder;
    }

    /**
     * 局部刷新，数量变化时只刷新数量
     */
    @Override
    public void onBindViewHolder(GoodsViewHolder holder, int position, List payloads) {
        bindHolderWithPayloads(holder, position, payloads);
    }

    /**
     * An empty payload list means a full rebind. Any payload, such as the 123 sent after a
     * quantity change, only rewrites the amount text. That setText runs with the watcher still
     * attached, so afterTextChanged handles the value against selectedPosition.
     */
    public void bindHolderWithPayloads(GoodsViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            bindHolder(holder, position);
        } else {
            holder.amountEdit.setText(inStockFlags.get(position));
        }
    }

    /**
     * Every view's tag is set to the adapter position so onClick and onTouch know which row they
     * act on. The watcher is removed first and added back last, so putting the stored quantity
     * into the field does not pass through afterTextChanged.
     */
    public void bindHolder(GoodsViewHolder holder, int position) {
        holder.amountEdit.removeTextChangedListener(storageWatcher);
        holder.addCartView.setOnClickListener(this);
        holder.addCartView.setTag(position);
        holder.decreaseButton.setOnClickListener(this);
        holder.decreaseButton.setTag(position);
        holder.increaseButton.setOnClickListener(this);
        holder.increaseButton.setTag(position);
        holder.amountEdit.setOnTouchListener(this);
        holder.amountEdit.setTag(position);
        holder.priceText.setText("分:" + goodsList.get(position).getGoods_price() + " 代:" + goodsList.get(position).getNormal_price());
        holder.goodsName.setText(goodsList.get(position).getGoods_name());
        holder.specText.setText(goodsList.get(position).getSpec_info());
        ImageLoader2.loadImage(context, goodsList.get(position).getImage(), holder.goodsImage);

        /**
         * 数量选择重要部分
         */
        holder.amountEdit.setText(inStockFlags.get(position));
        holder.amountEdit.addTextChangedListener(storageWatcher);
    }

    /**
     * Sends the row's goods id, spec id and current quantity string from inStockFlags, together
     * with the fixed "3" and the user id from preferences. The request runs on the IO scheduler
     * and the result is handled on the main thread. Code 200 posts two EventBus events so other
     * screens can refresh; any other code shows the server message.
     */
    private void addToCart(int position) {
        ApiClient.getInstance().getApiService().addCart(goodsList.get(position).getId()
                , goodsList.get(position).getSpec_id(), inStockFlags.get(position)
                , "3"
                , PreferenceUtils.getString2(context, PreferenceUtils.userIdKey))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<AddCart>(new ResultCallback<AddCart>() {
                    @Override
                    public void onSuccess(AddCart addCart) {
                        if (addCart.getCode() == 200) {
                            ToastUtils.showToast("添加成功");
                            EventBus.getDefault().post("UpdataDistributionCartNum");
                            EventBus.getDefault().post("getCartData");
                        } else {
                            ToastUtils.showToast(addCart.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {

                    }
                }, true));
    }

    @Override
    public int getItemCount() {
        return goodsList != null ? goodsList.size() : 0;
    }

    /**
     * All three cases first read the row's flag. "0" means the item had no storage when it was
     * loaded, so only the stock toast is shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDecrease:
                if (Integer.valueOf(inStockFlags.get((int) v.getTag())) == 0) {
                    ToastUtils.showToast("该商品现有库存为" + goodsList.get((int) v.getTag()).getStorage());
                } else {
                    selectedPosition = (int) v.getTag();
                    quantity = Integer.valueOf(inStockFlags.get((int) v.getTag()));
                    // The quantity never goes below 1; at 1 the click only selects the row.
                    // Example: "3" becomes "2".
                    if (quantity > 1) {
                        quantity -= 1;
                        inStockFlags.set(selectedPosition, quantity + "");
                        // The position passed to wrapperAdapter is shifted by 1 plus
                        // wrapperAdapter.getHeaderViewsCount(), unlike the index used for inStockFlags.
                        wrapperAdapter.notifyItemChanged(selectedPosition + 1 + wrapperAdapter.getHeaderViewsCount(), 123);
                    }
                }
                break;
            case R.id.btnIncrease:
                if (Integer.valueOf(inStockFlags.get((int) v.getTag())) == 0) {
                    ToastUtils.showToast("该商品现有库存为" + goodsList.get((int) v.getTag()).getStorage());
                } else {
                    selectedPosition = (int) v.getTag();
                    quantity = Integer.valueOf(inStockFlags.get((int) v.getTag()));
                    // Example with storage "5": "4" becomes "5", and a further click shows the
                    // stock toast instead.
                    if (quantity < Integer.valueOf(goodsList.get((int) v.getTag()).getStorage())) {
                        quantity += 1;
                        inStockFlags.set(selectedPosition, quantity + "");
                        wrapperAdapter.notifyItemChanged(selectedPosition + 1 + wrapperAdapter.getHeaderViewsCount(), 123);
                    } else {
                        ToastUtils.showToast("该商品现有库存为" + goodsList.get((int) v.getTag()).getStorage());
                    }
                }
                break;
            case R.id.tv_add_car:
                if (Integer.valueOf(inStockFlags.get((int) v.getTag())) == 0) {
                    ToastUtils.showToast("该商品现有库存为" + goodsList.get((int) v.getTag()).getStorage());
                } else {
                    addToCart((int) v.getTag());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the touch release selects the row, which happens before any typing. Returning false
        // lets the EditText's own touch handling still run.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            selectedPosition = (int) v.getTag();
        }
        return false;
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        private TextView goodsName, priceText, specText, addCartView;
        private EditText amountEdit;
        private Button decreaseButton, increaseButton;
        private ImageView goodsImage;

        /**
         * Looks up each child view once, so binding only has to set values.
         */
        public GoodsViewHolder(View view) {
            super(view);
            goodsName = view.findViewById(R.id.tv_goods_name);
            priceText = view.findViewById(R.id.tv_goods_price);
            specText = view.findViewById(R.id.tv_specifications);
            addCartView = view.findViewById(R.id.tv_add_car);
            amountEdit = view.findViewById(R.id.etAmount);
            decreaseButton = view.findViewById(R.id.btnDecrease);
            increaseButton = view.findViewById(R.id.btnIncrease);
            goodsImage = view.findViewById(R.id.img_good);
        }
    }
}
