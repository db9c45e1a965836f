package org.fensavia.paper;

import org.fensavia.factory.AbstractFactory;

/**
 * Provides a sheet of paper of fixed width and height.
 */
public class DefaultPaper extends AbstractFactory implements Paper {
	private final double width;
	private final double height;

	/**
	 * Creates a new paper.
	 * @param identifier the identifier
	 * @param displayName the display name
	 * @param description the description
	 * @param width the width in inches
	 * @param height the height in inches
	 */
	public DefaultPaper(String identifier, String displayName, String description, double width, double height) {
		super(identifier, displayName, description);
		this.width = width;
		this.height = height;
	}

	@Override
	public double getWidth() {
		return width;
	}

	@Override
	public double getHeight() {
		return height;
	}

	@Override
	public Shape getShape() {
		if (width < height) {
			return Shape.PORTRAIT;
		} else if (width > height) {
			return Shape.LANDSCAPE;
		}
		return Shape.SQUARE;
	}
}
