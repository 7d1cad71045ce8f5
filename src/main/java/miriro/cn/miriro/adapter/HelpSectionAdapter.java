/*
 * Lists help sections, each with a title and its own nested RecyclerView of entries shown through
 * a HelpInfoAdapter. When a section binds, the nested list gets a fresh adapter, a linear layout
 * and a spacing decoration, and it is then filled with the section's info items. The nested lists
 * share one RecycledViewPool, so entry rows can be reused between sections.
 */
package miriro.cn.miriro.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import miriro.cn.miriro.R;
import miriro.cn.miriro.base.BaseRecyclerAdapter;
import miriro.cn.miriro.base.BaseViewHolder;
import miriro.cn.miriro.bean.Help;
import miriro.cn.miriro.widget.SpaceItemDecoration;

public class HelpSectionAdapter extends BaseRecyclerAdapter<Help.Data> {
    //在RecyclerView.Adapter里面创建一个私有属性:RecyclerView.RecycledViewPool；
    private RecyclerView.RecycledViewPool recycledPool;

    public HelpSectionAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_customer_service, parent, false));
    }

    @Override
    public BaseViewHolder onBindItemViewHolder(BaseViewHolder holder, int position) {

        holder.setText2(R.id.tv,data.get(position).getTitle());

        //初始化RecyclerView的Adapter
        HelpInfoAdapter helpInfoAdapter = new HelpInfoAdapter(context);
        // Each bind creates a new HelpInfoAdapter for the nested list of the holder being bound.
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, 1, 0, 0));
        recyclerView.setAdapter(helpInfoAdapter);
        // The section's info list becomes that nested adapter's data.
        helpInfoAdapter.setData(data.get(position).getInfo());
        // The first section to bind gives its own pool to recycledPool, and each later nested list
        // is switched over to that same pool.
        if(recycledPool==null){
            recycledPool=recyclerView.getRecycledViewPool();
        }else{
            //子列表共用同一个回收池
            recyclerView.setRecycledViewPool(recycledPool);
        }
        return holder;
    }

}
