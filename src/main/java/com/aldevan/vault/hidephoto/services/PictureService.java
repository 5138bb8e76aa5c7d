package com.aldevan.vault.hidephoto.services;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.aldevan.vault.hidephoto.listeners.OnPictureCapturedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TreeMap;

/**
 * Takes one photo with the front camera, without a visible preview, for the break-in alert. The
 * JPEG goes to a temporary file in the cache folder and is handed to the listener with its bytes.
 * Without a front camera, or when it cannot be opened, nothing is captured and the listener only
 * hears onDoneCapturingAllPhotos with an empty map.
 */
@SuppressWarnings("deprecation")
public class PictureService {

    private static final String TAG = "PictureService";

    private Camera mCamera;
    private Activity activity;
    private OnPictureCapturedListener capturedListener;
    private final TreeMap<String, byte[]> picturesTaken = new TreeMap<>();

    public void startCapturing(Activity activity, OnPictureCapturedListener capturedListener) {
        this.activity = activity;
        this.capturedListener = capturedListener;

        int frontCameraId = -1;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraId = i;
                break;
            }
        }
        if (frontCameraId == -1) {
            Log.i(TAG, "no front camera");
            capturedListener.onDoneCapturingAllPhotos(picturesTaken);
            return;
        }

        try {
            mCamera = Camera.open(frontCameraId);
            // A preview must run before takePicture; an offscreen texture keeps it invisible.
            mCamera.setPreviewTexture(new SurfaceTexture(0));
            mCamera.startPreview();
            mCamera.takePicture(null, null, jpegCallback);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "front camera not available", e);
            releaseCamera();
            capturedListener.onDoneCapturingAllPhotos(picturesTaken);
        }
    }

    private final Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            releaseCamera();
            if (data != null) {
                try {
                    File file = File.createTempFile("breakin", ".jpg", activity.getCacheDir());
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(data);
                    fos.close();
                    picturesTaken.put(file.getAbsolutePath(), data);
                    capturedListener.onCaptureDone(file.getAbsolutePath(), data);
                } catch (IOException e) {
                    Log.e(TAG, "could not save the picture", e);
                }
            }
            capturedListener.onDoneCapturingAllPhotos(picturesTaken);
        }
    };

    private void releaseCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (RuntimeException e) {
                Log.e(TAG, "stopPreview failed", e);
            }
            mCamera.release();
            mCamera = null;
        }
    }
}
