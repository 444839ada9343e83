package standin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brivovex.sdk.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The demo app's start (README): the stand-in server up, DemoApplication and MainActivity launched
 * through the splash and init to the main screen; writes target/main-screen.png and prints the
 * init result. Not part of the test suite: run it with -Dtest=DemoStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class DemoStart {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + StandInServer.start());
        ActivityController<MainActivity> controller = DemoLaunch.toMainScreen();
        MainActivity main = controller.get();
        Waits.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ywan DEMO")) {
            System.out.println("MainActivity: " + item.msg);
        }
        System.out.println("next screen: " + shadowOf(main).peekNextStartedActivity());
        View root = main.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File png = new File("target/main-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("main screen: " + png.getAbsolutePath());
        controller.destroy();
    }
}
