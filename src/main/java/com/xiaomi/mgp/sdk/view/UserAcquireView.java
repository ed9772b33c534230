/*
 * Shows the account-binding window: a fixed title, a close button and a list of channels that
 * UserAcquirePresenter loads and pushes in through refresh. Picking a channel asks the presenter
 * to acquire that channel's user. The answer comes back through onAcquireUserResult, which returns
 * code, user and description to the caller as the Activity result. Closing only notifies the
 * presenter; this view does not finish the Activity on cancel.
 */
package com.xiaomi.mgp.sdk.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.adapter.UserAcquireAdapter;
import com.xiaomi.mgp.sdk.adapter.UserLoginAdapter;
import com.xiaomi.mgp.sdk.fragment.WaitingFragment;
import com.xiaomi.mgp.sdk.model.UserAcquireModel;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.presenter.UserAcquirePresenter;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取用户信息页面
 */
public class UserAcquireView extends BaseView implements IUserAcquireView {
    private TextView titleView;
    private ImageButton closeBtn;
    private RecyclerView recyclerView;
    private UserAcquireAdapter mAcquireAdapter;

    private UserAcquirePresenter mAcquirePresenter;
    private WaitingFragment waitingFragment;

    public UserAcquireView(Activity activity, Intent intent) {
        super(activity, intent);

        initView();

        mAcquirePresenter = new UserAcquirePresenter(this);
        mAcquirePresenter.onFetchUserAcquireConfigs();
    }

    private void initView() {
        int acquireLayout = ResourceHelper.getIdentifier(mContext,"R.layout.migame_view_user_acquire");
        View view = LayoutInflater.from(mContext).inflate(acquireLayout, this);

        int tvTitleId = ResourceHelper.getIdentifier(getContext(),"R.id.tv_bind_title");
        int btnCloseId = ResourceHelper.getIdentifier(getContext(),"R.id.btn_bind_close");
        int rvRecyclerId = ResourceHelper.getIdentifier(getContext(),"R.id.migame_recycler_view");
        titleView = view.findViewById(tvTitleId);
        closeBtn = view.findViewById(btnCloseId);
        recyclerView = view.findViewById(rvRecyclerId);


        //默认显示该窗口为“关联账号”
        titleView.setText(ResourceHelper.getStringByIdentifier(mContext,"R.string.mi_title_bind"));
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                 mAcquirePresenter.onAcquireCancel();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAcquireAdapter = new UserAcquireAdapter(mContext, new ArrayList<UserAcquireModel>());
        mAcquireAdapter.setOnItemClickListener(new UserLoginAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int channelId) {
                // The third argument is false for every channel picked from this list.
                mAcquirePresenter.onAcquireUser(mContext,channelId, false);
            }
        });
        recyclerView.setAdapter(mAcquireAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void refresh(List<UserAcquireModel> list) {
        // The explicit notifyDataSetChanged redraws the list once the models are replaced.
        mAcquireAdapter.setModels(list);
        mAcquireAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAcquireUserResult(int code, MiGameUser data, String desc) {
        // The Activity is answered and finished only when the Intent's acquire_code is 51804 or
        // absent (read as -1); any other value leaves the window open with no result. For example,
        // acquire_code 51804 and code 1 return RESULT_OK carrying code 1, the user and desc.
        int acquireCode = mIntent.getIntExtra("acquire_code", -1);
        if (acquireCode==51804 || acquireCode==-1){
            // The caller finds desc under the key extra, not desc.
            Intent intent = new Intent();
            intent.putExtra("code",code);
            intent.putExtra("data",data);
            intent.putExtra("extra",desc);
            mContext.setResult(Activity.RESULT_OK,intent);
            finishActivity(mContext);
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
    }

    private void showLoading() {
        // Each call builds fresh arguments with channelId 0 and the bind-loading text.
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", 0);
        bundle.putString("desc", ResourceHelper.getString(mContext,"migame_bind_loading"));
        // One WaitingFragment is reused across calls, and the user cannot dismiss it.
        if(waitingFragment==null){
            waitingFragment = new WaitingFragment();
            waitingFragment.setCancelable(false);
        }
        waitingFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = mContext.getFragmentManager().beginTransaction();
        fragmentTransaction.add(waitingFragment, "waiting");
        // Committing with state loss allowed avoids the exception a normal commit throws after the
        // Activity has saved its state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void dismissLoading() {
        // Does nothing if the loading fragment was never created.
        if(waitingFragment != null)
            waitingFragment.dismissAllowingStateLoss();
    }
}
