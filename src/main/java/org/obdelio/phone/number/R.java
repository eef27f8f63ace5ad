package org.obdelio.phone.number;

/**
 * 自动生成的帮助类，含有应用程序中所有资源的ID.
 *
 */
public final class R {

    public static final class raw {
        public static final int common = 0x7f070001;
        public static final int phone = 0x7f070005;
    }

    public static final class string {
        public static final int app_name = 0x7f080062;
        public static final int private_number = 0x7f08017c;
        public static final int family_number = 0x7f0800f9;
    }
}
