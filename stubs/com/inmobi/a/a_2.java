package com.inmobi.a;

import android.content.Context;

/** Stand-in for the InMobi SDK entry (name as the app calls it): initialising needs nothing here. */
public class a_2 {

    public static void a(Context context, String accountId) {
    }
}
