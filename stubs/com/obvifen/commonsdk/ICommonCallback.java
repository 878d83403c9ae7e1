/*
 * Part of the stand-in for the common SDK's sign-in and billing entry (see QCentroSDK): how the
 * SDK answers the game, by callback code.
 */
package com.obvifen.commonsdk;

import android.os.Bundle;

public interface ICommonCallback {
    void commonCallFunc(int callback_code, int ret_code, String ret_msg, Bundle ext);
}
