package com.loopeer.android.apps.didacall.ad;

import java.lang.invoke.LambdaForm$Hidden;

/**
 * Action that forwards each value, uncast, to NormalViewHolder.onInviteSent. It keeps the holder
 * reachable for as long as the action is held.
 */
final /* synthetic */ class ViewHolderAction implements g.d.c_2 {
    private final AdActivity.NormalViewHolder arg$1;

    private ViewHolderAction(AdActivity.NormalViewHolder normalViewHolder) {
        this.arg$1 = normalViewHolder;
    }

    public static g.d.c_2 lambdaFactory$(AdActivity.NormalViewHolder normalViewHolder) {
        return new ViewHolderAction(normalViewHolder);
    }

    private static g.d.c_2 get$Lambda(AdActivity.NormalViewHolder normalViewHolder) {
        return new ViewHolderAction(normalViewHolder);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        this.arg$1.onInviteSent(obj);
    }
}
