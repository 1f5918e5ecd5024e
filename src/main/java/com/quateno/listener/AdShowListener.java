/*
 * Implementers must handle all three callbacks, because the interface has no defaults.
 */
package com.quateno.listener;

/**
 * Result of showing a cached full-screen ad.
 */
public interface AdShowListener {
    void onADShow();

    void onAdFailed();

    void onAdDismiss();
}
