/*
 * Shows the given string as a centered, square QR code image sized to 8/11 of the screen width.
 * The second constructor does all the setup: it centers the window, inflates the layout, measures
 * the display, resizes the image view and asks Bimp to encode the string at that width.
 */
package com.obtevan.thumbcity.userinfo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.common.util.Bimp;

/**
 * 二维码Dialog
 *
 */
public class TwoDimenCodeDialog extends Dialog{

	private ImageView qr_show;
	private Bitmap bitmap;
	
	
	/**
	 * Theme constructor that the code constructor delegates to with R.style.dialog.
	 */
	public TwoDimenCodeDialog(Context context, int theme) {
		super(context, theme);
	}

	public TwoDimenCodeDialog(Context context, String code){
		this(context, R.style.dialog);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.CENTER;  
		window.setAttributes(wl);
		
		setContentView(R.layout.two_code_view); 
		qr_show = (ImageView)findViewById(R.id.qr_show);
		
		DisplayMetrics metric = new DisplayMetrics();  
	    getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);  
	    // Integer arithmetic truncates, e.g. 1080 px wide gives 1080*8/11 = 785.
	    int width = metric.widthPixels*8/11; // 宽度 px  
	    ViewGroup.LayoutParams lp = qr_show.getLayoutParams();
	    // Width and height are equal so the QR image is square.
	    lp.width = width;
	    lp.height = width;
	    qr_show.setLayoutParams(lp);
	    // If encoding throws, the trace is printed and the image view stays empty.
	    try {
			bitmap = Bimp.encodeToQRWidth(code, width);
			qr_show.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
}
