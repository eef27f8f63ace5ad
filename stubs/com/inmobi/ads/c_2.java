package com.inmobi.ads;

/** Stand-in for the InMobi ad request status (name as the app calls it): why a load failed. */
public class c_2 {

    private final String status;

    public c_2(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return status;
    }
}
