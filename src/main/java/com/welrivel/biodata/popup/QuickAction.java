/*
 * Builds a popup window around a LinearLayout of either orientation, appends a text row for each
 * ActionItem with one-pixel dividers between rows, and drops it down from an anchor view on show.
 * Colors come from static defaults set before construction or from per-instance setters. A row tap
 * dismisses the window and then passes the item to the listener.
 */
package com.welrivel.biodata.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small popup menu beside an anchor view: one row per action item, its icon and title, with a
 * divider between rows. A tap reports the item and closes the popup.
 */
public class QuickAction {
    /**
     * Read when an instance is created, so set them before constructing a QuickAction; changing
     * them later affects only new popups.
     */
    private static int defaultColor, defaultTextColor;

    private Context context;
    private LinearLayout list;
    private PopupWindow window;
    /**
     * Text and divider colors are read for each row as it is added, so their setters must be
     * called before addActionItem to take effect.
     */
    private int textColor = defaultTextColor;
    private int dividerColor = defaultColor;
    private OnActionItemClickListener listener;

    public QuickAction(Context context, int orientation) {
        this.context = context;
        list = new LinearLayout(context);
        list.setOrientation(orientation);
        list.setBackgroundColor(defaultColor);
        // Focusable, with a background set, so a touch outside or the back key closes it.
        window = new PopupWindow(list, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(defaultColor));
    }

    public static void setDefaultColor(int color) {
        defaultColor = color;
    }

    public static void setDefaultTextColor(int color) {
        defaultTextColor = color;
    }

    public void setColorRes(int colorRes) {
        int color = ContextCompat.getColor(context, colorRes);
        list.setBackgroundColor(color);
        window.setBackgroundDrawable(new ColorDrawable(color));
    }

    public void setTextColorRes(int colorRes) {
        textColor = ContextCompat.getColor(context, colorRes);
    }

    public void setDividerColor(int colorRes) {
        dividerColor = ContextCompat.getColor(context, colorRes);
    }

    public void addActionItem(final ActionItem item) {
        // A divider goes before every row but the first; it is one pixel high and as wide as the
        // list.
        if (list.getChildCount() > 0) {
            View divider = new View(context);
            divider.setBackgroundColor(dividerColor);
            list.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        TextView row = new TextView(context);
        row.setText(item.getTitle());
        row.setTextColor(textColor);
        row.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
        // These paddings are raw pixels, not scaled for screen density.
        row.setCompoundDrawablePadding(16);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(24, 16, 24, 16);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closed before the listener runs; with no listener set, a tap only closes the
                // popup.
                window.dismiss();
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
        list.addView(row);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        window.showAsDropDown(anchor);
    }

    public interface OnActionItemClickListener {
        void onItemClick(ActionItem item);
    }
}
