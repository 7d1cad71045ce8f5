/*
 * Collects reviews for the goods in one combined order and posts them in a single request.
 * initViews loads the reviewable items for the union_num extra through fetchEvaluate, which keeps
 * the reply in evaluate and gives its data to the adapter. Picked photos return through
 * onActivityResult and are appended to the adapter. Pressing publish groups the adapter's per-item
 * text, rating and image paths by order id into EvaluateInfo objects. Gson serialises them, and
 * uploadEvaluate sends the result; on success it posts two EventBus strings and closes the screen.
 */
package miriro.cn.miriro.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import miriro.cn.miriro.R;
import miriro.cn.miriro.adapter.EvaluateAdapter;
import miriro.cn.miriro.api.ApiClient;
import miriro.cn.miriro.api.CallbackObserver;
import miriro.cn.miriro.api.ResultCallback;
import miriro.cn.miriro.base.BaseActivity;
import miriro.cn.miriro.bean.BaseEntity;
import miriro.cn.miriro.bean.Evaluate;
import miriro.cn.miriro.bean.EvaluateInfo;
import miriro.cn.miriro.utils.Base64Utils;
import miriro.cn.miriro.utils.ToastUtils;
import miriro.cn.miriro.widget.CustomTitleBar;
import miriro.cn.miriro.widget.ProgressActivity;
import miriro.cn.miriro.widget.SpaceItemDecoration;

public class EvaluateActivity  extends BaseActivity implements View.OnClickListener {

    private CustomTitleBar titleBar;
    private ProgressActivity progressActivity;
    private TextView publishButton;
    private RecyclerView recyclerView;

    private String unionNum;
    /**
     * goodsCount holds the number of distinct order ids and evaluateCount the number of adapter
     * items; both are reset on every submit.
     */
    int goodsCount;
    int evaluateCount;
    /**
     * Created on the first submit and cleared on each later one, so a second press rebuilds the
     * payload rather than appending to it.
     */
    List<EvaluateInfo> evaluateInfos;
    private String[] orderIds;
    String currentImagePath;
    Gson gson;
    private Evaluate evaluate;
    private EvaluateAdapter adapter;
    List<LocalMedia> selectedMedia = new ArrayList<>();
    List<String> imagePaths = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluate;
    }

    @Override
    public void initViews() {
        unionNum = getIntent().getStringExtra("union_num");
        progressActivity = findViewById(R.id.progressActivity);
        titleBar = findViewById(R.id.customtitlebar);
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

        publishButton = findViewById(R.id.tv_publish);
        publishButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.rvc_evaluate);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activityContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 10, 0, 0));
        adapter = new EvaluateAdapter(activityContext);
        recyclerView.setAdapter(adapter);
        fetchEvaluate();
    }


    private void fetchEvaluate() {
        ApiClient.getInstance().getApiService().getEvaluateGoods(unionNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<Evaluate>(new ResultCallback<Evaluate>() {
                    @Override
                    public void onSuccess(Evaluate response) {
                        if (response.getCode() == 200) {
                            // Kept so publish can read the order ids; until this succeeds evaluate
                            // is null and publish does nothing.
                            evaluate = response;
                            adapter.setData3(response.getData());
                        } else {
                            ToastUtils.showToast(response.getMessage());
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    // media.getPath(); 为原图path
                    // media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    imagePaths.clear();
                    // imagePaths is cleared first so each pick hands the adapter only this round's
                    // paths. The compressed file is used when the picker made one, otherwise the
                    // original path.
                    for (int i = 0; i < selectedMedia.size(); i++) {
                        if (selectedMedia.get(i).isCompressed()) {
                            imagePaths.add(selectedMedia.get(i).getCompressPath());
                        } else {
                            imagePaths.add(selectedMedia.get(i).getPath());
                        }
                    }
                    adapter.appendImages(imagePaths);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the picture picker's cached files once the screen is destroyed.
        super.onDestroy();
        PictureFileUtils.deleteCacheDirFile(activityContext);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_publish:
                if (evaluate == null) {
                    break;
                }
                // Order ids are recomputed from the loaded data on every press.
                orderIds = getUniqueOrderIds(evaluate.getData());  // 订单数组

                submitEvaluate();
                break;
        }
    }

    private void submitEvaluate(){
        if(evaluateInfos == null){
            evaluateInfos = new ArrayList<>();
        }
        if(gson == null){
            gson = new Gson();
        }
        evaluateInfos.clear();

        // The outer loop runs once per distinct order id and the inner loop scans every adapter
        // item, so 3 orders and 5 items cost 15 checks. An item joins an order's goods list only
        // when its order id matches.
        goodsCount =orderIds.length;
        evaluateCount = adapter.getData().size();
        for(int i = 0;i < goodsCount;i++){
            EvaluateInfo evaluateInfo = new EvaluateInfo();
            EvaluateInfo.Goods goods;  // 某一商品的评论
            List<EvaluateInfo.Goods> goodsList = new ArrayList<>();
            for(int j = 0;j < evaluateCount;j++){
                 // goods is reset on each pass so an item that does not match is not added again
                 // under this order.
                 goods = null;
                if(adapter.getData().get(j).getOrder_id().equals(orderIds[i])){
                    goods = new EvaluateInfo.Goods();
                    // Contents, star ratings and image path lists are read at the same index j as
                    // getData, so each must hold at least evaluateCount entries or get throws
                    // IndexOutOfBoundsException.
                    goods.setContent(adapter.getContents().get(j));
                    goods.setInfo_id(adapter.getData().get(j).getOrder_info_id());
                    goods.setPoints(String.valueOf(adapter.getStarRatings().get(j)));

                    List<EvaluateInfo.Img> listImg = new ArrayList<>();  // 某一商品的图片
                    for(int k = 0;k < adapter.getImagePaths().get(j).size();k++){
                        // Paths equal to the marker string are skipped; every other path is read
                        // from disk and Base64-encoded into the image.
                        if(!adapter.getImagePaths().get(j).get(k).equals("000000")){
                            EvaluateInfo.Img img = new EvaluateInfo.Img();
                            img.setCont(Base64Utils.fileToBase64(adapter.getImagePaths().get(j).get(k)));
                            currentImagePath = adapter.getImagePaths().get(j).get(k);
                            // The format is the text after the last dot, so a/b/photo.jpg gives
                            // jpg. A path with no dot gives lastIndexOf -1, so substring(0)
                            // returns the whole path.
                            img.setFormat(currentImagePath.substring(currentImagePath.lastIndexOf(".") + 1));
                            listImg.add(img);
                        }
                    }
                    goods.setImg(listImg);
                }
                if(goods != null){
                    goodsList.add(goods);
                }
                // Order id and goods list are set on every inner pass with the same values. With
                // no adapter items the inner loop never runs, and the info is added with neither
                // set.
                evaluateInfo.setOrder_id(orderIds[i]);
                evaluateInfo.setGoods(goodsList);
            }
            evaluateInfos.add(evaluateInfo);
        }

        // The whole list becomes one JSON array, one object per order id, sent together with
        // unionNum.
        uploadEvaluate(gson.toJson(evaluateInfos));

    }

    private void uploadEvaluate(String json){
        ApiClient.getInstance().getApiService().submitEvaluate(unionNum, json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CallbackObserver<BaseEntity>(new ResultCallback<BaseEntity>() {
                    @Override
                    public void onSuccess(BaseEntity response) {
                        if (response.getCode() == 200) {
                            // The two string events are posted before closing; a non-200 reply
                            // keeps the screen open and shows the server message instead.
                            EventBus.getDefault().post("getOrderDetails");
                            EventBus.getDefault().post("updataOrderCenter3");
                            finish();
                        } else {
                            ToastUtils.showToast(response.getMessage());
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

    /**
     * Builds an array of the distinct order ids in the data. A HashSet removes duplicates, so ids
     * A, B, A give two entries, and the set's iteration order, not the list order, decides the
     * array order. An empty list gives an empty array, which makes submitEvaluate send an empty
     * JSON array.
     */
    public  String[] getUniqueOrderIds(List<Evaluate.Data> orderIds){

        //存所有的id，含重复的部分
        String[] ids = new String[orderIds.size()];

        for(int i=0; i<orderIds.size(); i++){
            ids[i] = orderIds.get(i).getOrder_id();
        }
        // 集合用来去重
        Set<String> set = new HashSet<String>();
        for (int j = 0; j < ids.length; j++) {
            set.add(ids[j]);
        }
        // 将去重复以后的字符串重新转换为数组
        String[] result = new String[set.size()];
        // The array passed in already has length set.size(), so toArray fills it and returns that
        // same array.
        result = set.toArray(result);
        System.out.println(Arrays.toString(result));
        return result;
    }
}
