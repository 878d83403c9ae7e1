/*
 * Stand-in for the ad mediation SDK (an ad service that no registry here serves; not rebuilt):
 * why an init or a load failed.
 */
package com.xiaomi.ad.mediation;

public class MMAdError {
    public static final int ERROR_NOT_INITED = -100;
    public static final int ERROR_NO_POSITION = -200;

    public final int errorCode;
    public final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError{" + errorCode + ", " + errorMessage + "}";
    }
}
