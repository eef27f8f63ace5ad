/*
 * Pairs a title with its content text; both are set once, in the constructor.
 */
package com.loopeer.android.apps.didacall.model;

public class Question {
    public String title;
    public String content;

    public Question(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
