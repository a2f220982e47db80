package com.lornelia.cloud.core.base;

import com.lornelia.cloud.base.BaseView;

/**
 * The presenter base of the screens built on {@link BaseAcitivity} and of their fragments: the
 * request plumbing (addHttpSubscribe, the getXxxApi accessors, addRxBusSubscribe, timers,
 * permissions) and the view it drives come from {@link GameViewPresenter}.
 */
public class BasePresenter<T extends BaseView> extends GameViewPresenter<T> {
}
