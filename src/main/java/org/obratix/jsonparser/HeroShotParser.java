/*
 * Loads a hero shot's thumbnail into an ImageView through Universal Image Loader, using the
 * project's shared display options and a listener built with the given progress bar.
 */
package org.obratix.jsonparser;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.obratix.commonutils.CommonMethods;
import org.obratix.commonutils.ImageLoadingListener;

/**
 * Shows a home hero shot's thumbnail (images[0], else its first video's) in the hero image.
 */
public class HeroShotParser {

    private static HeroShotParser instance;

    private HeroShotParser() {
    }

    public static HeroShotParser getInstance() {
        if (instance == null) {
            instance = new HeroShotParser();
        }
        return instance;
    }

    public void getHeroShotObject(JSONObject heroShot, ImageView imageView, ProgressBar progressBar) {
        // The URL is ItemParser's thumbnail, which is "" when the item has neither images nor
        // videos. The load runs asynchronously, so this method returns before the image appears.
        ImageLoader.getInstance().displayImage(ItemParser.thumbnail(heroShot), imageView,
                CommonMethods.returnDisplayOptions(), new ImageLoadingListener(progressBar));
    }
}
