package com.ixridex.cloudcabinet.presenter;

/**
 * Declares no fields or methods, so instances carry no state or behaviour.
 */
public class StatisticPresenter {
}
