/*
 * Shows a payment-method picker for the order passed in the launch Intent. The price and goods
 * line come from the MiGameOrder, and the list starts empty until methods arrive through refresh
 * after PurchasePresenter's loadSupportPayments. Choosing a method or closing finishes the
 * Activity first and then reports pay or cancel to the presenter.
 */
package com.xiaomi.mgp.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.adapter.PaymentAdapter;
import com.xiaomi.mgp.sdk.model.PaymentModel;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.presenter.PurchasePresenter;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 小米支付组件界面
 */
public class PaymentsView extends BaseView implements IPaymentView{
    private ImageButton closeBtn;
    private TextView priceView;
    private TextView goodsView;
    private RecyclerView recyclerView;
    private PaymentAdapter mAdapter;
    private PurchasePresenter mPresenter ;

    public PaymentsView(Activity activity, Intent intent) {
        super(activity, intent);

        initView();

        // Created after initView; the click listeners read mPresenter only when clicked, so this
        // order works.
        mPresenter = new PurchasePresenter(this);
        mPresenter.loadSupportPayments();
    }

    private void initView() {
        int payLayout = ResourceHelper.getIdentifier(mContext,"R.layout.migame_view_purchase_payments");
        View view = LayoutInflater.from(mContext).inflate(payLayout, this);
        int tvPriceId = ResourceHelper.getIdentifier(getContext(),"R.id.tv_pay_price");
        int tvGoodsId = ResourceHelper.getIdentifier(getContext(),"R.id.tv_pay_goods");
        int btnCloseId = ResourceHelper.getIdentifier(getContext(),"R.id.btn_pay_close");
        int rvPaymentId = ResourceHelper.getIdentifier(getContext(),"R.id.rv_pay_container");
        priceView = view.findViewById(tvPriceId);
        goodsView = view.findViewById(tvGoodsId);
        closeBtn = view.findViewById(btnCloseId);
        recyclerView = view.findViewById(rvPaymentId);
        final MiGameOrder order = mIntent.getParcelableExtra("EXTRA_ORDER_DATA");
        // Without an order nothing below runs: price and goods stay unset, no button or list is
        // wired, and mAdapter stays null.
        if (order==null) {
            Log.e("MiGameSDK","支付数据丢失，请重试");
            return;
        }

        float fprice = 0;
        // The money string is parsed as an integer and divided by 100: "1999" gives 19.99 and
        // "100" gives 1.0. A non-numeric string throws NumberFormatException.
        if (!TextUtils.isEmpty(order.getMoney())) {
            BigDecimal smallMoney = new BigDecimal(Integer.valueOf(order.getMoney()));
            BigDecimal bigMoney = new BigDecimal(100);
            fprice = smallMoney.divide(bigMoney).floatValue();
        }
         String sgoods = "";
        // A product name Sword with quantity 3 reads Swordx3; no name leaves the line empty.
        if (!TextUtils.isEmpty(order.getProductName())) {
             sgoods = order.getProductName() + "x" + order.getQuantity();
         }
        // Currency type and price are joined with no space, e.g. CNY and 19.99 give CNY19.99; an
        // empty money field shows 0.0.
        priceView.setText(""+order.getCurrencyType() + fprice);
        goodsView.setText(sgoods);

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without animation before telling the presenter the purchase was
                // cancelled.
                finishActivity(mContext);
                 mPresenter.onPurchaseCancel();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter = new PaymentAdapter(mContext,new ArrayList<PaymentModel>());
        mAdapter.setClickedListener(new PaymentAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int payId) {
                //1.finish self
                finishActivity(mContext);

                //2.callback to pay module
                mPresenter.onPurchasePay(payId,order);
            }
        });
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void refresh(List<PaymentModel> list) {
        // Without an order the list was never set up, so there is nothing to fill.
        if (mAdapter != null) {
            mAdapter.setModels(list);
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
    }
}
