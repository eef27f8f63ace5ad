/*
 * Adapts an RxJava Action1 to AdActivity.NormalViewHolder: each emitted value is passed unchanged,
 * with no cast, to the held holder's onInviteSent.
 */
package com.loopeer.android.apps.didacall.ad;

final class ViewHolderAction implements rx.functions.Action1 {
    private final AdActivity.NormalViewHolder holder;

    private ViewHolderAction(AdActivity.NormalViewHolder normalViewHolder) {
        this.holder = normalViewHolder;
    }

    public static rx.functions.Action1 create(AdActivity.NormalViewHolder normalViewHolder) {
        return new ViewHolderAction(normalViewHolder);
    }

    @Override
    public void call(Object obj) {
        this.holder.onInviteSent(obj);
    }
}
