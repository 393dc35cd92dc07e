// Stand-in for the Huawei HMS SDK (com.huawei.hms.api.Api): names an API a client is built with.
package com.huawei.hms.api;

public class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
