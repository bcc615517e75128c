package com.fenrorex.travel3.common.mvp;

/**
 * The presenter type of a screen.
 */
public interface IPresenter {
}
