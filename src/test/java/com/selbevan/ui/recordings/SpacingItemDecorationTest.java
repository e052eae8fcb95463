/*
 * Checks that SpacingItemDecoration with a spacing of 8 insets each item of a vertical list on all
 * four sides. A two-item list is measured and laid out by hand at 100 by 200 px, and the
 * children's edges are then compared with the expected offsets.
 */
package com.selbevan.ui.recordings;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpacingItemDecorationTest {

    @Test
    public void spacesItemsOnAllFourSidesInALaidOutList() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.addItemDecoration(new SpacingItemDecoration(8));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                // Full width and a fixed 20 px height make the expected edges exact: the first
                // item spans 8 to 92 across and 8 to 28 down, so the second item should start at
                // 44.
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });

        // The list is never attached to a window, so this explicit measure and layout pass is what
        // creates and positions the two child views read below.
        list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 200);

        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals(8, first.getLeft());
        assertEquals(8, first.getTop());
        assertEquals(92, first.getRight());
        // 8 below the first item and 8 above the second: a 16 px gap.
        assertEquals(first.getBottom() + 16, second.getTop());
    }
}
