/*
 * Uses AppTestBase to start the launcher activity and drive its main looper. It clears the guides
 * if they are showing, renders the decor view into a bitmap and saves it as a PNG. The fixed
 * 360x640 dp xxhdpi configuration and native graphics make the picture match a real drawn screen.
 */
package com.vr9.cv62.tvl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app in its host, Robolectric, as a launcher does, passes the first-launch guides,
 * writes target/screen.png of the whole window and prints what the home screen shows.
 * Run by README's start command; the normal test run does not pick it up.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp extends AppTestBase {

    @Test
    public void start() throws IOException {
        MainActivity activity = launchFirstTime();
        // The guides show only on a first launch; confirming the first guide and then the second
        // dismisses both, as LaunchTest checks.
        if (activity.csl_guide_click.getVisibility() == View.VISIBLE) {
            click(activity.findViewById(R.id.btn_guide_one_sure));
            click(activity.findViewById(R.id.btn_guide_two_sure));
        }
        // A second of frames lets layout and any posted updates settle before the window is drawn.
        idle(1000);
        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so a window that has not been laid out
        // would give a zero-sized bitmap and fail here.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen: " + activity.tv_bpm.getText() + " | " + activity.tv_profession_prestissimo.getText()
                + " | " + activity.tv_beats.getText() + " | timer " + activity.tv_timer.getText());
        System.out.println("Wrote target/screen.png");
    }
}
