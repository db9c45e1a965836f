package org.fensavia.braille.embosser;

import java.io.OutputStream;

import org.fensavia.braille.table.Table;
import org.fensavia.braille.table.TableCatalog;
import org.fensavia.factory.AbstractFactory;
import org.fensavia.paper.Dimensions;
import org.fensavia.paper.PageFormat;

/**
 * Provides an embosser that takes braille text as its device's input.
 * Its features are "pageFormat" (a PageFormat, the sheet to emboss on) and "table" (the Table
 * that turns braille cells into the device's characters, braille ASCII unless set).
 */
public class Embosser extends AbstractFactory {
	private final double maxWidth;
	private final double maxHeight;
	private PageFormat pageFormat = null;
	private Table table = TableCatalog.newInstance().get(TableCatalog.BRAILLE_ASCII);

	/**
	 * Creates a new embosser.
	 * @param identifier the identifier
	 * @param displayName the display name
	 * @param description the description
	 * @param maxWidth the widest sheet it takes, in inches
	 * @param maxHeight the longest sheet it takes, in inches
	 */
	public Embosser(String identifier, String displayName, String description, double maxWidth, double maxHeight) {
		super(identifier, displayName, description);
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	/**
	 * Tests whether the embosser takes sheets of the specified size.
	 * @param dim the sheet size
	 * @return returns true if the sheet fits the embosser, false otherwise
	 */
	public boolean supportsDimensions(Dimensions dim) {
		return dim.getWidth() <= maxWidth && dim.getHeight() <= maxHeight;
	}

	@Override
	public Object getFeature(String name) {
		if ("pageFormat".equals(name)) {
			return pageFormat;
		} else if ("table".equals(name)) {
			return table;
		}
		return super.getFeature(name);
	}

	@Override
	public void setFeature(String name, Object value) {
		if ("pageFormat".equals(name)) {
			pageFormat = (PageFormat) value;
		} else if ("table".equals(name)) {
			table = (Table) value;
		} else {
			super.setFeature(name, value);
		}
	}

	/**
	 * Creates a writer that embosses on the page format and through the table set as features.
	 * @param os the device's output stream
	 * @return returns a new embosser writer
	 */
	public EmbosserWriter newEmbosserWriter(OutputStream os) {
		return new GenericEmbosserWriter(os, table, pageFormat);
	}
}
