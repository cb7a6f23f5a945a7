package jp.co.welmetec.mechakun.manager;

/**
 * Keeps a game loop at a fixed frame rate. state() is called once per frame and returns the
 * nanoseconds left until the next frame is due, or 0 when the loop is already late.
 */
public class FpsManager {

	private final long frameNanos;
	private long nextFrameNanos;

	public FpsManager(int fps) {
		frameNanos = 1000000000L / fps;
		nextFrameNanos = System.nanoTime() + frameNanos;
	}

	public long state() {
		long now = System.nanoTime();
		long left = nextFrameNanos - now;
		if (left < 0) {
			// A late frame starts the schedule again from now instead of hurrying to catch up.
			nextFrameNanos = now + frameNanos;
			return 0;
		}
		nextFrameNanos += frameNanos;
		return left;
	}
}
