/*
 * Holds the state that all screens share and turns key events into per-frame masks. Key events
 * arrive on the UI thread and set bits in pendingKeys and heldKeys under the class lock. Once a
 * frame, update runs on the game thread: it copies pendingKeys into pressedKeys, then runs the
 * current screen, so isKeyPressed sees each press for exactly one update. A pending loadState
 * swaps the screen at the start of the next update, after paint has shown its loading text for one
 * frame.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The canvas. It holds the current screen and the state that the screens share: the view they
 * draw in, the update count and the keys. Key masks: digits 0 to 9 take bits 0 to 9, then 0x1000
 * up, 0x2000 down, 0x4000 left, 0x8000 right, 0x10000 fire, 0x20000 right soft key (cancel) and
 * 0x40000 left soft key (confirm).
 */
public final class GameCanvasState extends Canvas {
	public static Graphics graphics;
	public static int viewX;
	public static int viewY;
	public static int viewWidth;
	public static int viewHeight;
	/** Counts updates; screens zero it when they start. */
	public static int tick;
	/** Requests, each honoured once: forget the keys, fill the canvas black, repaint all of it. */
	public static boolean resetInput;
	public static boolean drawBackdrop;
	public static boolean repaintAll;
	public static boolean ready;
	public static boolean active;
	/**
	 * The screen that update and paint drive; while it is null, paint draws only the backdrop.
	 */
	static Drawable current;
	private static String loadingText;
	private static int nextState;
	/**
	 * Presses since the last update. update moves them into pressedKeys, so a key pressed and
	 * released between two updates still counts once.
	 */
	private static int pendingKeys;
	private static int pressedKeys;
	/**
	 * Keys that are down now: set on press, cleared on release or by resetInput.
	 */
	private static int heldKeys;

	public GameCanvasState() {
		viewWidth = getWidth();
		viewHeight = getHeight();
	}

	public static boolean isKeyPressed(int mask) {
		return (pressedKeys & mask) != 0;
	}

	public static boolean isKeyDown(int mask) {
		return (heldKeys & mask) != 0;
	}

	/** States 8, 3 and 5 have no screen of their own and open a fresh menu, as 2 does. */
	public static void changeState(int state) {
		switch (state) {
		case 9:
			current = new SettingsScreen();
			break;
		case 10:
			current = new TitleScreen();
			break;
		case 128:
			current = new PlayScreen();
			break;
		default:
			current = new MenuScreen();
			state = 2;
		}
		// For every state that falls back to the menu, this records 2.
		GameMIDlet.screen = state;
	}

	/** The text is shown for one frame, then the next update builds the new screen. */
	public static void loadState(int state, String text) {
		nextState = state;
		loadingText = text;
	}

	/**
	 * Draws through the Graphics that the latest paint stored, so it belongs inside paint.
	 */
	public static void clearScreen(int colour) {
		graphics.setColor(colour);
		graphics.fillRect(viewX, viewY, viewWidth, viewHeight);
	}

	final void update() {
		// The swap comes first so that a new screen's constructor can set resetInput and have it
		// honoured in this same update, before any key reaches that screen.
		if (loadingText != null) {
			changeState(nextState);
			loadingText = null;
		}
		synchronized (GameCanvasState.class) {
			if (resetInput) {
				resetInput = false;
				pendingKeys = heldKeys = 0;
			}
			pressedKeys = pendingKeys;
			pendingKeys = 0;
		}
		// The screen sees tick before the increment, so a screen that zeroes tick at its start
		// sees 0 on its first update.
		current.update();
		tick++;
	}

	protected void paint(Graphics g) {
		// Kept so that clearScreen and other static drawing can reach this paint's Graphics.
		graphics = g;
		if (drawBackdrop) {
			drawBackdrop = false;
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		// While a load is pending, only the loading text is drawn, centred in the view: a text 60
		// pixels wide in a 176-pixel view starts 58 pixels in.
		if (loadingText != null) {
			clearScreen(0);
			Painter.drawText(g, loadingText, viewX + (viewWidth - Painter.textWidth(loadingText)) / 2,
					viewY + (viewHeight - Painter.fontHeight) / 2, -1, -16777216, 253456);
		} else if (current != null) {
			current.paint(g);
		}
	}

	/**
	 * Digit key n gives bit n, so key 5 gives 0x20; a key with no mapping gives 0, which sets no
	 * bit.
	 */
	private int keyMask(int keyCode) {
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
			return 1 << (keyCode - KEY_NUM0);
		}
		// The soft keys are matched by their raw codes before the game-action lookup.
		if (keyCode == -6) {
			return 0x40000;
		}
		if (keyCode == -7) {
			return 0x20000;
		}
		switch (getGameAction(keyCode)) {
		case UP:
			return 0x1000;
		case DOWN:
			return 0x2000;
		case LEFT:
			return 0x4000;
		case RIGHT:
			return 0x8000;
		case FIRE:
			return 0x10000;
		}
		return 0;
	}

	protected void keyPressed(int keyCode) {
		int mask = keyMask(keyCode);
		synchronized (GameCanvasState.class) {
			pendingKeys |= mask;
			heldKeys |= mask;
		}
	}

	/**
	 * Only heldKeys is cleared; a press that update has not yet taken stays in pendingKeys.
	 */
	protected void keyReleased(int keyCode) {
		int mask = keyMask(keyCode);
		synchronized (GameCanvasState.class) {
			heldKeys &= ~mask;
		}
	}
}
