/**
 * One element of a page: a HUD layer that RhythmStage draws, or a song of the song list.
 * PageCache fills it from the element's keys.
 */
public final class Element {
	public String id;
	/** Image names (key image) and their ImageBank indices, which RhythmStage.buildTables fills. */
	public String[] keys;
	/**
	 * One index per key image, in the same order as keys.
	 */
	public int[] imageIndex;
	/** Set once the element has images. */
	public boolean active;
	public int[] widths;
	public int[] heights;
	/** Position, and the position as loaded (key position). */
	public int x;
	public int y;
	public int originX;
	public int originY;
	/** Gaps between block segments (key spacing, pairs "x,y"). */
	public int[] stepX;
	public int[] stepY;
	/** Gauge style (key style): 1 bar, 2 block. */
	public int type;
	/** Key form: 1 top, 2 bottom, 3 left, 4 right. */
	public int direction;
	/** Where notes are judged (key goal, "x,y"). */
	public int targetX;
	public int target;
	/** Animation played on trigger (key script): image, x, y per frame. */
	public int[] seq;
	public int[] seqX;
	public int[] seqY;
	/** Idle or one-shot animation (key script2), in the same form. */
	public int[] altSeq;
	public int[] altSeqX;
	public int[] altSeqY;
	/** Key script_position_mode: 0 abs, the script gives positions; 1 rel, it gives moves. */
	public int moveMode;
	/** Gauge fill, 0 to 100. */
	public int gauge;
	/** Block segments at a full gauge, or the song count of a song list. */
	public int count;
	/**
	 * The song's bpm, which GameState copies into its labels array.
	 */
	public int bpm;
	/**
	 * The song's level, which GameState copies into levels.
	 */
	public int level;
	/**
	 * The MIDI file that PlayScreen plays, looked up under /song/.
	 */
	public String mid;
	public String ufo;
	/**
	 * The chart file that PlayScreen reads, looked up under /song/.
	 */
	public String bms;
	public String djz;
	public String name;
	/**
	 * The song's name image file, which GameState copies into songNameFiles.
	 */
	public String nameImg;
	public String btId;
}
