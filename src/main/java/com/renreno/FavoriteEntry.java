/*
 * Plain holder of an entry's id and image text; FavWallDbHelper fills it from the fid and fimg
 * columns and stores it back into them.
 */
package com.renreno;

public class FavoriteEntry {


    private String id;
    private String image;

    public FavoriteEntry() {
    }

    public FavoriteEntry(String id) {
        this.id = id;
    }

    public FavoriteEntry(String id, String wallImg) {
        this.id = id;
        this.image = wallImg;
    }

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getImage() {
        return image;
    }
    public void setImage(String wallImg) {
        this.image = wallImg;
    }

}
