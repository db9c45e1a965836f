package org.fensavia.braille.embosser;

/**
 * Thrown when the rows of a document are wider than the embosser can put on its paper.
 */
public class UnsupportedWidthException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new exception with the specified message.
	 * @param message the message
	 */
	public UnsupportedWidthException(String message) {
		super(message);
	}
}
