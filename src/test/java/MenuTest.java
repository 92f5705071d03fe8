/*
 * Drives the running game through the main menu with key presses. It checks that the cursor wraps
 * between items 0 and 5, and which states fire and the soft keys lead to.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
	@Test
	public void menuOpensSettingsAndExits() {
		Phone.start();
		Phone.press(Phone.LEFT, () -> MenuScreen.menuIndex == 5);
		Phone.press(Phone.RIGHT, () -> MenuScreen.menuIndex == 0);
		Phone.press(Phone.RIGHT, () -> MenuScreen.menuIndex == 1);
		Phone.press(Phone.FIRE, Phone.on(SettingsScreen.class));
		assertEquals(9, GameMIDlet.screen);
		Phone.press(Phone.CANCEL, Phone.on(MenuScreen.class));
		Phone.press(Phone.RIGHT, () -> MenuScreen.menuIndex == 2);
		Object menu = GameCanvasState.current;
		// Waits for a different MenuScreen object, since confirming item 2 builds a new menu
		// instead of keeping this one.
		Phone.press(Phone.CONFIRM, () -> GameCanvasState.current != menu && Phone.on(MenuScreen.class).getAsBoolean());
		assertEquals(2, GameMIDlet.screen);
		Phone.press(Phone.LEFT, () -> MenuScreen.menuIndex == 1);
		Phone.press(Phone.LEFT, () -> MenuScreen.menuIndex == 0);
		Phone.press(Phone.LEFT, () -> MenuScreen.menuIndex == 5);
		// Item 5 ends the app: the emulator's current MIDlet stops being GameMIDlet.
		Phone.press(Phone.FIRE, () -> !(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet));
	}
}
