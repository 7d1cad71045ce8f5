/*
 * A bottom popup lets a shopper pick a SKU and a quantity for one product. It then adds the item
 * to the cart, goes straight to order submission, or starts a presale order. The constructor reads
 * the GoodsDetails once, fills the price, stock and hint texts, and hands the spec rows to
 * SkuSpecAdapter, whose callbacks onSkuChanged and onValuesChanged swap those texts and the limits
 * between SKU-level and goods-level values. Quantity edits pass through a debounced TextWatcher
 * into checkQuantity, which clamps them against storage, leastNum, maxNum and any promotion limit.
 * For presale goods a WeakHandler drives a once-per-second countdown that dismiss stops and
 * startCountdown resumes.
 */
package miriro.cn.miriro.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.bean.AddCart;
import miriro.cn.miriro.bean.GoodsDetails;
import miriro.cn.miriro.bean.Login;
import miriro.cn.miriro.ui.activity.GoodsDetailsActivity;
import miriro.cn.miriro.ui.activity.LoginActivity;
import miriro.cn.miriro.ui.activity.MainActivity;
import miriro.cn.miriro.ui.activity.SubmitOrderActivity;
import miriro.cn.miriro.ui.activity.SubmitOrderAdvanceActivity;
import miriro.cn.miriro.utils.GlideUtils;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.Logger;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ScreenUtils;
import miriro.cn.miriro.utils.SelectiveCornerTransformation;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.utils.WeakHandler;
import miriro.cn.miriro.widget.CustomDialog;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zhy.autolayout.utils.AutoUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the SkuSelectListener for its own adapter and as the click handler for the buttons it
 * wires up; the public price getters and public views let the hosting screen read back what the
 * shopper picked.
 */
public class SpecDialog extends PopupWindow implements View.OnClickListener, SkuSelectListener {
    private Context context;
    private View contentView;
    private RecyclerView specList;
    /**
     * Parsed detail response, read throughout; its pro_info and presell_ginfo texts decide which
     * pricing mode applies.
     */
    private final GoodsDetails goodsDetails;
    /**
     * SKUs searched by cid in onSkuChanged; the matching position is also used to index
     * goodsDetails' own skudata list, so both lists must be in the same order.
     */
    private List<GoodsDetails.Data.Skudata> skuList;
    private ImageView goodsImage; //商品展示图
    private ImageView closeBtn;
    public TextView priceView, stockView, chooseView, joinCartBtn, buyBtn, actPriceView;
    private Button btnAdd, btnReduce;
    public EditText numberEdit;
    public LinearLayout topLayout;
    /**
     * quantity is the last accepted amount, changed by the plus and minus buttons and by
     * checkQuantity; storage is the stock ceiling, replaced by SKU or presale stock as the
     * selection changes.
     */
    private int quantity = 1, storage = 0;
    private SelectiveCornerTransformation imageOptions;
    /**
     * Reused text buffers: selectedBuilder joins value ids into a cid, chosenBuilder collects
     * picked names or missing spec names, and unchosenBuilder collects the names not yet picked.
     */
    StringBuilder selectedBuilder, chosenBuilder;
    StringBuffer unchosenBuilder;
    /**
     * idx of the matched SKU; null or empty means no full SKU is matched, which buy treats as an
     * incomplete selection.
     */
    private String specIdx;
    /**
     * Selected value names per spec row from the last onSkuChanged, with "" marking an unpicked
     * row; buy uses it to list what is still missing.
     */
    private String[] selectedSpecs;
    private CustomDialog messageDialog;
    /**
     * Set by the buy and cart buttons before buy() runs, and read later by showCartDialog once the
     * cart request succeeds.
     */
    public boolean buyNow; //true 立即购买
    /**
     * hasSpecs chooses the branch taken in buy; the constructor sets it false for goods without
     * spec names or SKUs.
     */
    public boolean hasSpecs;
    private String memberPrice, goodsPrice;
    private GoodsDetails.Data.Proinfo proInfo = null;
    GoodsDetails.Data.Skudata.PromotionSpec promotionSpec;
    private String proSest = "";
    private String actsPrice = "";
    /**
     * Per-order lower and upper quantity bounds; a zero in either one disables that bound in the
     * checks below.
     */
    private int leastNum, maxNum;
    private TextView endTimeView, advancePriceView, earnestMoneyView, earnestMoneyView1, ruleView;
    /**
     * Created only for presale goods, so each use either checks it for null or runs on a
     * presale-only path.
     */
    private Handler countdownHandler;
    private LinearLayout.LayoutParams specListParams;
    private ConstraintLayout advanceContainer;
    private View dividerView;
    public TextView advanceBuyView;
    private String endSeconds;
    /**
     * The remain* fields are written by formatRemainTime and read afterwards by the countdown
     * callback to decide whether to reschedule.
     */
    private long remainSeconds;
    private long remainMinutes;
    private long remainHours;
    private StringBuffer timeBuilder;
    private long remainDays;
    private long remainMillis;
    /**
     * presellInfo holds goods-level presale data parsed in setupPresell; presellSpec holds the
     * matched SKU's presale data and stays null until a SKU with presale data is matched.
     */
    private GoodsDetails.Data.Presell_ginfo presellInfo = null;
    private GoodsDetails.Data.Skudata.PresellSpec presellSpec = null;
    private Long nowSeconds;
    private Dialog ruleDialog;
    private TextView ruleText;
    private ImageView ruleCloseImg;
    private PresellListener presellListener; //监听器
    /**
     * Public flag, set true alongside hasSpecs = false when the goods have no spec names or no
     * SKUs.
     */
    public boolean noSpecMode = false;


    /**
     * Builds the whole view state eagerly. Field initializers such as countdownCallback,
     * mainHandler and delayedInputTask already exist at this point, because Java runs them before
     * the constructor body, and setupPresell and bindListeners rely on that. The specList
     * parameter is the adapter's row data, distinct from the RecyclerView field of the same name.
     */
    public SpecDialog(Context context, GoodsDetails goodsDetails, List<GoodsDetails.Data.Skudata> skudataList, List<SkuSpecData.Spec> specList) {
        super(context);
        this.context = context;
        this.goodsDetails = goodsDetails;
        this.skuList = skudataList;
        selectedBuilder = new StringBuilder();
        chosenBuilder = new StringBuilder();
        unchosenBuilder = new StringBuffer();
        messageDialog = new CustomDialog(context);
        timeBuilder = new StringBuffer();

        // Inflated with no parent, so layout params from the XML root are not applied; the popup
        // width and height set below take their place.
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_spec, null);
        findViews();
        // Quantity starts at the floor of 1, so minus starts disabled.
        btnReduce.setEnabled(false);   //如果为1购买数量为1的时候减按钮无效
        // This transformation is applied only in the SKU-image branch of loadGoodsImage.
        imageOptions = new SelectiveCornerTransformation(context, 20);
        imageOptions.setCorners(false, false, true, true);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.Animation);
        // The alpha byte of 0x0000ff00 is zero, so the popup background is fully transparent while
        // still being a non-null drawable.
        this.setBackgroundDrawable(new ColorDrawable(0x0000ff00));

        //加载商品图片
        loadGoodsImage();
        //限时促销
        if (!goodsDetails.getData().getPro_info().equals("\"\"")) {
            // pro_info arrives as raw JSON text. The literal two-quote string marks no promotion;
            // any other value is parsed as a time-limited promotion, and prices switch to its
            // promotion prices.
            proInfo = new Gson().fromJson(goodsDetails.getData().getPro_info().toString(), GoodsDetails.Data.Proinfo.class);
        }
        // With no spec names or no SKUs the product is bought as a single item, so price, stock
        // and the "已选" hint come straight from goods or promotion data.
        if (goodsDetails.getData().getSpec_name().size() == 0 || goodsDetails.getData().getSkudata().size() == 0) {
            hasSpecs = false;
            noSpecMode = true;
            storage = Integer.valueOf(goodsDetails.getData().getGoods_storage());
            if (proInfo == null) {
                priceView.setText("￥ " + goodsDetails.getData().getMember_price());
                memberPrice = goodsDetails.getData().getMember_price();
                goodsPrice = goodsDetails.getData().getGoods_price();
            } else {
                priceView.setText("￥ " + proInfo.getPromotion_price());
                memberPrice = proInfo.getPromotion_price();
                goodsPrice = proInfo.getGoods_price();
            }
            stockView.setText("库存:" + goodsDetails.getData().getGoods_storage() + goodsDetails.getData().getWeight_type());
            chooseView.setText("已选 " + goodsDetails.getData().getGoods_name());
        } else {
            hasSpecs = true;
            // Spec goods start with goods-level stock until onSkuChanged matches a full SKU.
            storage = Integer.valueOf(goodsDetails.getData().getGoods_storage());
            initSpecAdapter(specList);

            //仅Recycle初始化用提示
            StringBuilder initText = new StringBuilder();
            // Builds a hint listing every spec name, for example "Color  Size  " for two specs,
            // shown until the first selection.
            for (int i = 0; i < goodsDetails.getData().getSpec_name().size(); i++) {
                initText.append(goodsDetails.getData().getSpec_name().get(i).getName()).append("  ");
            }
            priceView.setText("￥ " + goodsDetails.getData().getMember_price());
            memberPrice = goodsDetails.getData().getMember_price();
            goodsPrice = goodsDetails.getData().getGoods_price();
            stockView.setText("库存:" + goodsDetails.getData().getGoods_storage() + goodsDetails.getData().getWeight_type());
            chooseView.setText("请选择 " + initText);
        }
        //人气价商品
        if (goodsDetails.getData().getShow_act_price().equals("1")) {
            // A show_act_price of "1" overrides the prices set above: the popularity price goes to
            // its own view and the main price becomes the member price, even when a promotion
            // exists.
            actPriceView.setVisibility(View.VISIBLE);
            actPriceView.setText("人气价：￥" + goodsDetails.getData().getAct_price());
            priceView.setText("买单价：￥ " + goodsDetails.getData().getMember_price());
            memberPrice = goodsDetails.getData().getMember_price();
            goodsPrice = goodsDetails.getData().getGoods_price();
        } else {
            // Repeats the promotion-or-member choice, so spec goods also get promotion prices,
            // which the spec branch above did not apply.
            if (proInfo == null) {
                priceView.setText("￥ " + goodsDetails.getData().getMember_price());
                memberPrice = goodsDetails.getData().getMember_price();
                goodsPrice = goodsDetails.getData().getGoods_price();
            } else {
                priceView.setText("￥ " + proInfo.getPromotion_price());
                memberPrice = proInfo.getPromotion_price();
                goodsPrice = proInfo.getGoods_price();
            }
            actPriceView.setVisibility(View.GONE);
        }
        // Both bounds go through Integer.valueOf, so a non-numeric least_num or max_num throws
        // here and the popup is not built.
        leastNum = Integer.valueOf(goodsDetails.getData().getLeast_num());
        maxNum = Integer.valueOf(goodsDetails.getData().getMax_num());
        bindListeners();
        // Writing through setQuantityText with true makes the watcher validate the minimum at once
        // instead of after the 500 ms delay.
        if (leastNum != 0) {
            setQuantityText(true, String.valueOf(leastNum));
        }

        // Runs last, so the presale layout, price and stock override everything set above.
        setupPresell();

    }

    /**
     * Switches between the normal layout and the presale layout; any presell_ginfo other than the
     * two-quote string or the text "null" counts as presale.
     */
    private void setupPresell() {
        Logger.log("dd = " + goodsDetails.getData().getPresell_ginfo());
        if (goodsDetails.getData().getPresell_ginfo().equals("\"\"") || goodsDetails.getData().getPresell_ginfo().equals("null")) {
            advanceBuyView.setVisibility(View.GONE);  //预售商品才有立即预定
            joinCartBtn.setVisibility(View.VISIBLE);
            buyBtn.setVisibility(View.VISIBLE);
            priceView.setVisibility(View.VISIBLE);
            // AutoUtils scales these design heights to the screen; the presale layout uses the
            // smaller height, leaving room for the presale price block.
            specListParams.height = AutoUtils.getPercentHeightSize(450);
            specList.setLayoutParams(specListParams);
            advanceContainer.setVisibility(View.GONE);  //预售价格容器
        } else {
            // The WeakHandler wraps countdownCallback and is created only here, so popups for
            // goods without presale have no countdown.
            countdownHandler = new WeakHandler(countdownCallback);
            specListParams.height = AutoUtils.getPercentHeightSize(350);
            specList.setLayoutParams(specListParams);
            advanceBuyView.setVisibility(View.VISIBLE);  //预售商品才有立即预定
            priceView.setVisibility(View.GONE);
            advanceContainer.setVisibility(View.VISIBLE);  //预售价格容器
            // Parsed once; onValuesChanged and showRuleDialog read it later, so those presale
            // paths depend on this having run.
            presellInfo = new Gson().fromJson(goodsDetails.getData().getPresell_ginfo().toString(), GoodsDetails.Data.Presell_ginfo.class);
            endTimeView.setText("距离预定结束还剩下" + formatRemainTime(presellInfo.getEnd_date()));
            Message message = new Message();
            message.what = 10001;
            // end_date is a Unix time in seconds, since formatRemainTime subtracts the current
            // seconds from it. Carrying it in arg1 limits it to int range, and the 10001 handler
            // turns it back into endSeconds for later ticks.
            message.arg1 = Integer.parseInt(presellInfo.getEnd_date());
            // The message is handled on a later loop pass, so ticks start only if the popup is
            // showing by then; otherwise startCountdown resumes them using the stored endSeconds.
            countdownHandler.sendMessage(message);
            showPresellPrice(presellInfo.getMember_price(), presellInfo.getMarket_price(), presellInfo.getDeposit(), presellInfo.getOffset_price());
            // For presale goods the quantity is capped by presale stock, not by goods stock.
            storage = Integer.valueOf(presellInfo.getStorage());
        }
    }

    /**
     * Fills the presale block by type. Type "1" shows a deposit that offsets part of the price,
     * "2" hides the deposit views and shows a plain reserve label, and "3" shows a deposit only;
     * any other type leaves the deposit texts as they were. The price line is then styled using
     * the length of memberPrice.
     */
    private void showPresellPrice(String memberPrice, String marketPrice, String deposit, String offsetPrice) {
        if (presellInfo.getType().equals("1")) {
            earnestMoneyView1.setText("￥" + deposit + " 抵￥" + offsetPrice);
            timeBuilder.setLength(0);
            timeBuilder.append("定金").append(deposit).append("元抵").append(offsetPrice).append("元\n立即付定金");
            advanceBuyView.setText(timeBuilder);
        } else if (presellInfo.getType().equals("2")) {
            dividerView.setVisibility(View.GONE);
            earnestMoneyView.setVisibility(View.GONE);
            earnestMoneyView1.setVisibility(View.GONE);
            advanceBuyView.setText("立即预定");
        } else if (presellInfo.getType().equals("3")) {
            earnestMoneyView1.setText("￥" + deposit);
            timeBuilder.setLength(0);
            timeBuilder.append("定金￥").append(deposit).append("元\n立即支付");
            advanceBuyView.setText(timeBuilder);
        }
        // The spans below depend on this exact layout: one currency sign, the member price, one
        // space, then the sign and the market price.
        advancePriceView.setText("￥" + memberPrice + " ￥" + marketPrice);
        SpannableString sps = new SpannableString(advancePriceView.getText().toString());
        sps.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Example: memberPrice "99" and marketPrice "129" give "￥99 ￥129", of length 8. The first
        // sign is shrunk, indexes 3 to 8 (" ￥129") are shrunk and grayed, and indexes 4 to 8
        // ("￥129") are struck through, leaving "99" at full size.
        sps.setSpan(new RelativeSizeSpan(0.6f), 1 + memberPrice.length(), advancePriceView.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sps.setSpan(new StrikethroughSpan(), 1 + memberPrice.length() + 1, advancePriceView.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sps.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.gray666)), 1 + memberPrice.length(), advancePriceView.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        advancePriceView.setText(sps);

        // Re-spans whatever earnestMoneyView1 currently shows; for type "2" that is its earlier
        // text, which is hidden anyway.
        SpannableString sps1 = new SpannableString(earnestMoneyView1.getText().toString());
        sps1.setSpan(new RelativeSizeSpan(0.6f), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (presellInfo.getType().equals("1")) {
            // For type "1" text such as "￥50 抵￥10", the two characters starting at "抵" are shrunk,
            // so "抵￥" reads smaller than the amounts.
            sps1.setSpan(new RelativeSizeSpan(0.6f), earnestMoneyView1.getText().toString().indexOf("抵"), earnestMoneyView1.getText().toString().indexOf("抵") + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        earnestMoneyView1.setText(sps1);

    }


    /**
     * Splits the seconds left until endTime into days, hours, minutes and seconds, skipping zero
     * parts; the result fields stay set for the countdown callback. Example: 90061 seconds left
     * gives remainMillis 90061000, then 1 day, 25 − 24 = 1 hour, 1501 − 1440 − 60 = 1 minute and
     * 90061 − 86400 − 3600 − 60 = 1 second, so "1天1时1分1秒"; exactly 3600 seconds gives "1时".
     */
    public String formatRemainTime(String endTime) {
        nowSeconds = System.currentTimeMillis() / 1000;
        remainMillis = (Long.parseLong(endTime) - nowSeconds) * 1000;
        remainDays = remainMillis / (60 * 60 * 24 * 1000);
        remainHours = (remainMillis / (60 * 60 * 1000)) - remainDays * 24;
        remainMinutes = remainMillis / (60 * 1000) - (remainDays * 24 * 60) - (remainHours * 60);
        remainSeconds = (remainMillis) / 1000 - (remainDays * 24 * 60 * 60) - (remainHours * 60 * 60) - (remainMinutes * 60);
        timeBuilder.setLength(0);
        //当倒计时结束，发送消息到handle
        if (remainMillis < 0) {
            // Once the end has passed, the handler is told to show the ended text, and the
            // caller's remainMillis check stops rescheduling.
            countdownHandler.sendEmptyMessageAtTime(10003, 1000);
            return "已结束";
        } else {
            // Each unit is appended only when positive, so an end at exactly the current second
            // yields an empty string.
            if (remainDays > 0) {
                timeBuilder.append(remainDays).append("天");
            }
            if (remainHours > 0) {
                timeBuilder.append(remainHours).append("时");
            }
            if (remainMinutes > 0) {
                timeBuilder.append(remainMinutes).append("分");
            }
            if (remainSeconds > 0) {
                timeBuilder.append(remainSeconds).append("秒");
            }
            return timeBuilder.toString();
        }
    }


    /**
     * Message codes: 10001 starts from an end time carried in arg1, 10002 is the repeating
     * one-second tick that reuses endSeconds, and 10003 shows the ended text. Ticks stop when the
     * popup is hidden or the time runs out.
     */
    Handler.Callback countdownCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 10001) {
                // Kept in a field because 10002 ticks carry no data of their own.
                endSeconds = String.valueOf(msg.arg1);
                if (isShowing()) {
                    endTimeView.setText("距离预定结束还剩下" + formatRemainTime(endSeconds));
                    // formatRemainTime has just refreshed remainMillis, so this check reflects the
                    // current tick.
                    if (remainMillis >= 0) {
                        countdownHandler.sendEmptyMessageDelayed(10002, 1000);//1秒
                    }
                }
            } else if (msg.what == 10002) {
                if (isShowing()) {
                    endTimeView.setText("距离预定结束还剩下" + formatRemainTime(endSeconds));
                    if (remainMillis >= 0) {
                        countdownHandler.sendEmptyMessageDelayed(10002, 1000);//1秒
                    }
                }
            } else if (msg.what == 10003) {
                endTimeView.setText("预定活动已结束");
            }
            return false;
        }
    };

    /**
     * Values for the host screen. proSest comes from the matched SKU or from the promotion, and
     * actsPrice from the SKU or the goods data; onValuesChanged clears both when there is no
     * promotion.
     */
    public String getProsest() { //限时购
        return proSest;
    }

    public String getActsPrice() { //人气价商品
        return actsPrice;
    }

    /**
     * memberPrice and goodsPrice are rewritten together wherever the displayed price changes, so
     * they describe the current selection.
     */
    public String getMemberPrice() { //买单价
        return memberPrice;
    }

    public String getGoodsPrice() { //单个商品价格
        return goodsPrice;
    }

    /**
     * 加载商品图片
     */
    public void loadGoodsImage() {
        // Prefers the first SKU's image, then the first small image, and leaves the current image
        // when both lists are empty; onValuesChanged calls it to restore the goods-level picture.
        if (goodsDetails.getData().getSkudata().size() > 0) {
            Logger.log(goodsDetails.getData().getSkudata().get(0).getSpec_img());
            // onResourceReady casts the loaded resource to Drawable and puts it straight into
            // goodsImage.
            GlideUtils.getRequestManager(context)
                    .loadString(goodsDetails.getData().getSkudata().get(0).getSpec_img())
                    .applyTransformation(imageOptions)
                    .into(new SimpleTarget() {
                        public void showDrawable(Drawable resource, Transition<? super Drawable> transition) {
                            goodsImage.setImageDrawable(resource);
                        }

                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            showDrawable((Drawable) resource, transition);
                        }
                    });
        } else if (goodsDetails.getData().getSmall_img().size() > 0) {
            GlideUtils.getRequestManager(context)
                    .loadString(goodsDetails.getData().getSmall_img().get(0))
                    .into(new SimpleTarget() {
                        public void showDrawable(Drawable resource, Transition<? super Drawable> transition) {
                            goodsImage.setImageDrawable(resource);
                        }

                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            showDrawable((Drawable) resource, transition);
                        }
                    });
        }
    }


    /**
     * Called once from the constructor; the TextWatcher funnels both typed and programmatic
     * quantity changes into checkQuantity.
     */
    private void bindListeners() {
        btnAdd.setOnClickListener(this);
        btnReduce.setOnClickListener(this);
        joinCartBtn.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Each change cancels the pending check, so while the user types, only the text
                // still present 500 ms after the last change is validated.
                if (delayedInputTask != null) {
                    mainHandler.removeCallbacks(delayedInputTask);
                }
                inputText = arg0.toString();
                // Empty text is ignored, which lets the user clear the field; buy rejects an empty
                // quantity separately.
                if (!inputText.equals("")) {
                    inputEditable = arg0;
                    // Programmatic changes through setQuantityText set this flag and are validated
                    // immediately, while setText is still running.
                    if (suppressWatcher) {
                        checkQuantity(inputText, inputEditable);
                    } else {
                        mainHandler.postDelayed(delayedInputTask, 500);
                    }
                    // Reset after use, so the next keystroke goes back to the delayed path.
                    suppressWatcher = false;
                }

            }
        });
    }

    /**
     * State shared between the watcher and delayedInputTask: the task validates whatever text and
     * Editable were stored last.
     */
    private boolean suppressWatcher = false;
    private String inputText;
    private Editable inputEditable;
    /**
     * Created with the Looper of the constructing thread, so the popup must be built on a Looper
     * thread such as the UI thread.
     */
    private Handler mainHandler = new Handler();
    private Runnable delayedInputTask = new Runnable() {
        @Override
        public void run() {
            checkQuantity(inputText, inputEditable);
        }
    };

    /**
     * Validates a quantity against the floor of 1, against storage, and against either the
     * promotion limit (pro_type "2") or leastNum and maxNum, correcting the text and the plus and
     * minus button states. quantity changes only when the value fits storage. Edits made here fire
     * the watcher again, so a corrected value is re-checked in turn.
     */
    private void checkQuantity(String s, Editable arg0) {
        // Integer.valueOf throws on text that is not a number within int range.
        int currentInput = Integer.valueOf(s);
        if (currentInput < 1) {
            // Example "0": the last digit is removed, the watcher ignores the now empty text, and
            // "1" is then written.
            arg0.delete(s.length() - 1, s.length());
            setQuantityText(true, "1");
            btnReduce.setEnabled(false);
            if (currentInput >= storage) {
                btnAdd.setEnabled(false);
            } else {
                btnAdd.setEnabled(true);
            }
        } else {
            // Amounts from 1 up to storage are checked against the per-order limits; larger
            // amounts fall through to the stock check below.
            if (1 <= currentInput && currentInput <= storage) {
                btnAdd.setEnabled(true);
                btnReduce.setEnabled(true);

                if (proInfo != null && proInfo.getPro_type().equals("2")) {
                    // The promotion limit applies only when stock exceeds it. Example: storage 20,
                    // limit 5 and typed "7": the last digit is dropped and the text is set to "5"
                    // with plus disabled.
                    if (storage > Integer.valueOf(proInfo.getLimit_num()) && currentInput > Integer.valueOf(proInfo.getLimit_num())) {
                        arg0.delete(s.length() - 1, s.length());
                        ToastUtils.showToast("限购" + proInfo.getLimit_num() + "件");
                        btnAdd.setEnabled(false);
                        btnReduce.setEnabled(true);
                        setQuantityText(true, String.valueOf(proInfo.getLimit_num()));
                        return;
                    }
                } else {
                    // Example: leastNum 2 and typed "1" show the minimum toast and write "2";
                    // maxNum 5 and typed "8" write "5".
                    if (leastNum != 0 && currentInput < leastNum) {
                        ToastUtils.showToast("最小购买数量是" + leastNum);
                        setQuantityText(true, String.valueOf(leastNum));
                        btnReduce.setEnabled(false);
                        return;
                    } else if (leastNum != 0 && currentInput == leastNum) {
                        btnReduce.setEnabled(true);
                    } else {
                        btnReduce.setEnabled(true);
                    }
                    if (maxNum != 0 && currentInput > maxNum) {
                        ToastUtils.showToast("最大购买数量是" + maxNum);
                        setQuantityText(true, String.valueOf(maxNum));
                        btnAdd.setEnabled(false);
                        return;
                    } else if (maxNum != 0 && currentInput == maxNum) {
                        btnAdd.setEnabled(true);
                    } else {
                        btnAdd.setEnabled(true);
                    }
                }
                // Reaching stock disables plus even when the limit checks above enabled it.
                if (currentInput == storage) {
                    btnAdd.setEnabled(false);
                }
            }
            // At 1, minus is disabled and plus enabled, overriding the states set above even when
            // 1 equals storage.
            if (currentInput == 1) {
                btnAdd.setEnabled(true);
                btnReduce.setEnabled(false);
            }
            // Example: storage 10 and typed "12": the last digit is dropped, the watcher re-checks
            // "1", and quantity keeps its previous value in this branch.
            if (currentInput > storage) {
                arg0.delete(s.length() - 1, s.length());
                ToastUtils.showToast("超过库存");
                btnAdd.setEnabled(true);
                btnReduce.setEnabled(true);
            } else {
                // Moving the cursor to the end keeps typing appending after a programmatic
                // rewrite.
                quantity = currentInput;
                Selection.setSelection(arg0, arg0.length());
            }
        }
    }

    /**
     * The adapter receives this popup and the spec names with their values, and reports selections
     * back through onSkuChanged and onValuesChanged.
     */
    private void initSpecAdapter(List<SkuSpecData.Spec> specs) {
        SkuSpecAdapter skuSpecAdapter = new SkuSpecAdapter(this, context, goodsDetails.getData().getSpec_name(), specs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.specList.setLayoutManager(layoutManager);
        this.specList.setFocusable(false);
        skuSpecAdapter.setSelectListener(this);
        specList.setAdapter(skuSpecAdapter);
        skuSpecAdapter.notifyDataSetChanged();
    }

    /**
     * The buy and cart buttons share buy(); buyNow matters only after a successful cart request.
     * Plus and minus keep quantity within 1..storage and validate through setQuantityText.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_buy:
                buyNow = true;
                buy();
                break;
            case R.id.tv_join_car:
                buyNow = false;
                buy();
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_add:
                //添加
                if (storage == 0) {
                    ToastUtils.showToast("库存不足");
                    return;
                }
                // Example: storage 3 and quantity 3 leave the text unchanged, so plus cannot go
                // past stock.
                if (quantity < storage) {
                    quantity++;
                    setQuantityText(true, String.valueOf(quantity));
                }
                break;
            case R.id.btn_reduce:
                //减少
                if (storage == 0) {
                    ToastUtils.showToast("库存不足");
                    return;
                }
                if (quantity > 1) {
                    quantity--;
                    setQuantityText(true, String.valueOf(quantity));
                }
                break;
            // The reserve button does not touch buyNow; buy routes it by that button's visibility.
            case R.id.tv_advance_buy:
                //立即预定
                buy();
                break;
            case R.id.tv_rule:
                showRuleDialog();
                break;
        }
    }

    /**
     * Checks run in this order: listed status "1", then the login flag, then spec completeness,
     * then quantity, and finally the presale order page versus the cart request. Users who are not
     * logged in are sent to the login screen.
     */
    public void buy() {
        if (!goodsDetails.getData().getStatus().equals("1")) {
            ToastUtils.showToast("该商品未上架");
            return;
        }
        if (PreferenceUtils.getBoolean2(context, PreferenceUtils.isLoginKey)) {
            //有SKU选项
            if (hasSpecs) {
                // The buffer is rebuilt on each call; with rows partly chosen it ends up like "请选泽
                // Size  ", naming only the rows whose selected value is "".
                chosenBuilder.delete(0, chosenBuilder.length());
                chosenBuilder.append("请选泽 ");
                // Before any selection callback there is no per-row state, so every spec name is
                // listed.
                if (selectedSpecs==null){
                    for (int i = 0; i < goodsDetails.getData().getSpec_name().size(); i++) {
                        chosenBuilder.append(goodsDetails.getData().getSpec_name().get(i).getName()).append("  ");
                    }
                    ToastUtils.showToast(chosenBuilder.toString());
                }else {
                    for (int i = 0; i < selectedSpecs.length; i++) {
                        if ("".equals(selectedSpecs[i])) {
                            chosenBuilder.append(goodsDetails.getData().getSpec_name().get(i).getName()).append("  ");
                        }
                    }
                }

                // A null or empty specIdx means the picks have not matched a SKU or were reset,
                // and the prompt names what is missing.
                if (specIdx == null) {
                    ToastUtils.showToast(chosenBuilder.toString());
                } else if ("".equals(specIdx)) {
                    ToastUtils.showToast(chosenBuilder.toString());
                } else if (numberEdit.getText().toString().equals("")) {
                    ToastUtils.showToast("请选择购买数量");
                } else if (advanceBuyView.getVisibility() == View.VISIBLE) {  //立即预定
                    // presellSpec is set in onSkuChanged when the matched SKU has presale data;
                    // this page receives the presale goods id, the spec id and the quantity text.
                    Intent intent = new Intent(context, SubmitOrderAdvanceActivity.class);
                    intent.putExtra("pg_id", presellSpec.getPg_id());
                    intent.putExtra("pgs_id", presellSpec.getPgs_id());
                    intent.putExtra("number", numberEdit.getText().toString());
                    context.startActivity(intent);
                } else {
                    addToCart(goodsDetails.getData().getIdx(), specIdx, numberEdit.getText().toString());
                }
            } else { //无SKU选项
                if (storage == 0) {
                    ToastUtils.showToast("该商品没有库存，无法购买");
                    return;
                } else if (numberEdit.getText().toString().equals("")) {
                    ToastUtils.showToast("请选择购买数量");
                } else if (advanceBuyView.getVisibility() == View.VISIBLE) {  //立即预定
                    Intent intent = new Intent(context, SubmitOrderAdvanceActivity.class);
                    intent.putExtra("pg_id", presellInfo.getPg_id());
                    // Without SKUs, the spec id sent to the presale page is "0".
                    intent.putExtra("pgs_id", "0");
                    intent.putExtra("number", numberEdit.getText().toString());
                    context.startActivity(intent);
                } else {
                    // Goods without specs are added with an empty spec id.
                    addToCart(goodsDetails.getData().getIdx(), "", numberEdit.getText().toString());
                }
            }
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);

        }

    }

    /**
     * Sends the add-cart request on the IO scheduler and handles the reply on the main thread. On
     * code 200 it updates the cart count cached in the stored login data, then opens order
     * submission or shows the cart prompt; any other code shows the server message.
     */
    private void addToCart(String goodsId, String specId, String numbers) {
        ApiClient.getInstance().getApiService().addCart(
                goodsId, //Goods ID
                specId, //SpecId
                numbers, //number of goods
                "1",
                PreferenceUtils.getString2(context, PreferenceUtils.userIdKey)
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<AddCart>() {
                    @Override
                    public void onSuccess(AddCart response) {
                        if (response.getCode() == 200) {

                            //修改本地用户的购物车数量存储
                            Login.Data data = (Login.Data) PreferenceUtils.getObject(context, PreferenceUtils.loginKey);
                            // Reads, edits and writes back the whole cached login object, so later
                            // reads of it see the new cart count.
                            data.setCart_num(response.getData().getGoods_num());
                            PreferenceUtils.putObject(context, PreferenceUtils.loginKey, data);

                            // The new cart_id is passed on for the buy-now path.
                            showCartDialog(response.getData().getCart_id());

                        } else {
                            ToastUtils.showToast(response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {

                    }
                }, true));
    }

    /**
     * Binds the views from the inflated layout; specListParams is captured here so setupPresell
     * can change the list height later.
     */
    private void findViews() {
        topLayout = (LinearLayout) contentView.findViewById(R.id.ll_top);
        specList = (RecyclerView) contentView.findViewById(R.id.rv_spec);
        goodsImage = (ImageView) contentView.findViewById(R.id.iv_touxiang);
        closeBtn = (ImageView) contentView.findViewById(R.id.iv_close);
        priceView = (TextView) contentView.findViewById(R.id.tv_price);
        stockView = (TextView) contentView.findViewById(R.id.tv_amount);
        // The stock text is hidden from the start, although later code keeps updating it.
        stockView.setVisibility(View.GONE);
        chooseView = (TextView) contentView.findViewById(R.id.tv_choose);
        btnAdd = (Button) contentView.findViewById(R.id.btn_add);
        btnReduce = (Button) contentView.findViewById(R.id.btn_reduce);
        joinCartBtn = (TextView) contentView.findViewById(R.id.tv_join_car);
        buyBtn = (TextView) contentView.findViewById(R.id.tv_buy);
        numberEdit = (EditText) contentView.findViewById(R.id.tv_number);
        actPriceView = (TextView) contentView.findViewById(R.id.tv_act_price);
        endTimeView = (TextView) contentView.findViewById(R.id.tv_end_time);
        ruleView = (TextView) contentView.findViewById(R.id.tv_rule);
        ruleView.setOnClickListener(this);
        endTimeView.setCompoundDrawables(getSizedDrawable(R.mipmap.time1, 28), null, null, null);
        advanceBuyView = (TextView) contentView.findViewById(R.id.tv_advance_buy);
        ruleView.setOnClickListener(this);
        advanceBuyView.setOnClickListener(this);
        advanceContainer = (ConstraintLayout) contentView.findViewById(R.id.cont_advance);
        advancePriceView = (TextView) contentView.findViewById(R.id.tv_advance_price1);
        earnestMoneyView1 = (TextView) contentView.findViewById(R.id.tv_earnest_money1);
        // Cast to LinearLayout.LayoutParams, which requires the list's parent in the layout to be
        // a LinearLayout.
        specListParams = (LinearLayout.LayoutParams) specList.getLayoutParams();
        dividerView = contentView.findViewById(R.id.view2);
        earnestMoneyView = (TextView) contentView.findViewById(R.id.tv_earnest_money);
    }

    /**
     * setCompoundDrawables uses the drawable's own bounds, so they are set here to a square scaled
     * by AutoUtils from the design size.
     */
    private Drawable getSizedDrawable(int drawableRes, int dSize) {
        Drawable leftDrawable = context.getResources().getDrawable(drawableRes);
        leftDrawable.setBounds(0, 0, AutoUtils.getPercentWidthSize(dSize), AutoUtils.getPercentWidthSize(dSize));
        return leftDrawable;
    }

    /**
     * With buyNow, the new cart row goes straight to order submission. Otherwise a prompt offers
     * the cart or further shopping; both choices post the same refresh events, and "去购物车" also
     * posts "2" and opens MainActivity.
     */
    public void showCartDialog(String cartId) {
        //点击立即购买后,跳转到提交订单页面
        if (buyNow) {
            //跳转到提交订单页面
            Intent intent = new Intent(context, SubmitOrderActivity.class);
            intent.putExtra("cartId", cartId);
            context.startActivity(intent);
        } else {
            messageDialog.setTitle("提示").setMessage("商品已经加入购物车了")
                    .setRightButton("去购物车", new CustomDialog.RightClickListener() {
                        @Override
                        public void onRightClick() {
                            messageDialog.dismiss();
                            //切换到购物车界面
                            EventBus.getDefault().post("2");
                            // Events are plain strings; what they trigger is up to their
                            // subscribers.
                            EventBus.getDefault().post("UpdataCartNum");
                            EventBus.getDefault().post("getCartData");
                            Intent intent = new Intent(context, MainActivity.class);
                            context.startActivity(intent);
                        }
                    })
                    .setLeftButton("继续购物", new CustomDialog.LeftClickListener() {
                        @Override
                        public void onLeftClick() {
                            EventBus.getDefault().post("UpdataCartNum");
                            EventBus.getDefault().post("getCartData");
                            messageDialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Called with a value id and a value name per spec row. It shows the picked names, joins the
     * non-empty ids with "-" into a cid, and on a matching SKU swaps in that SKU's limits, image,
     * stock, prices and presale data. With no match the hint text changes, but the prices and
     * specIdx stay as before.
     */
    @Override
    public void onSkuChanged(String[] specValueIds, String[] spedIds) {
        // Kept for buy, which names the rows still holding "".
        selectedSpecs = spedIds;

        selectedBuilder.delete(0, selectedBuilder.length());

        //初始化已选择文字
        chosenBuilder.delete(0, chosenBuilder.length());

        //显示选中的文字提示
        for (int i = 0; i < spedIds.length; i++) {
            // Example: names ["Red", ""] show as 已选 "Red" followed by two spaces.
            if (!"".equals(spedIds[i])) {
                chosenBuilder.append("\"").append(spedIds[i]).append("\"  ");
            }
        }
        chooseView.setText("已选 " + chosenBuilder);

        //查找与选中匹配的具体SKU信息
        for (int i = 0; i < specValueIds.length; i++) {
            // Example: ids ["12", "34"] build "12-34", which is compared with each SKU's cid.
            if (specValueIds[i].length() != 0) {
                if (i == specValueIds.length - 1) {
                    selectedBuilder.append(specValueIds[i]);
                } else {
                    selectedBuilder.append(specValueIds[i]).append("-");
                }
            }
        }
        for (int i = 0; i < skuList.size(); i++) {
            if (selectedBuilder.toString().equals(skuList.get(i).getCid())) {
                //限购重新获取
                leastNum = Integer.valueOf(skuList.get(i).getLeast_num());
                maxNum = Integer.valueOf(skuList.get(i).getMax_num());

                //刷新预售内容
                if (!goodsDetails.getData().getPresell_ginfo().equals("\"\"") && !goodsDetails.getData().getPresell_ginfo().equals("null")) {
                    // Indexes goodsDetails' skudata with the position found in skuList, relying on
                    // both lists sharing order.
                    presellSpec = new Gson().fromJson(goodsDetails.getData().getSkudata().get(i).getPresell_spec().toString(), GoodsDetails.Data.Skudata.PresellSpec.class);
                    // An is_limit_num of "1" makes the presale limit replace maxNum.
                    if (presellSpec.getIs_limit_num().equals("1")) {
                        maxNum = Integer.valueOf(presellSpec.getLimit_num());
                    }
                }
                // Makes the first rewrite below validate at once; setQuantityText sets the flag
                // again for later rewrites.
                suppressWatcher = true;

                // Example: leastNum 2, maxNum 5 and text "8": the text becomes "5", then 2 ≤ 5 ≤ 5
                // rewrites "5" so the watcher re-validates it. Empty text is set to the minimum
                // first, so the parses after it see a number.
                if (leastNum != 0) {
                    if (numberEdit.getText().toString().equals("") || Integer.valueOf(numberEdit.getText().toString()) < leastNum) {
                        setQuantityText(true, String.valueOf(leastNum));
                    }
                    if (maxNum != 0 && Integer.valueOf(numberEdit.getText().toString()) > maxNum) {
                        setQuantityText(true, String.valueOf(maxNum));
                    }
                    if (leastNum <= Integer.valueOf(numberEdit.getText().toString()) && Integer.valueOf(numberEdit.getText().toString()) <= maxNum) {
                        setQuantityText(true, numberEdit.getText());
                    }
                } else if (leastNum == 0) {
                    // With no minimum, the current text is written back unchanged to trigger
                    // validation.
                    setQuantityText(true, numberEdit.getText());
                }

                ImageLoader2.loadImage(context, skuList.get(i).getSpec_img(), goodsImage);
                stockView.setText("库存：" + skuList.get(i).getStock() + "  " + goodsDetails.getData().getWeight_type());
                // Stock of the matched SKU; the presale block below can replace it again.
                storage = Integer.valueOf(skuList.get(i).getStock());
                // With a promotion active, SKU prices come from its parsed promotion_spec;
                // otherwise they come from the SKU itself, with the popularity label kept when
                // show_act_price is "1".
                if (proInfo != null) {

                    promotionSpec = new Gson().fromJson(skuList.get(i).getPromotion_spec().toString(), GoodsDetails.Data.Skudata.PromotionSpec.class);
                    priceView.setText("￥ " + promotionSpec.getHyprice());
                    memberPrice = promotionSpec.getHyprice();
                    goodsPrice = promotionSpec.getGoods_price();
                    proSest = promotionSpec.getProsest_str();
                } else {
                    if (goodsDetails.getData().getShow_act_price().equals("1")) {
                        priceView.setText("买单价：￥ " + skuList.get(i).getHyprice());
                        memberPrice = skuList.get(i).getHyprice();
                        goodsPrice = skuList.get(i).getStoreprice();
                        actPriceView.setText("人气价：￥" + skuList.get(i).getAct_price());
                    } else {
                        priceView.setText("￥ " + skuList.get(i).getHyprice());
                        memberPrice = skuList.get(i).getHyprice();
                        goodsPrice = skuList.get(i).getStoreprice();
                    }
                    proSest = skuList.get(i).getSest_str();
                    actsPrice = skuList.get(i).getActsprice();
                }
                // Setting specIdx is what lets buy get past the selection check.
                specIdx = skuList.get(i).getIdx();

                //同步修改商品详情的预售信息
                if (!goodsDetails.getData().getPresell_ginfo().equals("\"\"") && !goodsDetails.getData().getPresell_ginfo().equals("null")) {
                    // Presale stock and prices take precedence over the SKU values set above, and
                    // the listener receives the same four values.
                    storage = Integer.valueOf(presellSpec.getStorage());
                    showPresellPrice(presellSpec.getMember_price(), presellSpec.getPresell_reg_price(), presellSpec.getDeposit(), presellSpec.getOffset_price());
                    if (presellListener != null) {
                        presellListener.onPresellChanged(presellSpec.getMember_price(), presellSpec.getPresell_reg_price(), presellSpec.getDeposit(), presellSpec.getOffset_price());
                    }
                }
                // The first SKU whose cid matches ends the search.
                break;
            }
        }
        //同步修改商品详情信息
        EventBus.getDefault().post("Specification");

    }


    /**
     * Resets the popup to goods-level state (image, limits, prices, stock and specIdx), then
     * rebuilds the hint from selectedValues, where "" marks an unpicked row. buy will not go past
     * the selection check until onSkuChanged matches a SKU again.
     */
    @Override
    public void onValuesChanged(String[] selectedValues) {
        chosenBuilder.delete(0, chosenBuilder.length());
        unchosenBuilder.delete(0, unchosenBuilder.length());
        loadGoodsImage();
        // Goods-level bounds are used, since no SKU is matched now.
        leastNum = Integer.valueOf(goodsDetails.getData().getLeast_num());
        maxNum = Integer.valueOf(goodsDetails.getData().getMax_num());
        if (leastNum != 0) {
            if (numberEdit.getText().toString().equals("") || Integer.valueOf(numberEdit.getText().toString()) < leastNum) {
                setQuantityText(true, String.valueOf(leastNum));
            }
            if (maxNum != 0 && Integer.valueOf(numberEdit.getText().toString()) > maxNum) {
                setQuantityText(true, String.valueOf(maxNum));
            }
            if (leastNum <= Integer.valueOf(numberEdit.getText().toString()) && Integer.valueOf(numberEdit.getText().toString()) <= maxNum) {
                setQuantityText(true, numberEdit.getText());
            }
        } else if (leastNum == 0) {
            setQuantityText(true, numberEdit.getText());
        }


        // Prices here are read from goods data, with the popularity label shown when
        // show_act_price is "1".
        if (goodsDetails.getData().getShow_act_price().equals("1")) {
            actPriceView.setText("人气价：￥" + goodsDetails.getData().getAct_price());
            priceView.setText("买单价：￥" + goodsDetails.getData().getMember_price());
            goodsPrice = goodsDetails.getData().getGoods_price();
            memberPrice = goodsDetails.getData().getMember_price();
        } else {
            priceView.setText("￥" + goodsDetails.getData().getMember_price());
            goodsPrice = goodsDetails.getData().getGoods_price();
            memberPrice = goodsDetails.getData().getMember_price();
        }
        stockView.setText("库存：" + goodsDetails.getData().getGoods_storage() + goodsDetails.getData().getWeight_type());
        //查询已选和未选择的属性
        for (int i = 0; i < selectedValues.length; i++) {
            // Example: values ["Red", ""] with spec names Color and Size give a chosen text of
            // "Red" in quotes and an unchosen text of "Size  "; the chosen text is shown whenever
            // anything is picked.
            if ("".equals(selectedValues[i])) {
                unchosenBuilder.append(goodsDetails.getData().getSpec_name().get(i).getName()).append("  ");
            } else {
                chosenBuilder.append("\"").append(selectedValues[i]).append("\"  ");
            }
        }

        if (chosenBuilder.toString().equals("")) {
            chooseView.setText("请选择 " + unchosenBuilder);
        } else {
            chooseView.setText("已选 " + chosenBuilder);
        }
        // proSest and actsPrice fall back to promotion-level values, or to empty strings when
        // there is no promotion.
        if (proInfo != null) {
            proSest = proInfo.getPro_est();
            actsPrice = goodsDetails.getData().getActsprice();
        } else {
            actsPrice = "";
            proSest = "";
        }

        //刷新预售内容
        specIdx = null;
        // Presale goods return to goods-level presale stock and prices and notify the listener;
        // other goods return to goods stock.
        if (!goodsDetails.getData().getPresell_ginfo().equals("\"\"") && !goodsDetails.getData().getPresell_ginfo().equals("null")) {
            storage = Integer.valueOf(presellInfo.getStorage());
            showPresellPrice(presellInfo.getMember_price(), presellInfo.getMarket_price(), presellInfo.getDeposit(), presellInfo.getOffset_price());
            if (presellListener != null) {
                presellListener.onPresellChanged(presellInfo.getMember_price(), presellInfo.getMarket_price(), presellInfo.getDeposit(), presellInfo.getOffset_price());
            }
        } else {
            storage = Integer.valueOf(goodsDetails.getData().getGoods_storage());
        }
        //同步修改商品详情信息
        EventBus.getDefault().post("Specification");
    }

    /**
     * Sets the quantity text; when suppressWatcher is true the text watcher
     * checks the new value at once instead of after the input delay.
     *
     * @param suppressWatcher
     * @param text
     */
    private void setQuantityText(boolean suppressWatcher, CharSequence text) {
        // The watcher reads the flag synchronously inside setText, so it must be set before the
        // text.
        this.suppressWatcher = suppressWatcher;
        numberEdit.setText(text);
    }

    /**
     * Resumes the 10002 ticks one second later; it relies on endSeconds from an earlier 10001 and
     * does nothing for goods without presale.
     */
    public void startCountdown() {
        if (countdownHandler != null) {
            countdownHandler.sendEmptyMessageDelayed(10002, 1000);//1秒
        }

    }

    /**
     * Only pending ticks are removed; a queued 10001 still checks isShowing before updating the
     * text.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (countdownHandler != null) {
            countdownHandler.removeMessages(10002);
        }
    }

    public TextView getAdvanceBuyView() {
        return advanceBuyView;
    }

    /**
     * Builds the rule dialog once and reuses it, refreshing the presale rule text on each call.
     * The context must be a GoodsDetailsActivity, whose window is set to half alpha while the
     * dialog shows and restored to full alpha on close or dismiss.
     */
    public void showRuleDialog() {
        if (ruleDialog == null) {
            View rule = LayoutInflater.from(context).inflate(R.layout.dialog_advance_rule, null);
            // These params are superseded by the window attributes set after show below.
            rule.setLayoutParams(new ConstraintLayout.LayoutParams(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context) / 2));
            ruleDialog = new Dialog(context, R.style.ShareDialog);
            ruleDialog.setContentView(rule);
            ruleDialog.setCanceledOnTouchOutside(true);
            ruleText = rule.findViewById(R.id.ed_rule);
            ruleCloseImg = rule.findViewById(R.id.img_cancel);
            ruleCloseImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ruleDialog.isShowing()) {
                        ruleDialog.dismiss();
                        ((GoodsDetailsActivity) context).setWindowAlpha(1f);
                    }
                }
            });
            // Lets long rule text scroll inside the fixed-height dialog.
            ruleText.setMovementMethod(ScrollingMovementMethod.getInstance ());//返回一个Method，设置textView具有滚动效果
            ruleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ((GoodsDetailsActivity) context).setWindowAlpha(1f);
                }
            });
        }
        ruleText.setText(presellInfo.getRule());
        ruleDialog.show();
        WindowManager windowManager = ((GoodsDetailsActivity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // Window attributes are applied after show(): 90% of the screen width, a third of its
        // height, and no dim, since the activity's alpha does the darkening.
        WindowManager.LayoutParams lp = ruleDialog.getWindow().getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.9); // 宽度
        lp.height = (ScreenUtils.getScreenHeight(context) / 3); // 高度
        lp.dimAmount = 0.0f; // 设置背景更灰暗：0.0f  亮一些 透明度
        ruleDialog.getWindow().setAttributes(lp);
        ((GoodsDetailsActivity) context).setWindowAlpha(0.5f);
    }


    /**
     * Optional; while no listener is set, the SKU and reset callbacks skip the notification.
     */
    public void setPresellListener(PresellListener presellListener) {
        this.presellListener = presellListener;
    }

    /**
     * Receives the price, regular price, deposit and offset price as the strings carried in the
     * data, whenever the presale selection changes.
     */
    public interface PresellListener {
        void onPresellChanged(String price, String regPrice, String deposit, String offsetPrice);
    }

}
