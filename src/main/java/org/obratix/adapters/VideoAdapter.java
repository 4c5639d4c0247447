/*
 * Pages through a list of YouTube media URLs, showing each as a thumbnail with a play button;
 * tapping a page starts YoutubeActivity with the video id parsed from the tagged URL. Each page is
 * inflated in instantiateItem, added to the container and returned as its own key. That is why
 * isViewFromObject compares by identity and destroyItem casts the key back to a View to remove it.
 */
package org.obratix.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.ImageLoadingListener;
import org.obratix.nysconservativeparty.R;
import org.obratix.nysconservativeparty.YoutubeActivity;

/**
 * Pager adapter class to show the youtube video thumbnails.
 *
 */
public class VideoAdapter extends PagerAdapter implements View.OnClickListener {
	private ArrayList<String> mediaList;
	private Activity ctx;
	private DisplayImageOptions options;

	public VideoAdapter(ArrayList<String> mediaList, Activity ctx, DisplayImageOptions options) {
		this.mediaList = mediaList;
		this.ctx = ctx;
		this.options = options;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return mediaList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View layout =ctx.getLayoutInflater().inflate(R.layout.details_image, null);
		ImageView image = (ImageView) layout.findViewById(R.id.details_image);
		ImageView playButton = (ImageView) layout.findViewById(R.id.play_button);
		ProgressBar pBar = (ProgressBar) layout.findViewById(R.id.progressBar);
		// The raw media URL is both tagged on the image for onClick and passed to
		// CommonMethods.youtubeThumbnail to get the picture to load.
		String mediaUrl = mediaList.get(position);

		image.setTag(mediaUrl);
		playButton.setVisibility(View.VISIBLE);
		image.setOnClickListener(this);
		// A new listener is made for each page, given that page's progress bar.
		ImageLoadingListener loadingListener = new ImageLoadingListener(pBar);
		ImageLoader.getInstance().displayImage(CommonMethods.youtubeThumbnail(mediaUrl), image, options , loadingListener);

		container.addView(layout);
		return layout;
	}

	@Override
	public void onClick(View view) {

		String mediaUrl = view.getTag().toString();
		String separated = null;
		try {
			// Decoding runs before the empty check. The id is then taken from between the first
			// "v=" and the following "&", falling back to the whole decoded URL when there is no
			// "v=".
			separated = URLDecoder.decode(mediaUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if(!mediaUrl.equals("")){
			if(CommonMethods.isNetworkAvailable(ctx)){
				Intent playerIntent = new Intent(ctx, YoutubeActivity.class);
				try {
					separated = separated.split("v=")[1].split("&")[0];
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				playerIntent.putExtra(ctx.getString(R.string.video_url_key), separated);
				ctx.startActivity(playerIntent);
			}else{
				// Without a network, only a toast is shown.
				CustomToast.customToast(ctx, ctx.getString(R.string.network_unavailable));
			}
		}
	}
}
