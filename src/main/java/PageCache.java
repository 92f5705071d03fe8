/*
 * Fills a caller-supplied array of Element objects from page data. open stores the array and a
 * table mapping element names to Integer indices in static fields, creates the shared instance
 * once, and hands it to PageLoader.load with the page. loadElement reads those statics: it finds
 * the named element's slot, records the element in current, runs the property parsers in a fixed
 * order, then copies the optional numeric and text properties. The parsers turn comma-separated
 * property strings into Element fields; a missing key reaches them as the text "null" and leaves
 * the fields as they were. reset clears the instance, array and table but not current.
 */
import java.util.Hashtable;

public final class PageCache {

    /**
     * The element last matched in loadElement; the count to bt_id properties are written through
     * it, and it is the same object as the items entry for that slot.
     */
    public static Element current;

    /**
     * Maps element names to Integer indices into items, as supplied by open.
     */
    public static Hashtable idMap;

    /**
     * Created on the first open call and reused afterwards; reset sets it back to null.
     */
    public static PageCache instance;

    public static Element[] items;

    /**
     * After this, loadElement fails on the null idMap until open is called again.
     */
    public static final void reset() {
        PageCache.instance = null;
        PageCache.items = null;
        PageCache.idMap = null;
    }

    public static void open(String page, Element[] elements, Hashtable ids) {
        // Any null argument makes the call do nothing, leaving the previous array, table and
        // instance in place.
        if (page == null || elements == null || ids == null) {
            return;
        }
        if (PageCache.instance == null) {
            PageCache.instance = new PageCache();
        }
        // items and idMap are set before the instance is handed over, because loadElement reads
        // them from these statics rather than receiving them as arguments.
        PageCache.items = elements;
        PageCache.idMap = ids;
        PageLoader.load(PageCache.instance, page);
    }

    /**
     * The count to bt_id reads cast values to String directly, while the parsers go through
     * String.valueOf.
     */
    public final void loadElement(String name, Hashtable props) {
        Integer slot;
        int elementIndex = 0;
        String text = null;
        boolean hasSlot = false;
        // A name absent from idMap skips the whole element: nothing is parsed and current keeps
        // its previous element.
        if (PageCache.idMap.get(name) != null) {
            slot = (Integer) PageCache.idMap.get(name);
            elementIndex = slot.intValue();
            hasSlot = true;
        }
        if (hasSlot) {
            // current is set first so that the count to bt_id blocks below write to this element.
            PageCache.current = PageCache.items[elementIndex];
            StringBuffer message = new StringBuffer();
            message.append("eleID=").append(name).append(" dataNO=").append(elementIndex);
            String log = message.toString();
            // The element takes its idMap name as id, replacing any id it had.
            PageCache.items[elementIndex].id = name;
            message = new StringBuffer();
            message.append(String.valueOf(PageCache.items[elementIndex].id)).append(" dataNO=").append(elementIndex);
            log = message.toString();
            // The parsers run in this fixed order; each one returns early, or matches no branch,
            // when its key is missing, so unset properties keep their earlier values.
            parseImage(PageCache.items[elementIndex], props);
            message = new StringBuffer();
            message.append(String.valueOf(name)).append(" Image= ").append(props.get("image"));
            log = message.toString();
            parsePosition(PageCache.items[elementIndex], props);
            message = new StringBuffer();
            message.append(String.valueOf(name)).append(" position= ").append(props.get("position"));
            log = message.toString();
            parseSpacing(PageCache.items[elementIndex], props);
            message = new StringBuffer();
            message.append(String.valueOf(name)).append(" spacing= ").append(props.get("spacing"));
            log = message.toString();
            parseStyle(PageCache.items[elementIndex], props);
            message = new StringBuffer();
            message.append(String.valueOf(name)).append(" style=").append(props.get("style"));
            log = message.toString();
            parseMode(props);
            message = new StringBuffer();
            message.append(String.valueOf(name)).append(" mode=").append(props.get("mode"));
            log = message.toString();
            parseForm(PageCache.items[elementIndex], props);
            message = new StringBuffer();
            message.append(String.valueOf(name)).append(" form=").append(props.get("form"));
            log = message.toString();
            parseGoal(PageCache.items[elementIndex], props);
            message = new StringBuffer();
            message.append(String.valueOf(name)).append(" goal= ").append(props.get("goal"));
            log = message.toString();
            parseScript(PageCache.items[elementIndex], props);
            message = new StringBuffer();
            message.append(String.valueOf(name)).append(" script= ").append(props.get("script"));
            log = message.toString();
            parseScript2(PageCache.items[elementIndex], props);
            message = new StringBuffer();
            message.append(String.valueOf(name)).append(" script= ").append(props.get("script2"));
            log = message.toString();
            parseScriptPositionMode(PageCache.items[elementIndex], props);
            message = new StringBuffer();
            message.append(String.valueOf(name)).append(" script= ").append(props.get("script_position_mode"));
            log = message.toString();
            // count, bpm and level go through Integer.valueOf, so a non-numeric string throws
            // NumberFormatException out of loadElement and the keys after it are not read.
            text = (String) props.get("count");
            if (text != null) {
                PageCache.current.count = Integer.valueOf(text);
                message = new StringBuffer();
                message.append(String.valueOf(name)).append(" count= ").append(PageCache.current.count);
                log = message.toString();
            }
            text = (String) props.get("bpm");
            if (text != null) {
                PageCache.current.bpm = Integer.valueOf(text);
                message = new StringBuffer();
                message.append(String.valueOf(name)).append(" bpm= ").append(PageCache.current.bpm);
                log = message.toString();
            }
            text = (String) props.get("level");
            if (text != null) {
                PageCache.current.level = Integer.valueOf(text);
                message = new StringBuffer();
                message.append(String.valueOf(name)).append(" level= ").append(PageCache.current.level);
                log = message.toString();
            }
            // Text properties are stored exactly as given, without trimming.
            text = (String) props.get("mid");
            if (text != null) {
                PageCache.current.mid = text;
                message = new StringBuffer();
                message.append(String.valueOf(name)).append(" mid= ").append(PageCache.current.mid);
                log = message.toString();
            }
            text = (String) props.get("ufo");
            if (text != null) {
                PageCache.current.ufo = text;
                message = new StringBuffer();
                message.append(String.valueOf(name)).append(" ufo= ").append(PageCache.current.ufo);
                log = message.toString();
            }
            text = (String) props.get("bms");
            if (text != null) {
                PageCache.current.bms = text;
                message = new StringBuffer();
                message.append(String.valueOf(name)).append(" bms= ").append(PageCache.current.bms);
                log = message.toString();
            }
            text = (String) props.get("djz");
            if (text != null) {
                PageCache.current.djz = text;
                message = new StringBuffer();
                message.append(String.valueOf(name)).append(" djz= ").append(PageCache.current.djz);
                log = message.toString();
            }
            text = (String) props.get("name");
            if (text != null) {
                PageCache.current.name = text;
                message = new StringBuffer();
                message.append(String.valueOf(name)).append(" name= ").append(PageCache.current.name);
                log = message.toString();
            }
            text = (String) props.get("name_img");
            if (text != null) {
                PageCache.current.nameImg = text;
                message = new StringBuffer();
                message.append(String.valueOf(name)).append(" name_img= ").append(PageCache.current.nameImg);
                log = message.toString();
            }
            text = (String) props.get("bt_id");
            if (text != null) {
                PageCache.current.btId = text;
                message = new StringBuffer();
                message.append(String.valueOf(name)).append(" bt_id= ").append(PageCache.current.btId);
                log = message.toString();
            }
        }
    }

    /**
     * Reads "x,y", e.g. "3,10" gives targetX 3 and target 10. String.valueOf turns a
     * missing key into the text "null", which skips parsing. Without a comma targetX is
     * untouched and the whole string becomes target. Parts are not trimmed, so spaces around
     * them make Integer.valueOf throw.
     */
    private static void parseGoal(Element e, Hashtable props) {
        String s = String.valueOf(props.get("goal"));
        if (s.equals("null")) {
            return;
        } else {
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.setLength(0);
            int comma = 0;
            int start = 0;
            int length = 0;
            // Only the first comma splits; for "1,2,3" the rest, "2,3", is passed whole to
            // Integer.valueOf for target and throws.
            comma = s.indexOf(",");
            if (comma != -1) {
                stringbuffer.setLength(0);
                for (int pos = 0; pos < comma; pos++) {
                    stringbuffer.append(s.charAt(pos));
                }
                e.targetX = Integer.valueOf(stringbuffer.toString());
            }
            start = comma + 1;
            length = s.length();
            if (length != -1) {
                stringbuffer.setLength(0);
                for (int pos = start; pos < length; pos++) {
                    stringbuffer.append(s.charAt(pos));
                }
                e.target = Integer.valueOf(stringbuffer.toString());
            }
            return;
        }
    }

    private static void parseMode(Hashtable props) {
        String s = String.valueOf(props.get("mode"));
        if (s.equals("null")) {
            return;
        }
    }

    /**
     * "block" gives 2 and "bar" gives 1; any other text leaves type unchanged.
     */
    private static void parseStyle(Element e, Hashtable props) {
        String s = String.valueOf(props.get("style"));
        if (s.equals("null")) {
            return;
        }
        if (s.equals("block")) {
            e.type = 2;
        } else if (s.equals("bar")) {
            e.type = 1;
        }
    }

    /**
     * There is no early return here: a missing key yields the text "null", which matches no
     * branch, so direction keeps its value. For example, "left" sets 3.
     */
    private static void parseForm(Element e, Hashtable props) {
        String s = String.valueOf(props.get("form"));
        if (s.equals("top")) {
            e.direction = 1;
        } else if (s.equals("bottom")) {
            e.direction = 2;
        } else if (s.equals("left")) {
            e.direction = 3;
        } else if (s.equals("right")) {
            e.direction = 4;
        }
    }

    /**
     * Splits a comma list into trimmed names, e.g. "a.png, b.png" gives keys {"a.png", "b.png"}.
     * Arrays are sized to the comma count plus one, so adjacent commas yield empty entries.
     * imageIndex is allocated at the same length but left at zero here.
     */
    private static void parseImage(Element e, Hashtable props) {
        String s = String.valueOf(props.get("image"));
        if (s.equals("null")) {
            return;
        }
        // Starts at 1 because n commas separate n + 1 names.
        int count = 1;
        for (int pos = 0; pos < s.length(); pos++) {
            if (s.charAt(pos) == ',') {
                count++;
            }
        }

        e.keys = new String[count];
        e.imageIndex = new int[count];
        // active is set whenever the key is present, even for a single name.
        e.active = true;
        // A single name needs no splitting; only the surrounding spaces are removed.
        if (count == 1) {
            e.keys[0] = s.trim();
            return;
        }
        int end = 0;
        int start = 0;
        StringBuffer stringbuffer = new StringBuffer();
        for (int index = 0; index < count; index++) {
            // Trace for "a.png, b.png": the first pass finds the comma at 5 and takes "a.png";
            // start moves to 6, the next search finds no comma, so end becomes 12 and " b.png"
            // trims to "b.png".
            end = s.indexOf(",", end + 1);
            if (end == -1) {
                end = s.length();
            }
            stringbuffer.setLength(0);
            for (int pos = start; pos < end; pos++) {
                stringbuffer.append(s.charAt(pos));
            }

            e.keys[index] = stringbuffer.toString().trim();
            // start moves one past the separator just used, so each name begins right after its
            // comma.
            start = end + 1;
        }

        return;
    }

    /**
     * Reads "x,y", e.g. " 10, 20" sets x 10 and y 20; anything after a second comma is ignored.
     * originX and originY keep the loaded values. Without a comma x is untouched and the whole
     * string is parsed as y.
     */
    private static void parsePosition(Element e, Hashtable props) {
        String s = String.valueOf(props.get("position"));
        if (s.equals("null")) {
            return;
        }
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.setLength(0);
        int firstComma = 0;
        int start = 0;
        int end = 0;
        // firstComma is 0 here, so the search covers the whole string.
        firstComma = s.indexOf(",", firstComma);
        if (firstComma != -1) {
            stringbuffer.setLength(0);
            for (int pos = 0; pos < firstComma; pos++) {
                stringbuffer.append(s.charAt(pos));
            }

            e.x = Integer.valueOf(stringbuffer.toString().trim());
            // originX takes the same parsed value as x, as originY does for y below.
            e.originX = e.x;
        }
        start = firstComma + 1;
        // For "5,7,9", start is 2 and end stops at the second comma, index 3, so y is 7.
        end = s.indexOf(",", firstComma + 1);
        if (end == -1) {
            end = s.length();
        }
        stringbuffer.setLength(0);
        for (int pos = start; pos < end; pos++) {
            stringbuffer.append(s.charAt(pos));
        }

        e.y = Integer.valueOf(stringbuffer.toString().trim());
        e.originY = e.y;
        return;
    }

    /**
     * Reads x,y pairs into parallel arrays sized commas/2 + 1, e.g. "1,2,3,4" has three commas, so
     * two pairs: stepX {1,3} and stepY {2,4}. The arrays are replaced on every call.
     */
    private static void parseSpacing(Element e, Hashtable props) {
        String s = String.valueOf(props.get("spacing"));
        if (s.equals("null")) {
            return;
        }
        int commas = 0;
        for (int pos = 0; pos < s.length(); pos++) {
            if (s.charAt(pos) == ',') {
                commas++;
            }
        }

        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.setLength(0);
        // end starts at -1 so the first x begins at index 0; each later pass resumes one past the
        // comma that closed the previous y.
        int end = -1;
        int start = 0;
        int comma = 0;
        int secondStart = 0;
        // values come in x,y pairs
        int count = commas / 2 + 1;
        e.stepX = new int[count];
        e.stepY = new int[count];
        // Trace for "1,2,3,4": pass one reads x from 0 to the comma at 1 and y up to the comma at
        // 3; pass two starts at 4, finds the comma at 5, and y runs to the string end at 7.
        for (int index = 0; index < count; index++) {
            start = end + 1;
            comma = s.indexOf(",", end + 1);
            if (comma != -1) {
                stringbuffer.setLength(0);
                for (int pos = start; pos < comma; pos++) {
                    stringbuffer.append(s.charAt(pos));
                }

                // Values are trimmed here, so spaces around them are allowed, unlike in parseGoal.
                e.stepX[index] = Integer.valueOf(stringbuffer.toString().trim());
            }
            secondStart = comma + 1;
            end = s.indexOf(",", comma + 1);
            if (end == -1) {
                end = s.length();
            }
            stringbuffer.setLength(0);
            for (int pos = secondStart; pos < end; pos++) {
                stringbuffer.append(s.charAt(pos));
            }

            e.stepY[index] = Integer.valueOf(stringbuffer.toString().trim());
        }

        return;
    }

    /**
     * Reads triples into seq, seqX and seqY sized commas/3 + 1, e.g. "1,2,3,4,5,6" has
     * five commas, so two triples: seq {1,4}, seqX {2,5}, seqY {3,6}. Every triple needs all three values;
     * a missing second comma leaves an empty middle part and Integer.valueOf throws.
     */
    private static void parseScript(Element e, Hashtable props) {
        String s = String.valueOf(props.get("script"));
        if (s.equals("null")) {
            return;
        }
        int commas = 0;
        for (int pos = 0; pos < s.length(); pos++) {
            if (s.charAt(pos) == ',') {
                commas++;
            }
        }

        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.setLength(0);
        int end = -1;
        int start = 0;
        int comma = 0;
        int nextStart = 0;
        // values come in groups of three
        int count = commas / 3 + 1;
        e.seq = new int[count];
        e.seqX = new int[count];
        e.seqY = new int[count];
        for (int index = 0; index < count; index++) {
            start = end + 1;
            // comma first closes the seq field and is then moved forward to close the seqX field;
            // end closes seqY and becomes the start point for the next triple.
            comma = s.indexOf(",", end + 1);
            if (comma != -1) {
                stringbuffer.setLength(0);
                for (int pos = start; pos < comma; pos++) {
                    stringbuffer.append(s.charAt(pos));
                }

                e.seq[index] = Integer.valueOf(stringbuffer.toString().trim());
            }
            nextStart = comma + 1;
            comma = s.indexOf(",", comma + 1);
            stringbuffer.setLength(0);
            for (int pos = nextStart; pos < comma; pos++) {
                stringbuffer.append(s.charAt(pos));
            }

            e.seqX[index] = Integer.valueOf(stringbuffer.toString().trim());
            nextStart = comma + 1;
            end = s.indexOf(",", comma + 1);
            // Only the last value of the final triple runs to the string end; every other seqY
            // stops at the next comma.
            if (end == -1) {
                end = s.length();
            }
            stringbuffer.setLength(0);
            for (int pos = nextStart; pos < end; pos++) {
                stringbuffer.append(s.charAt(pos));
            }

            e.seqY[index] = Integer.valueOf(stringbuffer.toString().trim());
        }

        return;
    }

    /**
     * Same triple format as parseScript, read from the "script2" key into altSeq, altSeqX and altSeqY.
     */
    private static void parseScript2(Element e, Hashtable props) {
        String s = String.valueOf(props.get("script2"));
        if (s.equals("null")) {
            return;
        }
        int commas = 0;
        for (int pos = 0; pos < s.length(); pos++) {
            if (s.charAt(pos) == ',') {
                commas++;
            }
        }

        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.setLength(0);
        int end = -1;
        int start = 0;
        int comma = 0;
        int nextStart = 0;
        // values come in groups of three
        int count = commas / 3 + 1;
        // The alt arrays are replaced each time the key is present, discarding earlier values,
        // just as parseScript replaces its arrays.
        e.altSeq = new int[count];
        e.altSeqX = new int[count];
        e.altSeqY = new int[count];
        for (int index = 0; index < count; index++) {
            start = end + 1;
            comma = s.indexOf(",", end + 1);
            if (comma != -1) {
                stringbuffer.setLength(0);
                for (int pos = start; pos < comma; pos++) {
                    stringbuffer.append(s.charAt(pos));
                }

                e.altSeq[index] = Integer.valueOf(stringbuffer.toString().trim());
            }
            nextStart = comma + 1;
            comma = s.indexOf(",", comma + 1);
            stringbuffer.setLength(0);
            for (int pos = nextStart; pos < comma; pos++) {
                stringbuffer.append(s.charAt(pos));
            }

            e.altSeqX[index] = Integer.valueOf(stringbuffer.toString().trim());
            nextStart = comma + 1;
            end = s.indexOf(",", comma + 1);
            if (end == -1) {
                end = s.length();
            }
            stringbuffer.setLength(0);
            for (int pos = nextStart; pos < end; pos++) {
                stringbuffer.append(s.charAt(pos));
            }

            e.altSeqY[index] = Integer.valueOf(stringbuffer.toString().trim());
        }

        return;
    }

    /**
     * "abs" gives 0 and "rel" gives 1; any other text leaves moveMode unchanged.
     */
    private static void parseScriptPositionMode(Element e, Hashtable props) {
        String s = String.valueOf(props.get("script_position_mode"));
        if (s.equals("null")) {
            return;
        }
        if (s.equals("abs")) {
            e.moveMode = 0;
            return;
        }
        if (s.equals("rel")) {
            e.moveMode = 1;
            return;
        } else {
            return;
        }
    }


}
