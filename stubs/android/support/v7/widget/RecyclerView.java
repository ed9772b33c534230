// Stand-in for the support library's RecyclerView (android.support.v7.widget), whose registry this
// machine does not reach. A small working list: it asks the adapter for one ViewHolder per item,
// binds each, and shows the item views as its own child views, stacked along the layout manager's
// orientation in as many columns (or rows) as its span count; a drag along that axis scrolls them.
// notifyDataSetChanged rebinds every item, reusing the holders it already has.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {

    private Adapter<?> mAdapter;
    private LayoutManager mLayout;
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final int mTouchSlop;
    private int mContentExtent;
    private float mLastPos;
    private boolean mDragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        requestLayout();
    }

    public void setAdapter(Adapter<?> adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerViews.remove(this);
        }
        removeAllViews();
        mHolders.clear();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerViews.add(this);
        }
        onDataSetChanged();
    }

    void onDataSetChanged() {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        while (mHolders.size() > count) {
            removeView(mHolders.remove(mHolders.size() - 1).itemView);
        }
        // One holder and child view is kept for every item, all attached at once. The support
        // library's RecyclerView creates views only for the items on screen and recycles them.
        while (mHolders.size() < count) {
            // The view type passed is always 0, unlike the support library, which passes the
            // adapter's getItemViewType for the position. This stub's Adapter has no
            // getItemViewType.
            ViewHolder holder = mAdapter.onCreateViewHolder(this, 0);
            mHolders.add(holder);
            addView(holder.itemView);
        }
        for (int i = 0; i < count; i++) {
            mAdapter.bind(mHolders.get(i), i);
        }
        requestLayout();
        invalidate();
    }

    private boolean isVertical() {
        // With no layout manager the items still go in one vertical column, unlike the support
        // library, which skips layout and shows no items.
        return mLayout == null || mLayout.vertical();
    }

    private int spans() {
        return mLayout == null ? 1 : Math.max(1, mLayout.spans());
    }

    /** The shown item views in layout order. */
    private List<View> items() {
        List<View> items = new ArrayList<>();
        boolean reversed = mLayout != null && mLayout.reversed();
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            View child = getChildAt(reversed ? n - 1 - i : i);
            if (child.getVisibility() != GONE) {
                items.add(child);
            }
        }
        return items;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean vertical = isVertical();
        int spans = spans();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int crossPadding = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        boolean fixedCells = MeasureSpec.getMode(crossSpec) != MeasureSpec.UNSPECIFIED;
        int cell = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPadding) / spans;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, fixedCells ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED);
        int mainSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int main = 0;
        int cross = 0;
        int line = 0;
        int lineCross = 0;
        List<View> items = items();
        for (int i = 0; i < items.size(); i++) {
            View child = items.get(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int hMargins = lp.leftMargin + lp.rightMargin;
            int vMargins = lp.topMargin + lp.bottomMargin;
            if (vertical) {
                child.measure(getChildMeasureSpec(cellSpec, hMargins, lp.width), getChildMeasureSpec(mainSpec, vMargins, lp.height));
            } else {
                child.measure(getChildMeasureSpec(mainSpec, hMargins, lp.width), getChildMeasureSpec(cellSpec, vMargins, lp.height));
            }
            line = Math.max(line, vertical ? child.getMeasuredHeight() + vMargins : child.getMeasuredWidth() + hMargins);
            lineCross += fixedCells ? cell : (vertical ? child.getMeasuredWidth() + hMargins : child.getMeasuredHeight() + vMargins);
            if (i % spans == spans - 1 || i == items.size() - 1) {
                main += line;
                cross = Math.max(cross, lineCross);
                line = 0;
                lineCross = 0;
            }
        }
        mContentExtent = main + (vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight());
        int width = vertical ? cross + crossPadding : mContentExtent;
        int height = vertical ? mContentExtent : cross + crossPadding;
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean vertical = isVertical();
        int spans = spans();
        int crossStart = vertical ? getPaddingLeft() : getPaddingTop();
        int cell = ((vertical ? r - l - getPaddingRight() : b - t - getPaddingBottom()) - crossStart) / spans;
        int mainPos = vertical ? getPaddingTop() : getPaddingLeft();
        int crossPos = crossStart;
        int line = 0;
        List<View> items = items();
        for (int i = 0; i < items.size(); i++) {
            View child = items.get(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = (vertical ? crossPos : mainPos) + lp.leftMargin;
            int top = (vertical ? mainPos : crossPos) + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            line = Math.max(line, vertical ? child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                    : child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            crossPos += cell;
            if (i % spans == spans - 1) {
                mainPos += line;
                line = 0;
                crossPos = crossStart;
            }
        }
        scrollAlong(0);
    }

    private int maxScroll() {
        return Math.max(0, mContentExtent - (isVertical() ? getHeight() : getWidth()));
    }

    /** Scrolls along the orientation, kept within the items. */
    private void scrollAlong(int delta) {
        int pos = Math.max(0, Math.min(maxScroll(), (isVertical() ? getScrollY() : getScrollX()) + delta));
        scrollTo(isVertical() ? 0 : pos, isVertical() ? pos : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return trackDrag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        trackDrag(e);
        return true;
    }

    private boolean trackDrag(MotionEvent e) {
        float pos = isVertical() ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastPos = pos;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(pos - mLastPos) > mTouchSlop && maxScroll() > 0) {
                    mDragging = true;
                    mLastPos = pos;
                }
                if (mDragging) {
                    scrollAlong((int) (mLastPos - pos));
                    mLastPos = pos;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // This always gives wrap-content margin params, unlike the support library, which asks the
        // layout manager and throws IllegalStateException when none is set.
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * Creates and binds the item holders; notifyDataSetChanged rebinds every item of each list
     * that shows this adapter.
     */
    public abstract static class Adapter<VH extends ViewHolder> {

        private final List<RecyclerView> mRecyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : new ArrayList<>(mRecyclerViews)) {
                recyclerView.onDataSetChanged();
            }
        }

        @SuppressWarnings("unchecked")
        void bind(ViewHolder holder, int position) {
            onBindViewHolder((VH) holder, position);
        }
    }

    /**
     * One item's view, shown as a child of the list.
     */
    public abstract static class ViewHolder {

        public final View itemView;

        /**
         * A null itemView is accepted here, unlike the support library, whose ViewHolder
         * constructor throws IllegalArgumentException.
         */
        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Tells the list how to place its items: one column, top to bottom, unless a subclass says
     * otherwise.
     */
    public abstract static class LayoutManager {

        RecyclerView mRecyclerView;

        boolean vertical() {
            return true;
        }

        int spans() {
            return 1;
        }

        boolean reversed() {
            return false;
        }

        void requestLayout() {
            if (mRecyclerView != null) {
                mRecyclerView.requestLayout();
            }
        }
    }
}
