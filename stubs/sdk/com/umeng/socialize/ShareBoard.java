/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.*), which no registry serves: the share
 * board. It shows what is shared and the platforms to share it to; the chosen platform takes the
 * share at once (no platform is reached) and the listener hears that it was sent there.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

public class ShareBoard {

    public static final String[] PLATFORMS = {"微信好友", "微信朋友圈", "QQ", "新浪微博"};

    private final Activity activity;
    private final String content;

    public ShareBoard(Activity activity, String title, String text, String url, String imageUrl) {
        this.activity = activity;
        StringBuilder shown = new StringBuilder(title).append('\n').append(text).append('\n').append(url);
        if (imageUrl != null && !imageUrl.isEmpty()) {
            shown.append('\n').append(imageUrl);
        }
        content = shown.toString();
    }

    public void open(final ShareListener listener) {
        TextView header = new TextView(activity);
        header.setPadding(30, 30, 30, 30);
        header.setText(content);
        new AlertDialog.Builder(activity)
                .setCustomTitle(header)
                .setItems(PLATFORMS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onSent(PLATFORMS[which]);
                    }
                })
                .show();
    }

    public interface ShareListener {
        void onSent(String platform);
    }
}
