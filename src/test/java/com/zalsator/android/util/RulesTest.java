/*
 * Plain JUnit tests, without Robolectric, of the rules behind the item lists and password prompts.
 * They check how ElementCollection cuts items into pages and moves between them, how
 * FileObjectSorter orders files by name, date or size in either direction, and the minimum lengths
 * PasswordValidator accepts for temporary and default passwords.
 */
package com.zalsator.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalsator.android.encryptra.util.PasswordValidator;
import com.zalsator.android.obj.FileObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the lists and prompts rest on. */
public class RulesTest {

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void pagesCutTheItemsAndStopAtBothEnds() {
        ElementCollection<Integer> pages = new ElementCollection<>();
        assertTrue(pages.isEmpty());
        // An empty collection gives null for the current page, not an empty list.
        assertNull(pages.current());

        List<Integer> items = new ArrayList<>();
        for (int i = 1; i <= 11; i++) {
            items.add(i);
        }
        // 11 items at 5 per page give three pages: 1–5, 6–10 and 11 alone.
        pages.createPages(items, 5);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), pages.current());
        assertFalse(pages.hasPrevPage());
        // Going back from the first page returns null and stays put.
        assertNull(pages.prev());
        assertEquals(Arrays.asList(6, 7, 8, 9, 10), pages.next());
        assertEquals(Arrays.asList(11), pages.next());
        assertFalse(pages.hasNextPage());
        // Going past the last page returns null and leaves the last page current.
        assertNull(pages.next());
        assertEquals(Arrays.asList(11), pages.current());
        // retrieveAll returns every item in the original order whatever page is current.
        assertEquals(items, pages.retrieveAll());

        // Calling createPages again starts over at the first page; 5 items at 5 per page make
        // exactly one page, so there is no next page.
        pages.createPages(items.subList(0, 5), 5);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), pages.current());
        assertFalse(pages.hasNextPage());
    }

    @Test
    public void sortsByNameDateAndSizeBothWays() throws Exception {
        List<FileObject> items = new ArrayList<>();
        // Each entry is name, minutes after the base time, size in bytes: a.txt at minute 1 with
        // 333 bytes, C.txt at 2 with 1, b.txt at 3 with 22.
        String[][] specs = {{"b.txt", "3", "22"}, {"a.txt", "1", "333"}, {"C.txt", "2", "1"}};
        for (String[] spec : specs) {
            File file = temp.newFile(spec[0]);
            Files.write(file.toPath(), new byte[Integer.parseInt(spec[2])]);
            file.setLastModified(1_000_000_000_000L + Long.parseLong(spec[1]) * 60_000);
            items.add(new FileObject(file));
        }
        // Type 1 orders by name ignoring case: in plain character order 'C' (67) would come before
        // 'a' (97).
        check(items, 1, "ASC", "a.txt", "b.txt", "C.txt");
        check(items, 1, "DESC", "C.txt", "b.txt", "a.txt");
        // Type 2 orders by modified date: minutes 1, 2, 3 give a, C, b.
        check(items, 2, "ASC", "a.txt", "C.txt", "b.txt");
        check(items, 2, "DESC", "b.txt", "C.txt", "a.txt");
        // Type 6 orders by size: 1, 22, 333 bytes give C, b, a.
        check(items, 6, "ASC", "C.txt", "b.txt", "a.txt");
        check(items, 6, "DESC", "a.txt", "b.txt", "C.txt");
    }

    private void check(List<FileObject> items, int type, String order, String... names) {
        // The result is read from items itself, so the list is sorted in place and each check
        // starts from the order the previous one left.
        FileObjectSorter.sort(items, type, order);
        List<String> sorted = new ArrayList<>();
        for (FileObject item : items) {
            sorted.add(item.getFile().getName());
        }
        assertEquals(Arrays.asList(names), sorted);
    }

    @Test
    public void passwordRules() {
        // A temporary password needs at least 4 characters and a default one at least 6; null is
        // rejected.
        assertFalse(PasswordValidator.validTempPassword(null));
        assertFalse(PasswordValidator.validTempPassword("abc"));
        assertTrue(PasswordValidator.validTempPassword("abcd"));
        assertFalse(PasswordValidator.validDefaultPassword("abcde"));
        assertTrue(PasswordValidator.validDefaultPassword("abcdef"));
    }
}
