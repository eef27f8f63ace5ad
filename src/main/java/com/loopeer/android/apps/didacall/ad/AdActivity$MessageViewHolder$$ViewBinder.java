/*
 * Binds the message panel's holder: it sets the message text field and sends clicks on the
 * recharge layout to the holder's onClick through a debounced listener. Both views are required.
 */
package com.loopeer.android.apps.didacall.ad;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.loopeer.android.apps.didacall.R;

public class AdActivity$MessageViewHolder$$ViewBinder<T extends AdActivity.MessageViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mTxtMessage = finder.castView(finder.findRequiredView(source, R.id.txt_message, "field 'mTxtMessage'"), R.id.txt_message, "field 'mTxtMessage'");
        ((View) finder.findRequiredView(source, R.id.layout_recharge, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only mTxtMessage is cleared, since the recharge layout is never stored in a field.
     */
    @Override
    public void unbind(T target) {
        target.mTxtMessage = null;
    }
}
