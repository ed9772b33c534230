/*
 * Shows payment channel rows, each with an icon and a name from a PaymentModel, and reports the
 * channel id of a tapped row to the registered OnItemClickedListener. The row layout and view ids
 * are resolved by name through ResourceHelper. Replacing the list with setModels redraws all rows.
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

import com.xiaomi.mgp.sdk.model.PaymentModel;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.ViewHolder> {

    private Context mActivity;
    /**
     * Kept by reference as given; getItemCount reads its size, so it must be non-null while the
     * adapter is attached.
     */
    private List<PaymentModel> models;

    public PaymentAdapter(Context mActivity, List<PaymentModel> models) {
        this.mActivity = mActivity;
        this.models = models;
    }

    public void setModels(List<PaymentModel> models) {
        this.models = models;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PaymentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row itself; the parent is
        // passed so the layout's params are built for the list.
        View view = LayoutInflater.from(mActivity).inflate
                (ResourceHelper.getIdentifier(mActivity, "R.layout.migame_item_purchase_pay"), parent, false);
        return new PaymentAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentAdapter.ViewHolder holder, int position) {
        final PaymentModel model = models.get(position);
        holder.imageView.setImageResource(model.getChannelIcon());
        holder.textView.setText(model.getChannelName());
        // The click listener captures this position's model, so a tap reports the channel id of
        // the row as bound; nothing happens while no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickedListener != null) {
                    clickedListener.onItemClicked(model.getChannelId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Checked when a row is tapped, not when it is bound, so setting it at any time after binding
     * still takes effect.
     */
    private OnItemClickedListener clickedListener;

    public void setClickedListener(OnItemClickedListener listener) {
        this.clickedListener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        TextView textView;

        ImageView indicatorImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.img_pay_icon"));
            textView = itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.tv_pay_name"));
            indicatorImageView = itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.img_pay_indicator"));
        }
    }


    /**
     * Receives the channel id carried by the tapped PaymentModel, not the row position.
     */
    public interface OnItemClickedListener {
        /**
         * item点击回调
         *
         * @param channelId
         */
        void onItemClicked(int channelId);
    }

}
