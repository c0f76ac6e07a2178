/*
 * Stand-in for com.marcoscg.fingerauth.FingerAuth, a library no registry here serves. The sensor
 * is the phone's: this hands on to Android's own FingerprintManager.
 */
package com.marcoscg.fingerauth;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Starts a fingerprint check in its constructor when the phone reports a sensor and an enrolled
 * finger; otherwise it starts nothing, and the listener never hears back. Failed tries count
 * toward mMaxFailedCount, and reaching it cancels the check and reports onFailure, while success
 * and errors go straight to the listener. Both the limit and the listener are read when a callback
 * arrives, so the chained setters still take effect after construction.
 */
public class FingerAuth {

    public interface OnFingerAuthListener {
        void onSuccess();

        void onFailure();

        void onError();
    }

    private final CancellationSignal mCancellationSignal = new CancellationSignal();
    private OnFingerAuthListener mListener;
    private int mMaxFailedCount = 1;
    private int mFailedCount;

    /** True when the phone has a fingerprint sensor and a finger enrolled on it. */
    public static boolean hasFingerprintSupport(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    /** Starts listening for a finger at once; the listener hears the outcome. */
    public FingerAuth(Context context) {
        if (hasFingerprintSupport(context)) {
            context.getSystemService(FingerprintManager.class).authenticate(null, mCancellationSignal, 0,
                    new FingerprintManager.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                            if (mListener != null) {
                                mListener.onSuccess();
                            }
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            mFailedCount++;
                            if (mFailedCount >= mMaxFailedCount) {
                                mCancellationSignal.cancel();
                                if (mListener != null) {
                                    mListener.onFailure();
                                }
                            }
                        }

                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            if (mListener != null) {
                                mListener.onError();
                            }
                        }
                    }, null);
        }
    }

    public FingerAuth setMaxFailedCount(int maxFailedCount) {
        mMaxFailedCount = maxFailedCount;
        return this;
    }

    public FingerAuth setOnFingerAuthListener(OnFingerAuthListener listener) {
        mListener = listener;
        return this;
    }
}
