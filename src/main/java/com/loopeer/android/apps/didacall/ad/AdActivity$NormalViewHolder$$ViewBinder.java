/*
 * Binds the normal panel's holder by looking up five required views for the balance text, share
 * container, divider, share button and shadow layout. The share button also gets a debounced
 * listener that forwards to the holder's onClick. The quoted text names the field in the error
 * raised when a view is missing or has the wrong type. unbind clears all five fields.
 */
package com.loopeer.android.apps.didacall.ad;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.loopeer.android.apps.didacall.R;

public class AdActivity$NormalViewHolder$$ViewBinder<T extends AdActivity.NormalViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mTxtRemainBalance = finder.castView(finder.findRequiredView(source, R.id.txt_remain_balance, "field 'mTxtRemainBalance'"), R.id.txt_remain_balance, "field 'mTxtRemainBalance'");
        target.mLayoutShareContainer = finder.castView(finder.findRequiredView(source, R.id.layout_share_container, "field 'mLayoutShareContainer'"), R.id.layout_share_container, "field 'mLayoutShareContainer'");
        // The divider field is a plain View, so no cast is needed.
        target.mViewDividerVertical = finder.findRequiredView(source, R.id.view_divider_vertical, "field 'mViewDividerVertical'");
        View view = finder.findRequiredView(source, R.id.btn_share, "field 'mBtnShare' and method 'onClick'");
        target.mBtnShare = finder.castView(view, R.id.btn_share, "field 'mBtnShare'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mLayoutShadow = finder.castView(finder.findRequiredView(source, R.id.layout_shadow, "field 'mLayoutShadow'"), R.id.layout_shadow, "field 'mLayoutShadow'");
    }

    @Override
    public void unbind(T target) {
        target.mTxtRemainBalance = null;
        target.mLayoutShareContainer = null;
        target.mViewDividerVertical = null;
        target.mBtnShare = null;
        target.mLayoutShadow = null;
    }
}
