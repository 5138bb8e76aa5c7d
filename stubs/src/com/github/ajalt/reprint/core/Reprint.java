// Stand-in for com.github.ajalt.reprint.core (not served by any registry): only the members this app calls.
package com.github.ajalt.reprint.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Fingerprint authentication over the platform FingerprintManager (API 23+; the app needs the
 * USE_FINGERPRINT permission). One authentication runs at a time: a new authenticate() cancels
 * the previous one.
 */
@SuppressWarnings("deprecation")
@SuppressLint("MissingPermission")
public class Reprint {

    /** Tag of the only module here, the platform fingerprint sensor. */
    public static final int MODULE_TAG = 1;

    // FingerprintManager.FINGERPRINT_ERROR_NO_FINGERPRINTS (API 28), used for the same case earlier.
    private static final int ERROR_NO_FINGERPRINTS = 11;

    private static Context appContext;
    private static CancellationSignal cancellationSignal;

    private Reprint() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    private static FingerprintManager manager() {
        if (appContext == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return (FingerprintManager) appContext.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    public static boolean isHardwarePresent() {
        FingerprintManager manager = manager();
        return manager != null && manager.isHardwareDetected();
    }

    public static boolean hasFingerprintRegistered() {
        FingerprintManager manager = manager();
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /** Listens for a finger; the listener hears the outcome on the main thread. */
    public static void authenticate(final AuthenticationListener listener) {
        cancelAuthentication();
        FingerprintManager manager = manager();
        if (manager == null || !manager.isHardwareDetected()) {
            listener.onFailure(AuthenticationFailureReason.NO_HARDWARE, true,
                    "No fingerprint sensor", MODULE_TAG, FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE);
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            listener.onFailure(AuthenticationFailureReason.NO_FINGERPRINTS_REGISTERED, true,
                    "No fingerprint registered", MODULE_TAG, ERROR_NO_FINGERPRINTS);
            return;
        }
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                finished(signal);
                listener.onSuccess(MODULE_TAG);
            }

            @Override
            public void onAuthenticationFailed() {
                listener.onFailure(AuthenticationFailureReason.AUTHENTICATION_FAILED, false,
                        "Fingerprint not recognised", MODULE_TAG, 0);
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                listener.onFailure(AuthenticationFailureReason.AUTHENTICATION_FAILED, false,
                        helpString, MODULE_TAG, helpCode);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                boolean cancelledHere = signal.isCanceled();
                finished(signal);
                if (cancelledHere) {
                    // Cancelled through cancelAuthentication (or a newer authenticate): nobody waits.
                    return;
                }
                listener.onFailure(reasonOf(errorCode), true, errString, MODULE_TAG, errorCode);
            }
        }, null);
    }

    public static void cancelAuthentication() {
        if (cancellationSignal != null) {
            CancellationSignal signal = cancellationSignal;
            cancellationSignal = null;
            signal.cancel();
        }
    }

    private static void finished(CancellationSignal signal) {
        if (cancellationSignal == signal) {
            cancellationSignal = null;
        }
    }

    private static AuthenticationFailureReason reasonOf(int errorCode) {
        switch (errorCode) {
            case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
                return AuthenticationFailureReason.HARDWARE_UNAVAILABLE;
            case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                return AuthenticationFailureReason.TIMEOUT;
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
            case 9: // FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT (API 24)
                return AuthenticationFailureReason.LOCKED_OUT;
            case ERROR_NO_FINGERPRINTS:
                return AuthenticationFailureReason.NO_FINGERPRINTS_REGISTERED;
            default:
                return AuthenticationFailureReason.UNKNOWN;
        }
    }
}
