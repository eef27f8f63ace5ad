/*
 * Connects GuideActivity's go-main button to its onClick method. bind must run against a source
 * that holds the inflated layout; unbind only delegates, since this class keeps no view fields of
 * its own.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity$$ViewBinder;

public class GuideActivity$$ViewBinder<T extends com.loopeer.android.apps.didacall.ui.activity.GuideActivity> extends DidacallBaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Base class bindings run first, so its views are bound before this one's.
        super.bind(finder, target, source);
        // Throws if the layout lacks btn_go_main; the text names the bound method for that error.
        View view = (View) finder.findRequiredView(source, R.id.btn_go_main, "method 'onClick'");
        // The debouncing listener ignores further clicks until the next frame, so onClick is not
        // run twice per burst.
        view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
                @Override
                public void doClick(
                    android.view.View p0
                ) {
                    // The clicked view is passed through, so onClick receives the button itself.
                    target.onClick(p0);
                }
            });
    }

    @Override
    public void unbind(T target) {
        // Only the base binder's fields need clearing here.
        super.unbind(target);
    }
}
