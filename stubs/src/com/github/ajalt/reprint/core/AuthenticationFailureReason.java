// Stand-in for com.github.ajalt.reprint.core (not served by any registry): only the members this app calls.
package com.github.ajalt.reprint.core;

/** Why a fingerprint authentication did not succeed. */
public enum AuthenticationFailureReason {
    /** The device has no fingerprint sensor. */
    NO_HARDWARE,
    /** The sensor is there but busy or unavailable just now. */
    HARDWARE_UNAVAILABLE,
    /** No finger is enrolled on the device. */
    NO_FINGERPRINTS_REGISTERED,
    /** A finger was read but not recognised. */
    AUTHENTICATION_FAILED,
    /** Too many failed tries: the sensor is locked for a while. */
    LOCKED_OUT,
    /** The sensor gave up waiting for a finger. */
    TIMEOUT,
    UNKNOWN
}
