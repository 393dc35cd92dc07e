// Stand-in for the Huawei HMS SDK (com.huawei.hms.support.api.push.TokenResult): the push token, or a
// status code without a token when none could be had.
package com.huawei.hms.support.api.push;

public class TokenResult {

    private final int statusCode;
    private final String token;

    public TokenResult(int statusCode, String token) {
        this.statusCode = statusCode;
        this.token = token;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getToken() {
        return token;
    }
}
