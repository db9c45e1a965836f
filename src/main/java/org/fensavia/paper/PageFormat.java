package org.fensavia.paper;

/**
 * Provides the page format of an embosser job: the sheet it is embossed on.
 */
public class PageFormat implements Dimensions {
	private final Paper paper;

	/**
	 * Creates a new page format on the specified paper.
	 * @param paper the paper
	 */
	public PageFormat(Paper paper) {
		this.paper = paper;
	}

	@Override
	public double getWidth() {
		return paper.getWidth();
	}

	@Override
	public double getHeight() {
		return paper.getHeight();
	}
}
