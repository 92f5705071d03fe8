/*
 * Holds the game-wide settings and the song table as statics. GameMIDlet calls loadSongs on the
 * loop thread before the first screen exists. It builds parallel arrays from the song list page,
 * which later screens read by song index.
 */
import java.util.Hashtable;

/**
 * Settings and the song list. The settings start at the defaults that MenuScreen's save record
 * gives; loadSongs fills the song members from the song list page.
 */
public final class GameState {
	/** The digit key of each lane. */
	public static int[] keyMap = { 4, 1, 5, 3, 6 };
	/** Note speed, 1 to 10. */
	public static int speed = 5;
	/** 3 and 2 play three keys, 1 and 0 five; 3 and 1 are the easy level, 2 and 0 the hard. */
	public static int keyMode = 3;
	/** 0 shows the key digits at the markers, 1 hides them. */
	public static int hintMode = 0;
	public static int option = 0;
	/**
	 * The index into songs of the song that PlayScreen plays.
	 */
	public static int selected = 0;
	public static int songCount;
	/** One entry per song, as the song list page gives them. */
	public static Element[] songs;
	/**
	 * Parallel to songs: entry i holds song i's first key image, name image file, level and bpm.
	 */
	public static String[] songImageNames;
	public static String[] songNameFiles;
	public static int[] levels;
	public static int[] labels;

	/**
	 * Reads /song/list.pag: its element "list" gives the song count, then the songs are the
	 * elements song_1 to song_count.
	 */
	public static void loadSongs() {
		// This first pass reads only the list element, to learn how many song elements to ask for;
		// a page without one leaves the count at 0 and the song list empty.
		Element[] list = { new Element() };
		Hashtable ids = new Hashtable();
		ids.put("list", new Integer(0));
		PageCache.open("/song/list.pag", list, ids);
		songCount = list[0].count;
		songs = new Element[songCount];
		ids = new Hashtable();
		for (int i = 0; i < songCount; i++) {
			songs[i] = new Element();
			ids.put("song_" + (i + 1), new Integer(i));
		}
		PageCache.open("/song/list.pag", songs, ids);
		PageCache.reset();
		songImageNames = new String[songCount];
		songNameFiles = new String[songCount];
		levels = new int[songCount];
		labels = new int[songCount];
		for (int i = 0; i < songCount; i++) {
			// Every song element must give at least one key image, since the first one names the
			// song's image.
			songImageNames[i] = songs[i].keys[0];
			songNameFiles[i] = songs[i].nameImg;
			levels[i] = songs[i].level;
			labels[i] = songs[i].bpm;
		}
	}
}
