/*
 * Fills each poll row from a PollsDTO: the title, start and end dates after localized labels, a
 * grey or white background showing whether the poll was already answered, a hidden prize-draw
 * marker, and a thumbnail or placeholder image. Rows are recycled through the ViewHolder held in
 * each row's tag. Images load asynchronously through the shared ImageLoader using the display
 * options fetched once in the constructor.
 */
package org.obratix.adapters;

import android.content.Context;
import android.graphics.Color;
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
import org.obratix.dto.PollsDTO;
import org.obratix.nysconservativeparty.R;

/**
 * Poll Adapter class extends the ArrayAdapter
 *
 */
public class PollsAdapter extends ArrayAdapter<PollsDTO> {

	private LayoutInflater inflater;
	private int layoutId;
	/**
	 * Kept so getView can resolve the date label strings.
	 */
	private Context context;

	private ImageLoader imageLoader;
	private AnimateFirstDisplayListener animatedListener = new AnimateFirstDisplayListener();

	private DisplayImageOptions options;

	/**
	 * View holder class to hold views 
	 */
	private class ViewHolder{
		TextView titleView;
		ImageView pollsImageView;
		ImageView pollsPrizeDrawImageView;
		TextView startDateTxt;
		TextView endDateTxt;
		ProgressBar pBar;
	}

	public PollsAdapter(Context context, int resource, List<PollsDTO> objects) {
		super(context, resource, objects);
		this.context = context;
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.layoutId = resource;
		options = CommonMethods.returnDisplayOptions();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row pays for inflation and findViewById; a recycled one gets its holder
		// back from the tag.
		if(convertView == null){
			convertView = inflater.inflate(layoutId, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.pollTitle);
			holder.startDateTxt = (TextView) convertView.findViewById(R.id.polls_StartDate);
			holder.endDateTxt = (TextView) convertView.findViewById(R.id.polls_EndDate);
			holder.pollsImageView = (ImageView) convertView.findViewById(R.id.pollsImage);
			holder.pollsPrizeDrawImageView = (ImageView) convertView.findViewById(R.id.polls_prize_draw);
			holder.pBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		PollsDTO pollsDto = getItem(position);
		
		// This is an exact, case-sensitive match on the string "true"; any other value, such as
		// "True", gives a white row. Both colours are set explicitly because a recycled row may
		// still carry the grey of an earlier poll.
		if(pollsDto.getIsPolled().equals("true")){
			convertView.setBackgroundColor(Color.LTGRAY);
		}else{
			convertView.setBackgroundColor(Color.WHITE);
		}

		// Whatever the flag, the prize-draw icon is set GONE.
		if(pollsDto.getPollIsPrizeDraw() == 1){
			holder.pollsPrizeDrawImageView.setVisibility(View.GONE);
		}
		else{
			holder.pollsPrizeDrawImageView.setVisibility(View.GONE);
		} 

		holder.titleView.setText(pollsDto.getPollTitle());
		// The label and the raw date are joined with one space: the start-date label, a space,
		// then the value from getPollStartDate exactly as stored.
		holder.startDateTxt.setText(context.getString(R.string.start_date)+" "+ pollsDto.getPollStartDate());
		holder.endDateTxt.setText(context.getString(R.string.end_date) + " "+ pollsDto.getPollEndDate());
		holder.titleView.setTag(pollsDto);

		String thumbNailUrl = pollsDto.getThumbnail();
		// A thumbnail counts as present only when it is non-null, non-empty and not the word
		// "null" in any letter case.
		if(thumbNailUrl != null && !thumbNailUrl.equalsIgnoreCase("null") && !thumbNailUrl.equalsIgnoreCase("")){
			if(thumbNailUrl.contains("img.youtube.com/vi/")){
				holder.pollsImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageLoader.displayImage(thumbNailUrl, holder.pollsImageView, options, animatedListener);
			}else{
				holder.pollsImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.displayImage(thumbNailUrl, holder.pollsImageView, options, animatedListener);
			}

		}else{
			holder.pollsImageView.setImageResource(R.drawable.placeholder);
		}

		return convertView;
	}
}
