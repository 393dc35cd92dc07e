/*
 * A single callback that passes a checkbox status as one boolean.
 */
package com.ixridex.cloudcabinet.interfaces;

public interface checkboxStatus {
    void checkboxstatus(boolean b);
}
