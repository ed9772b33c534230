/*
 * Binds a list of CenterModel entries to rows that show an icon and a title, inflating the row
 * layout by resource name through ResourceHelper. A tap on a row hands that row's model id to the
 * OnItemClickedListener when one is set. setModels swaps the whole list and redraws every row.
 */
package com.xiaomi.mgp.sdk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.model.CenterModel;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

import java.util.List;

/**
 * 用户中心页
 */
public class CenterAdapter extends RecyclerView.Adapter<CenterAdapter.ViewHolder> {
    private Context mActivity;

    /**
     * The list is held by reference as passed in; it must not be null when the RecyclerView asks
     * for a count.
     */
    private List<CenterModel> models;

    public CenterAdapter(Context context, List<CenterModel> list) {
        this.mActivity = context;
        this.models = list;
    }

    public void setModels(List<CenterModel> models) {
        this.models = models;
        // A swapped list can change every position, so the full-data notification is used rather
        // than a per-item one.
        this.notifyDataSetChanged();
    }

    private CenterAdapter.OnItemClickedListener clickedListener;

    public void setClickedListener(CenterAdapter.OnItemClickedListener listener) {
        this.clickedListener = listener;
    }

    @NonNull
    @Override
    public CenterAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout id is resolved by name through ResourceHelper for each new holder, not
        // through a generated R constant.
        int resId = ResourceHelper.getIdentifier(mActivity, "R.layout.migame_item_user_center");
        View view = LayoutInflater.from(mActivity).inflate(resId, parent, false);
        return new CenterAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CenterAdapter.ViewHolder holder, int position) {
        final CenterModel model = models.get(position);
        holder.imageView.setImageResource(model.getIconRes());
        holder.textView.setText(model.getTitleText());
        // A new listener is attached on every bind so it captures the model now at this position;
        // the listener field is read at click time, so a listener set after binding still receives
        // clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickedListener != null) {
                    clickedListener.onItemClicked(model.getModelId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The icon and title views are looked up once per holder and reused across every
            // rebind.
            imageView = itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.img_center_icon"));
            textView = itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.tv_center_name"));
        }
    }

    public interface OnItemClickedListener {
        /**
         * item点击回调
         * @param modelId
         */
        void onItemClicked(int modelId);
    }
}
