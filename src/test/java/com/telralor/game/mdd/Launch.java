/*
 * Robolectric test used as a launcher rather than a check: it builds MainActivity from system
 * properties, lets real time and the main looper run side by side so background HTTP answers
 * arrive and get delivered, then prints the visible view tree and renders the window into a PNG.
 * It asserts nothing, so it fails only when something throws.
 */
package com.telralor.game.mdd;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telralor.game.ui.user.LivingStreamingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start's example, standing in for the Android host: runs MainActivity with the fragment
 * named by -Dfragment and the address given by -Durl for -Dseconds (5) of real and main-looper
 * time, prints the visible texts and saves the window as target/screen.png.
 * Surefire runs it only when asked: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // An unset property gives a null extra, and MainActivity then falls back to
        // LatestFragment.
        intent.putExtra(MainActivity.FRAGMENT_KEY, System.getProperty("fragment"));
        intent.putExtra(LivingStreamingFragment.URL_TYPE_KEY, System.getProperty("url"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Each step sleeps 100 ms of wall time for the request threads and advances the paused
        // main looper by 100 ms; the default 5 gives 50 steps, 5 s of each.
        for (int i = 0; i < Integer.getInteger("seconds", 5) * 10; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        View root = activity.getWindow().getDecorView();
        print(root);
        // drawn as a device draws it, through the hardware renderer
        System.setProperty("robolectric.pixelCopyRenderMode", "hardware");
        // Sized from the laid-out decor view; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        PixelCopy.request(activity.getWindow(), bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int result) {
            }
        }, new Handler(getMainLooper()));
        // Runs the posted copy-finished callback, whose result code is ignored, so the bitmap is
        // saved as it stands.
        shadowOf(getMainLooper()).idle();
        // The path is relative to the working directory; PNG is lossless, so quality 100 has no
        // effect.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screen.png");
    }

    private static void print(View view) {

        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        // An AutoCompleteTextView is a TextView too, so its text is printed above and then each
        // adapter item.
        if (view instanceof AutoCompleteTextView && ((AutoCompleteTextView) view).getAdapter() != null) {
            ListAdapter items = ((AutoCompleteTextView) view).getAdapter();
            for (int i = 0; i < items.getCount(); i++) {
                System.out.println("  dropdown item " + i + ": " + items.getItem(i));
            }
        }
        if (view instanceof WebView) {
            System.out.println("WebView: " + ((WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
