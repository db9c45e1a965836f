package org.fensavia.braille.embosser;

import java.io.IOException;
import java.io.OutputStream;

import org.fensavia.braille.table.Table;
import org.fensavia.paper.Dimensions;

/**
 * Provides an embosser writer that sends braille text to the device: each cell as its character
 * in the table, CR LF after a row and a form feed after a page.
 */
public class GenericEmbosserWriter implements EmbosserWriter {
	/**
	 * The distance between two braille cells on a row, in millimetres.
	 */
	private static final double CELL_WIDTH_MM = 6.2;
	private final OutputStream os;
	private final Table table;
	private final int maxWidth;
	private boolean open = false;
	private boolean closed = false;
	private boolean closeOnCompletion = true;
	private int rowGap = 0;

	/**
	 * Creates a new writer.
	 * @param os the device's output stream
	 * @param table the table that turns braille cells into the device's characters
	 * @param pageFormat the sheet to emboss on
	 */
	public GenericEmbosserWriter(OutputStream os, Table table, Dimensions pageFormat) {
		this.os = os;
		this.table = table;
		this.maxWidth = (int) (pageFormat.getWidth() * 25.4 / CELL_WIDTH_MM);
	}

	@Override
	public int getMaxWidth() {
		return maxWidth;
	}

	@Override
	public void write(String braille) throws IOException {
		os.write(table.toText(braille).getBytes("US-ASCII"));
	}

	@Override
	public void newLine() throws IOException {
		os.write("\r\n".getBytes("US-ASCII"));
	}

	@Override
	public void newPage() throws IOException {
		os.write('\f');
	}

	/**
	 * This embosser has no volume alignment, so this feeds a new page.
	 */
	@Override
	public void newVolumeSectionAndPage(boolean isNewVolume) throws IOException {
		newPage();
	}

	/**
	 * This embosser has no section alignment, so this feeds a new page.
	 */
	@Override
	public void newSectionAndPage(boolean newSection) throws IOException {
		newPage();
	}

	@Override
	public void open(boolean closeOnCompletion) throws IOException {
		this.closeOnCompletion = closeOnCompletion;
		open = true;
		closed = false;
	}

	@Override
	public boolean isOpen() {
		return open && !closed;
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	/**
	 * This embosser has no interline embossing; the gap is only kept.
	 */
	@Override
	public void setRowGap(int rowGap) {
		this.rowGap = rowGap;
	}

	@Override
	public int getRowGap() {
		return rowGap;
	}

	/**
	 * Ends the job; the device's stream is closed too unless the writer was opened to keep it.
	 */
	@Override
	public void close() throws IOException {
		os.flush();
		if (closeOnCompletion) {
			os.close();
		}
		closed = true;
	}
}
