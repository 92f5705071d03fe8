/*
 * Draws text in two ways: system-font strings with a drop shadow, and digit strings from a glyph
 * bank set by prepare. The glyph fields are shared statics, so the latest prepare decides which
 * bank every glyph drawText call uses.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Text and image drawing: text in the phone's font, and numbers in the glyph images that prepare
 * sets.
 */
public final class Painter {
	private static final Font FONT = Font.getDefaultFont();
	/**
	 * Callers read this to centre a line of text, as the loading screen does.
	 */
	public static int fontHeight = FONT.getHeight();
	private static ImageBank glyphs;
	private static int glyphSpacing;
	private static int firstGlyph;

	/**
	 * Draws text with its top-left corner at x, y in colour, over a one-pixel shadow in shadow.
	 * Colours are 0xAARRGGBB; the alpha byte is not used. Every caller passes 253456 as flags,
	 * which selects nothing else.
	 */
	public static void drawText(Graphics g, String text, int x, int y, int colour, int shadow,
			int flags) {
		g.setFont(FONT);
		// The shadow is drawn first, one pixel right and one down, so the text lands on top of it.
		g.setColor(shadow);
		g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
		g.setColor(colour);
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public static int textWidth(String text) {
		return FONT.stringWidth(text);
	}

	public static void drawRegion(Graphics g, Image image, int sx, int sy, int w, int h, int x,
			int y) {
		// Copies the w by h area at sx, sy unchanged, with its top-left corner at x, y.
		g.drawRegion(image, sx, sy, w, h, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Makes bank the glyph font of drawText(g, text, x, y): the glyph of digit d is image first + d,
	 * and glyphs stand spacing pixels apart.
	 */
	public static void prepare(ImageBank bank, int spacing, int first) {
		glyphs = bank;
		glyphSpacing = spacing;
		firstGlyph = first;
	}

	/** Draws the digits of text glyph by glyph from x, y; other characters are skipped. */
	public static void drawText(Graphics g, String text, int x, int y) {
		for (int i = 0; i < text.length(); i++) {
			// A character outside '0' to '9' gives a digit out of range; it is skipped and x does
			// not move.
			int digit = text.charAt(i) - '0';
			if (digit >= 0 && digit <= 9) {
				glyphs.draw(g, firstGlyph + digit, x, y);
				// Each glyph moves x by its own width plus the spacing: with glyphs 8 wide and
				// spacing 1, "12" draws at x and at x + 9.
				x += glyphs.getWidth(firstGlyph + digit) + glyphSpacing;
			}
		}
	}
}
