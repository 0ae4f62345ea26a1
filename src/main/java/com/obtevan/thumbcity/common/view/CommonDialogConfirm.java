/*
 * Shows a one-button confirmation dialog built from the common_dialog_confirm layout, with a title
 * and message from the caller. The constructor only stores its arguments. The views are looked up
 * and filled in during onCreate, so the texts are applied when the dialog is first shown. Pressing
 * the button runs the caller's callback, if one is set, and then closes the dialog.
 */
package com.obtevan.thumbcity.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obtevan.thumbcity.R;

/**
 * 确认dialog
 * 
 * 
 */
public class CommonDialogConfirm extends AlertDialog {

    private TextView tvTitle, tvMessage;
    private Button btnConfirm;
    private Context mContext;
    private String title, message;
    private ConfirmButtoClickListener listener;

    public CommonDialogConfirm(Context context, String title, String msg,
            ConfirmButtoClickListener listener) {
        // The transparent no-title style lets the inflated layout supply the whole look of the
        // dialog.
        super(context, R.style.dialog_notitle_transparent);
        this.listener = listener;
        this.mContext = context;
        this.title = title;
        this.message = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_confirm);
        init();
    }

    private void init() {
        tvTitle = (TextView) this.findViewById(R.id.common_dialog_confirm_title);
        tvMessage = (TextView) this.findViewById(R.id.common_dialog_confirm_msg);
        btnConfirm = (Button) this.findViewById(R.id.common_dialog_confirm_buttonok);

        // A null title or message leaves the text that the layout already defines.
        if (title != null) {
            tvTitle.setText(title);
        }
        if (message != null) {
            tvMessage.setText(message);
        }
        btnConfirm.setOnClickListener(clickListener);
    }

    
    public interface ConfirmButtoClickListener {
        public void OnClick();
    }

    /**
     * The callback runs before dismiss, so the dialog is still showing while it runs. With a null
     * listener the button just closes the dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.OnClick();
            }
            dismiss();
        }
    };
}
