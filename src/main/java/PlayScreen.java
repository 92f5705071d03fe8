/*
 * Runs one play of the selected song. The constructor sets up RhythmStage, reads the chart into
 * per-lane note times in chart order, then starts the music and the clock. update turns elapsed
 * time and lane key presses into judgements, and paint hands RhythmStage each lane's pending notes
 * as pixel offsets. Each lane keeps a cursor, next, at its first unjudged note; a note is judged
 * once, by a press within a window or as a miss once it is 200 ms late. When every note is judged,
 * the screen loads state 10.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The play screen (state 128): plays the selected song's chart on RhythmStage's HUD. Lane i is
 * played with the digit key GameState.keyMap[i].
 */
public final class PlayScreen implements Drawable {
	/** Judgement windows in ms, narrowest first: perfect, cool, good, bad. */
	public static final int[] WINDOWS = { 40, 80, 130, 200 };
	/** The RhythmStage.start mode of each window; 3 is a miss. */
	private static final int[] JUDGEMENTS = { 4, 0, 1, 2 };
	public int lanes;
	/** Note times in ms of each lane, in order, and the first note of each not yet judged. */
	public int[][] notes;
	public int[] next;
	public int noteCount;
	public int judged;
	public int maxCombo;
	public int endTime;
	public int time;
	public long startTime;
	/**
	 * Rebuilt on every paint: for each lane, the pixel offsets of its pending notes.
	 */
	private int[][] targetOffsets;
	private Player player;

	public PlayScreen() {
		Element song = GameState.songs[GameState.selected];
		RhythmStage.init("/play.pag", "/play.pak");
		// Key modes 3 and 2 give three lanes; the others give five.
		RhythmStage.setSlotCount(GameState.keyMode == 3 || GameState.keyMode == 2 ? 3 : 5);
		RhythmStage.setOffset(GameCanvasState.viewX, GameCanvasState.viewY);
		RhythmStage.reset();
		lanes = RhythmStage.slotCount;
		targetOffsets = new int[lanes][];
		try {
			// A missing or unreadable chart stops the screen with an unchecked exception.
			readChart(ResourceLoader.readLines("/song/" + song.bms));
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
		// Frames here sleep 20 ms instead of the default 50, so presses are read more often.
		GameMIDlet.frameDelay = 20;
		// Drops keys pressed on the previous screen, such as the one that started play.
		GameCanvasState.resetInput = true;
		GameCanvasState.tick = 0;
		playMusic("/song/" + song.mid);
		// The clock starts after the music, and every note time is measured from here.
		startTime = System.currentTimeMillis();
	}

	/**
	 * Reads #BPM and the note channels 11 to 15 as lanes 0 to 4; lanes past this screen's count
	 * are left out. A bar is four beats and its notes split it evenly. Bars must come in order.
	 */
	private void readChart(Vector lines) {
		int bpm = 120;
		Vector[] times = new Vector[lanes];
		for (int i = 0; i < lanes; i++) {
			times[i] = new Vector();
		}
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			if (line.startsWith("#BPM ")) {
				// A later #BPM applies only to lines read after it; notes already read keep their
				// times.
				bpm = Integer.parseInt(line.substring(5).trim());
			} else if (line.length() > 7 && line.charAt(0) == '#' && line.charAt(6) == ':') {
				// A note line has the form "#BBBCC:data": three digits of bar, two of channel,
				// then two characters per step.
				int bar = Integer.parseInt(line.substring(1, 4));
				int lane = Integer.parseInt(line.substring(4, 6)) - 11;
				String data = line.substring(7);
				int steps = data.length() / 2;
				// Channels outside 11 to 10 + lanes never enter the loop, and step pairs "00" are
				// rests.
				for (int k = 0; lane >= 0 && lane < lanes && k < steps; k++) {
					if (!data.substring(2 * k, 2 * k + 2).equals("00")) {
						long beats = 4L * (bar * steps + k);
						// beats holds 4 * (bar * steps + k), that is four beats a bar scaled by
						// steps; dividing by steps and bpm gives ms. For bar 1, step 2 of 4 at 120
						// bpm: 24 * 60000 / 4 / 120 = 3000 ms.
						times[lane].addElement(new Integer((int) (beats * 60000 / steps / bpm)));
					}
				}
			}
		}
		notes = new int[lanes][];
		next = new int[lanes];
		for (int i = 0; i < lanes; i++) {
			notes[i] = new int[times[i].size()];
			for (int k = 0; k < notes[i].length; k++) {
				notes[i][k] = ((Integer) times[i].elementAt(k)).intValue();
				// endTime is the latest note of any lane; it scales the time gauge.
				endTime = Math.max(endTime, notes[i][k]);
			}
			noteCount += notes[i].length;
		}
	}

	private void playMusic(String path) {
		try {
			// The song plays as MIDI at MenuScreen.volume. Any failure is printed and play goes on
			// in silence, with timing still taken from the clock.
			player = Manager.createPlayer(getClass().getResourceAsStream(path), "audio/midi");
			player.realize();
			VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
			if (volume != null) {
				volume.setLevel(MenuScreen.volume);
			}
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The RhythmStage.start mode for a press error ms off its note, or -1 outside every window. */
	public static int judge(int error) {
		// Windows are inclusive and tried narrowest first, so an error of 41 or -80 ms is a cool.
		// The sign does not matter: early and late presses are judged alike.
		for (int i = 0; i < WINDOWS.length; i++) {
			if (Math.abs(error) <= WINDOWS[i]) {
				return JUDGEMENTS[i];
			}
		}
		return -1;
	}

	/**
	 * Shows the judgement. A hit (perfect, cool, good) adds to the combo and the rhythm gauge; bad
	 * and miss end the combo, and a miss drains the gauge. gaugeMax is the longest combo so far as
	 * a share of the chart's notes.
	 */
	public void score(int lane, int mode) {
		judged++;
		RhythmStage.start(mode, lane);
		// Modes 2 (bad) and 3 (miss) break the combo.
		if (mode == 2 || mode == 3) {
			RhythmStage.comboCount = 0;
			if (mode == 3) {
				RhythmStage.gaugeRhythm = Math.max(0, RhythmStage.gaugeRhythm - 8);
			}
		} else {
			RhythmStage.comboCount++;
			RhythmStage.gaugeRhythm = Math.min(100, RhythmStage.gaugeRhythm + 4);
			maxCombo = Math.max(maxCombo, RhythmStage.comboCount);
			// gaugeMax is a percentage: a best combo of 3 in a 50-note chart gives 6.
			RhythmStage.gaugeMax = maxCombo * 100 / noteCount;
		}
	}

	public final void update() {
		// Elapsed ms since start, on the same scale as the note times.
		time = (int) (System.currentTimeMillis() - startTime);
		for (int i = 0; i < lanes; i++) {
			// First, every note more than 200 ms past due is dropped as a miss, so the cursor
			// always points at a note that can still be played.
			while (next[i] < notes[i].length && time - notes[i][next[i]] > WINDOWS[3]) {
				next[i]++;
				score(i, 3);
			}
			// Lane i listens to digit key keyMap[i]. A press always triggers the key animation,
			// but it counts only if the lane's next note is within 200 ms.
			if (GameCanvasState.isKeyPressed(1 << GameState.keyMap[i])) {
				RhythmStage.triggerSlot(i);
				// The error is note time minus now, positive when the press is early: for a note
				// at 1000 ms, a press at 1050 ms gives -50, a cool.
				int mode = next[i] < notes[i].length ? judge(notes[i][next[i]] - time) : -1;
				if (mode != -1) {
					next[i]++;
					score(i, mode);
				}
			}
		}
		// The elapsed share of the chart, capped at 100: 15000 ms into a chart ending at 60000 ms
		// gives 25.
		RhythmStage.gaugeTime = endTime > 0 ? Math.min(100, time * 100 / endTime) : 100;
		RhythmStage.tick();
		// This also holds at once for a chart with no notes, which returns straight away.
		if (judged == noteCount) {
			if (player != null) {
				player.close();
			}
			GameCanvasState.loadState(10, "\u8bfb\u53d6\u4e2d...");
		}
	}

	/** Notes stand time to go times GameState.speed / 40 pixels from their markers. */
	public final void paint(Graphics g) {
		GameCanvasState.clearScreen(0);
		for (int i = 0; i < lanes; i++) {
			// Only notes from the cursor on are passed, so judged notes disappear.
			targetOffsets[i] = new int[notes[i].length - next[i]];
			for (int k = 0; k < targetOffsets[i].length; k++) {
				// A note 400 ms away at speed 5 stands 50 pixels from its marker; late notes give
				// negative offsets.
				targetOffsets[i][k] = (notes[i][next[i] + k] - time) * GameState.speed / 40;
			}
		}
		RhythmStage.render(g, targetOffsets);
		// The digit hints are drawn after the HUD, so they sit on top of the markers.
		for (int i = 0; GameState.hintMode == 0 && i < lanes; i++) {
			Painter.drawText(g, String.valueOf(GameState.keyMap[i]),
					GameCanvasState.viewX + RhythmStage.getMarkerX(i),
					GameCanvasState.viewY + RhythmStage.getMarkerY(i), -1, -16777216, 253456);
		}
	}
}
