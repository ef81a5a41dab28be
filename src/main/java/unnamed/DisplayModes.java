/*
 * Reads the default display's current mode and HDR capabilities for the stream settings.
 */
package unnamed;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import kotlin.Triple;

/** This device's display. */
final class DisplayModes {
	static Triple defaults(Context context) {
		Display.Mode mode = display(context).getMode();
		int width = mode.getPhysicalWidth();
		int height = mode.getPhysicalHeight();
		// Always landscape: a 320×470 mode at 59.94 Hz gives (470, 320, 60).
		return new Triple(Math.max(width, height), Math.min(width, height), Math.round(mode.getRefreshRate()));
	}

	static boolean supportsHdr(Context context) {
		Display.HdrCapabilities capabilities = display(context).getHdrCapabilities();
		// False when the display reports no capabilities or an empty type list.
		return capabilities != null && capabilities.getSupportedHdrTypes().length > 0;
	}

	private static Display display(Context context) {
		return context.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
	}
}
