package com.selvavex.hfjrzfjsbq.ui.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The search history chips: a chip that does not fit in the row's width starts the next row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the layout needs none of the app's own setup
public class FlowLayoutTest {

    @Test
    public void chipsWrapIntoRows() {
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication());
        int[] widths = {40, 50, 30, 100};
        for (int w : widths) {
            View chip = new View(flow.getContext());
            flow.addView(chip, new ViewGroup.MarginLayoutParams(w, 20));
        }
        flow.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());
        // rows: [40, 50] (90 wide), [30], [100]
        assertEquals(100, flow.getMeasuredWidth());
        assertEquals(60, flow.getMeasuredHeight());
        assertEquals(40, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(20, flow.getChildAt(2).getTop());
        assertEquals(40, flow.getChildAt(3).getTop());
    }
}
