package org.obratix.commonutils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * Image loading listener that shows the given progress bar while an image loads and hides it when
 * the load ends or fails.
 */
public class ImageLoadingListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {

	private final ProgressBar progressBar;

	public ImageLoadingListener(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		progressBar.setVisibility(View.GONE);
	}
}
