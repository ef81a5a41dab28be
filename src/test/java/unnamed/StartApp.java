package unnamed;

import android.graphics.*;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start: prints the screen once the stand-in host shows, and draws it to target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppTest app = new AppTest();
		StandInHost host = app.host("Living room PC", false, true);
		View window = app.start().getWindow().getDecorView();
		app.waitForText(host.name);
		System.out.println(app.screen());
		// createBitmap rejects a zero width or height, so this relies on the window having been
		// laid out by the time the host name appears.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		app.stopAll();
	}
}
