/*
 * Stand-in for the Meiqia support-chat SDK's UI settings: the static fields the app writes before
 * opening the chat (title bar colours, back icon, title gravity, two switches). Nothing reads them here.
 */
package com.meiqia.meiqiasdk.f;

public class h {
    public static boolean e;
    public static boolean b;

    public static class a_2 {
        public static int b;
        public static int h_3;
        public static int c;
        public static int e;
        public static int g;
        public static int f;
        public static a_3 a;

        public enum a_3 {
            LEFT
        }
    }
}
