/*
 * Binds event records to list rows showing a title, start and end date lines behind localized
 * labels, and a thumbnail. A holder stored in each row's tag keeps the looked-up child views, so
 * recycled rows are only refilled. The image loader, options and first-display listener are
 * created once per adapter and shared across its rows.
 */
package org.obratix.adapters;

import android.content.Context;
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
import org.obratix.dto.EventsDTO;
import org.obratix.nysconservativeparty.R;

public class EventsAdapter extends ArrayAdapter<EventsDTO> {
	private LayoutInflater inflater;
	private int layoutId;	
	private Context context;
	private  DisplayImageOptions options;
	 private AnimateFirstDisplayListener animatedListener =null;
	private ImageLoader imageLoader;

	 	
	/**
	 * textViewResourceId is the row layout. It must contain the event title, date, image and
	 * progress bar ids that getView looks up.
	 */
	public EventsAdapter(Context context, int textViewResourceId,
			List<EventsDTO> objects) {
		super(context, textViewResourceId, objects);
		this.context=context;
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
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
					.findViewById(R.id.event_title);
			holder.startDateTxt=(TextView) convertView
					.findViewById(R.id.event_StartDate);
			holder.endDateTxt=(TextView) convertView
					.findViewById(R.id.event_EndDate);
			holder.newsImageView=(ImageView)convertView.findViewById(R.id.eventsImage);	
			holder.pBar=(ProgressBar)convertView.findViewById(R.id.progressBar);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		EventsDTO dto = getItem(position);
	
		holder.titleView.setText(dto.getEventsTitle());		
		// The label, a space, then the DTO's date string as stored; no date formatting happens
		// here.
		holder.startDateTxt.setText(context.getString(R.string.start_date)+" "+dto.getStartDate());
		holder.endDateTxt.setText(context.getString(R.string.end_date)+" "+dto.getEndDate());
		
		
		// Only the title view carries the event, so handlers that want the item read it from that
		// view's tag.
		holder.titleView.setTag(dto);
		
		String imageLink = dto.getThumbnail();

		// Null, empty or "null" (any case) thumbnails show the placeholder. Every row resets its
		// image, because a recycled row still holds the previous item's.
		if (imageLink != null && !imageLink.equalsIgnoreCase("null") 
				&& !imageLink.equalsIgnoreCase("")) {
			
			
			// URLs containing img.youtube.com/vi/ are centered without distortion; others are
			// stretched to fill the view.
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
		TextView titleView,startDateTxt,endDateTxt;
		ImageView newsImageView;
		ProgressBar pBar;

	}

}
