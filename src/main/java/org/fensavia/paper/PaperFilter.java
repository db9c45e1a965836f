package org.fensavia.paper;

/**
 * Provides a filter for papers.
 */
public interface PaperFilter {

	/**
	 * Tests whether or not the paper should be included.
	 * @param object the paper to test
	 * @return returns true if the paper should be included, false otherwise
	 */
	public boolean accept(Paper object);
}
