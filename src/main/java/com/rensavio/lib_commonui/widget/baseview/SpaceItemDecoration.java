/*
 * Adds mSpace pixels of spacing around RecyclerView items on the sides chosen by setSpaceLocatin;
 * the first item gets no left gap, and only the first item gets a top gap.
 */
package com.rensavio.lib_commonui.widget.baseview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private static final String TAG = SpaceItemDecoration.class.getSimpleName();
    /**
     * Each side is a distinct prime, so sides combine by multiplication and are tested by
     * divisibility: LOCATION_LEFT * LOCATION_BOTTOM = 14 enables left and bottom, and 210 enables
     * all four.
     */
    public static final int LOCATION_ALL = 2 * 3 * 5 * 7;
    public static final int LOCATION_LEFT = 1 * 2;
    public static final int LOCATION_RIGHT = 1 * 3;
    public static final int LOCATION_TOP = 1 * 5;
    public static final int LOCATION_BOTTOM = 1 * 7;
    private boolean isSetDuring = false;
    int mSpace;
    /**
     * Left at 0 until set, and 0 is divisible by every prime, so all four sides apply by default.
     */
    private int spaceLocatin;

    public SpaceItemDecoration(int space) {
        this.mSpace = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // left offset
        if (spaceLocatin % 2 == 0 && parent.getChildAdapterPosition(view) != 0) {
            outRect.left = mSpace;
        }

        // right offset
        if (spaceLocatin % 3 == 0) {
            outRect.right = mSpace;
        }

        // bottom offset
        if (spaceLocatin % 7 == 0) {
            outRect.bottom = mSpace;
        }

        // first top offset
        if (spaceLocatin % 5 == 0 && parent.getChildAdapterPosition(view) == 0) {
            outRect.top = mSpace;
        }
    }

    public void setSpaceLocatin(int spaceLocatin) {
        this.spaceLocatin = spaceLocatin;
    }
}
