package solderio.com.search;

/**
 * Receives search box events: a submitted query, a cancel, and the view opening or closing.
 */
public interface OnSearchListener {
    /**
     * Called when a user submits a query in the search box.
     *
     * @param currentQuery The current query in the search box.
     */
    void onSearch(String currentQuery);

    /**
     * Called when the search is cancelled.
     */
    void onCancelSearch();

    /**
     * Called when the search view is closed.
     */
    void searchViewClosed();

    /**
     * Called when the search view is opened.
     */
    void searchViewOpened();
}
