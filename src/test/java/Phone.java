/*
 * Test driver: starts the emulator once, then feeds key codes straight into the game's canvas. It
 * polls the game's static state until a condition holds or 30 s pass.
 */
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless phone, once a JVM, and drives it with keys.
 */
final class Phone {
	/**
	 * Raw key codes. CONFIRM and CANCEL are the soft-key codes the canvas maps itself; the rest go
	 * through getGameAction.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, CONFIRM = -6, CANCEL = -7;
	private static boolean started;

	static synchronized void start() {
		if (!started) {
			started = true;
			// Uses an in-memory record store and the system class loader, so the game's statics
			// are the ones the tests read; the save record lasts only for this JVM.
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "GameMIDlet" });
		}
		waitFor(on(MenuScreen.class));
	}

	/** True once a screen of that type is current and has taken its first keys. */
	static BooleanSupplier on(Class<?> screen) {
		// Screens zero tick when they start, so 2 means two updates have run on this screen.
		return () -> screen.isInstance(GameCanvasState.current) && GameCanvasState.tick >= 2;
	}

	static void press(int keyCode) {
		GameCanvasState canvas = (GameCanvasState) Display.getDisplay(MIDletBridge.getCurrentMIDlet())
				.getCurrent();
		// Press and release come in one go, so the next update sees the key as a press, not as
		// held.
		canvas.keyPressed(keyCode);
		canvas.keyReleased(keyCode);
	}

	/** Presses the key, then waits for what it should bring about. */
	static void press(int keyCode, BooleanSupplier effect) {
		press(keyCode);
		waitFor(effect);
	}

	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the game did not reach the expected state");
			}
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
