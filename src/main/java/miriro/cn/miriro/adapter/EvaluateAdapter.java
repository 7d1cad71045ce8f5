/*
 * Drives a per-item review form: each row shows one goods item with a star rating, a text box and
 * a horizontal strip of photo tiles, and the user's input is kept in per-row collections indexed
 * by row position. setData3 must run first, because binding reads those collections at the row
 * index. Text edits go through one shared watcher into contents at the row last touched or
 * focused, while rating changes and photo deletions and additions write back through the position
 * each binding captured. Tapping a row's add tile opens the gallery and records that row, and
 * appendImages later merges picked paths into it.
 */
package miriro.cn.miriro.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;

import java.util.ArrayList;
import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.Evaluate;
import miriro.cn.miriro.utils.ImageLoader2;
import miriro.cn.miriro.widget.RatingBar;
import android.support.v4.util.ArrayMap;

/**
 * 商品评价adapter
 */

public class EvaluateAdapter extends BaseRecyclerAdapter<Evaluate.Data> {

    /**
     * Photo paths per row, keyed by row index; each list starts as just the "000000" entry, which
     * EvaluateImageAdapter draws as the add tile, and appendImages keeps that entry last.
     */
    private ArrayMap<Integer,List<String>> imagePaths;
    /**
     * Current star value per row, 5 by default from setData3, read back through getStarRatings.
     */
    private List<Float> starRatings;
    /**
     * Review text per row, empty by default, written only by contentWatcher.
     */
    private List<String> contents;
    /**
     * One image adapter per row, kept here rather than created in each bind, so a rebound row
     * reattaches the same adapter.
     */
    private List<EvaluateImageAdapter> imageAdapters;
    /**
     * Stays -1 until a content field has been touched or focused, and then holds that row's index.
     */
    private int focusedPosition = -1;
    /**
     * Row whose add tile opened the gallery; appendImages writes into this row.
     */
    private int selectedPosition;

    /**
     * One watcher shared by every row's text box: it ignores which box fired and writes to
     * focusedPosition, so the touch and focus listeners must set that index before typed text
     * lands in the right row.
     */
    TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Edits made before any row has been touched or focused are dropped instead of being
            // stored at index -1.
            if (focusedPosition != -1){
                contents.set(focusedPosition,s.toString());
            }
        }
    };

    public EvaluateAdapter(Context context) {
        super(context);
    }

    /**
     * Routes the RecyclerView callback to onItemRecycled so the shared watcher is detached from a
     * row view before that view is bound to another row.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        //noinspection unchecked
        onItemRecycled((BaseViewHolder) holder);
    }

    /**
     * Use this instead of setData alone: it sizes every per-row collection to data.size() before
     * handing the list to setData, since binding indexes them by position. Calling it again
     * discards all earlier input.
     */
    public void setData3(List<Evaluate.Data> data) {
        starRatings = new ArrayList<>(data.size());
        contents = new ArrayList<>(data.size());
        imagePaths = new ArrayMap<>(data.size());
        imageAdapters = new ArrayList<>(data.size());


        int size = data.size();
        for (int i = 0; i < size; i++) {
            starRatings.add(5f);
            contents.add("");
            List<String> images = new ArrayList<>();
            // This entry becomes the add tile.
            images.add("000000");
            imagePaths.put(i,images);
            imageAdapters.add(new EvaluateImageAdapter(context));
        }
        setData(data);
    }

    public  ArrayMap<Integer,List<String>> getImagePaths() {
        return imagePaths;
    }

    public List<String> getContents() {
        return contents;
    }

    public List<Float> getStarRatings() {
        return starRatings;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluate,parent,false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(final BaseViewHolder holder, final int position) {
        ImageLoader2.loadImage2(context,data.get(position).getGoods_image(),(ImageView)holder.getView(R.id.img_good));
        holder.setText2(R.id.tv_goods_name,data.get(position).getGoods_name());
        holder.setText2(R.id.tv_goods_price,data.get(position).getGoods_price());
        holder.setText2(R.id.tv_specifications,data.get(position).getSpec_info()+" x"+data.get(position).getGoods_num());
        // The saved text is restored before the watcher is attached, so this assignment is not
        // written back through it.
        holder.setText2(R.id.et_content,contents.get(position));
        ((EditText)holder.getView(R.id.et_content)).addTextChangedListener(contentWatcher);
        ((RatingBar)holder.getView(R.id.ratingBar)).setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChanged(float fRating) {
                // Stored at the position captured when this row was bound.
                starRatings.set(position,fRating);
                // The cast truncates, so 3.5 shows the label for 3; values outside 1 to 5 leave
                // the label as it was.
                switch ((int)fRating){
                    case 1:
                        holder.setText2(R.id.tv_degree,"不满意");
                        break;
                    case 2:
                        holder.setText2(R.id.tv_degree,"一般");
                        break;
                    case 3:
                        holder.setText2(R.id.tv_degree,"较满意");
                        break;
                    case 4:
                        holder.setText2(R.id.tv_degree,"满意");
                        break;
                    case 5:
                        holder.setText2(R.id.tv_degree,"很满意");
                        break;
                }
            }
        });
        ((RatingBar)holder.getView(R.id.ratingBar)).setStar(starRatings.get(position));
        holder.getView(R.id.et_content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Records the row only on finger release; returning false lets the EditText still
                // handle the touch and take focus.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    focusedPosition=position;
                }
                return false;
            }
        });
        holder.getView(R.id.et_content).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus reached by the keyboard also records this row for later edits.
                if (hasFocus) {
                    focusedPosition = position;
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // horizontal orientation
        layoutManager.setOrientation(0);
        ((RecyclerView)holder.getView(R.id.rcv_evaluate)).setLayoutManager(layoutManager);
        ((RecyclerView)holder.getView(R.id.rcv_evaluate)).setAdapter(imageAdapters.get(position));
        // The image adapter keeps this same list object, so the delete and add handlers below can
        // edit imagePaths and then just notify.
        imageAdapters.get(position).setImages(imagePaths.get(position));
        imageAdapters.get(position).setDeleteListener(new EvaluateImageAdapter.OnImageDeleteListener() {
            @Override
            public void onDelete(int deletePosition) {
                // deletePosition indexes this row's list directly; the delete button is hidden on
                // the add tile, so that entry is not removed here.
                imagePaths.get(position).remove(deletePosition);
                imageAdapters.get(position).notifyDataSetChanged();
            }
        });
        imageAdapters.get(position).setAddListener(new EvaluateImageAdapter.OnImageAddListener() {
            @Override
            public void onAdd(int addPosition) {
                // Only the add tile opens the gallery. The limit counts the tile itself: with two
                // photos the list holds three entries, so 4 - 3 allows one more pick, filling the
                // three visible slots.
                if (imagePaths.get(position).get(addPosition).equals("000000")){
                    pickImages(4 - imagePaths.get(position).size());
                    selectedPosition = position;
                }
            }
        });
        return holder;
    }

    @Override
    public void onItemRecycled(BaseViewHolder holder){
        super.onItemRecycled(holder);
        ((EditText)holder.getView(R.id.et_content)).removeTextChangedListener(contentWatcher);
    }

    /**
     * The cast requires context to be an Activity; selectedNum caps how many images can be chosen,
     * and the result is requested with code 188 through forResult.
     */
    public void pickImages(int selectedNum){
        PictureSelector.create((Activity) context)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(selectedNum)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(true)
                .compressGrade(4)
                .isCamera(true)
                .enableCrop(true)
                .compress(true)
                .compressMode(1)
                .glideOverride(480,480)
                .withAspectRatio(1, 1)
                .hideBottomControls(true)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .openClickSound(true)
                .previewEggs(true)
                .cropCompressQuality(50)
                .compressMaxKB(200)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .forResult(188);
    }

    /**
     * Keeps the add tile at the end: with [a, "000000"] and newImages [b, c], the row becomes [a,
     * b, c, "000000"], and newImages itself gains the "000000" entry. If the last entry is not
     * that tile, nothing is added, but the strip is still refreshed.
     */
    public void appendImages(List<String> newImages) {
        int count = imagePaths.get(selectedPosition).size();
        if (imagePaths.get(selectedPosition).get(count - 1).equals("000000")){
            imagePaths.get(selectedPosition).remove(count - 1);
            newImages.add("000000");
            imagePaths.get(selectedPosition).addAll(newImages);
        }
        imageAdapters.get(selectedPosition).notifyDataSetChanged();
    }
}
