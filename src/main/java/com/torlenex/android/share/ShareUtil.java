/*
 * A fluent builder that collects share fields and, on share, turns them into a plain-text
 * ACTION_SEND intent started through the system chooser from the given activity. shareByUri fills
 * every field from a URI's query in one call.
 */
package com.torlenex.android.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Shares a title, link, text and icon: the share sheet is Android's own chooser for a text
 * ACTION_SEND intent.
 */
public class ShareUtil {

    private String title;
    private String link;
    private String content;
    private String icon;
    private Activity activity;

    public static ShareUtil create() {
        return new ShareUtil();
    }

    /**
     * Shares the title, link, content and icon given as the URI's query parameters.
     */
    public static void shareByUri(Activity activity, Uri uri) {
        // A missing query parameter gives null for that field, and share skips null fields like
        // empty ones.
        create().setTitle(uri.getQueryParameter("title"))
                .setLink(uri.getQueryParameter("link"))
                .setContent(uri.getQueryParameter("content"))
                .setIcon(uri.getQueryParameter("icon"))
                .with(activity).share();
    }

    public ShareUtil setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareUtil setLink(String link) {
        this.link = link;
        return this;
    }

    public ShareUtil setContent(String content) {
        this.content = content;
        return this;
    }

    public ShareUtil setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public ShareUtil with(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void share() {
        // Without an activity nothing can start the chooser, so share returns without doing
        // anything.
        if (activity == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        // Content comes before link, empty parts are skipped, and a newline separates the rest.
        // For example, content A and link B give A, newline, B; with neither set, the text is
        // empty.
        for (String part : new String[]{content, link}) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // An empty title adds no subject or title extras, but it is still passed as the chooser's
        // title.
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
            send.putExtra(Intent.EXTRA_TITLE, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        if (!TextUtils.isEmpty(icon)) {
            // The icon travels under a plain key that only receivers looking for it will read.
            send.putExtra("icon", icon);
        }
        activity.startActivity(Intent.createChooser(send, title));
    }
}
