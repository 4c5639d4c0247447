/*
 * Boots the launcher activity under Robolectric, with native graphics on a fixed 360x640dp xhdpi
 * screen, and lets the main looper run past the splash delay. It then builds whichever activity
 * the splash started, using the intent the splash recorded. The report walks that activity's decor
 * view tree for visible, non-empty texts and renders the same tree into a PNG.
 */
package org.obratix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obratix.nysconservativeparty.SplashScreenActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, as Android would: the launcher activity, the splash
 * delay, then the screen it opens, whose visible texts are printed and drawn to
 * target/screenshots/start.png. Not a test (Surefire's default patterns skip it):
 * mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().visible().get();
        // Robolectric's main looper is paused, so the splash timer fires only when simulated time
        // moves forward. If no activity has been started after these three seconds, next is null
        // and the following lines throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The started intent is only recorded, not launched. The target class is read from the
        // intent's component, so an intent without a component would fail here.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Building from the same intent keeps its extras and action visible to the new activity's
        // onCreate.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().visible().get();
        // Runs the work that creation posted, so the tree has a size and its final texts before it
        // is read and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        // The size comes from the laid-out decor view. A width or height of zero would make
        // createBitmap throw an IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        // The result of mkdirs is ignored, because the folder may already exist.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
    }

    /**
     * Walks the tree depth first, in child order. A view that is not VISIBLE returns before its
     * children are visited, so a hidden or gone group drops its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their labels and typed contents are printed
        // as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
