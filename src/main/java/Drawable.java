/*
 * Screens implement this so the canvas can swap them through one reference.
 */
import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game. The game loop calls update once a frame, then paint.
 */
public interface Drawable {
	void update();

	void paint(Graphics g);
}
