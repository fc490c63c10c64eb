/*
 * Looks up the launcher activity class by reflection from the launch intent's component name and
 * drives it through setup. The window is then measured and laid out by hand at the display's pixel
 * size, since nothing else gives it a size here. Dialog titles are read from the framework's
 * alertTitle view, and the picture comes from drawing the decor view onto a Canvas backed by a
 * bitmap.
 */
package com.braberio.dailyprayersandblessingswithbibleverses;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: resolves the launcher from the manifest, starts it, prints what the screen
 * shows and writes a picture of it to target/launch.png. Run with mvn -q test -Dtest=LaunchApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class LaunchApp {
    /**
     * Native graphics mode makes the Canvas draw real pixels, and the qualifiers fix a 411 by 891
     * dp screen that the display metrics turn into pixels.
     */
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, post-create, resume and visible, so the list is built before
        // anything is read.
        AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // EXACTLY specs force the window to the full screen size; without measure and layout the
        // views would have zero size and draw nothing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                // If the dialog has no view with this id, the fragment's class name is printed
                // instead.
                TextView title = dialog.findViewById(
                        context.getResources().getIdentifier("alertTitle", "id", "android"));
                System.out.println("Dialog: " + (title != null ? title.getText() : fragment.getClass().getSimpleName()));
            }
        }
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        System.out.println("Prayers: " + list.getAdapter().getItemCount());
        // getChildCount counts only rows laid out on screen, so fewer books print than the item
        // count when the list is longer than the screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView book = list.getChildAt(i).findViewById(R.id.book);
            System.out.println("  " + book.getText());
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target folder must exist or
        // FileOutputStream throws.
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
