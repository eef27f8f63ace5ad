/*
 * Empty ButterKnife binder for DidacallBaseActivity, which has no bound fields; bind and unbind do
 * nothing.
 */
package com.loopeer.android.apps.didacall.ui.activity.base;

import butterknife.ButterKnife;

/**
 * Binder of DidacallBaseActivity, which binds no views itself; the screens' binders extend it.
 */
public class DidacallBaseActivity$$ViewBinder<T extends DidacallBaseActivity> implements ButterKnife.ViewBinder<T> {

    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    }

    @Override public void unbind(T target) {
    }
}
