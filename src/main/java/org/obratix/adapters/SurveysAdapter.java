/*
 * Renders survey rows from SurveysDTO items: the title, labelled start and end dates, a background
 * that turns light grey once the survey has been answered, a hidden prize-draw icon, and an
 * asynchronously loaded thumbnail or placeholder. Each row is inflated once and its views are
 * cached in a static ViewHolder stored as the row tag, then rebound on every getView call. The
 * loader, options and listener are created once per adapter.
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
import org.obratix.dto.SurveysDTO;
import org.obratix.nysconservativeparty.R;

/**
 * Surveys Adapter extends the ArrayAdapter
 * 
 *
 */
public class SurveysAdapter extends ArrayAdapter<SurveysDTO> {


	private LayoutInflater inflater;

	private Context context;


	private ImageLoader imageLoader;
	/**
	 * A single animation listener is passed to each displayImage call.
	 */
	private AnimateFirstDisplayListener animatedListener = new AnimateFirstDisplayListener();

	private int layoutId;

	private DisplayImageOptions options;


	/**
	 * Static, so holders keep no reference to the adapter instance.
	 */
	static class ViewHolder{
		TextView titleView;
		TextView startDateTxt;
		TextView endDateTxt;
		ImageView imageView;
		ProgressBar pBar;
		ImageView surveyPrizeDraw;		
	}

	public SurveysAdapter(Context context, int resource, List<SurveysDTO> objects) {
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
		// Inflation and view lookup happen only for new rows; recycled rows read their holder from
		// the tag.
		if(convertView == null){
			convertView = inflater.inflate(layoutId, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.surveyTitle);
			holder.startDateTxt = (TextView) convertView.findViewById(R.id.survey_StartDate);
			holder.endDateTxt = (TextView) convertView.findViewById(R.id.survey_EndDate);
			holder.imageView = (ImageView) convertView.findViewById(R.id.surveyImage);
			holder.pBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
			holder.surveyPrizeDraw = (ImageView) convertView.findViewById(R.id.surveyPrizeDraw);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		SurveysDTO surveysDTO = getItem(position);
		
		// The check uses equals on the raw string, so only lower-case "true" greys the row. The
		// white branch is needed to clear colour left on a recycled row.
		if(surveysDTO.getIsSurveyed().equals("true")){
			convertView.setBackgroundColor(Color.LTGRAY);
		}else{
			convertView.setBackgroundColor(Color.WHITE);
		}
		
		// Either flag value hides the prize-draw icon.
		if(surveysDTO.getSurveyIsPrizeDraw() == 1){
			holder.surveyPrizeDraw.setVisibility(View.GONE);
		}else{
			holder.surveyPrizeDraw.setVisibility(View.GONE);
		}

		holder.titleView.setText(surveysDTO.getSurveyTitle());
		holder.startDateTxt.setText(context.getString(R.string.start_date)+" "+surveysDTO.getSurveyStartDate());
		holder.endDateTxt.setText(context.getString(R.string.end_date)+ " "+surveysDTO.getSurveyEndDate());
		// The title view is re-tagged with the current item on each bind.
		holder.titleView.setTag(surveysDTO);

		String thumbNailUrl = surveysDTO.getThumbnail();
		if(thumbNailUrl != null && !thumbNailUrl.equalsIgnoreCase("null") && !thumbNailUrl.equalsIgnoreCase("")){
			// Thumbnails whose URL contains the YouTube image path get CENTER_INSIDE, and all
			// others get FIT_XY. Both image branches set the scale type, so a recycled view does
			// not keep the previous row's mode.
			if(thumbNailUrl.contains("img.youtube.com/vi/")){
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageLoader.displayImage(thumbNailUrl, holder.imageView, options, animatedListener);
			}else{
				holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.displayImage(thumbNailUrl, holder.imageView, options, animatedListener);
			}

		}else{
			holder.imageView.setImageResource(R.drawable.placeholder);
		}

		return convertView;
	}

}
