/*
 * Collects device identifiers through MdidSdkHelper and keeps them for later reads. init stores a
 * callback and starts the SDK with this object as its listener. The SDK then calls OnSupport,
 * which copies the OAID, VAID and AAID from the supplier and fires the callback. The callback also
 * fires when the result is unsupported or when starting the SDK throws. Until a supported result
 * arrives, the getters return empty strings and isSupported returns false.
 */
package com.lornelia.cloud.device;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.lornelia.cloud.core.common.callback.ActionCallback;
import com.lornelia.dlbaselib.log.DebugLogger;

public class OaidHelper implements IIdentifierListener {
    private final String TAG = OaidHelper.class.getSimpleName();
    /**
     * Written only under the class lock; volatile lets threads doing the first, unlocked check see
     * the finished instance.
     */
    private static volatile OaidHelper instance = null;   //初始化单例模式
    /**
     * Returned by initSdk when the SDK start throws; init checks for it to skip the log line.
     */
    private final int errorCode = -1000;
    private String oaid = "";
    private String vaid = "";
    private String aaid = "";

    private boolean supported;
    private ActionCallback callback;

    public OaidHelper() {

    }

    public static OaidHelper getInstance() {
        if (instance == null) {
            synchronized (OaidHelper.class) {
                if (instance == null) {
                    instance = new OaidHelper();
                }
            }
        }
        return instance;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A null supplier or an unsupported result fires the callback and returns, leaving the ids
        // and the supported flag as they were.
        if (_supplier == null || !isSupport) {
            if (callback != null) {
                callback.callback();
            }
            return;
        }
        supported = isSupport;
        // Only the OAID read is guarded; if it throws, oaid keeps its earlier value and the VAID
        // and AAID are still read.
        try {
            oaid = _supplier.getOAID();
        } catch (Exception e) {
            e.printStackTrace();
        }
        vaid = _supplier.getVAID();
        aaid = _supplier.getAAID();

        String idStr = "OAID: " + oaid + "\nVAID: " + vaid + "\nAAID: " + aaid + "\n";
        DebugLogger.log(TAG, "00000000000 IDS = " + idStr);

        if (callback != null) {
            callback.callback();
        }
    }

    public void init(Context context, ActionCallback callback) {
        if (context == null) {
            return;
        }
        // The callback must be stored before initSdk runs, because both OnSupport and the catch
        // block in initSdk read it.
        this.callback = callback;
        int code = initSdk(context);
        if (code == errorCode) {
            return;
        }

        DebugLogger.log(TAG, "MiitHelper--> res = " + code);
    }

    private int initSdk(Context context) {
        try {
            return MdidSdkHelper.InitSdk(context, true, this);
        } catch (Exception e) {
            if (callback != null) {
                callback.callback();
            }
        }
        return errorCode;
    }

    public String getOaid() {
        return oaid;
    }

    public String getVaid() {
        return vaid;
    }

    public String getAaid() {
        return aaid;
    }

    public boolean isSupported() {
        return supported;
    }
}
