// Stand-in for the support library's LinearLayoutManager (android.support.v7.widget): places the
// items of the stand-in RecyclerView in one line, vertical or horizontal.
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private int mOrientation;
    private final boolean mReverseLayout;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /**
     * Package-private here and the Context is ignored, unlike the support library, where this
     * constructor is public.
     */
    LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.mOrientation = orientation;
        this.mReverseLayout = reverseLayout;
    }

    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
        requestLayout();
    }

    @Override
    boolean vertical() {
        return mOrientation == VERTICAL;
    }

    @Override
    boolean reversed() {
        return mReverseLayout;
    }
}
