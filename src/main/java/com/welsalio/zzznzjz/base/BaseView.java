/*
 * Contract for views that receive their presenter of type T through setPresenter.
 */
package com.welsalio.zzznzjz.base;

public interface BaseView<T> {
    void setPresenter(T presenter);
}
