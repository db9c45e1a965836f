package org.fensavia.braille.embosser;

/**
 * Provides the properties of an embosser writer.
 */
public interface EmbosserWriterProperties {

	/**
	 * Gets the number of braille cells that fit on a row of the page.
	 * @return returns the maximum row width in cells
	 */
	public int getMaxWidth();
}
