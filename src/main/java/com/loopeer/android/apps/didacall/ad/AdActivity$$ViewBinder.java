/*
 * Binds the ad activity's views and click handlers to its fields, after first binding the
 * inherited views through the parent binder. Each view is looked up by id as a required view and
 * cast to the field's type, with the quoted text used in the error raised when it is missing. The
 * thumbnail and close views each get a debounced listener that forwards to the activity's onClick.
 * unbind clears every field set here, then the parent's.
 */
package com.loopeer.android.apps.didacall.ad;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity$$ViewBinder;

public class AdActivity$$ViewBinder<T extends AdActivity> extends DidacallBaseActivity$$ViewBinder<T> {
    /**
     * Runs when the activity is bound, before any field here is read.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The parent binder runs first, so the inherited views are bound before these.
        super.bind(finder, target, source);
        View view;
        // One lookup feeds both the field and its click listener.
        view = finder.findRequiredView(source, R.id.img_thumbnail, "field 'mImgAd' and method 'onClick'");
        target.mImgAd = finder.castView(view, R.id.img_thumbnail, "field 'mImgAd'");
        // The debounced listener drops repeated clicks that arrive in quick succession, so the
        // click handler runs once per tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mViewStubAdBottom = finder.castView(finder.findRequiredView(source, R.id.view_stub_ad_bottom, "field 'mViewStubAdBottom'"), R.id.view_stub_ad_bottom, "field 'mViewStubAdBottom'");
        target.mLayoutAdContainer = finder.castView(finder.findRequiredView(source, R.id.layout_ad_container, "field 'mLayoutAdContainer'"), R.id.layout_ad_container, "field 'mLayoutAdContainer'");
        view = finder.findRequiredView(source, R.id.img_close, "field 'mImgClose' and method 'onClick'");
        target.mImgClose = finder.castView(view, R.id.img_close, "field 'mImgClose'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTxtProductName = finder.castView(finder.findRequiredView(source, R.id.txt_product_name, "field 'mTxtProductName'"), R.id.txt_product_name, "field 'mTxtProductName'");
        target.mTxtPrice = finder.castView(finder.findRequiredView(source, R.id.txt_price, "field 'mTxtPrice'"), R.id.txt_price, "field 'mTxtPrice'");
        target.mTxtOriginPrice = finder.castView(finder.findRequiredView(source, R.id.txt_origin_price, "field 'mTxtOriginPrice'"), R.id.txt_origin_price, "field 'mTxtOriginPrice'");
        target.mLayoutBaichuanContainer = finder.castView(finder.findRequiredView(source, R.id.layout_baichuan_container, "field 'mLayoutBaichuanContainer'"), R.id.layout_baichuan_container, "field 'mLayoutBaichuanContainer'");
    }

    /**
     * Clears only the view fields; the listeners stay on the views themselves.
     */
    @Override
    public void unbind(T target) {
        super.unbind(target);
        target.mImgAd = null;
        target.mViewStubAdBottom = null;
        target.mLayoutAdContainer = null;
        target.mImgClose = null;
        target.mTxtProductName = null;
        target.mTxtPrice = null;
        target.mTxtOriginPrice = null;
        target.mLayoutBaichuanContainer = null;
    }
}
