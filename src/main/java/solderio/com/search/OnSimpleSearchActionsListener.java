/*
 * Reduced callback set: errors, clicked item text and scrolling only.
 */
package solderio.com.search;

public interface OnSimpleSearchActionsListener {

    void error1(String message);

    void onItemClicked1(String item);

    void onScroll1();
}
