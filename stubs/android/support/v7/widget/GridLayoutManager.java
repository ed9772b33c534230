// Stand-in for the support library's GridLayoutManager (android.support.v7.widget): places the
// items of the stand-in RecyclerView in spanCount equal columns (vertical) or rows (horizontal).
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.mSpanCount = spanCount;
    }

    @Override
    int spans() {
        return mSpanCount;
    }
}
