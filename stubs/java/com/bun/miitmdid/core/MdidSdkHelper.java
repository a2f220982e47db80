// Stand-in for com.bun.miitmdid.core.MdidSdkHelper (MSA OAID SDK, vendor-only, not served by Maven):
// no OAID provider exists on this host, so the listener is told the device is not supported and
// the "device not supported" code is returned.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public final class MdidSdkHelper {
    /** The SDK's code for a device without an OAID provider. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
