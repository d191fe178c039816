/*
 * Callbacks for search progress, errors, empty results, item clicks and scrolling.
 */
package solderio.com.search;

public interface OnSearchActionsListener {
    void showProgress(boolean isProgress);

    void error(String message);

    void listEmpty();

    void onItemClicked(String item);

    void onScroll();
}
