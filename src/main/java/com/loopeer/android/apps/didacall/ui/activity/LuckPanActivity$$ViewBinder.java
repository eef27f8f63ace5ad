/*
 * Binds the luck pan activity's views after the base binder has bound its own, and unbinds them in
 * the same way. Each view is looked up by id as a required view, cast to its field's type and
 * stored on the target. The start view and the rule text also get click listeners that both call
 * the target's onClick. bind must run before the fields are read, and unbind nulls them so the
 * activity keeps no view references.
 */
package com.loopeer.android.apps.didacall.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity$$ViewBinder;

public class LuckPanActivity$$ViewBinder<T extends LuckPanActivity>
        extends DidacallBaseActivity$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The base binder runs first so inherited fields are filled before this class's own
        // fields.
        super.bind(finder, target, source);

        // id -> field name mappings from butterknife
        // R.id.txt_start, mTxtStart
        // R.id.layout_luck_pan, mLayoutLuckPan
        // R.id.view_rotate_pan, mViewRotatePan
        // R.id.view_start, mViewStart
        // R.id.txt_remain_balance, mTxtRemainBalance
        // R.id.txt_rule, mTxtRule
        // R.id.txt_left, mTxtLeft
        // R.id.txt_balance_change, mTxtBalanceChange
        // R.id.txt_right, mTxtRight

        target.mTxtStart = finder.castView(finder.findRequiredView(source, R.id.txt_start, "field 'mTxtStart'"), R.id.txt_start, "field 'mTxtStart'");
        // castView fails here if the layout's view under this id is not of the field's declared
        // type.
        target.mLayoutLuckPan = finder.castView(finder.findRequiredView(source, R.id.layout_luck_pan, "field 'mLayoutLuckPan'"), R.id.layout_luck_pan, "field 'mLayoutLuckPan'");
        target.mViewRotatePan = finder.castView(finder.findRequiredView(source, R.id.view_rotate_pan, "field 'mViewRotatePan'"), R.id.view_rotate_pan, "field 'mViewRotatePan'");

        // The view is found once and used for both the field and the listener. The description
        // names both the field and the method, so a missing id reports both uses.
        View View_mViewStart = finder.findRequiredView(source, R.id.view_start, "field 'mViewStart' and method 'onClick'");
        target.mViewStart = finder.castView(View_mViewStart, R.id.view_start, "field 'mViewStart'");
        // ButterKnife's debouncing listener drops further clicks until the main thread's next
        // frame, so a fast double tap calls onClick once.
        View_mViewStart.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mTxtRemainBalance = finder.castView(finder.findRequiredView(source, R.id.txt_remain_balance, "field 'mTxtRemainBalance'"), R.id.txt_remain_balance, "field 'mTxtRemainBalance'");

        // Same pattern as the start view: one lookup, then a field and a click listener that share
        // onClick with it.
        View View_mTxtRule = finder.findRequiredView(source, R.id.txt_rule, "field 'mTxtRule' and method 'onClick'");
        target.mTxtRule = finder.castView(View_mTxtRule, R.id.txt_rule, "field 'mTxtRule'");
        View_mTxtRule.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mTxtLeft = finder.castView(finder.findRequiredView(source, R.id.txt_left, "field 'mTxtLeft'"), R.id.txt_left, "field 'mTxtLeft'");
        target.mTxtBalanceChange = finder.castView(finder.findRequiredView(source, R.id.txt_balance_change, "field 'mTxtBalanceChange'"), R.id.txt_balance_change, "field 'mTxtBalanceChange'");
        target.mTxtRight = finder.castView(finder.findRequiredView(source, R.id.txt_right, "field 'mTxtRight'"), R.id.txt_right, "field 'mTxtRight'");
    }

    @Override
    public void unbind(T target) {
        // Base fields are cleared first, then every field bound above, so none of the views
        // outlive the binding.
        super.unbind(target);

        target.mTxtStart = null;
        target.mLayoutLuckPan = null;
        target.mViewRotatePan = null;
        target.mViewStart = null;
        target.mTxtRemainBalance = null;
        target.mTxtRule = null;
        target.mTxtLeft = null;
        target.mTxtBalanceChange = null;
        target.mTxtRight = null;
    }
}
