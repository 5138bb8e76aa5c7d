package com.aldevan.vault.hidephoto.listeners;

import java.util.TreeMap;

/**
 * Gets each picture as it is captured, then every captured picture once capturing has finished.
 */
public interface OnPictureCapturedListener {

  // a picture has been captured
  public void onCaptureDone(String tempImageFileName, byte[] pictureData);

  // all pictures captured
  public void onDoneCapturingAllPhotos(TreeMap<String, byte[]> picturesTaken);

}
