// Stand-in for the Huawei HMS SDK (com.huawei.hms.support.api.push.HuaweiPush): HMS is not present in
// this build, so a token request answers at once with a failed TokenResult (no token).
package com.huawei.hms.support.api.push;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;

public class HuaweiPush {

    public static final Api PUSH_API = new Api("HuaweiPush.API");

    public static class HuaweiPushApi {

        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            return new PendingResult<TokenResult>() {
                @Override
                public void setResultCallback(ResultCallback<TokenResult> callback) {
                    callback.onResult(new TokenResult(ConnectionResult.SERVICE_MISSING, null));
                }
            };
        }
    }
}
