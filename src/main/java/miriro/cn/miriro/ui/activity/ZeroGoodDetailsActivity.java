/*
 * Shows a zero-price product's details and lets the user choose a purchase quantity before
 * ordering. initViews binds the views and listeners, then loadDetails fetches the product for the
 * "id" intent extra, and on a 200 code showDetails fills the banner and texts, sets the sold-out
 * state and parses the purchase limit. Quantity changes from the +/- buttons go through setNumber,
 * which marks the change as immediate, into the TextWatcher; typed input is instead deferred 500
 * ms. updateQuantity then checks the value against limitNum, toggles both buttons and stores the
 * accepted count in quantity. The buy button passes fgoodsId and quantity to the order screen only
 * when the login flag is set.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.ZeroGoodDetails;
import miriro.cn.miriro.utils.GlideImageLoader;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;

/*
* 0元商品详情
* */
public class ZeroGoodDetailsActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;  // 标题栏
    private Banner banner;  // 轮播图
    private TextView nameView;  // 名称
    private TextView priceView;  // 价格
    private TextView originalPriceView;  // 原价
    private TextView rushBuyView;  // 立即抢购
    private TextView specView; // 规格
    private TextView tipsView; // 标签
    private RelativeLayout backgroundLayout; // 商品背景视图

    private String goodsId; // 商品id
    /**
     * Reused by showDetails to build the price, name and original-price strings; it is cleared
     * with setLength(0) before each use.
     */
    private StringBuffer textBuffer;
    /**
     * Filled from the response's xid and sent as the "fgoods_id" extra; goodsId is only used for
     * the details request.
     */
    private String fgoodsId; // 商品id
    private List<String> imageUrls;  // 商品图片地址集合
    private Button reduceButton; // 减少按钮
    private Button addButton; // 添加按钮
    private EditText numberEdit; // 购买数量
    private ScrollView scrollView; // 滚动视图

    /**
     * The last non-empty text captured by afterTextChanged, read later by delayedUpdate together
     * with numberEditable.
     */
    private String numberText; // 购买数量
    /**
     * The last accepted count: raised or lowered by the buttons, overwritten by updateQuantity,
     * and sent as buynum.
     */
    private int quantity = 1; // 购买数量
    /**
     * Stays 0 until showDetails parses limit_num. While it is 0 the add button never raises
     * quantity, because 1 < 0 is false.
     */
    private int limitNum = 0; //限购数量
    /**
     * One-shot flag set by setNumber; afterTextChanged resets it after handling any non-empty
     * text.
     */
    private boolean immediate = false;
    private Editable numberEditable;
    private Handler handler = new Handler();
    /**
     * Removed and reposted on every edit, so only the last edit within 500 ms is validated.
     */
    private Runnable delayedUpdate = new Runnable() {
        @Override
        public void run() {
            updateQuantity(numberText, numberEditable);
        }
    };


    // 更新商品购买数量
    private void updateQuantity(String numberText, Editable numberEditable) {
        // Example with limitNum 5: "0" takes the num < 1 branch, "3" enables both buttons, "5"
        // disables add, and "12" takes the over-limit branch.
        int num = Integer.valueOf(numberText);
        if (num < 1) {
            // Deleting the single "0" leaves empty text, which the watcher ignores. setNumber then
            // writes "1" with immediate set, so this method runs again at once on "1".
            numberEditable.delete(
                    numberText.length() - 1,
                    numberText.length());
            setNumber(true, "1");
            reduceButton.setEnabled(false);
            // This compares the previously accepted quantity, not num, against the limit.
            if (quantity >= limitNum) {
                addButton.setEnabled(false);
            } else {
                addButton.setEnabled(true);
            }
            return;
        }
        // At 1 the reduce button is always off, and add is off only when the limit is exactly 1.
        // With limitNum 0, add stays enabled, but onClick still refuses to go above quantity.
        if (num == 1) {
            reduceButton.setEnabled(false);
            if (num == limitNum) {
                addButton.setEnabled(false);
            } else {
                addButton.setEnabled(true);
            }
        }
        if (num > 1) {
            if (num < limitNum) {
                addButton.setEnabled(true);
                reduceButton.setEnabled(true);
            } else if (num == limitNum) {
                addButton.setEnabled(false);
                reduceButton.setEnabled(true);
            } else if (num > limitNum) {
                // The last typed digit is dropped, so with limit 5 the text "12" becomes "1". The
                // deletion fires the watcher again, which checks the shorter text. quantity keeps
                // its old value because of the return.
                numberEditable.delete(
                        numberText.length() - 1,
                        numberText.length());
                ToastUtils.showToast("超过限购数量");
                addButton.setEnabled(true);
                reduceButton.setEnabled(true);
                return;
            }
        }
        // Reached only for num == 1 or 1 < num <= limitNum.
        quantity = num;

        // Moves the caret to the end, because programmatic setText and delete calls can leave it
        // elsewhere.
        Selection.setSelection(numberEditable, numberEditable.length());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zero_good_details;
    }

    @Override
    public void initViews() {
        // The id used by loadDetails for the details request.
        goodsId = getIntent().getStringExtra("id");
        textBuffer = new StringBuffer();
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        // The left icon closes this screen; the right icon opens MainActivity.
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View v) {
                switch (v.getId()) {
                    case R.id.iv_left:
                        finish();
                        break;
                    case R.id.iv_right:
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });

        // 商品轮播图
        imageUrls = new ArrayList<>();
        banner = (Banner) findViewById(R.id.banner);
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader(activityContext));
        banner.isAutoPlay(true);
        banner.setDelayTime(2000);
        banner.setIndicatorGravity(6);

        // 商品名称
        nameView = (TextView) findViewById(R.id.tv_name);
        // 商品价格
        priceView = (TextView) findViewById(R.id.tv_price);
        // 商品原价
        originalPriceView = (TextView) findViewById(R.id.tv_price2);
        // 立即抢购
        rushBuyView = (TextView) findViewById(R.id.tv_rush_buy);
        // 规格
        specView = (TextView) findViewById(R.id.tv_guige);
        // 标签
        tipsView = (TextView) findViewById(R.id.tv_tips);
        // 背景
        backgroundLayout = (RelativeLayout) findViewById(R.id.rl);

        rushBuyView.setOnClickListener(this);

        // 设置划线
        originalPriceView.getPaint().setFlags(originalPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // 减按钮
        reduceButton = (Button) findViewById(R.id.btn_reduce);
        // 加按钮
        addButton = (Button) findViewById(R.id.btn_add);
        // 购买数量
        numberEdit = (EditText) findViewById(R.id.et_number);
        // 减按钮事件
        reduceButton.setOnClickListener(this);
        // 加按钮事件
        addButton.setOnClickListener(this);
        // 购买数量事件
        numberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancels any pending deferred check before this edit is handled.
                if (delayedUpdate != null)
                    handler.removeCallbacks(delayedUpdate);
                numberText = s.toString();
                // An empty field is not parsed, and quantity keeps its previous value.
                if (numberText.equals("")) {
                    return;
                }
                numberEditable = s;
                // Button changes are validated at once; typed digits wait 500 ms so multi-digit
                // numbers are complete before the limit check.
                if (immediate) {
                    updateQuantity(numberText, numberEditable);
                } else {
                    handler.postDelayed(delayedUpdate, 500);
                }
                immediate = false;
            }


        });
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);

        // Kept disabled until showDetails finds stock greater than 0.
        rushBuyView.setEnabled(false);

        loadDetails();
    }

    /*
    * 加载商品详情
    * */
    private void loadDetails() {

        // The Disposable and the dialog from CallbackObserver are stored in the inherited
        // subscription and loadingDialog fields.
        ApiClient.getInstance().getApiService().getZeroGoodDetails(goodsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<ZeroGoodDetails>() {
                    @Override
                    public void onSuccess(ZeroGoodDetails bean) {

                        // Code 200 fills the screen, 400 closes it and shows the message, and any
                        // other code only shows the message, leaving the buy button disabled.
                        if (bean.getCode() == 200) {
                            showDetails(bean.getData());
                        } else if (bean.getCode() == 400) {
                            finish();
                            ToastUtils.showToast(bean.getMessage());
                        } else {
                            ToastUtils.showToast(bean.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(Throwable t) {


                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }

                }, true));
    }


    /*
    * 显示商品详情
    * */
    private void showDetails(ZeroGoodDetails.Data data) {
        try {
            // A limit_num that does not parse falls back to 0.
            limitNum = Integer.valueOf(data.getLimit_num());
        } catch (Exception e) {
            limitNum = 0;
            e.printStackTrace();
        }
        fgoodsId = data.getXid();
        // 添加图片url
        for (int i = 0; i < data.getSmall_img().size(); i++) {
            // Images are appended to the list created in initViews, which the banner then
            // displays.
            imageUrls.add(data.getSmall_img().get(i));
        }
        // 显示商品图片
        banner.setImages(imageUrls);
        banner.start();
        // 商品价格
        textBuffer.setLength(0);
        textBuffer.append("￥").append(data.getGoods_price());
        priceView.setText(textBuffer.toString());

        // 商品名称
        textBuffer.setLength(0);
        // The name is shown as the title, two spaces, then goods_name.
        textBuffer.append(data.getTitle()).append("  ")
                .append(data.getGoods_name());
        nameView.setText(textBuffer);

        // 提示标签
        tipsView.setVisibility(data.getTips().length() == 0 ? View.GONE : View.VISIBLE);
        tipsView.setText(data.getTips());

        // 商品原价
        textBuffer.setLength(0);
        textBuffer.append("￥").append(data.getOriginal_price());
        originalPriceView.setText(textBuffer);

        // A stock count of 0 or less switches to the sold-out backgrounds and text and disables
        // buying; otherwise buying is enabled.
        if (Integer.valueOf(data.getCount()) <= 0) {
            backgroundLayout.setBackgroundResource(R.mipmap.zero3);
            rushBuyView.setBackgroundResource(R.mipmap.zero4);
            rushBuyView.setText("已售罄");
            rushBuyView.setEnabled(false);
        } else {
            backgroundLayout.setBackgroundResource(R.mipmap.zero1);
            rushBuyView.setBackgroundResource(R.mipmap.zero2);
            rushBuyView.setText("立即抢购");
            rushBuyView.setEnabled(true);
        }

        // 显示规格
        // 0表示否 1表示是
        if (data.getSpec_open().equals("0")) {
            specView.setVisibility(View.GONE);
        } else if (data.getSpec_open().equals("1")) {
            specView.setVisibility(View.VISIBLE);
            // Shows the first spec's cname and its first value's gsname, joined by a colon. Any
            // spec_open other than "0" or "1" leaves the view as it is in the layout.
            specView.setText(data.getSpec_arr().get(0).getCname() + ":" +
                    data.getSpec_arr().get(0).getCont().get(0).getGsname());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // quantity is pre-incremented before setNumber, so with quantity 2 and limit 3 the
                // field becomes "3". The immediate check then disables add.
                if (quantity < limitNum) {
                    setNumber(true, String.valueOf(++quantity));
                }
                break;
            case R.id.btn_reduce:
                // Lowers quantity by one but never below 1; the immediate check disables reduce
                // when it reaches 1.
                if (quantity > 1) {
                    setNumber(true, String.valueOf(--quantity));
                }
                break;
            case R.id.tv_rush_buy:
                // Ordering requires the stored login flag; otherwise only a prompt is shown.
                if (PreferenceUtils.getBoolean2(activityContext, PreferenceUtils.isLoginKey)) {
                    Intent intent = new Intent(activityContext, ZeroSubmitOrderActivity.class);
                    intent.putExtra("fgoods_id", fgoodsId);
                    // buynum is sent as the validated quantity rather than the field's text.
                    intent.putExtra("buynum", String.valueOf(quantity));
                    startActivity(intent);
                } else {
                    ToastUtils.showToast("请先登录");
                }
                break;
        }
    }

    // 设置购买数量
    private void setNumber(boolean immediate, CharSequence number) {
        // Must be set before setText, because setText calls afterTextChanged synchronously, which
        // reads this flag.
        this.immediate = immediate;
        numberEdit.setText(number);
    }
}
