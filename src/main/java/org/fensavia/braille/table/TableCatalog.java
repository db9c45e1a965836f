package org.fensavia.braille.table;

import org.fensavia.factory.FactoryCatalog;

/**
 * Provides a catalog of braille tables.
 */
public class TableCatalog extends FactoryCatalog<Table> {
	/**
	 * The identifier of the North American braille ASCII table.
	 */
	public static final String BRAILLE_ASCII = "org.fensavia.braille.table.BRAILLE_ASCII";

	private TableCatalog() {
		add(new Table(BRAILLE_ASCII, "North American Braille ASCII", "The braille ASCII of .brf files",
				" A1B'K2L@CIF/MSP\"E3H9O6R^DJG>NTQ,*5<-U8V.%[$+X!&;:4\\0Z7(_?W]#Y)="));
	}

	/**
	 * Creates a new table catalog.
	 * @return returns a new catalog
	 */
	public static TableCatalog newInstance() {
		return new TableCatalog();
	}
}
