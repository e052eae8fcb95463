/*
 * Gives every RecyclerView item the same inset on all four sides, in pixels, taken from a raw
 * value or from a dimension resource.
 */
package com.selbevan.ui.recordings;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    public SpacingItemDecoration(Context context, int spacingId) {
        this(context.getResources().getDimensionPixelSize(spacingId));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces the offsets that super set. Neighbouring items end up two spacings apart, so a
        // spacing of 8px leaves a 16px gap.
        outRect.set(this.spacing, this.spacing, this.spacing, this.spacing);
    }
}
