/*
 * Draws the in-game HUD of a rhythm stage from 40 static Element layers. init has PageCache fill
 * the layers through a name-to-index map, then buildTables loads each distinct image once into one
 * shared ImageBank. Each frame, tick copies the gauge values into the gauge layers and advances
 * frame; render then paints the frames, gauges, key and flash animations, moving note markers and
 * the judgement, spark and combo overlays, all shifted by offsetX and offsetY. start and
 * triggerSlot arm one-shot animations, and the draw routines advance them and stop them at
 * sequence end. reset clears the flags and parks the counters at Integer.MAX_VALUE.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

public final class RhythmStage {
	/**
	 * Indexed by the fixed positions set in init: per-slot groups sit at 7+i for keys, 12+i for
	 * flashes, 17+i for markers and 30+i for sparks.
	 */
	public static Element[] layers;
	public static ImageBank imageBank;
	public static int offsetX;
	public static int offsetY;
	/**
	 * Incremented by tick; render uses its low bit to alternate the two max-text images.
	 */
	public static int frame = 0;
	/**
	 * The per-slot arrays below are sized from this value once, when the class loads, and each
	 * layer group holds five slots, so setSlotCount must keep it at 5 or less.
	 */
	public static int slotCount = 5;
	public static int[] slotFrames = new int[slotCount];
	public static int[] flashFrames = new int[slotCount];
	public static int[] hitFrames = new int[slotCount];
	public static int comboTextFrame;
	public static int judgementFrame;
	/**
	 * Index into the combo-number layer's altSeq; start sets it to 0 and drawCounters advances it
	 * once per render up to the last entry.
	 */
	public static int pulseIndex;
	public static boolean showJudgement = false;
	public static boolean showComboNumber = false;
	public static boolean showComboText = false;
	public static boolean[] slotActive = new boolean[slotCount];
	public static boolean[] flashActive = new boolean[slotCount];
	public static boolean[] hitActive = new boolean[slotCount];
	/**
	 * These gauge values are percentages; drawGauge clamps the copies into 0..100.
	 */
	public static int gaugeRhythm;
	public static int gaugeTime;
	public static int comboCount;
	public static int gaugeMax;
	public static int judgement;

	public static void init(String pagFile, String pakFile) {
		// With either name null, layers stays null and render, tick and the marker getters cannot
		// be used.
		if (pakFile == null || pagFile == null) {
			return;
		}
		// 40 layers covers the highest mapped index, 34.
		layers = new Element[40];
		Hashtable indexMap = new Hashtable();
		for (int i = 0; i < layers.length; i++) {
			layers[i] = new Element();
		}
		// Each part name maps to the layer index the drawing code reads directly, such as
		// pos_1..pos_5 at 17..21 for drawMarkers.
		indexMap.put("main", new Integer(0));
		indexMap.put("bad_text", new Integer(26));
		indexMap.put("cool_text", new Integer(23));
		indexMap.put("combo_text", new Integer(28));
		indexMap.put("good_text", new Integer(24));
		indexMap.put("pos_1", new Integer(17));
		indexMap.put("pos_2", new Integer(18));
		indexMap.put("pos_3", new Integer(19));
		indexMap.put("pos_4", new Integer(20));
		indexMap.put("pos_5", new Integer(21));
		indexMap.put("spark_1", new Integer(30));
		indexMap.put("spark_2", new Integer(31));
		indexMap.put("spark_3", new Integer(32));
		indexMap.put("spark_4", new Integer(33));
		indexMap.put("spark_5", new Integer(34));
		indexMap.put("flash_1", new Integer(12));
		indexMap.put("flash_2", new Integer(13));
		indexMap.put("flash_3", new Integer(14));
		indexMap.put("flash_4", new Integer(15));
		indexMap.put("flash_5", new Integer(16));
		indexMap.put("key_1", new Integer(7));
		indexMap.put("key_2", new Integer(8));
		indexMap.put("key_3", new Integer(9));
		indexMap.put("key_4", new Integer(10));
		indexMap.put("key_5", new Integer(11));
		indexMap.put("max_gauge", new Integer(1));
		indexMap.put("max_element", new Integer(2));
		indexMap.put("max_text", new Integer(22));
		indexMap.put("miss_text", new Integer(27));
		indexMap.put("num_text", new Integer(29));
		indexMap.put("perfect_text", new Integer(25));
		indexMap.put("rhythm_gauge", new Integer(5));
		indexMap.put("rhythm_element", new Integer(6));
		indexMap.put("time_gauge", new Integer(3));
		indexMap.put("time_element", new Integer(4));
		// Order matters: buildTables reads the keys that open places in the layers, and
		// PageCache.reset runs only after the images are loaded.
		PageCache.open(pagFile, layers, indexMap);
		buildTables(pakFile);
		PageCache.reset();
	}

	private static void buildTables(String pakFile) {
		Hashtable indexMap = new Hashtable();
		int capacity = 0;
		// Count the image slots needed; the number layer (29) reserves ten per key
		for (int i = layers.length - 1; i >= 0; i--) {
			Element e = layers[i];
			if (e.keys != null) {
				switch (i) {
				case 29:
					for (int k = e.keys.length - 1; k >= 0; k--) {
						if (indexMap.containsKey(e.keys[k])) {
							continue;
						}
						indexMap.put(e.keys[k], new Integer(capacity));
						capacity += 10;
					}
					break;
				default:
					for (int k = e.keys.length - 1; k >= 0; k--) {
						if (indexMap.containsKey(e.keys[k])) {
							continue;
						}
						indexMap.put(e.keys[k], new Integer(capacity));
						capacity++;
					}
					break;
				}
			}
		}
		// The first pass gives an upper bound: it counts every layer with keys, active or not, and
		// reserves ten slots per number-layer key, while the second pass adds one image per
		// distinct key.
		imageBank = new ImageBank(null, capacity);
		indexMap = new Hashtable();
		int index = 0;
		// Load each distinct image once and share its index between layers
		for (int i = layers.length - 1; i >= 0; i--) {
			Element e = layers[i];
			if (!e.active) {
				continue;
			}
			// Only active layers get sizes and indices, and imageIndex must already hold one entry
			// per key. Example: if layers 30 and 31 share a key, 31 is reached first because the
			// loop runs downward, loads it, and 30 reuses its index and size.
			e.widths = new int[e.keys.length];
			e.heights = new int[e.keys.length];
			for (int k = e.keys.length - 1; k >= 0; k--) {
				if (indexMap.containsKey(e.keys[k])) {
					e.imageIndex[k] = ((Integer) indexMap.get(e.keys[k]))
							.intValue();
					e.heights[k] = imageBank.getHeight(e.imageIndex[k]);
					e.widths[k] = imageBank.getWidth(e.imageIndex[k]);
				} else {
					indexMap.put(e.keys[k], new Integer(index));
					imageBank.add(ResourceLoader.load(pakFile, e.keys[k]));
					e.heights[k] = imageBank.getHeight(index);
					e.widths[k] = imageBank.getWidth(index);
					e.imageIndex[k] = index++;
				}
			}
		}
		imageBank.build();
	}

	public static void render(Graphics g, int[][] targetOffsets) {
		Element main = layers[0];
		imageBank.draw(g, main.imageIndex[0], main.x + offsetX, main.y + offsetY);
		Element maxGauge = layers[1];
		imageBank.draw(g, maxGauge.imageIndex[0], maxGauge.x + offsetX,
				maxGauge.y + offsetY);
		Element timeGauge = layers[3];
		imageBank.draw(g, timeGauge.imageIndex[0], timeGauge.x + offsetX,
				timeGauge.y + offsetY);
		Element rhythmGauge = layers[5];
		imageBank.draw(g, rhythmGauge.imageIndex[0], rhythmGauge.x + offsetX,
				rhythmGauge.y + offsetY);
		// At gaugeRhythm 100 or more the max text alternates between its first two images each
		// tick, otherwise image 0 is held; this layer therefore needs at least two keys.
		Element maxText = layers[22];
		if (gaugeRhythm >= 100) {
			imageBank.draw(g, maxText.imageIndex[frame & 1], maxText.x + offsetX,
					maxText.y + offsetY);
		} else {
			imageBank.draw(g, maxText.imageIndex[0], maxText.x + offsetX,
					maxText.y + offsetY);
		}
		// Later draws cover earlier ones: gauges over their frames, then key and flash animations,
		// markers, and last the text and number overlays.
		drawGauge(g, 2);
		drawGauge(g, 4);
		drawGauge(g, 6);
		drawAnimations(g);
		drawMarkers(g, targetOffsets);
		drawCounters(g);
	}

	private static void drawMarkers(Graphics g, int[][] targetOffsets) {
		// targetOffsets[i] lists how far each note of lane i still is from its target along the
		// marker's axis; lane i uses layer 17+i, so there can be at most five lanes.
		for (int i = targetOffsets.length - 1; i >= 0; i--) {
			Element marker = layers[17 + i];
			for (int k = targetOffsets[i].length - 1; k >= 0; k--) {
				if (!marker.active) {
					continue;
				}
				switch (marker.direction) {
				case 1:
					// Direction 1 centres a note at y + oy - ty, so ty = oy puts it at y and ty =
					// 0 at y + oy. Example: y 20, target 220, ty 50 gives oy 200 and centre 170.
					// It is drawn while 0 <= ty < oy + height; the second test reduces to ty >= 0.
					int oy = Math.abs(marker.y - marker.target);
					int ty = targetOffsets[i][k];
					if (oy + marker.heights[0] - ty > 0 && oy - ty <= oy) {
						imageBank.draw(
								g,
								marker.imageIndex[0],
								marker.x - (marker.widths[0] >> 1) + offsetX,
								marker.y + oy - ty
										- (marker.heights[0] >> 1) + offsetY);
					}
					break;
				case 2:
					// Direction 2 mirrors direction 1, reaching y - oy at ty 0.
					int oy2 = Math.abs(marker.y - marker.target);
					int ty2 = targetOffsets[i][k];
					if (oy2 + marker.heights[0] - ty2 > 0 && oy2 - ty2 <= oy2) {
						imageBank.draw(
								g,
								marker.imageIndex[0],
								marker.x - (marker.widths[0] >> 1) + offsetX,
								marker.y - oy2 + ty2
										- (marker.heights[0] >> 1) + offsetY);
					}
					break;
				case 3:
					// Directions 3 and 4 apply the same scheme on the x axis with targetX and the
					// image width.
					int ox = Math.abs(marker.x - marker.targetX);
					int tx = targetOffsets[i][k];
					if (ox + marker.widths[0] - tx > 0 && ox - tx <= ox) {
						imageBank.draw(
								g,
								marker.imageIndex[0],
								marker.x + ox - tx - (marker.widths[0] >> 1)
										+ offsetX,
								marker.y - (marker.heights[0] >> 1) + offsetY);
					}
					break;
				case 4:
					int ox2 = Math.abs(marker.x - marker.targetX);
					int tx2 = targetOffsets[i][k];
					if (ox2 + marker.widths[0] - tx2 > 0 && ox2 - tx2 <= ox2) {
						imageBank.draw(
								g,
								marker.imageIndex[0],
								marker.x - ox2 + tx2 - (marker.widths[0] >> 1)
										+ offsetX,
								marker.y - (marker.heights[0] >> 1) + offsetY);
					}
					break;
				default:
				}
			}
		}
	}

	private static void drawGauge(Graphics g, int index) {
		Element e = layers[index];
		// The clamp is written back, so the stored value stays in 0..100 for every later use.
		if (e.gauge > 100) {
			e.gauge = 100;
		} else if (e.gauge < 0) {
			e.gauge = 0;
		}
		switch (e.type) {
		case 1:
			// Clipped bar growing in the given direction
			switch (e.direction) {
			// Direction 1 shows the top rows, 2 the bottom rows kept at the bottom edge, 3 the
			// left columns and 4 the right columns. Example: height 40 at gauge 25 gives 10 rows;
			// direction 2 copies source rows 30..39 and draws them 30 pixels down.
			case 1:
				Painter.drawRegion(g, imageBank.images[e.imageIndex[0]], 0, 0,
						e.widths[0], e.heights[0] * e.gauge / 100, e.x
								+ offsetX, e.y + offsetY);
				break;
			case 2:
				Painter.drawRegion(
						g,
						imageBank.images[e.imageIndex[0]],
						0,
						e.heights[0] - e.heights[0] * e.gauge / 100,
						e.widths[0],
						e.heights[0] * e.gauge / 100,
						e.x + offsetX,
						e.y
								+ offsetY
								+ (e.heights[0] - e.heights[0] * e.gauge / 100));
				break;
			case 3:
				Painter.drawRegion(g, imageBank.images[e.imageIndex[0]], 0, 0,
						e.widths[0] * e.gauge / 100, e.heights[0], e.x
								+ offsetX, e.y + offsetY);
				break;
			case 4:
				Painter.drawRegion(
						g,
						imageBank.images[e.imageIndex[0]],
						e.widths[0] - e.widths[0] * e.gauge / 100,
						0,
						e.widths[0] * e.gauge / 100,
						e.heights[0],
						e.x + offsetX
								+ (e.widths[0] - e.widths[0] * e.gauge / 100),
						e.y + offsetY);
				break;
			default:
			}
			break;
		case 2:
			// Row of repeated segments, one per step of the gauge
			switch (e.direction) {
			// count*gauge/100 segments are drawn, truncated, so count 10 at gauge 55 gives 5; each
			// step is one image height plus stepY[0] down or up, or for directions 3 and 4 one
			// width plus stepX[0] right or left.
			case 1:
				for (int i = 0; i < e.count * e.gauge / 100; i++) {
					imageBank.draw(g, e.imageIndex[0], e.x + offsetX, e.y
							+ e.stepY[0] * i
							+ imageBank.images[e.imageIndex[0]].getHeight()
							* i + offsetY);
				}
				break;
			case 2:
				for (int i = 0; i < e.count * e.gauge / 100; i++) {
					imageBank.draw(g, e.imageIndex[0], e.x + offsetX, e.y
							- e.stepY[0] * i
							- imageBank.images[e.imageIndex[0]].getHeight()
							* i + offsetY);
				}
				break;
			case 3:
				for (int i = 0; i < e.count * e.gauge / 100; i++) {
					imageBank.draw(g, e.imageIndex[0],
							e.x + e.stepX[0] * i
									+ imageBank.images[e.imageIndex[0]]
											.getWidth() * i + offsetX, e.y
									+ offsetY);
				}
				break;
			case 4:
				for (int i = 0; i < e.count * e.gauge / 100; i++) {
					imageBank.draw(g, e.imageIndex[0],
							e.x - e.stepX[0] * i
									- imageBank.images[e.imageIndex[0]]
											.getWidth() * i + offsetX, e.y
									+ offsetY);
				}
				break;
			default:
			}
		default:
		}
	}

	private static void drawAnimations(Graphics g) {
		int imagePos = 0;
		for (int i = 0; i < slotCount; i++) {
			// While slotActive is set the key layer plays seq once; otherwise it loops altSeq as
			// an idle animation.
			Element slot = layers[7 + i];
			if (slot.active) {
				if (slotActive[i]) {
					if (slot.seq != null) {
						// At the end of seq the slot is disarmed and rewound, and frame 0 is still
						// drawn on this call.
						if (slotFrames[i] >= slot.seq.length) {
							slotActive[i] = false;
							slotFrames[i] = 0;
						}
						// This local frame shadows the static frame counter, which stays unchanged
						// here.
						int frame = slotFrames[i] % slot.seq.length;
						// A sequence entry picks a key modulo the key count, and imageIndex maps
						// that key to a bank index; entry 7 with 3 keys selects key 1.
						imagePos = slot.seq[frame] % slot.keys.length;
						imagePos = slot.imageIndex[imagePos];
						// moveMode 0 takes absolute positions from the sequence; moveMode 1 starts
						// at the origin plus the first offset and adds each later entry as a
						// delta.
						switch (slot.moveMode) {
						case 0:
							slot.y = slot.seqY[frame];
							slot.x = slot.seqX[frame];
							break;
						case 1:
							if (frame == 0) {
								slot.y = slot.originY + slot.seqY[frame];
								slot.x = slot.originX + slot.seqX[frame];
							} else {
								slot.y += slot.seqY[frame];
								slot.x += slot.seqX[frame];
							}
						}
					}
				} else if (slot.altSeq != null) {
					slotActive[i] = false;
					// The modulo folds the counter back into altSeq so the idle loop repeats,
					// including after reset sets it to Integer.MAX_VALUE.
					int frame = slotFrames[i] %= slot.altSeq.length;
					imagePos = slot.altSeq[frame] % slot.keys.length;
					imagePos = slot.imageIndex[imagePos];
					switch (slot.moveMode) {
					case 0:
						slot.y = slot.altSeqY[frame];
						slot.x = slot.altSeqX[frame];
						break;
					case 1:
						if (frame == 0) {
							slot.y = slot.originY + slot.altSeqY[frame];
							slot.x = slot.originX + slot.altSeqX[frame];
						} else {
							slot.y += slot.altSeqY[frame];
							slot.x += slot.altSeqX[frame];
						}
					}
				}
				imageBank.draw(g, imagePos, slot.x + offsetX, slot.y
						+ offsetY);
				slotFrames[i]++;
			}
			// The flash plays altSeq once after triggerSlot; the call that finds it finished draws
			// nothing and disarms it.
			Element flash = layers[12 + i];
			if (!flashActive[i] || !flash.active || flash.altSeq == null) {
				continue;
			}
			if (flashFrames[i] < flash.altSeq.length) {
				int frame = flashFrames[i] % flash.altSeq.length;
				imagePos = flash.altSeq[frame] % flash.keys.length;
				imagePos = flash.imageIndex[imagePos];
				switch (flash.moveMode) {
				case 0:
					flash.y = flash.altSeqY[frame];
					flash.x = flash.altSeqX[frame];
					break;
				case 1:
					if (frame == 0) {
						flash.y = flash.originY + flash.altSeqY[frame];
						flash.x = flash.originX + flash.altSeqX[frame];
					} else {
						flash.y += flash.altSeqY[frame];
						flash.x += flash.altSeqX[frame];
					}
				}
				imageBank.draw(g, imagePos, flash.x + offsetX, flash.y
						+ offsetY);
				flashFrames[i]++;
			} else {
				flashActive[i] = false;
				flashFrames[i] = 0;
			}
		}
	}

	/**
	 * The judgement text is chosen from judgement, which must be 0..4 while showJudgement is set,
	 * or message stays null.
	 */
	private static void drawCounters(Graphics g) {
		int digit = 0;
		Element message = null;
		if (showJudgement) {
			// Values 0, 1, 2, 3 and 4 select layers 23, 24, 26, 27 and 25.
			switch (judgement) {
			case 0:
				message = layers[23];
				break;
			case 1:
				message = layers[24];
				break;
			case 2:
				message = layers[26];
				break;
			case 3:
				message = layers[27];
				break;
			case 4:
				message = layers[25];
				break;
			default:
			}
			// drawFrame returns false past the sequence end, which clears the flag; the
			// post-increment makes the first call draw frame 0.
			showJudgement = drawFrame(g, message, judgementFrame++);
		}
		for (int i = 0; i < slotCount; i++) {
			if (!hitActive[i]) {
				continue;
			}
			message = layers[30 + i];
			hitActive[i] = drawFrame(g, message, hitFrames[i]++);
		}
		if (comboCount > 1 && showComboText) {
			message = layers[28];
			showComboText = drawFrame(g, message, comboTextFrame++);
		}
		if (comboCount <= 1 || !showComboNumber) {
			return;
		}
		message = layers[29];
		// One less than the digit count, used to shift the number left; 123 with 12-pixel digits
		// starts 12 pixels left of message.x.
		int digits = String.valueOf(comboCount).length() - 1;
		// pulseIndex picks the image for this render, while the position always comes from the
		// first altSeq offsets.
		int imagePos = message.altSeq[pulseIndex] % message.keys.length;
		imagePos = message.imageIndex[imagePos];
		switch (message.moveMode) {
		case 0:
			message.y = message.altSeqY[0];
			message.x = message.altSeqX[0];
			break;
		case 1:
			message.y = message.originY + message.altSeqY[0];
			message.x = message.originX + message.altSeqX[0];
			break;
		}
		int messageX = message.x - digits * imageBank.getWidth(imagePos) / 2
				+ offsetX;
		int messageY = message.y + offsetY;
		int digitWidth = imageBank.getWidth(imagePos);
		String s = String.valueOf(comboCount);
		// Digit images are stored in descending order from the base index
		for (int i = 0; i < s.length(); i++) {
			digit = Integer.parseInt(String.valueOf(comboCount).substring(i,
					i + 1));
			// Digit 3, for example, draws bank image imagePos - 3.
			imageBank.draw(g, imagePos - digit, messageX, messageY);
			messageX += digitWidth;
		}
		// Stops once the last altSeq entry has been drawn; start rewinds pulseIndex to replay.
		if (message.altSeq != null && pulseIndex < message.altSeq.length - 1) {
			pulseIndex++;
		} else {
			showComboNumber = false;
		}
	}

	/**
	 * Draws entry anim of altSeq and returns true, or draws nothing and returns false when altSeq
	 * is null or anim is past its end; the position follows the same moveMode rules as
	 * drawAnimations.
	 */
	private static boolean drawFrame(Graphics g, Element element, int anim) {
		int imagePos = 0;
		boolean visible = false;
		if (element.altSeq != null && anim < element.altSeq.length) {
			visible = true;
		} else {
			return visible;
		}
		imagePos = element.altSeq[anim] % element.keys.length;
		imagePos = element.imageIndex[imagePos];
		switch (element.moveMode) {
		case 0:
			element.y = element.altSeqY[anim];
			element.x = element.altSeqX[anim];
			break;
		case 1:
			if (anim == 0) {
				element.y = element.originY + element.altSeqY[anim];
				element.x = element.originX + element.altSeqX[anim];
			} else {
				element.y += element.altSeqY[anim];
				element.x += element.altSeqX[anim];
			}
			break;
		}
		imageBank.draw(g, imagePos, element.x + offsetX, element.y + offsetY);
		return visible;
	}

	/**
	 * Arms the judgement text and rewinds the combo text, combo number and this slot's spark;
	 * modes 2 and 3 return before setting the combo and spark flags, leaving them as they were.
	 */
	public static void start(int mode, int slot) {
		judgement = mode;
		judgementFrame = comboTextFrame = pulseIndex = hitFrames[slot] = 0;
		showJudgement = true;
		if (mode == 2 || mode == 3) {
			return;
		}
		showComboText = showComboNumber = hitActive[slot] = true;
	}

	public static void triggerSlot(int slot) {
		// Wraps the slot, so 7 becomes 2 with five slots.
		slot %= slotCount;
		flashFrames[slot] = 0;
		slotFrames[slot] = 0;
		flashActive[slot] = true;
		slotActive[slot] = true;
	}

	public static void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}

	public static void setSlotCount(int count) {
		slotCount = count;
	}

	public static int getMarkerX(int slot) {
		return layers[17 + slot].targetX;
	}

	public static int getMarkerY(int slot) {
		return layers[17 + slot].target;
	}

	/**
	 * Call before render so that the gauges draw current values: gaugeRhythm goes to layer 2,
	 * gaugeMax to 4 and gaugeTime to 6.
	 */
	public static void tick() {
		frame++;
		layers[2].gauge = gaugeRhythm;
		layers[4].gauge = gaugeMax;
		layers[6].gauge = gaugeTime;
	}

	public static void reset() {
		gaugeMax = gaugeTime = gaugeRhythm = comboCount = 0;
		// Integer.MAX_VALUE makes drawFrame treat these as finished, so showComboText can stay
		// true without drawing until start rewinds the counter, and comboCount 0 keeps the combo
		// number from reading pulseIndex.
		judgementFrame = comboTextFrame = pulseIndex = Integer.MAX_VALUE;
		for (int i = 0; i < slotCount; i++) {
			flashFrames[i] = slotFrames[i] = Integer.MAX_VALUE;
			flashActive[i] = slotActive[i] = hitActive[i] = false;
		}
		showComboText = showComboNumber = true;
		showJudgement = false;
	}
}
