package com.garvira.user.kaamwalibais.Model;

/**
 * One service category or slider entry: name, image url and id.
 */
public class ModelHome {

    String name;
    String image;
    int id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
