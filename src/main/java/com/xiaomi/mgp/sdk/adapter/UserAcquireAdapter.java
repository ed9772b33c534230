/*
 * Lists channels for an account, each row showing an icon, a name, an optional nickname line and a
 * bind button whose look depends on whether the channel is already bound. Tapping the button of an
 * unbound row passes its channel id to a UserLoginAdapter.OnItemClickListener, the same listener
 * type the login list uses; tapping a bound row's button does nothing. Row layout, drawables,
 * colors, strings and view ids are all resolved by name through ResourceHelper. setModels swaps
 * the list without notifying, so the caller decides when rows are redrawn.
 */
package com.xiaomi.mgp.sdk.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.model.UserAcquireModel;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

import java.util.List;

/**
 * 用户状态查询界面
 */
public class UserAcquireAdapter extends RecyclerView.Adapter<UserAcquireAdapter.ViewHolder> {

    private Context mActivity;

    private List<UserAcquireModel> models;
    /**
     * Reuses UserLoginAdapter's listener type, so one handler object can serve both adapters.
     */
    private UserLoginAdapter.OnItemClickListener onItemClickListener;

    public UserAcquireAdapter(Context context, List<UserAcquireModel> list) {
        this.mActivity = context;
        this.models = list;
    }

    public void setModels(List<UserAcquireModel> models) {
        // No notifyDataSetChanged here: rows already on screen keep their old content until the
        // caller notifies the adapter.
        this.models = models;
    }

    public void setOnItemClickListener(UserLoginAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public UserAcquireAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int resId = ResourceHelper.getIdentifier(mActivity, "R.layout.migame_item_user_acquire");
        View view = LayoutInflater.from(mActivity).inflate(resId, parent, false);
        return new UserAcquireAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final UserAcquireModel item = models.get(position);
        holder.icon.setImageResource(item.getIcon());
        holder.title.setText(item.getName());

        // Styled from the status on every bind, because a recycled holder may still carry the
        // other state's background, color and text.
        refreshBindButtonStatus(holder, item);
        // The nickname line is shown only when a user id is present; TextUtils.isEmpty treats both
        // null and "" as absent, and GONE removes the line from the layout instead of leaving a
        // blank gap.
        if (!TextUtils.isEmpty(item.getUserId())) {
            holder.nickname.setText(item.getName());
            holder.nickname.setVisibility(View.VISIBLE);
        } else {
            holder.nickname.setVisibility(View.GONE);
        }
        //点击回调
        holder.bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read at tap time from the model captured at bind time, so a bound
                // channel never reaches the listener even when one is set.
                if (item.getStatus() == UserAcquireModel.STATUS_HAS_BIND) {
                    return;
                }
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item.getChannelId());
                }
            }
        });
    }

    /**
     * There are two fixed states: STATUS_HAS_BIND gives the gray button with dark text and the
     * already-bound label, and any other status gives the framed button with heavy-gray text and
     * the bind label.
     */
    private void refreshBindButtonStatus(ViewHolder holder, UserAcquireModel item) {
        if (item.getStatus() == UserAcquireModel.STATUS_HAS_BIND) {
            holder.bind.setBackgroundResource(ResourceHelper.getIdentifier(mActivity, "R.drawable.migame_button_shape_gray"));
            // Color ids are resolved by name first and then read through the activity's Resources.
            holder.bind.setTextColor(mActivity.getResources().getColor(ResourceHelper.getIdentifier(mActivity, "R.color.colorDesignDark")));
            holder.bind.setText(ResourceHelper.getString(mActivity, "migame_has_bind"));
        } else {
            holder.bind.setBackgroundResource(ResourceHelper.getIdentifier(mActivity, "R.drawable.migame_button_frame_shape"));
            holder.bind.setTextColor(mActivity.getResources().getColor(ResourceHelper.getIdentifier(mActivity, "R.color.colorDesignHeavyGray")));
            holder.bind.setText(ResourceHelper.getString(mActivity, "migame_bind"));
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter; its four views
     * are looked up once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        Button bind;
        TextView nickname;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.migame_iv_icon"));
            title = itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.migame_tv_name"));
            bind = itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.migame_bind"));
            nickname = itemView.findViewById(ResourceHelper.getIdentifier(itemView.getContext(), "R.id.migame_tv_nickname"));
        }
    }

}
