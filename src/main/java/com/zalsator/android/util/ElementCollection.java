package com.zalsator.android.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Items cut into pages, with one page current. Pages move with {@link #next()} and {@link #prev()}.
 */
public class ElementCollection<T> {

    private final List<List<T>> pages = new ArrayList<List<T>>();
    private int index;

    /**
     * Cuts the items into pages of perPage items (the last may hold fewer) and makes the first one
     * current. A count below one puts all items on one page.
     */
    public synchronized void createPages(List<T> items, int perPage) {
        reset();
        int size = Math.max(perPage, 1);
        for (int i = 0; i < items.size(); i += size) {
            pages.add(new ArrayList<T>(items.subList(i, Math.min(i + size, items.size()))));
        }
    }

    public synchronized List<T> current() {
        return index < pages.size() ? pages.get(index) : null;
    }

    public synchronized List<T> next() {
        if (!hasNextPage()) {
            return null;
        }
        return pages.get(++index);
    }

    public synchronized List<T> prev() {
        if (!hasPrevPage()) {
            return null;
        }
        return pages.get(--index);
    }

    public synchronized boolean hasNextPage() {
        return index + 1 < pages.size();
    }

    public synchronized boolean hasPrevPage() {
        return index > 0;
    }

    public synchronized boolean isEmpty() {
        return pages.isEmpty();
    }

    public synchronized void reset() {
        pages.clear();
        index = 0;
    }

    /**
     * @return every item of every page, in page order
     */
    public synchronized List<T> retrieveAll() {
        List<T> all = new ArrayList<T>();
        for (List<T> page : pages) {
            all.addAll(page);
        }
        return all;
    }
}
