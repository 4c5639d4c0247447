/*
 * Binds blog entries to list rows, each showing the entry's title rendered from HTML and a
 * thumbnail fetched by the shared image loader. Rows are recycled through a holder stored in each
 * view's tag. The loader, display options and first-display listener are created once per adapter
 * and reused for every row.
 */
package org.obratix.adapters;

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
import org.obratix.dto.BlogsDTO;
import org.obratix.nysconservativeparty.R;

public class BlogAdapter extends ArrayAdapter<BlogsDTO> {
	/**
	 * Field initializers run after the superclass constructor has stored the context, so
	 * getContext() already returns the context passed in.
	 */
	private LayoutInflater inflater = (LayoutInflater) getContext()
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	private int layoutId;
	private  DisplayImageOptions options;
	 private AnimateFirstDisplayListener animatedListener =null;
			
	 private ImageLoader imageLoader;
	
	public BlogAdapter(Context context, int textViewResourceId,
			List<BlogsDTO> objects) {
		super(context, textViewResourceId, objects);
		layoutId = textViewResourceId;
		animatedListener=new AnimateFirstDisplayListener();
		options = CommonMethods.returnDisplayOptions();	 	
		imageLoader= ImageLoader.getInstance();
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			convertView = inflater.inflate(layoutId, null);
			holder = new ViewHolder();

			holder.titleView = (TextView) convertView
					.findViewById(R.id.newsDescription);
			holder.newsImageView=(ImageView)convertView.findViewById(R.id.newsImage);	
			holder.pBar=(ProgressBar)convertView.findViewById(R.id.progressBar);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		BlogsDTO blogDto = getItem(position);
		
		// Html.fromHtml turns markup and entities in the title into styled text, so a title
		// "Q&amp;A" shows as "Q&A".
		holder.titleView.setText(Html.fromHtml(blogDto.getBlogTitle()));
		// The entry is tagged on the title view so whoever receives that view can recover the
		// item.
		holder.titleView.setTag(blogDto);
		
				
				
							
		String imageLink = blogDto.getThumbnail();
		

		// A null, empty or literal "null" thumbnail (any case) gets the placeholder; any other
		// value goes to the loader. Either way the recycled row's old image is replaced.
		if (imageLink != null && !imageLink.equalsIgnoreCase("null")
				&& !imageLink.equalsIgnoreCase("")) {
			
			// YouTube thumbnails keep their aspect ratio inside the view; other images are
			// stretched to fill it.
			if (imageLink.contains("img.youtube.com/vi/")) {
				holder.newsImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageLoader.displayImage(imageLink, holder.newsImageView, options, animatedListener);
				
			} else {
				holder.newsImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.displayImage(imageLink, holder.newsImageView, options, animatedListener);
			}
		} else{
			holder.newsImageView.setImageResource(R.drawable.placeholder);
			
		} 
				

		return convertView;

	}

	private class ViewHolder {		
		TextView titleView;
		ImageView newsImageView;
		ProgressBar pBar;

	}

}
