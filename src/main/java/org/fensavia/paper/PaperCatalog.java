package org.fensavia.paper;

import java.util.ArrayList;
import java.util.Collection;

import org.fensavia.factory.FactoryCatalog;

/**
 * Provides a catalog of standard papers.
 */
public class PaperCatalog extends FactoryCatalog<Paper> {
	private static final double MM_PER_INCH = 25.4;

	private PaperCatalog() {
		add(new DefaultPaper("org.fensavia.paper.A4", "A4", "210 x 297 mm", 210 / MM_PER_INCH, 297 / MM_PER_INCH));
		add(new DefaultPaper("org.fensavia.paper.LETTER", "US Letter", "8.5 x 11 in", 8.5, 11));
		add(new DefaultPaper("org.fensavia.paper.BRAILLE_11X11_5", "11 x 11.5 in", "Braille paper, 11 x 11.5 in", 11, 11.5));
	}

	/**
	 * Creates a new paper catalog.
	 * @return returns a new catalog
	 */
	public static PaperCatalog newInstance() {
		return new PaperCatalog();
	}

	/**
	 * Lists the papers that the filter accepts.
	 * @param filter the filter
	 * @return returns the accepted papers
	 */
	public Collection<Paper> list(PaperFilter filter) {
		Collection<Paper> ret = new ArrayList<Paper>();
		for (Paper p : list()) {
			if (filter.accept(p)) {
				ret.add(p);
			}
		}
		return ret;
	}
}
