/*
 * Builds a bottom sheet of tappable items from an array of labels, plus a separate bottom button
 * showing the cancel string. onCreate sizes the window to full width and content height at the
 * bottom of the screen, converts the item height to pixels and finds the container and button.
 * Only then does it create one Button per label. Each item carries its index as a tag, and tapping
 * one records it as the selection, reports it and dismisses. The bottom button reports the current
 * selection and also dismisses; that selection is the constructor value unless an item was tapped.
 */
package com.obtevan.thumbcity.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obtevan.thumbcity.R;

import java.util.ArrayList;

/**
 * items dialog
 * 
 * 
 */
public class CommonDialogItems extends AlertDialog {

    private String[] itemsName;
    private Context mContext;
    /**
     * Item height is in dp and text size in sp. initData turns the height into pixels before any
     * item is added.
     */
    private static final int ITEM_HEIGHT = 48;
    private static final int TEXT_SIZE = 14;
    private int itemHeight;
    private LinearLayout itemsContainer;
    private Button btnConfirm;
    /**
     * Collects each created item button in the order it is added to the container.
     */
    private ArrayList<Button> itemsList = new ArrayList<Button>(5);;

    /**
     * Backgrounds are chosen by position: index 0 for a lone item, 1 for the first of several, 2
     * for middle ones and 3 for the last. Only the outer edges of the list get rounded corners.
     */
    private int[] style = {
            R.drawable.select_corner_white_transparent,
            R.drawable.select_corner_top_white_transparent,
            R.drawable.selector_white_transparent,
            R.drawable.select_corner_bottom_white_transparent,
    };

    private int selectedIndex;

    private DialogItemsListener mListener;

    /**
     * 
     * @param context 上下文
     * @param itemsName item名字
     * @param selectedIndex 当前选择Item
     * @param listener item监听回调
     */
    public CommonDialogItems(Context context, String[] itemsName, int selectedIndex,
            DialogItemsListener listener) {
        super(context);
        mContext = context;
        this.itemsName = itemsName;
        this.selectedIndex = selectedIndex;
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        // Clearing the decor padding lets the match-parent width reach the screen edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        setContentView(R.layout.common_items_dialog);
        initData();
        findView();
        initView();
    }

    private void initData() {
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT,
                mContext.getResources().getDisplayMetrics());
    }

    private void findView() {
        btnConfirm = (Button) findViewById(R.id.common_items_dialog_confirm_button);
        itemsContainer = (LinearLayout) findViewById(R.id.common_items_dialog_container);
    }

    private void initView() {
        // With three labels, item 0 gets the top style, then a line and item 1 with the middle
        // style, then a line and item 2 with the bottom style. Lines go only before items after
        // the first, so n items get n-1 lines. An empty array adds no items.
        for (int i = 0; i < itemsName.length; i++) {
            if (itemsName.length == 1) {
                addItem(i, style[0]);
            } else {
                if (i == 0) {
                    addItem(i, style[1]);
                } else if (i == itemsName.length - 1) {
                    addSeperateLine();
                    addItem(i, style[3]);
                } else {
                    addSeperateLine();
                    addItem(i, style[2]);
                }
            }
        }
        btnConfirm.setText(R.string.common_items_dialog_cancle);
        btnConfirm.setOnClickListener(confirmListener);
    }

    private void addSeperateLine() {
        View view = new View(mContext);
        view.setBackgroundColor(mContext.getResources().getColor(R.color.line_color_bottommenu));
        // The separator is 2 raw pixels tall, not dp.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, 2);
        itemsContainer.addView(view, params);
    }

    private void addItem(int i, int style) {
        Button button = new Button(mContext);
        button.setTextSize(TEXT_SIZE);
        button.setTextColor(mContext.getResources().getColor(R.color.textcolor_dark_brawn));
        button.setText(itemsName[i]);
        button.setBackgroundResource(style);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        itemsContainer.addView(button, params);
        // The tag is the index into itemsName, which itemListener reads back.
        button.setTag(i);
        button.setOnClickListener(itemListener);
        itemsList.add(button);
    }

    private View.OnClickListener itemListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            selectedIndex = (Integer) v.getTag();
            if (mListener != null) {
                mListener.OnItemSelect(v, selectedIndex);
            }
            dismiss();
        }
    };

    private View.OnClickListener confirmListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.OnConfirmButtonClick(v, selectedIndex);
            }
            dismiss();
        }
    };

    public interface DialogItemsListener {
        public void OnItemSelect(View view, int position);

        public void OnConfirmButtonClick(View view, int position);
    }
}
