/*
 * Contract for presenters, which expose a single start() method.
 */
package com.welsalio.zzznzjz.base;

public interface BasePresenter {
    void start();
}
