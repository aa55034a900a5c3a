/*
 * Plain holder that QuickAction reads: the title through getTitle, and icon as the row's left
 * drawable resource.
 */
package com.welrivel.biodata.popup;

/**
 * One entry of a QuickAction menu.
 */
public class ActionItem {
    int actionId;
    String title;
    int icon;

    public ActionItem(int actionId, String title, int icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }
}
