/*
 * Turns jar resources into bytes, text lines or images, and keeps one save record. A pak file is
 * parsed whole into a single-slot cache of names and byte arrays: repeated loads from the same pak
 * cost one parse, but switching paks parses again. The save record lives in a record store that
 * each call opens and closes.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Resources and the save record. A pak file holds an int count, then for each entry its name
 * (writeUTF), an int length and that many bytes, in order. The last pak read is kept until
 * clearCache.
 */
public final class ResourceLoader {
	private static final String RECORD_STORE = "rhythm";
	private static String cachedPak;
	private static String[] cachedNames;
	private static byte[][] cachedData;

	public static byte[] readResource(String path) throws IOException {
		InputStream in = ResourceLoader.class.getResourceAsStream(path);
		// getResourceAsStream gives null for a missing resource; here that becomes an IOException.
		if (in == null) {
			throw new IOException("no resource " + path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n;
		// read returns -1 at the end of the stream, which ends the copy.
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** The resource as UTF-8 text, a trimmed String a line. */
	public static Vector readLines(String path) throws IOException {
		String text = new String(readResource(path), "UTF-8");
		Vector lines = new Vector();
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end == -1) {
				end = text.length();
			}
			// trim also removes the carriage return of CRLF line ends.
			lines.addElement(text.substring(start, end).trim());
			start = end + 1;
		}
		return lines;
	}

	private static void readPak(String pak) {
		// Only the pak name is compared, so the cache answers for whichever pak was read last.
		if (pak.equals(cachedPak)) {
			return;
		}
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(readResource(pak)));
			int count = in.readInt();
			cachedNames = new String[count];
			cachedData = new byte[count][];
			for (int i = 0; i < count; i++) {
				cachedNames[i] = in.readUTF();
				// Each entry's length comes before its bytes, and readFully throws if the file
				// ends early.
				cachedData[i] = new byte[in.readInt()];
				in.readFully(cachedData[i]);
			}
			// The name is stored last, so a parse that fails is not treated as cached.
			cachedPak = pak;
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}

	/** The image stored under name in the pak, or null when it holds none. */
	public static Image load(String pak, String name) {
		readPak(pak);
		for (int i = 0; i < cachedNames.length; i++) {
			// Linear search; if a name repeats, the first entry wins.
			if (cachedNames[i].equals(name)) {
				return Image.createImage(cachedData[i], 0, cachedData[i].length);
			}
		}
		return null;
	}

	public static String[] loadEntries(String pak) {
		readPak(pak);
		// Returns the cache's own array, in stored order.
		return cachedNames;
	}

	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			throw new RuntimeException(e.toString());
		}
	}

	/**
	 * Frees the parsed pak; the next load parses it again.
	 */
	public static void clearCache() {
		cachedPak = null;
		cachedNames = null;
		cachedData = null;
	}

	/** The save record, or null while there is none. */
	public static byte[] readRecord() {
		try {
			// true creates the store on first use, so a first run finds no records and gets null.
			RecordStore store = RecordStore.openRecordStore(RECORD_STORE, true);
			byte[] record = store.getNumRecords() > 0 ? store.getRecord(1) : null;
			store.closeRecordStore();
			return record;
		} catch (RecordStoreException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void writeRecord(byte[] data) {
		try {
			RecordStore store = RecordStore.openRecordStore(RECORD_STORE, true);
			// Only record id 1 is used: addRecord gives it to an empty store, and later writes
			// overwrite it.
			if (store.getNumRecords() > 0) {
				store.setRecord(1, data, 0, data.length);
			} else {
				store.addRecord(data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
}
