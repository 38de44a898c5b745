package com.torvivan.vichekesho.model;

/**
 * Holds a wallpaper's id and name, as set by WallpapersFragment2 from one JSON entry.
 */
public class Wallpaper {

    private String id,name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
