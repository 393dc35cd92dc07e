/*
 * A single callback that hands the statistics screen its data as one string.
 */
package com.ixridex.cloudcabinet.interfaces;

public interface StatisticsView {
    void showData(String statistics);
}
