package com.loopeer.android.apps.didacall.ad;

/**
 * Action that forwards each value, uncast, to NormalViewHolder.onInviteSent. It keeps the holder
 * reachable for as long as the action is held.
 */
final /* synthetic */ class ViewHolderAction implements rx.functions.Action1 {
    private final AdActivity.NormalViewHolder arg$1;

    private ViewHolderAction(AdActivity.NormalViewHolder normalViewHolder) {
        this.arg$1 = normalViewHolder;
    }

    public static rx.functions.Action1 lambdaFactory$(AdActivity.NormalViewHolder normalViewHolder) {
        return new ViewHolderAction(normalViewHolder);
    }

    private static rx.functions.Action1 get$Lambda(AdActivity.NormalViewHolder normalViewHolder) {
        return new ViewHolderAction(normalViewHolder);
    }

    @Override
    public void call(Object obj) {
        this.arg$1.onInviteSent(obj);
    }
}
