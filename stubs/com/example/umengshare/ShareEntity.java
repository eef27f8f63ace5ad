package com.example.umengshare;

/** Replacement for the maker's share helper library: what to share (type, link, title, text). */
public class ShareEntity {

    public final int type;
    public String link;
    public String title;
    public String text;

    public ShareEntity(int type) {
        this.type = type;
    }
}
