/*
 * Holds a joke's id and text as strings. The fragment fills it through the no-argument constructor
 * and setters.
 */
package com.torvivan.vichekesho.model;

public class Joke {

    private String id,joke;

    public Joke() {
    }

    public Joke(String id,String joke) {
        this.id=id;
        this.joke = joke;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJoke() {
        return joke;
    }

    public void setJoke(String joke) {
        this.joke = joke;
    }
}
