/*
 * Runs a single launcher start of MainActivity with native graphics, then draws the window into a
 * bitmap.
 */
package com.pribera.confuciusquotes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as a launcher does, writes the screen to target/screen.png and prints the quote. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Runs work posted to the main looper during setup, so the quote is in place before
        // drawing.
        shadowOf(Looper.getMainLooper()).idle();
        // The quote's fade-in ends at full view; a picture drawn by hand shows its first frame.
        activity.findViewById(R.id.textViewQuote).clearAnimation();
        activity.findViewById(R.id.textViewAuthor).clearAnimation();
        View screen = activity.getWindow().getDecorView();
        // The decor view already has its size from setup's layout pass; a zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a missing target folder makes the
        // stream throw.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(((TextView) activity.findViewById(R.id.textViewQuote)).getText()
                + "\n" + ((TextView) activity.findViewById(R.id.textViewAuthor)).getText());
    }
}
