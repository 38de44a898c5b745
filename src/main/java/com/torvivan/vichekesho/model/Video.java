/*
 * Holds one video's id, name, image, link, video id and type, all as strings. VideosFragment2
 * fills each instance through setters from the keys of one JSON entry.
 */
package com.torvivan.vichekesho.model;

public class Video {

    private String id,name,link,type,videoId,image;

    public Video() {
    }

    /**
     * Takes its arguments in the order id, image, name, link, videoId, type. All six are Strings,
     * so a swapped argument still compiles and must be avoided.
     */
    public Video(String id, String image,String name, String link,String videoId, String type) {

        this.id=id;
        this.image=image;
        this.name=name;
        this.link=link;
        this.videoId=videoId;
        this.type=type;
    }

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
