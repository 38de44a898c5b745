/*
 * Holds three values that only the constructor sets and getters expose, so an item cannot change
 * after it is built. The icon is a plain int, kept exactly as passed.
 */
package com.torvivan.vichekesho.model;

/**
 * One entry of the drawer menu: its title, an optional target and its icon.
 */
public class NavItem {

    private String title,target;
    private int icon;

    public NavItem(String title, String target, int icon) {
        this.title = title;
        this.target = target;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getTarget() {
        return target;
    }

    public int getIcon() {
        return icon;
    }
}
