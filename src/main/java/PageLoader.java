/*
 * Parses a page line by line and hands each finished element's name and property table to the
 * cache, in page order.
 */
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads a page: UTF-8 text in which a line "[name]" starts an element and each "key=value" line
 * after it is one of its properties. Lines without a key are skipped.
 */
public final class PageLoader {
	public static void load(PageCache cache, String page) {
		Vector lines;
		try {
			lines = ResourceLoader.readLines(page);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		String name = null;
		Hashtable props = new Hashtable();
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.elementAt(i);
			int equals = line.indexOf('=');
			if (line.startsWith("[") && line.endsWith("]")) {
				// An element is handed over when the next header starts; properties before the
				// first header are dropped.
				if (name != null) {
					cache.loadElement(name, props);
				}
				name = line.substring(1, line.length() - 1).trim();
				props = new Hashtable();
			} else if (equals > 0) {
				props.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
			}
		}
		// The last element has no header after it, so it is handed over here.
		if (name != null) {
			cache.loadElement(name, props);
		}
	}
}
