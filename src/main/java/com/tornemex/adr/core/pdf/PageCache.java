/*
 * Keeps a queue of page-load requests for a document with a fixed page count, plus a list of pages
 * that were requested but not yet reported loaded. Callers queue a page together with its
 * neighbours through queuePage, queuePageRange or queueIfAbsent. reprioritize then rebuilds the
 * queue so the pages around that page come first. Worker threads poll hasPending, peekPriority and
 * takeNext, and forgetPage takes a finished page off the requested list. Every non-private method
 * except the constructor is synchronized on the instance.
 */
package com.tornemex.adr.core.pdf;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PageCache {
    private final int documentPages;
    /**
     * Insertion order of this map is the load order, because takeNext removes the first key.
     * Re-queuing a page that is still in the map replaces its entry but keeps its old position;
     * reprioritize is what reorders.
     */
    private LinkedHashMap<Integer, Entry> pagesQueueRef;
    /**
     * Page numbers kept as strings: queuePage adds them, forgetPage removes them, and
     * queueIfAbsent skips any page listed here. Because this is a list, a page added twice needs
     * two forgetPage calls before it leaves.
     */
    private List<String> loadedPages = new ArrayList<>();

    /**
     * One queued load: a page, a scale and an optional region. moveEntry may overwrite its
     * priority in place, and that priority only steers the worker's thread priority, not the queue
     * order.
     */
    class Entry {
        private final int page;
        private final float scale;
        private Priority priority;
        private final Rect rect;

        public Entry(int page, float scale, Rect rect, Priority priority) {
            this.page = page;
            this.scale = scale;
            this.priority = priority;
            this.rect = rect;
        }

        Rect getRect() {
            return rect;
        }

        float getScale() {
            return scale;
        }

        int getPage() {
            return page;
        }
    }

    enum Priority {
        HIGH,
        MEDIUM,
        LOW
    }

    /**
     * With preLoad false the queue starts empty.
     */
    PageCache(int count, boolean preLoad) {
        documentPages = count;

        Priority queuePriority;

        pagesQueueRef = new LinkedHashMap<>();

        // queue every page, the first pages with the highest priority
        if (preLoad) {
            queuePriority = Priority.HIGH;
            for (int i = 0; i < documentPages; i++) {
                // Example: in a 20-page document, pages 0–5 get HIGH, 6–10 MEDIUM and 11–19 LOW,
                // each at scale 1 with no region.
                if (i <= 5) {
                    queuePriority = Priority.HIGH;
                } else if (i <= 10) {
                    queuePriority = Priority.MEDIUM;
                } else {
                    queuePriority = Priority.LOW;
                }

                queueEntry(i, 1f, null, queuePriority);
            }

        }
    }

    public synchronized void forgetPage(int pageNumber) {
        // Once a page is forgotten, queueIfAbsent will queue it again the next time it is
        // requested.
        loadedPages.remove(String.valueOf(pageNumber));
    }

    synchronized boolean hasPending() {
        return (pagesQueueRef.size() > 0);
    }

    /**
     * Removes and returns the oldest entry in the map's order, or null when the queue is empty.
     */
    synchronized Entry takeNext() {
        Entry nextEntry = null;
        if (pagesQueueRef.entrySet().iterator().hasNext()) {
            Map.Entry<Integer, Entry> first
                    = pagesQueueRef.entrySet().iterator().next();
            nextEntry = pagesQueueRef.remove(first.getKey());
        }
        return nextEntry;
    }

    /**
     * Reads the head entry's priority without removing it; an empty queue reports LOW.
     */
    synchronized Priority peekPriority() {
        if (pagesQueueRef.entrySet().iterator().hasNext()) {
            Map.Entry<Integer, Entry> first
                    = pagesQueueRef.entrySet().iterator().next();
            Entry entry = first.getValue();
            return entry.priority;
        } else {
            return Priority.LOW;
        }
    }

    /**
     * Queues the page and zoomForThisPage neighbours on each side at scale 1, but only if the page
     * is not already in the requested list.
     */
    synchronized void queueIfAbsent(int pageNumber, int zoomForThisPage) {
        if (!loadedPages.contains(String.valueOf(pageNumber))) {
            queuePage(pageNumber, 1f, zoomForThisPage, false);
        }
    }

    /**
     * Rebuilds the map in a fixed order: page to page+3, then page-1 to page-3, then the pages
     * after page+3 in ascending order, then pages 0 to page-4. Pages that were not in the old map
     * are not added, and each moved entry takes the priority given here.
     */
    synchronized void reprioritize(int page) {

        // The old map is swapped out first, so each put in moveEntry appends to a fresh map in
        // call order.
        LinkedHashMap<Integer, Entry> buffer = pagesQueueRef;
        pagesQueueRef = new LinkedHashMap<>();

        // set the priorities of any pages in the cache
        moveEntry(page, buffer, Priority.HIGH);
        moveEntry(page + 1, buffer, Priority.HIGH);
        moveEntry(page + 2, buffer, Priority.MEDIUM);
        moveEntry(page + 3, buffer, Priority.MEDIUM);
        moveEntry(page - 1, buffer, Priority.MEDIUM);
        moveEntry(page - 2, buffer, Priority.MEDIUM);
        moveEntry(page - 3, buffer, Priority.MEDIUM);

        for (int i = page + 4; i < documentPages; i++) {
            moveEntry(i, buffer, Priority.LOW);
        }

        // Example: for page 5 the order is 5 and 6 as HIGH; 7, 8, 4, 3 and 2 as MEDIUM; 9 onward
        // as LOW; then 0 and 1 as LOW, each only if it was already queued.
        for (int i = 0; i < page - 3; i++) {
            moveEntry(i, buffer, Priority.LOW);
        }
    }


    /**
     * Queues the page and its neighbours, always reorders around it, and records it as requested;
     * nothing is evicted.
     */
    synchronized void queuePage(int pageNumber, float zoom, int zoomForThisPage, boolean zoomOut) {
        queuePageRange(pageNumber, zoom, null, zoomForThisPage, zoomOut, true, false);
        loadedPages.add(String.valueOf(pageNumber));
    }

    synchronized void queuePageRange(int pageNumber, float zoom, Rect bounds,
                                     int zoomForThisPage, boolean zoomOut, boolean reprioritize,
                                     boolean evict) {
        // Pending size.
        int pendingSize = pagesQueueRef.size();

        // Drop all pending entries and loaded pages first.
        if (zoomOut) {
            // Clearing also empties the requested list, so every page becomes eligible for
            // queueIfAbsent again.
            clear();
        }

        // the requested page itself comes first
        queueEntry(pageNumber, zoom, bounds, Priority.HIGH);

        // startPage - 1 + i is simply pageNumber + i. Example: page 5 with zoomForThisPage 2
        // queues 6 and 7 as MEDIUM and 4 and 3 as LOW; a following reprioritize(5) turns 4 and 3
        // into MEDIUM.
        int startPage = pageNumber + 1;

        // add the following pages to the load queue, priority -> medium
        for (int i = 1; i <= zoomForThisPage; i++) {
            queueEntry(startPage - 1 + i, zoom, bounds, Priority.MEDIUM);

            // add the preceding pages to the load queue, priority -> low
            queueEntry(startPage - 1 - i, zoom, bounds, Priority.LOW);
        }

        if (reprioritize) {
            reprioritize(pageNumber);
        }

        // The test compares against the size taken on entry, before any clear. When the map grew,
        // exactly one entry is dropped, the last in iteration order, however many were added.
        if (evict) {
            // If we added a page to the map, we need to remove one to keep the map at a manageable size.
            if (pagesQueueRef.size() > pendingSize) {
                // Get rid of the last entry in the map.
                Map.Entry<Integer, Entry> first = null;
                Iterator<Map.Entry<Integer, Entry>> it = pagesQueueRef.entrySet().iterator();
                while (it.hasNext()) {
                    first = it.next();
                }
                if (first != null) {
                    pagesQueueRef.remove(first.getKey());
                }
            }
        }
    }

    private synchronized void queueEntry(int pageNumber, float scale, Rect rect, Priority priority) {
        // Pages outside 0..documentPages-1 are ignored, so the neighbour loops need no bounds
        // checks of their own.
        if ((pageNumber >= 0) && (pageNumber < documentPages)) {
            pagesQueueRef.put(pageNumber, new Entry(pageNumber, scale, rect, priority));
        }
    }

    /**
     * Not synchronized itself; it is only called from reprioritize, which already holds the lock.
     */
    private void moveEntry(int page, LinkedHashMap<Integer, Entry> buffer, Priority priority) {
        if (buffer.containsKey(page)) {

            Entry entry = buffer.get(page);
            if (entry != null) {
                entry.priority = priority;

                pagesQueueRef.put(page, buffer.get(page));
            }
        }
    }

    synchronized void clear() {
        pagesQueueRef.clear();
        loadedPages.clear();
    }

}
