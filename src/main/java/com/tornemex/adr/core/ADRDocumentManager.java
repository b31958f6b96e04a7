package com.tornemex.adr.core;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Contract for the object driving a displayed document: observers, bookmarks, navigation, reading
 * mode and render cache trimming. Page indexes follow ADRPage.getPageIndex(), which starts from 0.
 * Observers added here are registered on the instance returned by getObservableInstance().
 */
public interface ADRDocumentManager extends ADRContentManager {

    /**
     * Add an observer to watch what happen on the ADR's document.
     * @param observers Concrete class which extends Observer.class provided by
     *                  the Java.util lib of the SDK.
     */
    void addObservers(List<Observer> observers);

    /**
     * Delete observers of the receiver
     * @param observers List of observers to delete
     */
    void deleteObservers(List<Observer> observers);

    /**
     * Retrieve Bookmarked pages.
     *
     * @return List<ADRPage> containing pages that have been bookmarked by user.
     */
    List<ADRPage> getBookmarkedPages();

    int getCurrentBookIndex();

    /**
     * Retrieve the current page index.
     *
     * @return Current page's index
     */
    int getCurrentPageIndex();

    /**
     * get the index of the page being currently displayed based on the current reading mode
     * @return the page index
     */
    int getIndexForCurrentReadingMode();

    /**
     * Get the list of pages displayed.
     * @return List of pages index. If no index list specified an empty list is returned.
     */
    List<Integer> getIndexListOfDisplayedPages();

    /**
     * Get the reading mode of the document. Reading modes can be:
     *     <ul>
     *         <li>{@link ADRReadingMode#BOOK}</li>
     *         <li>{@link ADRReadingMode#SINGLE_PAGE}</li>
     *         <li>{@link ADRReadingMode#SINGLE_PAGE_ZOOMED}</li>
     *     </ul>
     * @return The current reading mode, {@link ADRReadingMode#NONE} if none is set
     */
    @ADRReadingMode.Type
    int getReadingMode();

    /**
     * Extract different outline links from the reference of the document.
     *
     * @return List of links found. If no hyperlink found return an empty list.
     */
    List<TocLink> getOutlines();

    /**
     * Get the page at indexPage
     * @param indexPage Index of the page you want to retrieve.
     * @return ADRPage or null if there is no pdf opened
     */
    ADRPage getPage(int indexPage);

    /**
     * Shortcut method of {@link ADRDocumentManager#addObservers(java.util.List)}
     * @return the instance of {@link java.util.Observable} available in this receiver
     */
    Observable getObservableInstance();

    /**
     * Check if the active document has an outline.
     * @return <code>true</code> if the active document has an outline. Otherwise the returned
     * value is <code>false</code>.
     */
    boolean hasDocumentOutline();

    /**
     * Method used to know if the page is bookmarked.
     *
     * @param pageIndex Page index that must be checked.
     * @return <code>true</code> if the page is bookmarked, <code>false</code> otherwise.
     */
    boolean isBookmarked(int pageIndex);

    /**
     * Method used to know if the current suite of pages used has to be requested from streaming and not from local files
     * @return <code>true</code> if the current suite of pages has to be streamed, <code>false</code> otherwise
     */
    boolean isStreamingContent();

    /**
     * Set the specified page as active, in the active view. If animated the page turning effect will
     * be performed.
     * @param index
     *                 Index of the page that must become the active one.
     * @param animated
     *                 If @true, make a swipe effect between current page to @index.
     *                 @false otherwise.
     */
    void setCurrentPage(int index, boolean animated);

    /**
     * Store the provided index on the current reading mode, so when the reading mode is updated
     * this provided index will be set to the new content view.
     * @param index Index to re-display on the new reading mode content view when the reading mode is updated
     */
    void setIndexForCurrentReadingMode(int index);

    /**
     * Set the reading mode to the specified one
     * @param readingMode New reading mode
     */
    void setReadingMode(@ADRReadingMode.Type int readingMode);

    /**
     * Takes a single listener, unlike the list-based observer methods above, and is separate from
     * the Observable notifications.
     */
    void setReadingModeListener(OnReadingModeChangeListener listener);

    /**
     * Used by the scroller to show the next pages.
     */
    void showNextPages();

    /**
     * Used by the scroller to show the previous pages
     */
    void showPreviousPages();

    /**
     * Link of the page at the touched point, or null when there is none.
     */
    ADRPdfLink getLinkFromTouchInPage(float x, float y, int pageIndex);

    /**
     * Method used to add/remove a new bookmark.
     *
     * @param pageIndex Page index that must be added or removed.
     */
    void toggleBookmark(int pageIndex);

    /**
     * Method used to check memory state, and clean it should it be requested
     * @param force Timer must be ignored. Putting it to true means that the method is called as soon as requested.
     */
    void trimRenderedCache(boolean force);

    /**
     * Callback told about reading mode changes; it is independent of the observers registered
     * through addObservers(List).
     */
    interface OnReadingModeChangeListener {

        /**
         * readingMode carries no ADRReadingMode.Type annotation, so compare it against the
         * ADRReadingMode constants, including NONE (-1).
         */
        void onReadingModeDidChange(int readingMode);

    }

}
