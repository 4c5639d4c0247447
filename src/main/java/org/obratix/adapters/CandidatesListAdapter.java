/*
 * Binds candidate records to list rows showing name, description, thumbnail and a vote button
 * whose clicks go to the hosting context. The constructor fixes whether voting is enabled and
 * casts the context to the button-click callback. getView then shows the button when enabled and
 * routes each click to that callback, with the row's candidate carried in the button's tag. Rows
 * are recycled through a holder in each view's tag, and images come from the shared image loader
 * using options built once.
 */
package org.obratix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.obratix.commonutils.AnimateFirstDisplayListener;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.IOnListItemButtonClickListener;
import org.obratix.dto.CandidatesDTO;
import org.obratix.nysconservativeparty.R;

public class CandidatesListAdapter extends ArrayAdapter<CandidatesDTO> {
	private LayoutInflater inflater;
	private int layoutId;
	private Context context;
	private boolean isVoteEnabled = false;
	private IOnListItemButtonClickListener iOnListItemButtonClickListener = null;
	private AnimateFirstDisplayListener animatedListener = null;
	private DisplayImageOptions options;

	private ImageLoader imageLoader;

	/**
	 * The context must implement IOnListItemButtonClickListener; any other context makes the cast
	 * below throw ClassCastException while the adapter is being built.
	 */
	public CandidatesListAdapter(Context context, boolean isVoteEnabled,
			int textViewResourceId, List<CandidatesDTO> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		iOnListItemButtonClickListener = (IOnListItemButtonClickListener) context;
		this.isVoteEnabled = isVoteEnabled;
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		layoutId = textViewResourceId;
		animatedListener = new AnimateFirstDisplayListener();
		options = CommonMethods.returnDisplayOptions();
		imageLoader = ImageLoader.getInstance();

	}

	public View getView(int position, View convertView, ViewGroup parent) {					
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, null);
			holder = new ViewHolder();
			holder.candidateNameTV = (TextView) convertView
					.findViewById(R.id.candidate_name_tv);
			holder.candidateDescriptionTV = (TextView) convertView
					.findViewById(R.id.candidate_desc_tv);
			holder.voteNowBtn = (Button) convertView
					.findViewById(R.id.votenow_btn);
			holder.candidateImage = (ImageView) convertView
					.findViewById(R.id.candidateImage);
			holder.pBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		// When voting is enabled the button is made visible here; otherwise this method leaves its
		// visibility as the layout or an earlier bind set it.
		if (isVoteEnabled) {
			holder.voteNowBtn.setVisibility(View.VISIBLE);
		}

		CandidatesDTO dto = getItem(position);

		holder.candidateNameTV.setText(dto.getCandidateName());
		holder.candidateDescriptionTV
				.setText(dto.getCandidateDescription());
		// The same candidate is tagged on the name, button and image views, so whichever of them
		// reaches a handler carries the row's item.
		holder.candidateNameTV.setTag(dto);
		holder.voteNowBtn.setTag(dto);
		holder.candidateImage.setTag(dto);
		// The listener is set again on each bind and passes along the button view itself, whose
		// tag was just set to this row's candidate.
		holder.voteNowBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iOnListItemButtonClickListener.onItemButtonClick(v);

			}
		});

		String imageLink = dto.getThumbnail();

		// A thumbnail that is null, empty or "null" in any letter case shows the placeholder. URLs
		// containing img.youtube.com/vi/ are centered inside the view, and all others are
		// stretched to fill it.
		if (imageLink != null && !imageLink.equalsIgnoreCase("null")
				&& !imageLink.equalsIgnoreCase("")) {
			if (imageLink.contains("img.youtube.com/vi/")) {
				holder.candidateImage
						.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageLoader.displayImage(imageLink, holder.candidateImage,
						options, animatedListener);
			} else {
				holder.candidateImage.setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.displayImage(imageLink, holder.candidateImage,
						options, animatedListener);
			}
		} else {
			holder.candidateImage.setImageResource(R.drawable.placeholder);

		}

		return convertView;

	}

	private class ViewHolder {
		Button voteNowBtn;
		TextView candidateNameTV, candidateDescriptionTV;
		ImageView candidateImage;
		ProgressBar pBar;

	}

}
