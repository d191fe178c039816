package solderio.com.model;

/**
 * A row of an earnings list. The screens only declare lists of it.
 */
public class EarningListItem {
}
