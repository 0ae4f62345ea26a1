/*
 * Shows one photo, chosen by an id passed to newInstance, full screen with pinch-zoom. newInstance
 * puts the id into the arguments bundle and onCreate reads it back. onCreateView builds the
 * ImageView and wraps it in a PhotoViewAttacher that handles the gestures. onActivityCreated then
 * starts the download through ImageLoader, so the view, progress bar and attacher already exist
 * when the listener callbacks touch them. The decoded bitmap is kept in a field, so a long press
 * can pass it to SavedBitmapDialog, and a tap closes the hosting activity.
 */
package com.obtevan.thumbcity.topic.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obtevan.thumbcity.R;
import com.obtevan.thumbcity.topic.dialog.SavedBitmapDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageDetailFragment extends Fragment {

	/**
	 * Created in onCreateView; onLoadingComplete calls update on it once the bitmap is in place.
	 */
	private PhotoViewAttacher mAttacher;
	private String mImageUrl;
	private ImageView mImageView;
	private ProgressBar progressBar;
	/**
	 * Stays null until onLoadingComplete runs, so a long press before the download ends passes
	 * null to SavedBitmapDialog.
	 */
	private Bitmap loadImage;

	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();
		final Bundle args = new Bundle();
		// The "url" key must match the one onCreate reads.
		args.putString("url", imageUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no arguments the id is null, and string concatenation in onActivityCreated turns it
		// into the text "null".
		mImageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment,
				container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher
				.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
					@Override
					public void onPhotoTap(View arg0, float arg1, float arg2) {
						// Any tap on the photo closes the whole hosting activity, not just this
						// fragment.
						getActivity().finish();
					}
				});
		mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				new SavedBitmapDialog(getActivity(), loadImage).show();
				// Returning false marks the long click as not consumed.
				return false;
			}
		});
		progressBar = (ProgressBar) v.findViewById(R.id.loading);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The stored id is sent as the phid query parameter of the photo download address.
		String iVURL = "http://app.topicsite.example/mobile/ios/photos/photoDown.do?phid="
				+ mImageUrl;
		ImageLoader.getInstance().displayImage(iVURL, mImageView,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						String message = null;
						// Turns the loader's failure type into a short Chinese toast message.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "下载错误";
							break;
						case DECODING_ERROR:
							message = "图片无法显示";
							break;
						case NETWORK_DENIED:
							message = "网络有问题，无法下载";
							break;
						case OUT_OF_MEMORY:
							message = "图片太大无法显示";
							break;
						case UNKNOWN:
							message = "未知的错误";
							break;
						}
						Toast.makeText(getActivity(), message,
								Toast.LENGTH_SHORT).show();
						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						loadImage = loadedImage;
						progressBar.setVisibility(View.GONE);
						// The attacher must recompute its zoom matrix, because the drawable size
						// changes once the bitmap is set.
						mAttacher.update();
					}
				});



	}
	
	
	
}
