package com.elranix.rsm.config.utilities;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

public class TabLayoutUtils {

    /**
     * Draws a thin line of the given colour between the children of a LinearLayout, e.g. the tab
     * strip of a TabLayout. Any other view, or null, is left alone.
     */
    public static void setDivider(View view, int color) {
        if (view instanceof LinearLayout) {
            GradientDrawable divider = new GradientDrawable();
            divider.setColor(color);
            divider.setSize(1, 1);

            LinearLayout layout = (LinearLayout) view;
            layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            layout.setDividerDrawable(divider);
        }
    }
}
