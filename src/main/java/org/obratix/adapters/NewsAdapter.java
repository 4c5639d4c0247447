/*
 * Binds each NewsData item to a recycled list row: the title is rendered from HTML, a prize-draw
 * marker is kept hidden, and a thumbnail is loaded asynchronously through the shared ImageLoader
 * with common display options. The constructor caches the inflater, row layout id, options and
 * loader. getView then inflates only when no recycled row is offered, and it reuses the ViewHolder
 * kept in the row's tag to avoid repeated view lookups.
 */
package org.obratix.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.obratix.commonutils.AnimateFirstDisplayListener;
import org.obratix.commonutils.CommonMethods;
import org.obratix.dto.NewsData;
import org.obratix.nysconservativeparty.R;

/**
 * Adapter class which extends the ArrayAdapter<NewsData> to show the list of
 * news
 *
 */
public class NewsAdapter extends ArrayAdapter<NewsData> {

	private LayoutInflater inflater;

	private int layoutId;


	private ImageLoader imageLoader;
	/**
	 * One listener instance is shared by every thumbnail load this adapter starts.
	 */
	private AnimateFirstDisplayListener animatedListener = new AnimateFirstDisplayListener();

	private DisplayImageOptions options;

	/**
	 * View holder class
	 */
	private class ViewHolder{
		TextView titleView;
		ImageView newsImageView;
		ImageView drawImage;
		ProgressBar pBar;
	}

	public NewsAdapter(Context context, int resource, List<NewsData> objects) {
		super(context, resource, objects);
		inflater  = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutId = resource;			
		options = CommonMethods.returnDisplayOptions();
		imageLoader = ImageLoader.getInstance();

	}

	/**
	 * Deprecation is suppressed for the single-argument Html.fromHtml call below.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A new row is inflated and its child views are looked up once; recycled rows reuse the
		// holder kept in their tag.
		if(convertView == null){
			convertView = inflater.inflate(layoutId, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.newsDescription);
			holder.newsImageView = (ImageView) convertView.findViewById(R.id.newsImage);
			holder.pBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			holder.drawImage = (ImageView) convertView.findViewById(R.id.newListPrizeDrawimage);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		NewsData dto = getItem(position);


		holder.titleView.setText(Html.fromHtml(dto.getNewsTitle()));
		// The title view is re-tagged on every bind, so a recycled row never carries the previous
		// item.
		holder.titleView.setTag(dto);

		// Both flag values leave the draw marker GONE, so it is never shown in this list.
		if(dto.isNewsisdraw() == 1){
			holder.drawImage.setVisibility(View.GONE);
		}else{
			holder.drawImage.setVisibility(View.GONE);
		}

		String thumbNailUrl = dto.getThumbnail();
		// Null, empty and the literal text "null" in any case all count as no thumbnail; for
		// example, "NULL" shows the placeholder.
		if(thumbNailUrl != null && !thumbNailUrl.equalsIgnoreCase("null") && !thumbNailUrl.equalsIgnoreCase("")){
			// YouTube thumbnail URLs are centred without stretching; other images are stretched to
			// fill the view.
			if(thumbNailUrl.contains("img.youtube.com/vi/")){
				holder.newsImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageLoader.displayImage(thumbNailUrl, holder.newsImageView, options, animatedListener);
			}else{
				holder.newsImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.displayImage(thumbNailUrl, holder.newsImageView, options, animatedListener);
			}

		}else{
			holder.newsImageView.setImageResource(R.drawable.placeholder);
		}


		return convertView;
	}


}
