/*
 * Shows a message dialog without buttons that displays either a spinning progress bar or a fixed
 * icon. Passing -1 as drawableID selects the progress bar; any other value becomes the icon's
 * background resource. In icon mode, show schedules a handler message that dismisses the dialog
 * five seconds later. dismiss clears any pending message, so a manual close leaves no timer
 * behind.
 */
package com.obtevan.thumbcity.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obtevan.thumbcity.R;

/**
 * 不带按钮的有进度条的dialog
 * 
 * 
 */
public class CommonDialogNoButton extends AlertDialog {
    private static final int MSG_DISMISS = 99;
    /**
     * Five seconds in milliseconds, the auto-close delay for icon mode.
     */
    private static final long DISMISS_DELAY = 5 * 1000;
    private TextView tvMsg;
    private ProgressBar pg;
    private ImageView img;
    private Context context;
    private String msg;
    private boolean isCancelOnTouchOutside;
    private int drawableID;

    public CommonDialogNoButton(Context context, String msg, boolean isCancelOnTouchOutside,
            int drawableID) {
        super(context, R.style.dialog_notitle_transparent);
        this.context = context;
        this.msg = msg;
        this.isCancelOnTouchOutside = isCancelOnTouchOutside;
        this.drawableID = drawableID;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_nobutton);
        init();
    }

    private void init() {
        tvMsg = (TextView) this.findViewById(R.id.tv_msg_common_dialog_nobutton);
        pg = (ProgressBar) this.findViewById(R.id.pb_progressbar_common_dialog_nobutton);
        img = (ImageView) this.findViewById(R.id.img_icon_common_dialog_nobutton);

        tvMsg.setText(msg);
        // -1 marks progress mode, which never auto-dismisses. It stays until it is closed in code
        // or, if allowed, by a touch outside the dialog.
        if (drawableID == -1) {
            pg.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);

        } else {
            pg.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setBackgroundResource(drawableID);
        }
        setCanceledOnTouchOutside(isCancelOnTouchOutside);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // If the dialog is dismissed and shown again within five seconds, removing the message
        // here keeps the old timer from closing the new showing.
        mHandler.removeMessages(MSG_DISMISS);
    }

    @Override
    public void show() {
        super.show();
        if (drawableID != -1) {
            mHandler.sendEmptyMessageDelayed(MSG_DISMISS, DISMISS_DELAY);
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISMISS:
                    // The check skips dismiss when the dialog has already been closed some other
                    // way.
                    if (isShowing()) {
                        dismiss();
                    }
                    break;
                default:
                    break;
            }
        };
    };

}
