/*
 * Declares an empty statistics presenter with no fields or methods.
 */
package com.ixridex.cloudcabinet.presenter;

public class StatisticPresenter {
}
