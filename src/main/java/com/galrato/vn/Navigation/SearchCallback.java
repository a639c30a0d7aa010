package com.galrato.vn.Navigation;

/**
 * Implemented by the activity that hosts the fragments: opens a list screen or a product.
 */
public interface SearchCallback {
	/** Shows the product list; id 0 is the top list, 2 all books, 3 a search on the current query. */
	void showScreen(int id);

	/** Opens the product screen for this pid. */
	void showDetail(String pid);
}
