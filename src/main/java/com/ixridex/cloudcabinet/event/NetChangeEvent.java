/*
 * Wraps a single boolean network state, which the constructor requires and the setter can later
 * change.
 */
package com.ixridex.cloudcabinet.event;

public class NetChangeEvent {

    private boolean netState;

    public NetChangeEvent(boolean netState){
        this.netState = netState;
    }

    public boolean isNetState() {
        return netState;
    }

    public void setNetState(boolean netState) {
        this.netState = netState;
    }
}
