/*
 * Trims leading and trailing whitespace from a location part and turns null into an empty string.
 */
package com.loopeer.android.apps.didacall.utils;

/**
 * Tidies a part of a phone number's location (province, city) for display: never null, no spaces.
 */
public class PhoneFormatter {

    public static String format(String text) {
        return text == null ? "" : text.trim();
    }
}
