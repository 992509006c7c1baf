package com.elranix.rsm.config.utilities;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

public class TabLayoutUtils {

    /**
     * Draws a thin line of the given colour after the given tab of a TabLayout. The line is the
     * tab strip's divider, so the strip then shows one between every two tabs and none after the
     * last.
     */
    public static void setDivider(View view, int color) {
        if (view.getParent() instanceof LinearLayout) {
            GradientDrawable divider = new GradientDrawable();
            divider.setColor(color);
            divider.setSize(1, 1);

            LinearLayout layout = (LinearLayout) view.getParent();
            layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            layout.setDividerDrawable(divider);
        }
    }
}
