/*
 * Stand-in for the Meiqia support-chat SDK's photo preview: a plain screen that shows the file and
 * the url it was given.
 */
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

public class MQPhotoPreviewActivity extends Activity {

    public static Intent a(Context context, File file, String url) {
        return new Intent(context, MQPhotoPreviewActivity.class)
                .putExtra("file", file == null ? null : file.getPath())
                .putExtra("url", url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String file = getIntent().getStringExtra("file");
        // Only text appears here, whereas the Meiqia SDK's preview screen displays the photo
        // itself.
        TextView text = new TextView(this);
        text.setText(file != null ? file : getIntent().getStringExtra("url"));
        setContentView(text);
    }
}
