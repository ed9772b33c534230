/*
 * Shows a spending-limit line: a caption with the amount spent and the amount left, plus a
 * progress bar filled from the same two integers. Both constructors inflate the children, and then
 * callers use setProgress, which divides the amounts by 100 for the caption but gives them to the
 * bar unscaled.
 */
package com.xiaomi.mgp.sdk.plugins.protection.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.utils.ResourceHelper;

import java.math.BigDecimal;

public class MoneyLineView extends LinearLayout {
    TextView textView;
    ProgressBar progressBar;

    public MoneyLineView(Context context) {
        super(context);
        initView(context);
    }

    public MoneyLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates with this view as the root, so the layout's children become children of this
     * LinearLayout. Both constructors call it, so textView and progressBar are set before
     * setProgress can run.
     */
    private void initView(Context context) {
        // R.layout.migame_progress_view
        int layoutId = ResourceHelper.getIdentifier(context, "R.layout.migame_progress_view");
        View view = LayoutInflater.from(context).inflate(layoutId, this);
        textView = view.findViewById(ResourceHelper.getIdentifier(context, "R.id.tv_progress_limit_desc"));
        progressBar = view.findViewById(ResourceHelper.getIdentifier(context, "R.id.pb_progress_indicator"));
    }

    public void setProgress(int totalLimits,int curLimits) {
        BigDecimal limitBD = new BigDecimal(totalLimits);
        BigDecimal curBD = new BigDecimal(curLimits);
        BigDecimal unitBD = new BigDecimal(100);
        // Any integer divided by an unscaled 100 has an exact decimal result, so divide without a
        // rounding mode cannot throw here. For example, total 50000 and cur 12345 give 376.55 left
        // and 123.45 spent.
        float remainFloat = limitBD.subtract(curBD).divide(unitBD).floatValue();
        float curFloat = curBD.divide(unitBD).floatValue();
        // The remaining amount is subtracted in cents, so it shows the exact yuan value.
        textView.setText("本月已累计消费" + curFloat + "元，剩余额度" + remainFloat + "元");
        // max first, so the progress is not clamped to the previous max
        progressBar.setMax(totalLimits);
        progressBar.setProgress(curLimits);
    }
}
