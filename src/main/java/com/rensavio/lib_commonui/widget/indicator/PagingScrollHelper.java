package com.rensavio.lib_commonui.widget.indicator;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a RecyclerView into a pager: a drag or fling always ends on a page boundary. A page is the
 * width (or height, for a vertical list) of the RecyclerView plus the slide compensation.
 */
public class PagingScrollHelper {
    private RecyclerView mRecyclerView;
    private boolean mHorizontal = true;
    /**
     * Distance scrolled from the start, summed from onScrolled.
     */
    private int mOffset;
    private int mDragStartOffset;
    /**
     * Offset at which the last settle was asked for; if the list is still there when idle again,
     * it could not move (its end is reached) and is left alone.
     */
    private int mSettleFrom = -1;
    private int mSlidCompensation;

    private final RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                mDragStartOffset = mOffset;
                mSettleFrom = -1;
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE && mOffset != mSettleFrom && !isAtEnd()) {
                // A drag released too slowly to fling ends here: settle on the nearest page. The
                // end of the list is a stop of its own, as the last page may be shorter.
                mSettleFrom = mOffset;
                int page = Math.round((float) mOffset / getPageSize());
                scrollToOffset(page * getPageSize(), true);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            mOffset += mHorizontal ? dx : dy;
        }
    };

    private final RecyclerView.OnFlingListener mOnFlingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            // A fling moves exactly one page from where the drag started, in its direction.
            int velocity = mHorizontal ? velocityX : velocityY;
            int page = Math.round((float) mDragStartOffset / getPageSize());
            if (velocity > 0) {
                page++;
            } else if (velocity < 0) {
                page--;
            }
            scrollToOffset(page * getPageSize(), true);
            return true;
        }
    };

    public void setUpRecycleView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.setOnFlingListener(mOnFlingListener);
        recyclerView.addOnScrollListener(mOnScrollListener);
        updateLayoutManger();
    }

    /**
     * Reads the orientation of the layout manager now set; a new layout manager starts at the
     * beginning, so the offset starts again from 0.
     */
    public void updateLayoutManger() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager != null) {
            mHorizontal = layoutManager.canScrollHorizontally();
        }
        mOffset = 0;
        mDragStartOffset = 0;
    }

    /**
     * @param page page index, 0 for the first page
     */
    public void scrollToPosition(int page) {
        // Before the first layout the list cannot scroll yet, so the jump waits for it.
        mRecyclerView.post(() -> scrollToOffset(page * getPageSize(), false));
    }

    /**
     * @param px extra distance per page, e.g. the gaps between the pages' outer items
     */
    public void setmSlidCompensation(int px) {
        mSlidCompensation = px;
    }

    private int getPageSize() {
        int size = mHorizontal ? mRecyclerView.getWidth() : mRecyclerView.getHeight();
        return Math.max(1, size + mSlidCompensation);
    }

    private boolean isAtEnd() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null || layoutManager.getItemCount() == 0) {
            return false;
        }
        View last = layoutManager.findViewByPosition(layoutManager.getItemCount() - 1);
        if (last == null) {
            return false;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) last.getLayoutParams();
        return mHorizontal
                ? layoutManager.getDecoratedRight(last) + params.rightMargin
                        <= mRecyclerView.getWidth() - mRecyclerView.getPaddingRight()
                : layoutManager.getDecoratedBottom(last) + params.bottomMargin
                        <= mRecyclerView.getHeight() - mRecyclerView.getPaddingBottom();
    }

    private void scrollToOffset(int target, boolean smooth) {
        // Past the end the list stops by itself.
        int distance = Math.max(0, target) - mOffset;
        if (distance == 0) {
            return;
        }
        int dx = mHorizontal ? distance : 0;
        int dy = mHorizontal ? 0 : distance;
        if (smooth) {
            mRecyclerView.smoothScrollBy(dx, dy);
        } else {
            mRecyclerView.scrollBy(dx, dy);
        }
    }
}
