/*
 * Lets the user file an after-sale request (return, exchange or repair) for one ordered item
 * passed in through the intent. initViews fills the item summary and sets up a collapsible radio
 * list for the type; picking a type stores typeCode and collapses the list. onClick opens the
 * item's details, toggles the list, or validates the form and submits. The request sends typeCode,
 * quantity and reason; on success it closes the screen and broadcasts two EventBus strings.
 * updateTypeList keeps the list's visibility, the row's arrow icon and the row's bottom margin in
 * step.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import miriro.cn.miriro.R;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.OrderDetails;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.AutoConstraintLayout;
import miriro.cn.miriro.widget.CustomTitleBar;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import com.zhy.autolayout.utils.AutoUtils;
import org.greenrobot.eventbus.EventBus;

public class ApplyAfterActivity extends BaseActivity implements View.OnClickListener{

    private CustomTitleBar titleBar;
    private ImageView goodsImage;
    private TextView goodsNameView;
    private TextView specView;
    private TextView priceView;
    private TextView typeView;
    private EditText quantityEdit;
    private EditText contentEdit;
    private TextView submitView;
    private OrderDetails.Data.OrderList.Goods goods;
    private RadioButton radio1;
    private RadioButton radio2;
    private RadioButton radio3;
    private AutoConstraintLayout goodsContainer;
    private RadioGroup typeGroup;
    /**
     * Icons for the type row: the right arrow while the list is collapsed, the down arrow while it
     * is open.
     */
    private Drawable arrowRight;
    private Drawable arrowBottom;
    /**
     * Layout params of the type row, edited in place by updateTypeList to move its bottom margin.
     */
    private LinearLayout.LayoutParams typeLayoutParams;
    /**
     * Holds "1", "2" or "3" for the chosen type; it stays empty until a radio button is picked,
     * and while it is empty submission is blocked.
     */
    private String typeCode="";

    @Override
    public int getLayoutId(){
        return R.layout.activity_apply_after;
    }

    @Override
    public void initViews(){
        // The screen needs a Goods under the "data" extra; the views, the details link and the
        // request all read from it.
        goods=(OrderDetails.Data.OrderList.Goods) getIntent().getSerializableExtra("data");
        titleBar=(CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener(){
            @Override
            public void onAction(View view){
                switch(view.getId()){
                    case R.id.iv_right:
                        Intent intent=new Intent(activityContext,MainActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.iv_left:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        goodsImage=(ImageView) findViewById(R.id.img_good);
        goodsNameView=(TextView) findViewById(R.id.tv_goods_name);
        specView=(TextView) findViewById(R.id.tv_specifications);
        priceView=(TextView) findViewById(R.id.tv_goods_price);

        typeView=(TextView) findViewById(R.id.tv_type);
        arrowRight=ContextCompat.getDrawable(activityContext,R.mipmap.arrow_right_black);
        // setCompoundDrawables uses the bounds exactly as given, so each icon is sized here to 35
        // screen-scaled units square.
        arrowRight.setBounds(0,0,AutoUtils.getPercentWidthSize(35),AutoUtils.getPercentWidthSize(35));
        arrowBottom=ContextCompat.getDrawable(activityContext,R.mipmap.arrow_bottom_black2);
        arrowBottom.setBounds(0,0,AutoUtils.getPercentWidthSize(35),AutoUtils.getPercentWidthSize(35));
        typeLayoutParams=(LinearLayout.LayoutParams) typeView.getLayoutParams();

        submitView=(TextView) findViewById(R.id.tv_submit);
        submitView.setOnClickListener(this);
        typeView.setOnClickListener(this);
        quantityEdit=(EditText) findViewById(R.id.ed_title);
        contentEdit=(EditText) findViewById(R.id.ed_content);
        goodsContainer=(AutoConstraintLayout) findViewById(R.id.cont);
        goodsContainer.setOnClickListener(this);
        goodsNameView.setText(goods.getGoods_name());
        specView.setText(goods.getSpec_info());
        priceView.setText("￥"+goods.getGoods_price());
        typeGroup=(RadioGroup) findViewById(R.id.rg_type);
        // Starts collapsed: 8 is the value of View.GONE, and arrowRight with a margin of 20
        // matches the collapsed branch in onClick.
        updateTypeList(8,arrowRight,20);
        radio1=(RadioButton) findViewById(R.id.rb_type1);
        radio2=(RadioButton) findViewById(R.id.rb_type2);
        radio3=(RadioButton) findViewById(R.id.rb_type3);
        styleRadio(radio1);
        styleRadio(radio2);
        styleRadio(radio3);
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup radioGroup,int i){
                // Each button maps to a type code and label: rb_type1 to "1" 退货, rb_type2 to "2"
                // 换货, rb_type3 to "3" 返修.
                if(i==R.id.rb_type1){//退货
                    typeCode="1";
                    typeView.setText("退货");
                }else if(i==R.id.rb_type2){//换货
                    typeCode="2";
                    typeView.setText("换货");
                }else if(i==R.id.rb_type3){//返修
                    typeCode="3";
                    typeView.setText("返修");
                }
                // Collapses the list again once a type is chosen.
                updateTypeList(8,arrowRight,20);
            }
        });
        ImageLoader2.loadImage(activityContext,goods.getGoods_image(),goodsImage);
    }

    @Override
    public void onClick(View view){
        switch(view.getId()){
            case R.id.cont:
                Intent intent=new Intent(activityContext,GoodsDetailsActivity.class);
                // Opens the goods details page using this item's goods id.
                intent.putExtra("id",goods.getGoods_id());
                startActivity(intent);
                break;
            case R.id.tv_submit:
                // Checks run in the order type, quantity, reason; only the first missing field is
                // reported, and the request is sent only when all three are non-empty. Quantity is
                // only checked for being non-empty and is sent as typed.
                if(typeCode.length()==0){
                    ToastUtils.showToast("请选择售后类型");
                }else if(quantityEdit.getText().toString().length()==0){
                    ToastUtils.showToast("请输入售后数量");
                }else if(contentEdit.getText().toString().length()==0){
                    ToastUtils.showToast("请输入售后原因");
                }else initNetErrorView();
                break;
            case R.id.tv_type:
                // Toggles the list: opening shows the down arrow and drops the row's bottom margin
                // to 0 so the list sits right under it; closing restores the right arrow and a
                // 20-unit margin.
                if(typeGroup.getVisibility()==View.GONE) updateTypeList(View.VISIBLE,arrowBottom,0);
                else updateTypeList(View.GONE,arrowRight,20);
                break;
        }
    }

    /**
     * Applies one list state: it sets the radio group's visibility, swaps the row's end icon and
     * sets a bottom margin scaled by screen height while keeping the left and right margins;
     * setLayoutParams then reapplies the edited params.
     */
    private void updateTypeList(int visibility,Drawable drawable,int bottom){
        typeGroup.setVisibility(visibility);
        typeView.setCompoundDrawables(null,null,drawable,null);
        typeLayoutParams.setMargins(typeLayoutParams.leftMargin,0,typeLayoutParams.rightMargin,AutoUtils.getPercentHeightSize(bottom));
        typeView.setLayoutParams(typeLayoutParams);
    }

    /**
     * Gives a button its own selector drawable on the right, sized like the arrows, and a
     * screen-scaled text size in pixels.
     */
    private void styleRadio(RadioButton button){
        Drawable drawable=ContextCompat.getDrawable(activityContext,R.drawable.radiobutton_selector);
        drawable.setBounds(0,0,AutoUtils.getPercentWidthSize(35),AutoUtils.getPercentWidthSize(35));
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX,AutoUtils.getPercentWidthSize(30));
        button.setCompoundDrawables(null,null,drawable,null);
    }

    /**
     * 提交售后申请
     */
    private void initNetErrorView(){
        // Sends the user id from preferences, the order item id, typeCode, the quantity text and
        // the reason text.
        ApiClient.getInstance().getApiService().applyAfterSale(PreferenceUtils.getString2(activityContext,PreferenceUtils.userIdKey),
                goods.getOrder_info_id(),typeCode,quantityEdit.getText().toString(),contentEdit.getText().toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver(
                new ResultCallback<BaseEntity>(){
                    @Override
                    public void onSuccess(BaseEntity bean){
                        if(bean.getCode()==200){
                            ToastUtils.showToast("申请成功");
                            // On success the screen closes, then posts "getOrderDetails" and
                            // "updataOrderCenter3" for any EventBus subscribers listening for
                            // those strings.
                            finish();
                            EventBus.getDefault().post("getOrderDetails");
                            EventBus.getDefault().post("updataOrderCenter3");
                        }else{
                            // Other codes show the server message and keep the form; network
                            // failures are ignored, leaving the form as it was.
                            ToastUtils.showToast(bean.getMessage());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d){
                        // Keeps the request handle in the inherited subscription field.
                        subscription=d;
                    }

                    @Override
                    public void onFailure(Throwable e){
                        ;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog){
                        loadingDialog=dialog;
                    }
                },true));
    }


}
