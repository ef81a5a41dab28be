/*
 * Mutable stream options; a fresh instance leaves every field at zero or false.
 */
package unnamed;

/** Zero means the display's own mode, or a detected gamepad layout. */
public final class StreamSettings {
	public int width;
	public int height;
	public int fps;
	public boolean hdr;
	public int gamepadLayout;
}
