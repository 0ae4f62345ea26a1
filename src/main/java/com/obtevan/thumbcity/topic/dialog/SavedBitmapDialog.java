/*
 * Shows a full-width dialog anchored to the bottom of the screen that offers to write a given
 * bitmap as a JPEG into a fixed folder on external storage. Tapping save checks the storage state
 * and then runs the write on a new thread. That thread reports back through a Handler by putting
 * 10 (success) or 11 (failure) in arg1. The handler then starts a media scan of the written file,
 * shows a toast and dismisses the dialog. The worker thread sets myCaptureFile before it sends its
 * message, and the handler reads it afterwards.
 */
package com.obtevan.thumbcity.topic.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.obtevan.thumbcity.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SavedBitmapDialog extends AlertDialog implements
		android.view.View.OnClickListener {
	private Button saveBitmap;
	private Button cancelBitmap;
	private Bitmap bitmaps;
	private Context context;
	private String strTime;
	private Thread saveThread;
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/download_thumbcity/";
	private File dirFile;
	private File myCaptureFile;

	public SavedBitmapDialog(Context context,Bitmap bitmap) {
		super(context);
		this.context = context;
		this.bitmaps = bitmap;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window dialogWindow = getWindow();
		// Clearing the decor padding lets the MATCH_PARENT width set below reach the screen edges.
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.BOTTOM);
		setContentView(R.layout.topic_save_dialog);

		saveBitmap = (Button) this.findViewById(R.id.save_bitmap);
		cancelBitmap = (Button) this.findViewById(R.id.cancel_bitmap);

		saveBitmap.setOnClickListener(this);
		cancelBitmap.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_bitmap:
			// The path it returns is not read here; when storage is not mounted the call shows a
			// toast, and the save thread starts either way.
			getSDPath();
			saveThread = new Thread(saveFileRunnable);
			saveThread.start();

			break;
		case R.id.cancel_bitmap:
			dismiss();
			break;

		}
	}

	Runnable saveFileRunnable = new Runnable() {

		@Override
		public void run() {

			try {
				// The name is the decimal text of a random double in [0,1), so a draw of 0.25
				// gives the file "0.25.jpg" inside ALBUM_PATH.
				String bitmapPath = "" + Math.random();
				saveFile(bitmaps, bitmapPath + ".jpg");
				// Any exception from saveFile, including an IOException, skips this and sends 11
				// instead.
				sendMessage(10);
			} catch (Exception e) {
				sendMessage(11);
				e.printStackTrace();
			}
		}
	};

	protected void saveFile(Bitmap bm, String fileName) throws IOException {
		dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			// mkdir creates only the final folder, so the external storage root must already
			// exist.
			dirFile.mkdir();
		}
		myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		// JPEG quality 80 on the 0–100 scale, written through the buffered stream.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.arg1) {
			case 10:
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				// myCaptureFile is the file saveFile just wrote; the scan broadcast makes it
				// visible to media apps.
				Uri uri = Uri.fromFile(myCaptureFile);
				intent.setData(uri);
				context.sendBroadcast(intent);
				Toast.makeText(context, "保存图片成功", Toast.LENGTH_SHORT).show();
				dismiss();
				break;
			case 11:
				Toast.makeText(context, "保存图片失败", Toast.LENGTH_SHORT).show();
				dismiss();
				break;
			default:
				break;
			}
		}
	};

	private void sendMessage(int tag) {
		Message msg = new Message();
		// The result code goes in arg1, not what, because handleMessage switches on arg1.
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}

	private String getNewTime() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		strTime = formatter.format(curDate);
		return strTime;

	}

	public String getSDPath() {
		String str_sdcard = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			str_sdcard = Environment.getExternalStorageDirectory().toString();// 获取扩展存储设备的文件目录
		} else {
			Toast.makeText(context, "请插入SD卡", Toast.LENGTH_SHORT).show();
		}

		return str_sdcard;
	}

}
