/*
 * Starts the activity against the test server, renders its first screen into a 480 by 800 PNG, and
 * checks that the activity and the application hold the same game-server client. A second test
 * stops the server before start and expects the exit dialog for the connection error.
 */
package ro.lanbelia.android.chinesepoker.online.beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import ro.lanbelia.android.chinesepoker.online.beta.fragments.LoginFragment;

/**
 * The app's start. Run alone (see README) it is the start command: it connects to the stand-in
 * server, writes target/start.png of the first screen and prints which screen shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    @Test
    public void start() throws Exception {
        start(EMAIL);
        screen(LoginFragment.class);
        View root = main.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at exactly 480 by 800, so that draw has
        // a size to render into.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Quality 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen shown: " + main.getActiveFragment().getClass().getSimpleName() + ", screenshot " + png.getAbsolutePath());
        assertTrue(main.getApplication() instanceof CPOApplication);
        // Equal getSfsClient results show that the activity uses the client held by CPOApplication
        // rather than one of its own.
        assertEquals(main.getSfsClient(), ((CPOApplication) main.getApplication()).getSfsClient());
    }

    @Test
    public void withNoServerTheConnectionErrorDialogClosesTheApp() throws Exception {
        // With the server stopped before start, the first connect fails and the app shows the
        // connection error dialog.
        server.stop();
        start(EMAIL);
        assertExitDialog(R.string.connection_error_dialog_connection_error);
    }
}
