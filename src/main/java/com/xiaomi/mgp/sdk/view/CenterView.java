/*
 * Shows the in-game user center: the account icon, name and id read from SharedPreferences, a
 * single-column list of entries passed in the launch Intent, a close button and an account-switch
 * button. Clicks on the switch button and on list entries go to a CenterPresenter, which can push
 * a new list back through refresh or a message through showToast.
 */
package com.xiaomi.mgp.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.adapter.CenterAdapter;
import com.xiaomi.mgp.sdk.model.CenterModel;
import com.xiaomi.mgp.sdk.presenter.CenterPresenter;
import com.xiaomi.mgp.sdk.utils.PluginsUtil;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏内的用户信息中心
 */
public class CenterView extends BaseView implements ICenterView{
    private ImageButton closeBtn;
    private ImageView iconView;
    private TextView nameView;
    private TextView uidView;
    private Button switchBtn;
    private RecyclerView recyclerView;
    private CenterAdapter mAdapter;
    private CenterPresenter mPresenter;

    public CenterView(Activity activity, Intent intent) {
        super(activity, intent);
        initView();

        // Created after initView, which works because the click listeners read mPresenter only
        // when a click happens.
        mPresenter = new CenterPresenter(this);
    }

    private void initView() {
        int userLayout = ResourceHelper.getIdentifier(mContext,"R.layout.migame_view_user_center");
        View inflate = LayoutInflater.from(mContext).inflate(userLayout,this);
        int btnCloseId = ResourceHelper.getIdentifier(getContext(),"R.id.btn_center_close");
        int imgIconId = ResourceHelper.getIdentifier(getContext(),"R.id.img_account_icon");
        int tvNameId = ResourceHelper.getIdentifier(getContext(),"R.id.tv_account_nickname");
        int tvUidId = ResourceHelper.getIdentifier(getContext(),"R.id.tv_account_uid");
        int btnSwitchId = ResourceHelper.getIdentifier(getContext(),"R.id.btn_account_switch");
        int rvCenterId = ResourceHelper.getIdentifier(getContext(),"R.id.rv_center_container");
        closeBtn = inflate.findViewById(btnCloseId);
        iconView = inflate.findViewById(imgIconId);
        nameView = inflate.findViewById(tvNameId);
        uidView = inflate.findViewById(tvUidId);
        switchBtn = inflate.findViewById(btnSwitchId);
        recyclerView = inflate.findViewById(rvCenterId);
        //初始化用户信息
        int channelId = SharedPreferencesUtil.getInstance().getInt("channelId", -1);
        int icon = PluginsUtil.getIcon(channelId);
        iconView.setImageResource(icon);
        // Channels other than 100 show the stored channel user name and user id, with an id of 0
        // when none is stored; channel 100 shows the channel's own name and the stored cpUserId
        // instead.
        if (channelId!=100) {
            long uid = SharedPreferencesUtil.getInstance().getLong("userId", 0);
            String channelUsername = SharedPreferencesUtil.getInstance().getString("channelUsername");
            nameView.setText("" + channelUsername);
            uidView.setText("" + uid);
        }else{
            String cpUserId = SharedPreferencesUtil.getInstance().getString("cpUserId");
            nameView.setText(PluginsUtil.getName(channelId));
            uidView.setText(cpUserId);
        }

        // Runs after both branches, so for channel 23 a non-empty stored mobile number replaces
        // the name set above.
        if (channelId==23){
            String mobile = SharedPreferencesUtil.getInstance().getString("mobile");
            if (!TextUtils.isEmpty(mobile))
                nameView.setText(mobile);
        }

        // The launch Intent must carry an EXTRA_DATA bundle holding an ArrayList of CenterModel
        // under data; otherwise getBundleExtra returns null and the next line throws.
        Bundle bundle = mIntent.getBundleExtra("EXTRA_DATA");
        ArrayList<CenterModel> models = (ArrayList<CenterModel>) bundle.getSerializable("data");
        // A span count of 1 makes the grid a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext,1, LinearLayoutManager.VERTICAL, false);
        mAdapter = new CenterAdapter(mContext, models);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(mAdapter);

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain finish keeps the default exit animation, unlike the finishActivity call
                // used by the switch button.
                mContext.finish();
            }
        });
        switchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel closes without animation before the presenter starts the account
                // change.
                finishActivity(mContext);
                mPresenter.changeAccount(mContext);
            }
        });
        mAdapter.setClickedListener(new CenterAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int modelId) {
                mPresenter.openPluginsModule(mContext, modelId);
            }
        });
    }

    @Override
    public void refresh(List<CenterModel> list) {
        mAdapter.setModels(list);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
    }
}
