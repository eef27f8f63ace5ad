/*
 * An immutable pair of number and contact name; DidacallApp keeps the latest one until
 * clearDirectCallFailedEvent is called.
 */
package com.loopeer.android.apps.didacall.event;

/** A direct call that could not be placed; the main screen offers the call-back mode for it. */
public class DirectCallFailedEvent {

    public final String phone;
    public final String name;

    public DirectCallFailedEvent(String phone, String name) {
        this.phone = phone;
        this.name = name;
    }
}
