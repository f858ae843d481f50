/*
 * Plain holder for one share's text, link and image. Each constructor sets content and,
 * optionally, url and bitmap; title stays empty unless it is assigned directly, and unset strings
 * stay empty rather than null.
 */
package com.mimedex.library.sdk.utils;

import android.graphics.Bitmap;

public class ShareParams {

    public String title = "";
    public String content = "";
    public String url = "";
    public Bitmap bitmap = null;

    public ShareParams(String content) {
        this.content = content;
    }

    public ShareParams(String content, String url) {
        this.content = content;
        this.url = url;
    }

    public ShareParams(String content, String url, Bitmap bitmap) {
        this.content = content;
        this.url = url;
        this.bitmap = bitmap;
    }

}
