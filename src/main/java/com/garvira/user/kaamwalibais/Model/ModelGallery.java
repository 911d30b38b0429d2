/*
 * Holds one gallery entry's image string, with plain accessors.
 */
package com.garvira.user.kaamwalibais.Model;

public class ModelGallery {

    String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
