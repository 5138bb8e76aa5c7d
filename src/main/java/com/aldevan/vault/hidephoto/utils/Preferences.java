/*
 * Stores and reads the app's persistent settings as static get/set pairs over one private
 * SharedPreferences file named "DialerVault", plus two read-only flags from the default preference
 * file. Each getter opens the file by name and returns the stored value or a fixed default: null
 * for strings, 0 for ints, and false for booleans except AlertDialog, which defaults to true. Each
 * setter opens an editor, writes one key and saves it; only setShareRateCount uses apply instead
 * of commit. Nothing is cached in the class, so every call sees the current file and calls may
 * come in any order.
 */
package com.aldevan.vault.hidephoto.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Holds no fields; every method takes a Context only to reach the preference file, so any Context
 * of the app, such as an Activity or the Application, reads and writes the same values.
 */
public class Preferences {

    /**
     * Returns null until setPayload has stored a value, so callers must handle the missing case.
     */
    public static String getPayload(Context context) {
        return context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).getString("Payload", null);
    }

    /**
     * commit() writes to disk synchronously on the calling thread and its boolean result is
     * discarded here; the same holds for every setter below that uses commit().
     */
    public static void setPayload(Context context, String Payload) {
        SharedPreferences.Editor editr = context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).edit();
        editr.putString("Payload", Payload);
        editr.commit();
    }

    public static String getToken(Context context) {
        return context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).getString("Token", null);
    }

    public static void setToken(Context context, String Token) {
        SharedPreferences.Editor editr = context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).edit();
        editr.putString("Token", Token);
        editr.commit();
    }


    /**
     * The stored key is "TestFileURI", not the method name; the key string alone decides which
     * value is read, so changing it makes values saved under the old key unreachable.
     */
    public static String gettestfileuri(Context context) {
        return context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).getString("TestFileURI", null);
    }

    public static void settestfileuri(Context context, String testfileuri) {
        SharedPreferences.Editor editr = context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).edit();
        editr.putString("TestFileURI", testfileuri);
        editr.commit();
    }


    /**
     * Reads the key spelled "TreeUIR"; settreeuir writes the same spelling, so the pair only stays
     * consistent while both strings are changed together.
     */
    public static String gettreeuir(Context context) {
        return context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).getString("TreeUIR", null);
    }

    public static void settreeuir(Context context, String treeuir) {
        SharedPreferences.Editor editr = context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).edit();
        editr.putString("TreeUIR", treeuir);
        editr.commit();
    }


    /**
     * Defaults to 0 on a fresh install. Raising the count takes a get followed by a set, for
     * example reading 2 and writing 3; these are two separate calls and nothing here joins them
     * into one step.
     */
    public static int getBreakIncount(Context context) {
        return context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).getInt("BreakInCount", 0);
    }

    public static void setBreakIncount(Context context, int count) {
        SharedPreferences.Editor editr = context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).edit();
        editr.putInt("BreakInCount", count);
        editr.commit();
    }


    /**
     * Null means no value has been saved yet under "ADWebService".
     */
    public static String getADWebService(Context context) {
        return context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).getString("ADWebService", null);
    }

    public static void setADWebService(Context context, String url) {
        SharedPreferences.Editor editr = context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).edit();
        editr.putString("ADWebService", url);
        editr.commit();
    }

    /**
     * Shares the null default with the other string getters, so an unset "ADRes" cannot be told
     * apart from one explicitly set to null.
     */
    public static String getADRes(Context context) {
        return context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).getString("ADRes", null);
    }

    public static void setADRes(Context context, String url) {
        SharedPreferences.Editor editr = context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).edit();
        editr.putString("ADRes", url);
        editr.commit();
    }


    /**
     * Defaults to false when the key is absent, so with nothing saved this reports false.
     */
    public static boolean isInterstitialIsAdmob(Context context) {

        return context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).getBoolean("InterstitialIsAdmob", false);
    }

    public static void setInterstitialAdmob(Context context, boolean isAdmob) {
        SharedPreferences.Editor editr = context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).edit();
        editr.putBoolean("InterstitialIsAdmob", isAdmob);
        editr.commit();
    }


    public static boolean isBannerIsAdmob(Context context) {
        return context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).getBoolean("BannerIsAdmob", false);
    }

    public static void setBannerAdmob(Context context, boolean isAdmob) {
        SharedPreferences.Editor editr = context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).edit();
        editr.putBoolean("BannerIsAdmob", isAdmob);
        editr.commit();
    }


    /**
     * The fake passcode string and the IsFakePin flag below are separate keys; saving a passcode
     * here does not turn the flag on, so the two are set independently.
     */
    public static String getfakepasscode(Context context) {
        return context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).getString("FakePasscode", null);
    }

    public static void savefakepasscode(Context context, String passcode) {
        SharedPreferences.Editor editr = context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).edit();
        editr.putString("FakePasscode", passcode);
        editr.commit();
    }


    public static boolean getfakepin(Context context) {
        return context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).getBoolean("IsFakePin", false);
    }

    public static void setfakepin(Context context, boolean enabled) {
        SharedPreferences.Editor editr = context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).edit();
        editr.putBoolean("IsFakePin", enabled);
        editr.commit();
    }

    /**
     * Null until savepasscode has run, which lets callers tell a first launch with no passcode
     * from one that has a passcode.
     */
    public static String getpasscode(Context context) {
        return context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).getString("Passcode", null);
    }

    public static void savepasscode(Context context, String passcode) {
        SharedPreferences.Editor editr = context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).edit();
        editr.putString("Passcode", passcode);
        editr.commit();
    }


    /**
     * Defaults to false, so a fresh install or cleared data reads as not logged in.
     */
    public static boolean islogin(Context context) {
        return context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).getBoolean("IsLogin", false);
    }

    public static void setlogin(Context context, boolean loggedIn) {
        SharedPreferences.Editor editr = context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).edit();
        editr.putBoolean("IsLogin", loggedIn);
        editr.commit();
    }


    /**
     * Question, answer and email are three independent keys; calling only some of their setters
     * leaves the others null.
     */
    public static String getsecurityquestion(Context context) {
        return context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).getString("SecurityQuestion", null);
    }

    public static void savesecurityquestion(Context context, String question) {
        SharedPreferences.Editor editr = context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).edit();
        editr.putString("SecurityQuestion", question);
        editr.commit();
    }

    public static String getsecurityanswer(Context context) {
        return context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).getString("SecurityAnswer", null);
    }

    public static void savesecurityanswer(Context context, String answer) {
        SharedPreferences.Editor editr = context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).edit();
        editr.putString("SecurityAnswer", answer);
        editr.commit();
    }

    public static String getsecurityemail(Context context) {
        return context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).getString("SecurityEmail", null);
    }

    public static void savesecurityemail(Context context, String email) {
        SharedPreferences.Editor editr = context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).edit();
        editr.putString("SecurityEmail", email);
        editr.commit();
    }


    /**
     * Defaults to 0 when "ShareRateCount" has never been written.
     */
    public static int getShareRateCount(Context context) {
        return context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).getInt("ShareRateCount", 0);
    }

    /**
     * Unlike the other setters this uses apply(), which updates the in-memory value at once and
     * writes to disk in the background, so a following getShareRateCount in the same process
     * already sees the new count.
     */
    public static void setShareRateCount(Context context, int count) {
        SharedPreferences.Editor editr = context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).edit();
        editr.putInt("ShareRateCount", count);
        editr.apply();
    }

    /**
     * Stores only the flag under the lowercase key "hideappicon"; the methods here do not change
     * anything beyond the preference file.
     */
    public static boolean gethideappicon(Context context) {
        return context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).getBoolean("hideappicon", false);
    }

    public static void sethideappicon(Context context, boolean hide) {
        SharedPreferences.Editor editr = context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).edit();
        editr.putBoolean("hideappicon", hide);
        editr.commit();
    }

    public static boolean getbreakinalert(Context context) {
        return context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).getBoolean("breakinalert", false);
    }

    public static void setbreakinalert(Context context, boolean enabled) {
        SharedPreferences.Editor editr = context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).edit();
        editr.putBoolean("breakinalert", enabled);
        editr.commit();
    }

    /**
     * False until setAppIntro(context, true) is saved, so a fresh install reads as not yet shown.
     */
    public static boolean getAppIntro(Context context) {
        return context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).getBoolean("AppIntro", false);
    }

    public static void setAppIntro(Context context, boolean shown) {
        SharedPreferences.Editor editr = context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).edit();
        editr.putBoolean("AppIntro", shown);
        editr.commit();
    }

    /**
     * Reads from the app's default preference file, not "DialerVault", and this class has no
     * setter for it; the value stored there under "usefingerprint" decides the result, with false
     * when absent.
     */
    public static boolean usefingerprint(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean("usefingerprint", false);
    }

    /**
     * Also reads the default preference file rather than "DialerVault", so "facedown" is never
     * affected by the setters in this class.
     */
    public static boolean facedown(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean("facedown", false);
    }

    /**
     * The key is "IntCount", which differs from the method name; defaults to 0.
     */
    public static int getInterstitialCount(Context context) {
        return context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).getInt("IntCount", 0);
    }

    public static void setInterstitialCount(Context context, int count) {
        SharedPreferences.Editor editr = context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).edit();
        editr.putInt("IntCount", count);
        editr.commit();
    }

    /**
     * The only boolean here that defaults to true, so it reads as enabled until
     * setAlertDialog(context, false) is stored.
     */
    public static boolean getAlertDialog(Context context) {
        return context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).getBoolean("AlertDialog", true);
    }

    public static void setAlertDialog(Context context, boolean show) {
        SharedPreferences.Editor editr = context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).edit();
        editr.putBoolean("AlertDialog", show);
        editr.commit();
    }


    /**
     * Returns an int stored under "gplus", defaulting to 0; the meaning of each number is left to
     * the callers.
     */
    public static int getGPlusDialog(Context context) {
        return context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).getInt("gplus", 0);
    }

    public static void setGPlusDialog(Context context, int value) {
        SharedPreferences.Editor editr = context.getSharedPreferences("DialerVault", Context.MODE_PRIVATE).edit();
        editr.putInt("gplus", value);
        editr.commit();
    }
}
