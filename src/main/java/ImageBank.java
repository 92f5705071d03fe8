/*
 * Collects images into one array, optionally behind a fixed first image, then trims the array with
 * build so that indices follow the order of adding.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A fixed-size bank of images, filled in order and drawn by index.
 */
public final class ImageBank {
	public Image[] images;
	private final Image first;
	private int count;

	/** A non-null first image takes slot 0 and the images added follow it. */
	public ImageBank(Image first, int capacity) {
		this.first = first;
		images = new Image[capacity];
		begin();
	}

	/** Starts filling again after the first image. */
	public void begin() {
		count = 0;
		if (first != null) {
			images[count++] = first;
		}
	}

	public void add(Image image) {
		// The capacity must cover the first image and every add; one add more overflows the array.
		images[count++] = image;
	}

	public void addPak(String pak) {
		// Adds every entry of the pak in stored order; with a first image, entry j lands at index
		// j + 1.
		String[] names = ResourceLoader.loadEntries(pak);
		for (int i = 0; i < names.length; i++) {
			add(ResourceLoader.load(pak, names[i]));
		}
	}

	/** Ends filling: the bank keeps only the slots filled. */
	public void build() {
		// Call this once filling is done: the trimmed array leaves no free slot for later adds.
		Image[] filled = new Image[count];
		System.arraycopy(images, 0, filled, 0, count);
		images = filled;
	}

	public void draw(Graphics g, int index, int x, int y) {
		g.drawImage(images[index], x, y, Graphics.TOP | Graphics.LEFT);
	}

	public int getWidth(int index) {
		return images[index].getWidth();
	}

	public int getHeight(int index) {
		return images[index].getHeight();
	}
}
