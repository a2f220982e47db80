/*
 * Contract for a presenter that receives its view through attachView.
 */
package com.lornelia.cloud.app.testserver.widget;

public interface ViewAttacher<V extends MvpView> {
    void attachView(V view);
}
