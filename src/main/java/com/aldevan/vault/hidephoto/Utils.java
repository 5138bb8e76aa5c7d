/*
 * Holds app-wide static values: folder names for each kind of stored media, request and status
 * codes, permission request codes and preference keys. It also holds changeable default values for
 * a native ad's fields, a network check and a routine that recovers an in-app-purchase key. The
 * key is stored as Base64 ciphertext split across seven constants. getInAppKey joins them, decodes
 * the text and decrypts it with AES256Cipher using a fixed key and IV. It returns an empty string
 * when any step fails.
 */
package com.aldevan.vault.hidephoto;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Utils {
    public static final String MAINAUDIODIRECTORY = "audio";
    public static final String MAINIMAGEDIRECTORY = "image";
    public static final String MAINVIDEODIRECTORY = "video";
    public static final String MAINFILEDIRECTORY = "file";

    /**
     * The video, audio and file names share their values with the MAIN* constants, so a path built
     * from either set ends in the same folder name.
     */
    public static final String IMAGEDIRECTORY = "images";
    public static final String VIDEODIRECTORY = "video";
    public static final String AUDIODIRECTORY = "audio";
    public static final String FILEDIRECTORY = "file";
    public static final String FAKEIMAGEDIRECTORY = "fakeimages";
    public static final String FAKEVIDEODIRECTORY = "fakevideo";
    public static final String FAKEAUDIODIRECTORY = "fakeaudio";
    public static final String FAKEFILEDIRECTORY = "fakefile";
    public static final String TEMPDIRECTORY = "tempDialerVault";
    public static final String TRASHDIRECTORY = "trash";
    public static final String BREAKIDIRECTORY = "breakin";
    /**
     * ROOTDIRECTORY and MAINDIRECTORY hold the same value, so either one names the same top-level
     * folder.
     */
    public static final String ROOTDIRECTORY = "DialerVault";
    public static final String MAINDIRECTORY = "DialerVault";

    public static final int REQUEST_CODE_CAPTURE = 2000;
    public static final int MAX_LIMIT = 999;

    /**
     * These status codes follow REQUEST_CODE_CAPTURE (2000) as 2001 to 2003, so a handler can tell
     * all four apart.
     */
    public static final int FETCH_STARTED = 2001;
    public static final int FETCH_COMPLETED = 2002;
    public static final int ERROR = 2003;



    /**
     * These fields are not final, so other code can overwrite these defaults at run time.
     */
    public static String NativeAdID = "1";
    public static String NativeAdLink = "com.vaultdroid.calculatorhidephoto";
    public static String NativeAdIconLink = "";
    public static String NativeAdTitle = "Calculator Vault";
    public static String NativeAdDisc = "Best application for hide photo and video in calculator";
    public static String NativeAdBanner = "";
    public static String NativeAdBigBanner = "";
    public static String NativeAdDownload = "100000-500000";
    public static String NativeAdStar = "4.5";


    public static final int PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 23;
    public static final int PERMISSION_REQUEST_CAMERA = 24;

    public static final String PREF_WRITE_EXTERNAL_STORAGE_REQUESTED = "writeExternalRequested";
    public static final String PREF_CAMERA_REQUESTED = "cameraRequested";



    /**
     * Returns true when at least one network whose type name is WIFI or MOBILE, compared without
     * regard to case, reports itself connected. Networks with any other type name do not count.
     * For example, with Wi-Fi disconnected and mobile connected, the check gives false || true,
     * which is true.
     */
    public static boolean HaveNetworkConnection(Context context) {
        boolean HaveConnectedWifi = false;
        boolean HaveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starting from an empty array means the loop simply does not run, and the method returns
        // false, when the ConnectivityManager service is unavailable.
        NetworkInfo[] netInfo = new NetworkInfo[0];
        if (cm != null) {
            netInfo = cm.getAllNetworkInfo();
        }
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    HaveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    HaveConnectedMobile = true;
        }
        return HaveConnectedWifi || HaveConnectedMobile;
    }


    /* in app purchase key encryption */
    public static final String A1 = "XKulP6u4Tfw5VihdhgVZZHm299p3pe/mgbJTJvUKL1Qy5as9MPHWCXTN8jycbnZ93HjV8oW8hyog";
    /**
     * A1 to A7 are joined in order into InAppKey. The Base64 text is only valid once joined,
     * because only A7 ends with padding, so the order and count of the parts must not change.
     */
    public static final String A2 = "hUCx50dwqF8InbPrD/3MwtRe/Fg4rCThJAX3j2RJf5xXdeGhxGNVxeIgNA8m3umeKladluCo68b0";
    public static final String A3 = "yq1yhSDjXPYcXvxOij3hSrWyay+iQnSeJKflJL4BDc66Li6V6Z2gDSEbTnV9wcPXQnjZNjbWcmei";
    public static final String A4 = "hHCQHU/RYHV7ttVLGP/VWLlvmyRU/LSaCmpjq1FIb6v3BXnBbsqNQ6QZH3RPQCgnvrA29+3nIf7H";
    public static final String A5 = "7rx9oh4+/iU8lQQoNd2NAEADIk6oCmUF4TPDrdHMWobsRDrZzj8V/pAQDo463zCXYvqIAGlhop18";
    public static final String A6 = "+UpR1KslxgIdFWV0ux6u8RpQstqV3f9mQrjtJvYyi+DsyLrrm2klPmJNfCqzXd7qboQlH+Abujic";
    public static final String A7 = "eaqRHgONIG7YDVa/M91oYXmHqWDpu/92BfPn920E/fFZvWuPtW6LUvjLxL91u0Euc3U88HQsdSjrYA==";
    public static final String InAppKey = A1 + A2 + A3 + A4 + A5 + A6 + A7;


    /* AES encryption */
    private static final String key = "YOUR_AES_KEY";
    /**
     * The IV is 16 bytes, one AES block. The same array is passed on every decryption, so only
     * data encrypted with this same IV will decrypt correctly.
     */
    private final static byte[] ivBytes = new byte[]{
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

    /**
     * Decodes InAppKey from Base64 with flag 0 (Base64.DEFAULT), decrypts it with the IV and key
     * bytes, and reads the plaintext as UTF-8. The work is redone on every call. Any exception is
     * printed and leaves the result at its initial empty value, so callers cannot tell a failure
     * from an empty key.
     */
    public static String getInAppKey() {
        String decryptString = "";
        byte[] plainTextBytes = null;
        try {
            plainTextBytes = AES256Cipher.decrypt(ivBytes, getKeyBytes(), Base64.decode(InAppKey.getBytes("UTF-8"), 0));
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
        }
        // plainTextBytes stays null when decryption threw, so this check skips the string
        // conversion.
        if (null != plainTextBytes) {
            try {
                decryptString = new String(plainTextBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return decryptString;
    }


    /**
     * Returns the UTF-8 bytes of the fixed key. The null branch is only reached if UTF-8 were
     * unsupported, which the Java platform rules out.
     */
    private static byte[] getKeyBytes() {
        byte[] keyBytes = null;
        try {
            keyBytes = key.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return keyBytes;
    }


}
