/*
 * Payment-method screen that redraws itself from a given list of methods.
 */
package com.xiaomi.mgp.sdk.view;

import com.xiaomi.mgp.sdk.model.PaymentModel;

import java.util.List;

/**
 * 支付方式选择界面
 */
public interface IPaymentView extends IBaseView {

    void refresh(List<PaymentModel> list);
}
