/*
 * Starts the game and runs its loop. Each pass updates the canvas, asks for a repaint of the whole
 * canvas or of just the view, waits for that paint, then sleeps frameDelay milliseconds, so update
 * and paint strictly alternate.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. It shows the canvas and runs the game loop on its own thread until
 * exitRequested is set.
 */
public final class GameMIDlet extends MIDlet implements Runnable {
	/** The current state, as given to GameCanvasState.changeState. */
	public static int screen;
	public static boolean exitRequested;
	/** Milliseconds the loop waits after each frame; each screen sets its own. */
	public static int frameDelay = 50;
	private GameCanvasState canvas;

	protected void startApp() {
		// startApp runs again when the app resumes from pause; this guard keeps a single canvas
		// and a single loop thread.
		if (canvas != null) {
			return;
		}
		canvas = new GameCanvasState();
		Display.getDisplay(this).setCurrent(canvas);
		new Thread(this).start();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void run() {
		GameState.loadSongs();
		GameCanvasState.changeState(2);
		while (!exitRequested) {
			canvas.update();
			if (GameCanvasState.repaintAll) {
				GameCanvasState.repaintAll = false;
				canvas.repaint();
			} else {
				canvas.repaint(GameCanvasState.viewX, GameCanvasState.viewY,
						GameCanvasState.viewWidth, GameCanvasState.viewHeight);
			}
			// Blocks until the paint is done, so the next update never overlaps a paint.
			canvas.serviceRepaints();
			try {
				// A frame takes update plus paint plus this delay; PlayScreen times notes by the
				// clock, not by counting frames.
				Thread.sleep(frameDelay);
			} catch (InterruptedException e) {
			}
		}
		destroyApp(true);
		notifyDestroyed();
	}
}
