package com.fenrorex.travel3.common.helper;

import com.fenrorex.travel3.common.mvp.IPresenter;

/**
 * The presenter of screens that have no own one.
 */
public class PresenterHelper implements IPresenter {
}
