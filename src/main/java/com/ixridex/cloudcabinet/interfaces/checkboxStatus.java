package com.ixridex.cloudcabinet.interfaces;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface checkboxStatus {
    void checkboxstatus(boolean b);
}
