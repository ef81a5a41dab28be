/*
 * Lists attached gamepads and maps a device's vendor id to a layout number.
 */
package unnamed;

import android.view.InputDevice;

import java.util.ArrayList;
import java.util.List;

/** Gamepad layouts: 1 Xbox-style, 2 Sony, 3 Nintendo. */
final class GamepadLayouts {
	static List<InputDevice> connected() {
		List<InputDevice> gamepads = new ArrayList<>();
		for (int id : InputDevice.getDeviceIds()) {
			InputDevice device = InputDevice.getDevice(id);
			if (device != null && device.supportsSource(InputDevice.SOURCE_GAMEPAD)) {
				gamepads.add(device);
			}
		}
		return gamepads;
	}

	static int detect(InputDevice device) {
		int vendor = device == null ? 0 : device.getVendorId();
		// 0x054c gives 2 and 0x057e gives 3; any other vendor, or a null device, gives 1.
		return vendor == 0x054c ? 2 : vendor == 0x057e ? 3 : 1;
	}
}
