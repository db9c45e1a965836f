package org.fensavia.braille.embosser;

import org.fensavia.paper.Paper;
import org.fensavia.paper.PaperFilter;

/**
 * Provides a filter for paper providers.
 *
 */
public class EmbosserPaperFilter implements PaperFilter {
	private final Embosser emb;

	/**
	 * Create a new filter based on the supplied embosser.
	 * @param emb the embosser to base filter criteria upon
	 */
	public EmbosserPaperFilter(Embosser emb) {
		this.emb = emb;
	}

	/**
	 * Tests whether or not the specified paper can be used with the embosser.
	 * @see org.fensavia.paper.PaperFilter#accept
	 */
	@Override
	public boolean accept(Paper object) {
		// Acceptance rests only on the embosser's dimension support; the paper's shape and factory
		// properties are not checked here.
		return emb.supportsDimensions(object);
	}
}
