/*
 * Shows one after-sales request (return, exchange or repair) for the order id passed in the "id"
 * extra, and offers the next action that fits its status. initViews binds the views and calls
 * loadAfterSale. A response with code 200 to 204 is stored in afterSaleData, and bindAfterSale
 * redraws the screen, choosing tip text, button labels and detail lines from the code and
 * back_type. onClick picks its action from the right button's current label, so the labels set in
 * bindAfterSale decide whether a tap cancels the request, opens the logistics dialog or opens
 * LogisticsDetailsActivity. The dialog is built once and reused, and a successful submit reloads
 * the detail.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.ExpressAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.After;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.utils.DateFormatUtils;
import miriro.cn.miriro.utils.PreferenceUtils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.AutoConstraintLayout;
import miriro.cn.miriro.widget.CustomTitleBar;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;

public class ReturnRepairDetailsActivity extends BaseActivity implements View.OnClickListener {


    private CustomTitleBar titleBar;
    private AutoConstraintLayout contentLayout;
    private ImageView tipsImage;
    private TextView returnPromptText;
    private TextView tipsText;
    private TextView infoText;
    private TextView reasonText;
    private TextView info2Text;
    private TextView leftButton;
    private TextView rightButton;
    private String orderId;
    /**
     * One buffer builds both HTML detail strings. It is cleared with setLength(0) before each
     * string so text from an earlier bind or string is not carried over.
     */
    private StringBuffer infoBuilder;
    private View divider;

    /**
     * The last response whose code fell in 200 to 204. It is assigned only in loadAfterSale, so
     * the click handlers and the dialog code that read it assume a load has already succeeded.
     */
    private After afterSaleData;


    @Override
    public int getLayoutId() {
        return R.layout.activity_return_repair_details;
    }

    @Override
    public void initViews() {
        showNetError = true;
        // This order id and the stored user id are the two keys sent to getAfterSaleDetail.
        orderId = getIntent().getStringExtra("id");
        titleBar = (CustomTitleBar) findViewById(R.id.customtitlebar);
        titleBar.setAction(new CustomTitleBar.OnTitleBarActionListener() {
            @Override
            public void onAction(View view) {
                switch (view.getId()) {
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

        infoBuilder = new StringBuffer();

        contentLayout = (AutoConstraintLayout) findViewById(R.id.cont);
        tipsImage = (ImageView) findViewById(R.id.img_tips);
        returnPromptText = (TextView) findViewById(R.id.tv_return_Prompt);
        tipsText = (TextView) findViewById(R.id.tv_tips);
        infoText = (TextView) findViewById(R.id.tv_info);
        reasonText = (TextView) findViewById(R.id.tv_reason2);
        info2Text = (TextView) findViewById(R.id.tv_info2);
        leftButton = (TextView) findViewById(R.id.tv_left1);
        rightButton = (TextView) findViewById(R.id.tv_right1);
        divider = findViewById(R.id.view);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // The content stays hidden until bindAfterSale makes it visible after the first accepted
        // response.
        contentLayout.setVisibility(View.GONE);
        returnPromptText.setVisibility(View.GONE);
        // The first load passes true as the dialog flag, while the reload after a logistics submit
        // passes false.
        loadAfterSale(true);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // img_cancel sits in the dialog layout, not in this activity's layout.
            // showLogisticsDialog registers this activity as its listener, so the dialog's close
            // icon is handled here.
            case R.id.img_cancel:
                if (logisticsDialog != null && logisticsDialog.isShowing()) {
                    logisticsDialog.dismiss();
                }
                break;
            // The left button is visible only in state 203, labelled "修改物流信息", and it reopens the
            // same dialog so the logistics info can be edited.
            case R.id.tv_left1:
                showLogisticsDialog();
                break;
            case R.id.tv_right1:
                // The label was set by bindAfterSale: "撤销申请" for code 200, a text containing "填写"
                // for 201, and "查看物流" for 203 and 204. For 202 the button is hidden, so no branch
                // is needed.
                if (rightButton.getText().toString().equals("撤销申请")) {
                    cancelApply();
                } else if (rightButton.getText().toString().contains("填写")) {
                    showLogisticsDialog();
                } else if (rightButton.getText().toString().equals("查看物流")) {
                    Intent intent = new Intent(activityContext, LogisticsDetailsActivity.class);
                    intent.putExtra("type", "After");
                    // The return tracking number of the loaded request is passed as union_num,
                    // together with type "After".
                    intent.putExtra("union_num", afterSaleData.getData().getBack_transport_num());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Both are null until the first showLogisticsDialog call creates them. They are then kept, so
     * later calls reuse the same dialog and list.
     */
    private Dialog logisticsDialog;
    private ExpressAdapter logisticsAdapter;

    /**
     * On the first call this inflates the dialog and wires its list, fields and submit button.
     * Every call then refreshes the suggestion data and the name field's focusability from the
     * current afterSaleData before showing the dialog.
     */
    private void showLogisticsDialog() {
        // Reuses the saved adapter on later calls. On the first call this is null and is replaced
        // by the new adapter a few lines below, before setData needs it.
        ExpressAdapter adapter = logisticsAdapter;
        if (logisticsDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_logistics_info, null);
            logisticsDialog = new Dialog(this, R.style.ShareDialog);
            logisticsDialog.setContentView(view);
            ImageView cancelimg = (ImageView) view.findViewById(R.id.img_cancel);
            cancelimg.setOnClickListener(this);
            logisticsNameEdit = (EditText) view.findViewById(R.id.et_name);
            EditText logisticsNoEdit = (EditText) view.findViewById(R.id.et_no);
            TextView submitButton = (TextView) view.findViewById(R.id.tv_submit);

            RecyclerView logisticsList = (RecyclerView) view.findViewById(R.id.rcv_logistics);
            logisticsList.setLayoutManager(new LinearLayoutManager(activityContext));
            adapter = new ExpressAdapter(activityContext);
            logisticsAdapter = adapter;
            logisticsList.setAdapter(adapter);
            adapter.setOnItemClickListener(new ExpressAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Choosing a carrier hides the list and copies its transport_name into the
                    // name field. position indexes getYxkd() of the current afterSaleData, which
                    // is the list last handed to the adapter.
                    logisticsList.setVisibility(View.GONE);
                    logisticsNameEdit.setText(afterSaleData.getData().getYxkd().get(position).getTransport_name());
                }
            });
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is checked before the number, so with both fields empty only the
                    // name toast appears. Nothing is submitted until both fields are non-empty.
                    if (logisticsNameEdit.getText().toString().equals("")) {
                        ToastUtils.showToast("请输入物流名称");
                    } else if (logisticsNoEdit.getText().toString().equals("")) {
                        ToastUtils.showToast("请输入物流单号");
                    } else {
                        submitLogistics(logisticsNameEdit.getText().toString(), logisticsNoEdit.getText().toString());
                    }
                }
            });

            logisticsNameEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the name field reveals the carrier list only when the response
                    // offered at least one carrier.
                    if (afterSaleData.getData().getYxkd().size() > 0) {
                        logisticsList.setVisibility(View.VISIBLE);
                    }

                }
            });
        }
        // When carriers are offered, the name field is made non-focusable, so the name can only be
        // picked from the list. With none, the user types it. This runs on every call because a
        // reload may change the list.
        if (afterSaleData.getData().getYxkd().size() > 0) {
            logisticsNameEdit.setFocusable(false);
            adapter.setData(afterSaleData.getData().getYxkd());
        } else {
            logisticsNameEdit.setFocusable(true);
        }



        logisticsDialog.show();
    }

    /**
     * Kept as a field so the item listener and later calls to showLogisticsDialog reach the same
     * EditText.
     */
    EditText logisticsNameEdit;

    /**
     * Sends the tracking number, the carrier name and the request's idx. On success the dialog
     * closes and the detail reloads with the dialog flag false, so the screen moves on to the
     * state the server now reports.
     */
    private void submitLogistics(String logisticsName, String logisticsNum) {
        ApiClient.getInstance().getApiService().submitReturnLogistics(logisticsNum, logisticsName, afterSaleData.getData().getIdx()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity baseEntity) {
                        // Only code 200 counts as accepted. Any other code shows the server
                        // message and leaves the dialog open with its input intact.
                        if (baseEntity.getCode() == 200) {
                            logisticsDialog.dismiss();
                            ToastUtils.showToast("提交成功");
                            loadAfterSale(false);
                        } else {
                            ToastUtils.showToast(baseEntity.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable and the loading dialog are handed to the base-class
                        // fields subscription and loadingDialog.
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, true));
    }

    private void cancelApply() {
        // The request is cancelled by the order_info of the loaded data, not by the orderId extra.
        ApiClient.getInstance().getApiService().cancelAfterSale(afterSaleData.getData().getOrder_info()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity baseEntity) {
                        if (baseEntity.getCode() == 200) {
                            // The EventBus string is chosen by back_type: "1" posts
                            // "updataReturnRepair1", "2" posts "…2" and "3" posts "…3". Any other
                            // value posts nothing, but the activity still finishes.
                            if (afterSaleData.getData().getBack_type().equals("1")) {
                                EventBus.getDefault().post("updataReturnRepair1");
                            } else if (afterSaleData.getData().getBack_type().equals("2")) {
                                EventBus.getDefault().post("updataReturnRepair2");
                            } else if (afterSaleData.getData().getBack_type().equals("3")) {
                                EventBus.getDefault().post("updataReturnRepair3");
                            }
                            finish();
                        } else {
                            ToastUtils.showToast(baseEntity.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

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

    private void loadAfterSale(boolean dialog) {
        // The user id is read from preferences under userIdKey and sent together with the orderId
        // from the intent.
        ApiClient.getInstance().getApiService().getAfterSaleDetail(PreferenceUtils.getString2(activityContext, PreferenceUtils.userIdKey), orderId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver(new ResultCallback<After>() {
                    @Override
                    public void onSuccess(After after) {
                        // Codes 200 to 204 are request states rather than errors, and each one
                        // selects a branch in bindAfterSale. Any other code only shows a toast and
                        // leaves the previous screen and afterSaleData unchanged.
                        if (after.getCode() == 200 || after.getCode() == 201 || after.getCode() == 202 || after.getCode() == 203 || after.getCode() == 204) {
                            afterSaleData = after;
                            bindAfterSale(after);
                        } else {
                            ToastUtils.showToast(after.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {

                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }

                    @Override
                    public void onShowDialog(Dialog dialog) {
                        loadingDialog = dialog;
                    }
                }, dialog));
    }

    private void bindAfterSale(After after) {
        // Visibilities are reset to a baseline on every bind because a reload reuses the same
        // views. The left button is hidden and the right button and divider are shown, then the
        // per-code branches adjust them.
        contentLayout.setVisibility(View.VISIBLE);
        returnPromptText.setVisibility(View.GONE);
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);

        tipsImage.setImageResource(R.mipmap.tips2);
        // The first HTML string holds the coloured request type, then the request number and the
        // quantity, separated by <br/>.
        infoBuilder.setLength(0);
        if (after.getData().getBack_type().equals("1")) {
            infoBuilder.append("售后类型：");
            infoBuilder.append("<font color=\"#ff467a\">退货</font>");

            // The return prompt appears only for back_type "1". The reset above hides it for the
            // other types.
            returnPromptText.setVisibility(View.VISIBLE);
        } else if (after.getData().getBack_type().equals("2")) {
            infoBuilder.append("售后类型：");
            infoBuilder.append("<font color=\"#ff467a\">换货</font>");
        } else if (after.getData().getBack_type().equals("3")) {
            infoBuilder.append("售后类型：");
            infoBuilder.append("<font color=\"#ff467a\">返修</font>");
        }
        infoBuilder.append("<br/>售后编号：").append(after.getData().getBacknum());
        infoBuilder.append("<br/>售后数量：").append(after.getData().getNum());
        // Html.fromHtml renders the font colour and the <br/> line breaks.
        infoText.setText(Html.fromHtml(infoBuilder.toString()));
        reasonText.setText(after.getData().getReason());
        // The same buffer is cleared and reused for info2Text, which starts with the formatted
        // apply time.
        infoBuilder.setLength(0);
        infoBuilder.append("申请时间：").append(DateFormatUtils.formatTimestamp(after.getData().getPosttime()));

        // Code 200 means awaiting review (offer cancel). 201 means approved (offer logistics
        // entry). 202 means rejected (hide the action). 203 means logistics submitted (offer edit
        // and view). 204 means finished (offer view only).
        if (after.getCode() == 200) {
            tipsText.setText("提交成功，等待审核");
            rightButton.setText("撤销申请");
        } else if (after.getCode() == 201) {
            if (after.getData().getBack_type().equals("1")) {
                tipsText.setText("审核成功，请尽快填写退货单号");
                rightButton.setText("填写退货物流信息");
            } else if (after.getData().getBack_type().equals("2")) {
                tipsText.setText("审核成功，请尽快填写换货单号");
                rightButton.setText("填写换货物流信息");
            } else if (after.getData().getBack_type().equals("3")) {
                tipsText.setText("审核成功，请尽快填写返修单号");
                rightButton.setText("填写返修物流信息");
            }

            // The admin remark is appended only from code 201 onward, so a 200 screen shows the
            // apply time alone.
            infoBuilder.append("<br/>系统回复：").append(after.getData().getAdmin_mark());
        } else if (after.getCode() == 202) {
            tipsText.setText("审核失败，请尽快联系客服");
            rightButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            infoBuilder.append("<br/>系统回复：").append(after.getData().getAdmin_mark());
        } else if (after.getCode() == 203) {
            tipsText.setText("物流信息填写成功，等待商家收货");
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setText("修改物流信息");
            rightButton.setText("查看物流");

            // All three types append the same label. A back_type outside "1" to "3" appends none,
            // so the check time follows straight after the apply time. For example, type "1" gives
            // "申请时间：A<br/>审核时间：B<br/>系统回复：…".
            if (after.getData().getBack_type().equals("1")) {
                infoBuilder.append("<br/>审核时间：");
            } else if (after.getData().getBack_type().equals("2")) {
                infoBuilder.append("<br/>审核时间：");
            } else if (after.getData().getBack_type().equals("3")) {
                infoBuilder.append("<br/>审核时间：");
            }

            infoBuilder.append(DateFormatUtils.formatTimestamp(after.getData().getCheck_time()))
                    .append("<br/>系统回复：").append(after.getData().getAdmin_mark())
                    .append("<br/>物流名称：").append(after.getData().getBack_transport_name())
                    .append("<br/>物流单号：").append(after.getData().getBack_transport_num());

        } else if (after.getCode() == 204) {
            if (after.getData().getBack_type().equals("1")) {
                tipsText.setText("退货成功");
                infoBuilder.append("<br/>审核时间：");
            } else if (after.getData().getBack_type().equals("2")) {
                tipsText.setText("换货成功");
                infoBuilder.append("<br/>审核时间：");
            } else if (after.getData().getBack_type().equals("3")) {
                tipsText.setText("返修成功");
                infoBuilder.append("<br/>审核时间：");
            }

            infoBuilder.append(DateFormatUtils.formatTimestamp(after.getData().getCheck_time()))
                    .append("<br/>系统回复：").append(after.getData().getAdmin_mark())
                    .append("<br/>物流名称：").append(after.getData().getBack_transport_name())
                    .append("<br/>物流单号：").append(after.getData().getBack_transport_num());
            // Only the finished state switches the icon from tips2 to tips. The divider is hidden
            // while "查看物流" stays available.
            tipsImage.setImageResource(R.mipmap.tips);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText("查看物流");
            divider.setVisibility(View.GONE);
        }
        // The second HTML string is rendered into info2Text after each branch has added its lines.
        info2Text.setText(Html.fromHtml(infoBuilder.toString()));
    }



}
