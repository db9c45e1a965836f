package org.fensavia.paper;

import org.fensavia.factory.Factory;

/**
 * Provides an interface for getting properties on paper.
 * @see Dimensions
 *   
 */
public interface Paper extends Factory, Dimensions  {
	
	/**
	 * Describes the shape of the paper (if not square).
	 * <code>PORTRAIT</code> indicates that the paper is taller than wide.
	 * <code>LANDSCAPE</code> indicates that the paper is wider than taller.
	 * <code>SQUARE</code> indicates that the paper has the same measurements along all 
	 * edges. 
	 */
	public enum Shape {
		/**
		 * By width and height in inches, 8.5 by 11 is PORTRAIT, 11 by 8.5 is LANDSCAPE, and equal
		 * edges are SQUARE.
		 */
		PORTRAIT,
		LANDSCAPE,
		SQUARE
	};
	
	/**
	 * Returns the width of the paper in inches.
	 * @see Dimensions#getWidth
	 * @return returns the width in inches
	 */
	@Override
	public double getWidth();

	/**
	 * Returns the height of the paper in inches.
	 * @see Dimensions#getHeight
	 * @return returns the height in inches
	 */
	@Override
	public double getHeight();
	
	/**
	 * Returns the shape of the paper.
	 * @return returns the shape 
	 */
	public Shape getShape();

}
