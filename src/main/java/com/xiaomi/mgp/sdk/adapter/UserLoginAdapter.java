/*
 * Shows channel choices, each row an icon and a name from a UserLoginModel, and reports the
 * channel id of a tapped row through OnItemClickListener. The same listener interface is also
 * taken by UserAcquireAdapter. Layout and view ids are found by name through ResourceHelper, and
 * setModels swaps the list and redraws all rows.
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

import com.xiaomi.mgp.sdk.model.UserLoginModel;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

import java.util.List;

/**
 * 用户登录界面
 */
public class UserLoginAdapter extends RecyclerView.Adapter<UserLoginAdapter.ViewHolder> {

    private Context mActivity;

    private List<UserLoginModel> models;

    private OnItemClickListener onItemClickListener;

    /**
     * 创建点击回调接口
     */
    public interface OnItemClickListener {
        /**
         * Receives the channel id of the tapped model, not its adapter position.
         */
        void onItemClick(int channelId);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.onItemClickListener = l;
    }

    public UserLoginAdapter(Context context, List<UserLoginModel> list) {
        this.mActivity = context;
        // Stored by reference; it must not be null while the adapter is attached, because
        // getItemCount reads its size.
        this.models = list;
    }

    public void setModels(List<UserLoginModel> models) {
        this.models = models;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public UserLoginAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int resId = ResourceHelper.getIdentifier(mActivity, "R.layout.migame_item_user_login");
        View view = LayoutInflater.from(mActivity).inflate(resId, parent, false);
        return new UserLoginAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserLoginAdapter.ViewHolder holder, int position) {
        final UserLoginModel model = models.get(position);
        holder.imageView.setImageResource(model.getChannelIcon());
        holder.textView.setText(model.getChannelName());
        // Each bind attaches a fresh listener that captures this position's model; the listener
        // field is checked at tap time, so taps do nothing while it is null.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(model.getChannelId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * A non-static inner holder; its two views are looked up once per inflated row and reused on
     * every rebind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.img_login_icon"));
            textView = itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.tv_login_name"));
        }

    }
}
