/*
 * Shows a two-button dialog for a confirm-or-cancel choice, using the common_dialog_confirm_cancel
 * layout and the caller's title and message. The constructor stores the texts, and onCreate
 * applies them once the views exist. Both buttons share one click handler. It tells the buttons
 * apart by view id, calls the matching listener method and then always dismisses the dialog.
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
 * 确认取消dialog
 * 
 * 
 */
public class CommonDialogConfirmCancel extends AlertDialog {

    private TextView tvTitle, tvMessage;
    private Button btnConfirm, btnCancel;
    private Context mContext;
    private String title, message;
    private ButtoClickListener mButtoClickListener;

    public CommonDialogConfirmCancel(Context context, String title, String msg,
            ButtoClickListener listener) {
        super(context, R.style.dialog_notitle_transparent);
        this.mButtoClickListener = listener;
        this.mContext = context;
        this.title = title;
        this.message = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_confirm_cancel);
        init();
    }

    private void init() {
        tvTitle = (TextView) this.findViewById(R.id.common_dialog_confirmcancel_title);
        tvMessage = (TextView) this.findViewById(R.id.common_dialog_confirmcancel_msg);
        btnConfirm = (Button) this.findViewById(R.id.common_dialog_confirmcancel_buttonok);
        btnCancel = (Button) this.findViewById(R.id.common_dialog_confirmcancel_buttoncancel);

        // A null title or message keeps the layout's default text.
        if (title != null) {
            tvTitle.setText(title);
        }
        if (message != null) {
            tvMessage.setText(message);
        }
        btnConfirm.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);
    }

    /**
     * The switch keys on the two button ids wired in init. Any other view given this handler only
     * dismisses the dialog, and with no listener set, either button simply closes it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mButtoClickListener != null) {
                switch (v.getId()) {
                    case R.id.common_dialog_confirmcancel_buttonok:
                        mButtoClickListener.OnConfirmButtonClick();
                        break;
                    case R.id.common_dialog_confirmcancel_buttoncancel:
                        mButtoClickListener.OnCancelButtonClick();
                        break;
                }
            }
            dismiss();
        }
    };

    /**
     * Each click runs at most one of these two methods, and it runs before the dialog is
     * dismissed.
     */
    public interface ButtoClickListener {
        public void OnConfirmButtonClick();

        public void OnCancelButtonClick();
    }
}
