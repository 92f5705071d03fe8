/*
 * Drives the settings screen through two tests. The first checks that confirm stores the edited
 * values in GameState and the save record, while cancel drops them. The second checks that a trip
 * through settings rebuilds a wrong save record or reads a valid one back. Both tests share one
 * emulator and its in-memory record store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SettingsTest {
	private static SettingsScreen openSettings() {
		Phone.start();
		// Steps right until the menu cursor sits on item 1, the settings entry, from wherever it
		// was left.
		while (MenuScreen.menuIndex != 1) {
			int index = MenuScreen.menuIndex;
			Phone.press(Phone.RIGHT, () -> MenuScreen.menuIndex != index);
		}
		Phone.press(Phone.FIRE, Phone.on(SettingsScreen.class));
		return (SettingsScreen) GameCanvasState.current;
	}

	@Test
	public void confirmStoresAndCancelDiscards() {
		SettingsScreen settings = openSettings();
		int speed = GameState.speed;
		// Item 1 is speed; LEFT lowers the screen's own copy by one.
		Phone.press(Phone.DOWN, () -> settings.selected == 1);
		Phone.press(Phone.LEFT, () -> settings.speed == speed - 1);
		// Cancel leaves GameState.speed as it was.
		Phone.press(Phone.CANCEL, Phone.on(MenuScreen.class));
		assertEquals(speed, GameState.speed);

		SettingsScreen again = openSettings();
		// From the first item, UP wraps to item 3, the hint setting.
		Phone.press(Phone.UP, () -> again.selected == 3);
		Phone.press(Phone.LEFT, () -> again.showHint == 1);
		Phone.press(Phone.UP, () -> again.selected == 2);
		Phone.press(Phone.RIGHT, () -> again.keyMode == 1);
		Phone.press(Phone.UP, () -> again.selected == 1);
		Phone.press(Phone.LEFT, () -> again.speed == speed - 1);
		Phone.press(Phone.CONFIRM, Phone.on(MenuScreen.class));
		assertEquals(speed - 1, GameState.speed);
		assertEquals(1, GameState.keyMode);
		assertEquals(1, GameState.hintMode);
		byte[] record = ResourceLoader.readRecord();
		// Record bytes 20, 21 and 22 hold speed, key mode and hint mode.
		assertEquals(speed - 1, record[20]);
		assertEquals(1, record[21]);
		assertEquals(1, record[22]);
	}

	@Test
	public void saveRecordIsInitialisedWhenMissingOrWrongAndReadBack() {
		Phone.start();
		byte[] record = ResourceLoader.readRecord();
		// The stored record is 128 bytes: byte 0 is 100 and bytes 10 to 14 hold the default key
		// map.
		assertEquals(128, record.length);
		assertArrayEquals(new byte[] { 4, 1, 5, 3, 6 }, java.util.Arrays.copyOfRange(record, 10, 15));
		assertEquals(100, record[0]);

		// After a trip through settings, a 5-byte record is replaced by a fresh default one.
		ResourceLoader.writeRecord(new byte[5]);
		openSettings();
		Phone.press(Phone.CANCEL, Phone.on(MenuScreen.class));
		assertEquals(128, ResourceLoader.readRecord().length);
		assertEquals(100, ResourceLoader.readRecord()[0]);

		// Byte 0 is read back as MenuScreen.volume, byte 10 as the first lane's key and byte 20 as
		// the speed.
		record[0] = 42;
		record[10] = 9;
		record[20] = 8;
		ResourceLoader.writeRecord(record);
		openSettings();
		Phone.press(Phone.CANCEL, Phone.on(MenuScreen.class));
		assertEquals(42, MenuScreen.volume);
		assertEquals(9, GameState.keyMap[0]);
		assertEquals(8, GameState.speed);
	}
}
