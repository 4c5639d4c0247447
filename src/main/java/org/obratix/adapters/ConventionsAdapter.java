/*
 * Binds convention records to list rows showing a title, start and end date lines behind localized
 * labels, a ballot field and a thumbnail. Each row's child views are found once when it is
 * inflated and kept in a holder on the view's tag, so recycled rows skip the lookups. The image
 * loader, its display options and the first-display listener are created in the constructor and
 * shared by all rows of one adapter.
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
import org.obratix.dto.ConventionDTO;
import org.obratix.nysconservativeparty.R;

public class ConventionsAdapter extends ArrayAdapter<ConventionDTO> {
	private LayoutInflater inflater;
	private int layoutId;
	private Context context;
	private DisplayImageOptions options;
	private AnimateFirstDisplayListener animatedListener = null;

	private ImageLoader imageLoader;

	/**
	 * res is the row layout id; it is handed to ArrayAdapter and inflated for each new row, so it
	 * must contain the convention views looked up in getView.
	 */
	public ConventionsAdapter(Context context, int res,
			List<ConventionDTO> dtos) {

		super(context, res, dtos);
		this.context = context;
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		layoutId = res;
		animatedListener = new AnimateFirstDisplayListener();
		options = CommonMethods.returnDisplayOptions();
		imageLoader = ImageLoader.getInstance();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {

			convertView = inflater.inflate(layoutId, null);
			holder = new ViewHolder();

			holder.titleView = (TextView) convertView
					.findViewById(R.id.convention_title);
			holder.startDateTxt = (TextView) convertView
					.findViewById(R.id.convention_StartDate);
			holder.endDateTxt = (TextView) convertView
					.findViewById(R.id.convention_EndDate);
			holder.ballotTxt = (TextView) convertView
					.findViewById(R.id.ballot_count);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.conventionImage);
			holder.pBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		ConventionDTO dto = getItem(position);
		holder.titleView.setText(dto.getConventionTitle());
		// The label, one space, then the DTO's date value, so a label "Starts" and a value "9 AM"
		// give "Starts 9 AM".
		holder.startDateTxt.setText(context.getString(R.string.start_date)
				+ " " + dto.getConventionStartDate());
		holder.endDateTxt.setText(context.getString(R.string.end_date) + " "
				+ dto.getConventionEndDate());
		// The ballot value is shown as returned, with no label in front.
		holder.ballotTxt.setText(dto.getConventionBallots());
		// The title view carries the convention so handlers can read the row's item from its tag.
		holder.titleView.setTag(dto);

		String imageLink = dto.getThumbnail();

		// Null, empty and "null" (any case) thumbnails get the placeholder. Every path sets this
		// row's image, since a recycled row still shows the previous one.
		if (imageLink != null && !imageLink.equalsIgnoreCase("null")
				&& !imageLink.equalsIgnoreCase("")) {

			// YouTube thumbnail URLs keep their aspect ratio with CENTER_INSIDE; other URLs are
			// stretched with FIT_XY.
			if (imageLink.contains("img.youtube.com/vi/")) {
				holder.imageView
						.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageLoader.displayImage(imageLink, holder.imageView, options,
						animatedListener);

			} else {
				holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.displayImage(imageLink, holder.imageView, options,
						animatedListener);
			}
		} else {
			holder.imageView.setImageResource(R.drawable.placeholder);

		}

		return convertView;
	}

	private class ViewHolder {
		TextView titleView, startDateTxt, endDateTxt, ballotTxt;
		ImageView imageView;
		ProgressBar pBar;

	}

}
