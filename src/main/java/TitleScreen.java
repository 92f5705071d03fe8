/*
 * Title and song-select screen. The constructor loads every image bank, sets GameMIDlet.screen to
 * 10 and raises the canvas flags with tick at 0. update polls keys each frame: two keys call
 * loadState with state 128 or 2, and two step GameState.selected with wraparound. paint draws the
 * selected song's picture and name, the title image, the speed, the key-mode text and the level
 * label, plus swinging arrows when there is more than one song.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen implements Drawable {
	public ImageBank titleImage;
	public ImageBank mainText;
	public ImageBank modeText;
	public ImageBank songImages;
	public ImageBank songNames;
	/**
	 * Captured once when the screen is built; later view changes are not followed.
	 */
	public int originX = GameCanvasState.viewX;
	public int originY = GameCanvasState.viewY;

	public final void update() {
		if (GameCanvasState.isKeyPressed(327680)) {
			GameCanvasState.loadState(128, "\u8bfb\u53d6\u4e2d...");
		}
		if (GameCanvasState.isKeyPressed(131072)) {
			GameCanvasState.loadState(2, "\u8bfb\u53d6\u4e2d...");
		}
		if (GameCanvasState.isKeyPressed(16384)) {
			if (GameState.selected > 0) {
				GameState.selected--;
			} else {
				// Wraps to the last level, such as index 3 with four levels; paint uses the same
				// index into the song banks, so there must not be more levels than songCount.
				GameState.selected = GameState.levels.length - 1;
			}
		}
		if (GameCanvasState.isKeyPressed(32768)) {
			if (GameState.selected < GameState.levels.length - 1) {
				GameState.selected++;
			} else {
				GameState.selected = 0;
			}
		}
	}

	public final void paint(Graphics g) {
		GameCanvasState.clearScreen(0);
		// Drawn before the title image, which is layered over it.
		songImages.draw(g, GameState.selected, originX + 13, originY + 10);
		titleImage.draw(g, 0, originX, originY);
		Painter.drawText(g, String.valueOf(GameState.speed), originX + 58,
				originY + 82);
		// modeText images are chosen by index: 0 or 1 by whether keyMode is 2 or 3, and 2 or 3 by
		// whether keyMode is 1 or 3. This relies on the load order in loadResources.
		if (GameState.keyMode == 3 || GameState.keyMode == 2) {
			modeText.draw(g, 0, originX + 58, originY + 120);
		} else {
			modeText.draw(g, 1, originX + 58, originY + 120);
		}
		if (GameState.keyMode == 3 || GameState.keyMode == 1) {
			modeText.draw(g, 2, originX + 58, originY + 102);
		} else {
			modeText.draw(g, 3, originX + 58, originY + 102);
		}
		Painter.drawText(g, String.valueOf(GameState.labels[GameState.selected]),
				originX + 58, originY + 138);
		songNames.draw(g, GameState.selected, originX + 8, originY + 38);
		// Trig.sin returns -256..256, so dividing by 64 swings each arrow by -4..4 pixels, the two
		// in opposite directions, with one full cycle every 36 ticks.
		if (GameState.songCount > 1) {
			// Selection arrows swing sideways
			titleImage.draw(g, 1, originX + 6
					+ Trig.sin(GameCanvasState.tick * 10) / 64, originY + 40);
			titleImage.draw(g, 2, originX + 86
					- Trig.sin(GameCanvasState.tick * 10) / 64, originY + 41);
		}
	}

	private void loadResources() {
		// Sized 3 for the constructor image and the two arrows; paint draws indices 0, 1 and 2.
		titleImage = new ImageBank(ResourceLoader.load("/ui.pak", "title.png"),
				3);
		titleImage.begin();
		titleImage.add(ResourceLoader.load("/ui.pak", "bit_l.png"));
		titleImage.add(ResourceLoader.load("/ui.pak", "bit_r.png"));
		titleImage.build();

		mainText = new ImageBank(null,
		ResourceLoader.loadEntries("/maintext.pak").length);
		mainText.addPak("/maintext.pak");
		mainText.build();
		Painter.prepare(mainText, 2, 0);

		modeText = new ImageBank(null,
				ResourceLoader.loadEntries("/modetext.pak").length);
		// The add order fixes indices 0..3, which paint selects by keyMode.
		modeText.add(ResourceLoader.load("/modetext.pak", "zKey3.png"));
		modeText.add(ResourceLoader.load("/modetext.pak", "zKey5.png"));
		modeText.add(ResourceLoader.load("/modetext.pak", "zLEZ.png"));
		modeText.add(ResourceLoader.load("/modetext.pak", "zLHD.png"));
		modeText.build();

		songImages = new ImageBank(null, GameState.songCount);
		for (int i = 0; i < GameState.songCount; i++) {
			Image image = ResourceLoader.loadImage("/song/"
					+ GameState.songImageNames[i]);
			songImages.add(image);
		}
		songImages.build();

		songNames = new ImageBank(null, GameState.songCount);
		for (int i = 0; i < GameState.songCount; i++) {
			songNames
					.add(ResourceLoader.loadImage("/song/"
							+ GameState.songNameFiles[i]));
		}
		songNames.build();
	}

	public TitleScreen() {
		// Resources load before the ready and active flags are raised.
		loadResources();
		GameMIDlet.screen = 10;
		GameCanvasState.ready = true;
		GameCanvasState.active = true;
		GameCanvasState.tick = 0;
	}
}
