package org.obratix.commonutils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.obratix.dto.AdsDTO;
import org.obratix.layouts.AdBlock;

/**
 * Shows a screen's footer ad in its AdBlock and reports the view to the server.
 */
public class AdsModule {

	private static AdsModule adsModule = null;

	private AdsModule() {
	}

	public static AdsModule getInstance() {
		if (adsModule == null) {
			adsModule = new AdsModule();
		}
		return adsModule;
	}

	/**
	 * Hides the block when there is no ad or the ad has no image. Otherwise loads the image into
	 * the block (footerLayout must have run) with its progress bar and posts POST_TYPE_VIEWED.
	 */
	public void setAdsToDisplay(Context context, AdsDTO adsDTO, AdBlock adBlock) {
		if (adsDTO == null || TextUtils.isEmpty(adsDTO.getAdImage())) {
			adBlock.setVisibility(View.GONE);
			return;
		}
		adBlock.setVisibility(View.VISIBLE);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Screens opened straight from a notification run before any fragment has set it up.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		imageLoader.displayImage(adsDTO.getAdImage(), adBlock.imageView, CommonMethods.returnDisplayOptions(),
				new ImageLoadingListener(adBlock.progressBar));
		PostAdsStatus.getInstance().sendAdsStatus(context, adsDTO.getAdId(), AdPostType.POST_TYPE_VIEWED);
	}
}
