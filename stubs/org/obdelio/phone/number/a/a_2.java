package org.obdelio.phone.number.a;

/**
 * Stand-in for the phone-number location library's result (names as the app calls them): b() province
 * (or the name of a known number), d() city, e() the number looked up. Parts are "" when unknown.
 */
public class a_2 {

    private final String number;
    private final String province;
    private final String city;

    public a_2(String number, String province, String city) {
        this.number = number;
        this.province = province;
        this.city = city;
    }

    public String b() {
        return province;
    }

    public String d() {
        return city;
    }

    public String e() {
        return number;
    }
}
