/*
 * Renders the started main screen into a PNG. It waits until the first app slot has text, so the
 * loaded list is drawn. It then draws the window's decor view into an ARGB_8888 bitmap of the same
 * size and writes it at quality 100.
 */
package fakecall.app.com.fakecall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import fakecall.app.com.fakecall.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host (Robolectric): MainActivity after the preload, drawn to
 * target/screen.png. Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        MainActivity activity = AppTestSupport.startMain().get();
        AppTestSupport.waitUntil(() -> !activity.<android.widget.TextView>findViewById(R.id.tvApp1).getText().toString().isEmpty());
        View screen = activity.getWindow().getDecorView();
        // The bitmap has the decor view's size, so the whole laid-out window fits into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/screen.png");
    }
}
