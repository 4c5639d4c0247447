/*
 * Binds a list of ballot records to list rows, each showing the ballot title, start and end dates
 * behind localized labels, the convention name and a thumbnail. Row views are recycled: child
 * views are looked up once per inflated row and kept in a holder stored as that view's tag. The
 * image loader, display options and first-display listener are set up once in the constructor, so
 * getView only fetches views and fills them for the current position.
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
import org.obratix.dto.BallotsDTO;
import org.obratix.nysconservativeparty.R;

public class BallotsAdapter extends ArrayAdapter<BallotsDTO> {
	private LayoutInflater inflater;
	private int layoutId;
	private Context context;
	private  DisplayImageOptions options;
	 private AnimateFirstDisplayListener animatedListener =null;
			
	 private ImageLoader imageLoader;
	
	/**
	 * The resource id is passed to ArrayAdapter and is also the row layout inflated in getView, so
	 * that layout must contain every view id the holder looks up.
	 */
	public BallotsAdapter(Context context, int textViewResourceId,
			List<BallotsDTO> objects) {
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

		// A null convertView means no recycled row is available, so one is inflated and its holder
		// is built; a recycled row just reads its holder back from the tag.
		if (convertView == null) {

			convertView = inflater.inflate(layoutId, null);
			holder = new ViewHolder();

			holder.titleView = (TextView) convertView
					.findViewById(R.id.ballots_title);
			holder.startDateTxt = (TextView) convertView.findViewById(R.id.ballot_StartDate);
			holder.endDateTxt = (TextView) convertView.findViewById(R.id.ballot_EndDate);
			holder.conventionNameTxt = (TextView) convertView.findViewById(R.id.convention_name_tv);
			holder.ballotsImageView=(ImageView)convertView.findViewById(R.id.ballotImage);	
			holder.pBar=(ProgressBar)convertView.findViewById(R.id.progressBar);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		BallotsDTO dto = getItem(position);

		holder.titleView.setText(dto.getBallotTitle());
		// Each date line is the localized label, one space, then the DTO's raw value, so a label
		// "Start" and a value "10:00" read "Start 10:00".
		holder.startDateTxt.setText(context.getString(R.string.start_date) + " " + dto.getStartDate());
		holder.endDateTxt.setText(context.getString(R.string.end_date) + " " + dto.getEndDate());
		holder.conventionNameTxt.setText(dto.getConventionName());
		// The row's ballot is tagged on the title view so code holding that view can read the item
		// back with getTag().
		holder.titleView.setTag(dto);
		
		
		String imageLink = dto.getThumbnail();

		// A thumbnail counts as missing when it is null, empty or the text "null" in any letter
		// case. Each branch sets this row's image, because a recycled row still holds the previous
		// item's image.
		if (imageLink != null && !imageLink.equalsIgnoreCase("null") 
				&& !imageLink.equalsIgnoreCase("")) {
		
			// URLs containing img.youtube.com/vi/ are scaled to fit inside the view with their
			// aspect ratio kept; other images are stretched to fill it.
			if (imageLink.contains("img.youtube.com/vi/")) {
				holder.ballotsImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				 imageLoader.displayImage(imageLink, holder.ballotsImageView, options, animatedListener);
				
			} else {
				holder.ballotsImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				 imageLoader.displayImage(imageLink, holder.ballotsImageView, options, animatedListener);
			}
		} else{
			holder.ballotsImageView.setImageResource(R.drawable.placeholder);
			
		} 

		return convertView;

	}

	private class ViewHolder {		
		TextView titleView,startDateTxt,endDateTxt,conventionNameTxt;
		ImageView ballotsImageView;
		ProgressBar pBar;

	}

}
