import java.io.IOException;
import java.util.Hashtable;

/**
 * Reads a page: UTF-8 text in which a line "[name]" starts an element and each "key=value" line
 * after it is one of its properties. Lines without a key are skipped.
 */
public final class PageLoader {
	public static void load(PageCache cache, String page) {
		String text;
		try {
			text = new String(ResourceLoader.readResource(page), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		String name = null;
		Hashtable props = new Hashtable();
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end == -1) {
				end = text.length();
			}
			String line = text.substring(start, end).trim();
			start = end + 1;
			int equals = line.indexOf('=');
			if (line.startsWith("[") && line.endsWith("]")) {
				if (name != null) {
					cache.loadElement(name, props);
				}
				name = line.substring(1, line.length() - 1).trim();
				props = new Hashtable();
			} else if (equals > 0) {
				props.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
			}
		}
		if (name != null) {
			cache.loadElement(name, props);
		}
	}
}
