package org.fensavia.braille.embosser;

import org.fensavia.factory.FactoryCatalog;

/**
 * Provides a catalog of embossers.
 */
public class EmbosserCatalog extends FactoryCatalog<Embosser> {

	private EmbosserCatalog() {
		add(new Embosser("org.fensavia.braille.embosser.GENERIC", "Generic embosser",
				"Takes braille text, sheets up to 12 x 14 in", 12, 14));
	}

	/**
	 * Creates a new embosser catalog.
	 * @return returns a new catalog
	 */
	public static EmbosserCatalog newInstance() {
		return new EmbosserCatalog();
	}
}
