/*
 * Immutable drawer row. Icon and colour are plain ints passed through unchanged, so nothing here
 * checks that they name real resources.
 */
package com.dalderix.teacher.model;

/**
 * One drawer row: its title, icon and colour.
 */
public class MenuData {
    private final String title;
    private final int icon;
    private final int color;

    public MenuData(String title, int icon, int color) {
        this.title = title;
        this.icon = icon;
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getColor() {
        return color;
    }
}
