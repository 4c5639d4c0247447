/*
 * Supplies the pages of a view pager, one per media item, each showing either a still image or a
 * video thumbnail with a play button. instantiateItem inflates a page, adds it to the container
 * and returns the page view itself as its key; isViewFromObject compares keys by identity and
 * destroyItem removes the page. For a video page the URL is stored in the image's tag and this
 * adapter is the click listener. onClick reads that tag, extracts the video id and starts the
 * player activity when a network is available.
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
import java.util.List;

import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.commonutils.ImageLoadingListener;
import org.obratix.dto.MediaDTO;
import org.obratix.nysconservativeparty.R;
import org.obratix.nysconservativeparty.YoutubeActivity;

public class DetailsAdapter extends PagerAdapter implements View.OnClickListener {

	private List<MediaDTO> mediaList;
	private   Activity ctx;
	private  DisplayImageOptions options;

	/**
	 * The display options come from the caller and are used for every page, rather than being
	 * built here.
	 */
	public DetailsAdapter(List<MediaDTO> mediaList, Activity ctx, DisplayImageOptions options) {
		super();
		this.mediaList = mediaList;
		this.ctx = ctx;
		this.options = options;
	}

	/**
	 * Removes the page view returned by instantiateItem.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		
		container.removeView((View) view);
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public int getCount() {
		// There is one page per media item; the list reference is read each time, so a change to
		// it needs notifyDataSetChanged on this adapter.
		return mediaList.size();
	}

	public Object instantiateItem(ViewGroup container, int position) {
		
		
		View layout = ctx.getLayoutInflater().inflate(
				R.layout.details_image, null);
		ImageView image = (ImageView) layout
				.findViewById(R.id.details_image);
		final ProgressBar pBar = (ProgressBar)layout
				.findViewById(R.id.progressBar);
		ImageView playButton=(ImageView)layout.findViewById(R.id.play_button);
		ImageLoadingListener loadingListener = new ImageLoadingListener(pBar);
		MediaDTO mediaDTO= mediaList.get(position);
		 String mediaUrl;
	 // A non-empty image field makes the page a photo. An empty one marks it as a video, and the
	 // video field is used instead.
	 if(!mediaDTO.getImage().equals("")){
		 mediaUrl=mediaDTO.getImage().trim();
		 CommonMethods.setThumbImageScale(image);
		 ImageLoader.getInstance().displayImage(mediaUrl, image, options,loadingListener);
		 }
	 else{
		 // video items show the YouTube thumbnail and open the player on tap
		 mediaUrl =mediaDTO.getVideo().trim();
		 image.setTag(mediaUrl);
		 playButton.setVisibility(View.VISIBLE);
		 ImageLoader.getInstance().displayImage(CommonMethods.youtubeThumbnail(mediaUrl), image, options,loadingListener);
		 image.setOnClickListener(this);
	 }
	 
		
		
		
		container.addView(layout);
		return layout;
	}

	@Override
	public void onClick(View v) {
		// The tag is the trimmed video URL set in instantiateItem, and it is URL-decoded as UTF-8
		// before the id is pulled out.
		String mediaUrl = v.getTag().toString();
		String decodedStr = null;
		try {
			decodedStr = URLDecoder.decode(mediaUrl, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		// An empty URL does nothing. Without a network, a toast is shown instead of opening the
		// player.
		if (!mediaUrl.equals("")) {
			if (CommonMethods.isNetworkAvailable(ctx)) {
				Intent intent = new Intent(ctx, YoutubeActivity.class);
				
				// The id is the text after the first "v=" up to the next "&", so
				// "watch?v=abc12&t=30" gives "abc12". With no "v=", the exception is caught and
				// the whole decoded URL is sent instead.
				try {
					// extract the video id from the "v=" query parameter
					decodedStr=decodedStr.split("v=")[1].split("&")[0];
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				intent.putExtra(
						ctx.getString(R.string.video_url_key),
						decodedStr);
				ctx.startActivity(intent);
			} else {
				CustomToast.customToast(ctx,
						ctx.getString(R.string.network_unavailable));
			}
		}
	}
}
