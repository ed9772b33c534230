package com.xiaomi.mgp.sdk.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of the visitor-mode restrictions: each tip is shown in one row of the given layout, whose
 * root is a TextView.
 */
public class LimitsAdapter extends ArrayAdapter<String> {

    public LimitsAdapter(Context context, int resource, List<String> tips) {
        super(context, resource, tips);
    }
}
