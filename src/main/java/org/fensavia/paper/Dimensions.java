package org.fensavia.paper;

/**
 * Provides the width and height of a sheet, in inches.
 */
public interface Dimensions {

	/**
	 * Returns the width in inches.
	 * @return returns the width
	 */
	public double getWidth();

	/**
	 * Returns the height in inches.
	 * @return returns the height
	 */
	public double getHeight();
}
