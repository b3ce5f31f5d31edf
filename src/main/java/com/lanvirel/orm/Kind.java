package com.lanvirel.orm;

/**
 * A device kind of the platform's catalogue (lights, sockets, cameras, ...) with its picture.
 */
public class Kind {

    private String id;
    private String name;
    private String img;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
