/*
 * Paged cursor over subscription rows. getNumberOfRows and getSubscriptionItem address the current
 * page, and each page move returns the new page's row count, or 0 past the end.
 */
package com.i2.explore.axapi;

public interface AXSubscriptionItemSet {

	public int getNumberOfRows() throws AXException;

	public int getRelativeStartingItemIndex() throws AXException;

	public AXSubscriptionItem getSubscriptionItem(int row) throws AXException;

	public int getBatchSize() throws AXException;

	public int getNextPage() throws AXException;

	public int getPreviousPage() throws AXException;

	public int getPageStartingAtItem(int start) throws AXException;
}
