/*
 * Lists tumblelog entries with a title and a media thumbnail, and acts as the click listener for
 * those thumbnails. getView stores the media target on the image view's tag: the video URL for
 * YouTube thumbnails, shown with a play button; the image URL otherwise; or an empty string with
 * no listener when there is no thumbnail. onClick reads that tag back and either starts
 * YoutubeActivity with a video id or opens ImageDisplayActivity with the image URL.
 */
package org.obratix.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import org.obratix.commonutils.AnimateFirstDisplayListener;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.CustomToast;
import org.obratix.dto.TumbleDTO;
import org.obratix.nysconservativeparty.ImageDisplayActivity;
import org.obratix.nysconservativeparty.R;
import org.obratix.nysconservativeparty.YoutubeActivity;

/**
 * Adapter class to show the list of tumblr logs
 *
 */
public class TumblelogAdapter extends ArrayAdapter<TumbleDTO> implements View.OnClickListener {
	private LayoutInflater inflater;
	private int layoutId;
	/**
	 * Used in onClick to build intents, read strings and check the network.
	 */
	private Context ctx;
	private ImageLoader imageLoader;
	private AnimateFirstDisplayListener animatedListener = new AnimateFirstDisplayListener();

	private DisplayImageOptions options;

	public TumblelogAdapter(Context context, int resource, List<TumbleDTO> objects) {
		super(context, resource, objects);
		inflater  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutId = resource;			
		options = CommonMethods.returnDisplayOptions();
		imageLoader = ImageLoader.getInstance();
		this.ctx = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(layoutId, null);
			holder = new ViewHolder();
			holder.tumblelogTv = (TextView) convertView.findViewById(R.id.tumbleText);
			holder.tumblelogimg = (ImageView) convertView.findViewById(R.id.tumbleImage);
			holder.pBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			holder.playButton = (ImageView) convertView.findViewById(R.id.play_button);
			// The holder goes on the row's tag, while the media URL goes on the image view's own
			// tag, so the two never overwrite each other.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		TumbleDTO tumbleDTO = getItem(position);
		holder.tumblelogTv.setText(tumbleDTO.getTitle());

		String thumbnailUrl = tumbleDTO.getThumbnail();
		if(thumbnailUrl != null && !thumbnailUrl.equalsIgnoreCase("null") && !thumbnailUrl.equalsIgnoreCase("")){
			// The adapter itself listens to every thumbnail; which media to open comes from the
			// tag of the view that was clicked.
			holder.tumblelogimg.setOnClickListener(this);
			if(thumbnailUrl.contains("img.youtube.com/vi/")){
				holder.tumblelogimg.setTag(tumbleDTO.getVideoUrl());
				holder.playButton.setVisibility(View.VISIBLE);
				holder.tumblelogimg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageLoader.displayImage(thumbnailUrl, holder.tumblelogimg, options, animatedListener);

			}else{
				holder.tumblelogimg.setTag(tumbleDTO.getImageUrl());
				holder.tumblelogimg.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.playButton.setVisibility(View.GONE);
				imageLoader.displayImage(thumbnailUrl, holder.tumblelogimg, options, animatedListener);
			}
		}else{
			// Play button and click handling are turned off for rows without a thumbnail, so a
			// recycled row does not keep the previous item's video state.
			holder.tumblelogimg.setTag("");
			holder.playButton.setVisibility(View.GONE);
			holder.tumblelogimg.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.tumblelogimg.setImageResource(R.drawable.placeholder);
			holder.tumblelogimg.setOnClickListener(null);
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		String mediaUrl = v.getTag().toString();
		String separated = null;
		// Non-empty tags are split by whether they point at youtube.com; any other URL goes
		// straight to the image viewer.
		if(!mediaUrl.equals("") && mediaUrl.length() > 0){
			if(mediaUrl.contains("youtube.com")){
				try {
					separated = URLDecoder.decode(mediaUrl, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if(CommonMethods.isNetworkAvailable(ctx)){
					Intent playerIntent = new Intent(ctx, YoutubeActivity.class);
					try {
						// Keeps the text between the first "v=" and the next "&"; for example,
						// "watch?v=abc&t=5" gives "abc". Without "v=", the index 1 lookup throws,
						// the exception is caught, and the full decoded URL is sent instead.
						separated = separated.split("v=")[1].split("&")[0];
					} catch (ArrayIndexOutOfBoundsException e) {
						e.printStackTrace();
					}
					playerIntent.putExtra(ctx.getString(R.string.video_url_key), separated);
					ctx.startActivity(playerIntent);
				}else{
					// When offline, a toast is shown and no activity starts.
					CustomToast.customToast(ctx, ctx.getString(R.string.network_unavailable));
				}
			}else{
				Intent imageIntent = new Intent(ctx, ImageDisplayActivity.class);
				imageIntent.putExtra(ctx.getString(R.string.image_url_key), mediaUrl);
				ctx.startActivity(imageIntent);
			}
		}else{
			Intent imageIntent = new Intent(ctx, ImageDisplayActivity.class);
			imageIntent.putExtra(ctx.getString(R.string.image_url_key), mediaUrl);
			ctx.startActivity(imageIntent);
		}
	}

	public class ViewHolder{
		TextView tumblelogTv;
		ImageView tumblelogimg;
		ProgressBar pBar;
		ImageView playButton;
	}

}
