package org.fensavia.braille.embosser;

import java.io.Closeable;
import java.io.IOException;

/**
 * Provides methods for writing braille to an embosser.
 *   
 */
public interface EmbosserWriter extends EmbosserWriterProperties, Closeable {
	
	/**
	 * Writes the contents of the specified braille code string to the embosser.
	 * 
	 * @param bool
	 *            the contents to write
	 * @throws IOException
	 *             if there is an I/O error during embossing
	 */
	public void write(String bool) throws IOException;

	/**
	 * Returns to beginning of line and advances paper to next line.
	 *            
	 * @throws IOException
	 *             if there is an I/O error during embossing
	 */
	public void newLine() throws IOException;
	
	/**
	 * Feeds to the next page.
	 * 
	 * @throws IOException
	 *             if there is an I/O error during embossing
	 */
	public void newPage() throws IOException;
	
	/**
	 * Feeds to the next page using the necessary method that defines
	 * a new section:
	 * If isNewVolume is true and volume alignment is supported, advances to a
	 * new paper to start a new volume, otherwise feeds a new page. 
	 * Use e.g. when pages/volumes has been produced up to a designated sheet size (e.g. Duxbury split file).
	 * 
	 * @param isNewVolume whether volume breaks should be respected
	 * @throws IOException
	 *             if there is an I/O error during embossing
	 */
	public void newVolumeSectionAndPage(boolean isNewVolume) throws IOException;

	/**
	 * Feeds to the next page using the necessary method that defines
	 * a new section:
	 * If newSection is true and newSectionAlignment is supported, advance to a new paper to start a new section,
	 * otherwise feeds a new page. Use e.g. when chapters or volumes are produced (e.g. for Duxbury).
	 * 
	 * Set this to false if _do not_ want to start a new section on a new paper.
	 * 
	 * @param newSection whether to start a new section on a new paper
	 * @throws IOException
	 *             if there is an I/O error during embossing
	 */
	public void newSectionAndPage(boolean newSection) throws IOException;

	/**
	 * Opens the embosser. 
	 * The embosser may not be open when calling this method.
	 * 
	 * @param closeOnCompletion setting this to false will keep the channel open
	 *            or re-open a closed piping channel after completion
	 * @throws IOException
	 *             if there is an I/O error during initialization
	 */	
	public void open(boolean closeOnCompletion) throws IOException;
	
	/**
	 * Tests whether the embosser is ready to use.
	 * Will return false if the embosser has not yet been opened or if it has been closed.
	 * @return returns true if the embosser is ready, false otherwise
	 */
	public boolean isOpen();
	
	/**
	 * Tells whether the embosser has been closed.
	 * @return returns true if the embosser is closed
	 */
	public boolean isClosed();
	
	/**
	 * Set the row gap. If supported this results in interline embossing
	 * @param rowGap the row gap
	 */
	public void setRowGap(int rowGap);
	
	/**
	 * Return the row gap
	 * @return the row gap
	 */
	public int getRowGap();

}
