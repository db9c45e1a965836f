package org.fensavia.braille.table;

import org.fensavia.factory.AbstractFactory;

/**
 * Provides a braille table: the text character of each six-dot braille cell.
 * Character i of the table's character set is the cell U+2800 + i.
 */
public class Table extends AbstractFactory {
	private static final char FIRST_CELL = 0x2800;
	private final String charset;

	/**
	 * Creates a new table.
	 * @param identifier the identifier
	 * @param displayName the display name
	 * @param description the description
	 * @param charset the 64 text characters of the cells U+2800 to U+283F, in upper case
	 */
	public Table(String identifier, String displayName, String description, String charset) {
		super(identifier, displayName, description);
		this.charset = charset;
	}

	/**
	 * Converts text to braille cells. Lower-case letters read as upper-case; a character the
	 * table has no cell for stays as it is.
	 * @param text the text
	 * @return returns the braille cells
	 */
	public String toBraille(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			int i = charset.indexOf(Character.toUpperCase(c));
			sb.append(i == -1 ? c : (char) (FIRST_CELL + i));
		}
		return sb.toString();
	}

	/**
	 * Converts braille cells to text. A character that is no six-dot cell stays as it is.
	 * @param braille the braille cells
	 * @return returns the text
	 */
	public String toText(String braille) {
		StringBuilder sb = new StringBuilder(braille.length());
		for (char c : braille.toCharArray()) {
			int i = c - FIRST_CELL;
			sb.append(i >= 0 && i < charset.length() ? charset.charAt(i) : c);
		}
		return sb.toString();
	}
}
