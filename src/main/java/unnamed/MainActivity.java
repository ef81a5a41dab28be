/*
 * Builds a scrolling vertical layout, hands its root to a d80 composer and draws the host list
 * into it; a reported session sets the window title, and the composer is disposed with the
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.widget.*;

import org.json.JSONObject;

/** The host list; a granted session shows in the title. */
public final class MainActivity extends Activity {
	private d80 composer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scroll = new ScrollView(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(root);
		setContentView(scroll);
		composer = new d80(this, root);
		HostDiscoveryScreens.HostListScreen(new StreamSettings(), session -> {
			JSONObject granted = (JSONObject) session;
			// runOnUiThread puts the title change on the UI thread whichever thread reports the
			// session, e.g. "Connected to Den 470×320@60".
			runOnUiThread(() -> setTitle("Connected to " + granted.optString("name") + " " + granted.optInt("width") + "×"
					+ granted.optInt("height") + "@" + granted.optInt("fps")));
			return null;
		}, composer, 0);
	}

	@Override
	protected void onDestroy() {
		composer.dispose();
		super.onDestroy();
	}
}
