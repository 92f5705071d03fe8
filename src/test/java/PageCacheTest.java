/*
 * Checks that PageCache.open copies a page's keys into the Element fields that RhythmStage reads.
 * Pairs are split into x and y arrays, script triples into image, x and y arrays, and the position
 * goes into both x, y and the origin.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Hashtable;

import org.junit.Test;

public class PageCacheTest {
	@Test
	public void pageFieldsReachTheNamesRhythmStageReads() {
		Element[] elements = { new Element(), new Element(), new Element() };
		Hashtable ids = new Hashtable();
		ids.put("gauge", Integer.valueOf(0));
		// "broken" holds a count that is not a number; the NumberFormatException reaches the
		// caller and ends the open.
		ids.put("broken", Integer.valueOf(1));
		try {
			PageCache.open("/test.pag", elements, ids);
			fail("a bad count should stop the page");
		} catch (NumberFormatException expected) {
		}
		Element e = elements[0];
		assertArrayEquals(new String[] { "a.png", "b.png" }, e.keys);
		assertEquals(2, e.imageIndex.length);
		assertTrue(e.active);
		assertEquals(10, e.x);
		assertEquals(20, e.y);
		assertEquals(10, e.originX);
		assertEquals(20, e.originY);
		assertArrayEquals(new int[] { 1, 3 }, e.stepX);
		assertArrayEquals(new int[] { 2, 4 }, e.stepY);
		assertEquals(2, e.type);
		assertEquals(4, e.direction);
		assertEquals(30, e.targetX);
		assertEquals(40, e.target);
		assertArrayEquals(new int[] { 1, 4 }, e.seq);
		assertArrayEquals(new int[] { 2, 5 }, e.seqX);
		assertArrayEquals(new int[] { 3, 6 }, e.seqY);
		assertArrayEquals(new int[] { 7 }, e.altSeq);
		assertArrayEquals(new int[] { 8 }, e.altSeqX);
		assertArrayEquals(new int[] { 9 }, e.altSeqY);
		assertEquals(1, e.moveMode);
		assertEquals(12, e.count);

		// The broken element keeps the position read before the failure, and its level stays at
		// the default.
		assertEquals(3, elements[1].x);
		assertEquals(4, elements[1].y);
		assertEquals(0, elements[1].level);
		// An element with no id mapping is never filled.
		assertNull(elements[2].id);
		assertEquals(0, elements[2].count);
	}
}
