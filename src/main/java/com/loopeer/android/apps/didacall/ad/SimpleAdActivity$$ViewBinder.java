/*
 * Binds SimpleAdActivity's view fields to the views in its layout and wires its two clickable
 * views to onClick. bind runs the parent binder first, then looks up each required view by id and
 * casts it to the field's type. unbind reverses this by clearing every field after the parent's
 * unbind. The description strings passed along name the field and method for the error raised when
 * a required view is missing.
 */
package com.loopeer.android.apps.didacall.ad;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.loopeer.android.apps.didacall.R;
import com.loopeer.android.apps.didacall.ui.activity.base.DidacallBaseActivity$$ViewBinder;

public class SimpleAdActivity$$ViewBinder<T extends SimpleAdActivity>
        extends DidacallBaseActivity$$ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);
        View view;
        // img_thumbnail is both stored in mImgAd and given a click listener, hence the shared view
        // variable; img_close below follows the same pattern.
        view = finder.findRequiredView(source, R.id.img_thumbnail, "field 'mImgAd' and method 'onClick'");
        target.mImgAd = finder.castView(view, R.id.img_thumbnail, "field 'mImgAd'");
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double
        // tap runs onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTxtGetMinute = finder.castView(finder.findRequiredView(
                source, R.id.txt_get_minute, "field 'mTxtGetMinute'"), R.id.txt_get_minute, "field 'mTxtGetMinute'");
        target.mLayoutAdContainer = finder.castView(finder
                .findRequiredView(source, R.id.layout_ad_container, "field 'mLayoutAdContainer'"), R.id.layout_ad_container, "field 'mLayoutAdContainer'");
        target.mTxtTitle = finder.castView(finder
                .findRequiredView(source, R.id.txt_title, "field 'mTxtTitle'"), R.id.txt_title, "field 'mTxtTitle'");
        view = finder.findRequiredView(source, R.id.img_close, "field 'mImgClose' and method 'onClick'");
        target.mImgClose = finder.castView(view, R.id.img_close, "field 'mImgClose'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTxtProductName = finder.castView(finder
                .findRequiredView(source, R.id.txt_product_name, "field 'mTxtProductName'"), R.id.txt_product_name, "field 'mTxtProductName'");
        target.mTxtPrice = finder.castView(finder
                .findRequiredView(source, R.id.txt_price, "field 'mTxtPrice'"), R.id.txt_price, "field 'mTxtPrice'");
        target.mTxtOriginPrice = finder.castView(
                finder.findRequiredView(source, R.id.txt_origin_price, "field 'mTxtOriginPrice'"), R.id.txt_origin_price, "field 'mTxtOriginPrice'");
        target.mLayoutBaichuanContainer = finder.castView(
                finder.findRequiredView(source, R.id.layout_baichuan_container, "field 'mLayoutBaichuanContainer'"), R.id.layout_baichuan_container, "field 'mLayoutBaichuanContainer'");
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        // Clearing the fields drops the activity's references to its views; any code that touches
        // them after unbind sees null.
        target.mImgAd = null;
        target.mTxtGetMinute = null;
        target.mLayoutAdContainer = null;
        target.mTxtTitle = null;
        target.mImgClose = null;
        target.mTxtProductName = null;
        target.mTxtPrice = null;
        target.mTxtOriginPrice = null;
        target.mLayoutBaichuanContainer = null;
    }
}
