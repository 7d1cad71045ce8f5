/*
 * Renders one row's photo strip for the review form: each path becomes a photo tile with a delete
 * button, while the "000000" entry becomes a camera tile with the delete button hidden. Taps are
 * reported to the two listeners as tile positions, and the owner changes the list and refreshes.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.utils.ImageLoader2;

public class EvaluateImageAdapter extends BaseRecyclerAdapter<String> {

    private OnImageDeleteListener deleteListener;

    public  void setDeleteListener(OnImageDeleteListener listener) {
        deleteListener = listener;
    }

    private OnImageAddListener addListener;
    /**
     * The same list object passed to setImages, so edits the owner makes to it show up after a
     * notify.
     */
    private List<String> images;

    public EvaluateImageAdapter(Context context){
        super(context);
    }

    public void setImages(List<String> imagePaths) {
        images = imagePaths;
        setData(images);
    }

    @Override
    public int getDataCount() {
        // A null list shows nothing and at most three tiles are shown: [a, b, c, "000000"] has
        // four entries, so the add tile drops out once three photos are present.
        return images != null ? images.size() > 3 ? 3 : images.size() : 0;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_evaluate_img, parent,false));
    }

    public  void setAddListener(OnImageAddListener listener){
        addListener = listener;
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(final BaseViewHolder holder, final int position) {
        String path = data.get(position);
        if (path.equals("000000")) {
            holder.setImageResource2(R.id.img_camera,R.mipmap.camera);
            holder.setVisibility2(R.id.img_clore,View.GONE);
        } else {
            holder.setVisibility2(R.id.img_clore,View.VISIBLE);
            ImageLoader2.loadImage2(context, path, (ImageView) holder.getView(R.id.img_camera));

        }
        // Both click handlers report the bound position and do nothing while their listener is
        // unset.
        holder.setOnClickListener2(R.id.img_clore, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete(position);
                }
            }
        });
        // Photo tiles report taps here too; the listener decides whether the tapped entry is the
        // add tile.
        holder.setOnClickListener2(R.id.img_camera, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addListener != null) {
                    addListener.onAdd(position);
                }
            }
        });

        return holder;
    }

    public interface OnImageDeleteListener{
        void onDelete(int position);
    }

    public interface OnImageAddListener{
        void onAdd(int position);
    }
}
