package com.aldevan.vault.hidephoto.utils;

import java.util.ArrayList;

/**
 * A device folder and the media files found in it, in the order they were added.
 */
public class Folder {

    private String folderName;
    private ArrayList<Image> images = new ArrayList<>();

    public Folder(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    public ArrayList<Image> getImages() {
        return images;
    }
}
