/*
 * Shows a dialog with no title, one message given as a string resource id, and an OK button that
 * dismisses it.
 */
package com.quatenex.hanyuqiao.easemob.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quatenex.hanyuqiao.R;

/**
 * 提示对话框: 一条消息和一个确定按钮
 */
public class EaseAlertDialog extends Dialog {

    /**
     * Passed to setText in onCreate, so it must be a string resource id, not literal text.
     */
    private final int msgId;

    public EaseAlertDialog(Context context, int msgId) {
        super(context);
        this.msgId = msgId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android does not allow window features to be
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ease_alert_dialog);
        ((TextView) findViewById(R.id.tv_alert_message)).setText(msgId);
        findViewById(R.id.bt_alert_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
