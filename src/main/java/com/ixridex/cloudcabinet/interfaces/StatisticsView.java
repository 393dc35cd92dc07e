package com.ixridex.cloudcabinet.interfaces;

public interface StatisticsView {
    /**
     * All statistics arrive as one string.
     */
    void showData(String statistics);
}
