// Stand-in for the Huawei HMS SDK (com.huawei.hms.api.ConnectionResult): why a client did not connect.
package com.huawei.hms.api;

public class ConnectionResult {

    /** HMS is not installed on this device. */
    public static final int SERVICE_MISSING = 1;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
