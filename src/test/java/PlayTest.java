/*
 * Plays the start of a chart through the running game, then checks the judgement rules directly.
 * The first test needs a chart of at least four notes.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PlayTest {
	@Test
	public void playingAChartScoresHitsAndMissesThenReturns() {
		Phone.start();
		Phone.press(Phone.FIRE, Phone.on(TitleScreen.class));
		Phone.press(Phone.FIRE, Phone.on(PlayScreen.class));
		PlayScreen play = (PlayScreen) GameCanvasState.current;
		// The three earliest notes are played on time; the fourth is let pass.
		for (int note = 1; note <= 4; note++) {
			int lane = 0;
			// Picks the lane whose next pending note comes first, skipping lanes that have none
			// left.
			for (int i = 1; i < play.lanes; i++) {
				if (play.next[i] < play.notes[i].length && (play.next[lane] == play.notes[lane].length
						|| play.notes[i][play.next[i]] < play.notes[lane][play.next[lane]])) {
					lane = i;
				}
			}
			long due = play.startTime + play.notes[lane][play.next[lane]];
			int judged = note;
			// A press sent 10 ms before due is read within one frame, so its error stays inside a
			// hit window.
			Phone.waitFor(() -> System.currentTimeMillis() >= due - 10);
			if (note < 4) {
				// '0' + digit is the canvas key code for that digit key.
				Phone.press('0' + GameState.keyMap[lane], () -> play.judged == judged);
				assertTrue(RhythmStage.judgement == 4 || RhythmStage.judgement == 0 || RhythmStage.judgement == 1);
				assertEquals(note, RhythmStage.comboCount);
			} else {
				// Left unpressed, the note is judged a miss once it is 200 ms late.
				Phone.waitFor(() -> play.judged == judged);
				assertEquals(3, RhythmStage.judgement);
				assertEquals(0, RhythmStage.comboCount);
			}
		}
		assertTrue(RhythmStage.gaugeRhythm > 0 && RhythmStage.gaugeTime > 0 && RhythmStage.gaugeMax > 0);
		// The rest of the chart goes by as misses; once every note is judged, the game loads state
		// 10.
		Phone.waitFor(() -> GameMIDlet.screen == 10);
		assertEquals(play.noteCount, play.judged);
	}

	@Test
	public void judgementWindowsAndComboReset() {
		// Window edges are inclusive: 40 is perfect (4), 41 cool (0), 130 good (1), 200 bad (2),
		// and 201 falls outside.
		assertEquals(4, PlayScreen.judge(0));
		assertEquals(4, PlayScreen.judge(-40));
		assertEquals(0, PlayScreen.judge(41));
		assertEquals(0, PlayScreen.judge(-80));
		assertEquals(1, PlayScreen.judge(81));
		assertEquals(1, PlayScreen.judge(130));
		assertEquals(2, PlayScreen.judge(-131));
		assertEquals(2, PlayScreen.judge(200));
		assertEquals(-1, PlayScreen.judge(201));

		Phone.start();
		PlayScreen play = new PlayScreen();
		// Hits raise the combo, while bad and miss zero it; the best run here is 3.
		int[] modes = { 4, 0, 1, 2, 4, 3 };
		int[] combos = { 1, 2, 3, 0, 1, 0 };
		for (int i = 0; i < modes.length; i++) {
			play.score(0, modes[i]);
			assertEquals(combos[i], RhythmStage.comboCount);
		}
		// For a 50-note chart, 3 * 100 / 50 = 6.
		assertEquals(3 * 100 / play.noteCount, RhythmStage.gaugeMax);

		// A key at rest with a three-frame idle pose keeps cycling it after a reset.
		Element key = RhythmStage.layers[7];
		// Gives layer 7 a three-frame idle pose, all zeros, before the reset.
		key.altSeq = key.altSeqX = key.altSeqY = new int[3];
		RhythmStage.reset();
		Graphics g = Image.createImage(176, 176).getGraphics();
		for (int i = 0; i < 3; i++) {
			// The test passes if none of the three renders with no notes throws.
			RhythmStage.render(g, new int[0][]);
		}
	}
}
