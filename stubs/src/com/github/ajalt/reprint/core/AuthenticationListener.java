// Stand-in for com.github.ajalt.reprint.core (not served by any registry): only the members this app calls.
package com.github.ajalt.reprint.core;

/** Result of Reprint.authenticate, delivered on the main thread. */
public interface AuthenticationListener {

    void onSuccess(int moduleTag);

    /** fatal: the authentication has ended; otherwise the sensor keeps listening for another try. */
    void onFailure(AuthenticationFailureReason failureReason, boolean fatal, CharSequence errorMessage, int moduleTag, int errorCode);
}
