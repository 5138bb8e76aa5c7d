package com.aldevan.vault.hidephoto.utils;

/**
 * One device media file (a video, for the folder picker), by its path.
 */
public class Image {

    private String path;

    public Image(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
