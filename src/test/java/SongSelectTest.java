/*
 * Walks the song menu with simulated key presses, checking wraparound both ways, then confirms
 * into play.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SongSelectTest {
	@Test
	public void songsWrapBothWaysAndConfirmStartsPlay() {
		Phone.start();
		Phone.press(Phone.FIRE, Phone.on(TitleScreen.class));
		assertEquals(10, GameMIDlet.screen);
		int last = GameState.songCount - 1;
		// Each RIGHT must advance exactly one song until the last index.
		while (GameState.selected != last) {
			int song = GameState.selected;
			Phone.press(Phone.RIGHT, () -> GameState.selected == song + 1);
		}
		// RIGHT on the last song wraps to zero.
		Phone.press(Phone.RIGHT, () -> GameState.selected == 0);
		Phone.press(Phone.LEFT, () -> GameState.selected == last);
		Phone.press(Phone.CONFIRM, Phone.on(PlayScreen.class));
		assertEquals(128, GameMIDlet.screen);
	}
}
