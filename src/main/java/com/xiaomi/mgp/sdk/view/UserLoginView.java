/*
 * Builds the login-choice screen inside its hosting activity. It inflates the layout by resource
 * name, fills a vertical list with one entry per configured login type and hands each pick to
 * UserLoginPresenter, which it creates itself. The close button and list picks both finish the
 * activity before the presenter is called.
 */
package com.xiaomi.mgp.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.adapter.UserLoginAdapter;
import com.xiaomi.mgp.sdk.model.UserLoginModel;
import com.xiaomi.mgp.sdk.presenter.UserLoginPresenter;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录方式选择界面
 * Lists the configured login channels (LOGIN_TYPES, in that order). Picking one closes the screen
 * and starts that channel's login; 23 (phone) starts the phone sign-in. Close reports the cancel.
 */
public class UserLoginView extends BaseView implements IUserLoginView {
    private ImageButton closeBtn;
    private RecyclerView recyclerView;
    private UserLoginAdapter mLoginAdapter;

    private UserLoginPresenter mLoginPresenter;

    public UserLoginView(Activity activity, Intent intent) {
        super(activity, intent);

        mLoginPresenter = new UserLoginPresenter(this);
        initView();
    }

    private void initView() {
        // Resolved by name; if the layout is missing the id is 0 and inflate throws.
        int loginLayout = ResourceHelper.getIdentifier(mContext, "R.layout.migame_view_user_login");
        View view = LayoutInflater.from(mContext).inflate(loginLayout, this);
        closeBtn = view.findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.btn_login_close"));
        recyclerView = view.findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.rv_login_container"));

        // The screen is finished before the cancel is reported.
        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity(mContext);
                mLoginPresenter.onUserCancel();
            }
        });

        List<UserLoginModel> models = new ArrayList<>();
        for (String type : MiGameSdk.getInstance().getLoginTypes()) {
            // Each configured login type must be a decimal number; a non-numeric entry throws
            // NumberFormatException and the screen isn't built.
            models.add(new UserLoginModel(Integer.parseInt(type)));
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLoginAdapter = new UserLoginAdapter(mContext, models);
        mLoginAdapter.setOnItemClickListener(new UserLoginAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int channelId) {
                // As with close, the screen is finished first, whatever channel was picked.
                finishActivity(mContext);
                if (channelId == 23) {
                    // type 0 is the phone sign-in
                    mLoginPresenter.onUserSignIn(0);
                } else {
                    // isClickCache is false for every pick made from this list.
                    mLoginPresenter.onUserLogin(channelId, false);
                }
            }
        });
        recyclerView.setAdapter(mLoginAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void showToast(String msg) {
        // A short toast on the screen's own context.
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
