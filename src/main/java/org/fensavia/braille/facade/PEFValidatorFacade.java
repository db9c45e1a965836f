package org.fensavia.braille.facade;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.fensavia.braille.pef.PEFHandler;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Provides validation of PEF files before they are embossed.
 */
public class PEFValidatorFacade {
	/**
	 * The parent of each PEF element; the root pef has none.
	 */
	private static final Map<String, String> PARENT = new HashMap<String, String>();
	/**
	 * The child that each of these PEF elements must hold at least once.
	 */
	private static final Map<String, String[]> REQUIRED = new HashMap<String, String[]>();
	static {
		PARENT.put("pef", null);
		PARENT.put("head", "pef");
		PARENT.put("meta", "head");
		PARENT.put("body", "pef");
		PARENT.put("volume", "body");
		PARENT.put("section", "volume");
		PARENT.put("page", "section");
		PARENT.put("row", "page");
		REQUIRED.put("pef", new String[]{"head", "body"});
		REQUIRED.put("head", new String[]{"meta"});
		REQUIRED.put("body", new String[]{"volume"});
		REQUIRED.put("volume", new String[]{"section"});
		REQUIRED.put("section", new String[]{"page"});
	}

	/**
	 * Tests whether a PEF file can be embossed: it is well-formed, its PEF elements nest as pef,
	 * head with meta, body, volume (with the cols and rows attributes), section, page and row,
	 * its rows hold braille cells (U+2800 to U+283F) only, no row is longer than cols and no page
	 * longer than rows. Elements of other namespaces are not checked.
	 * @param pef the PEF file
	 * @return returns true if the file is valid, false otherwise
	 */
	public static boolean validate(File pef) {
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			spf.newSAXParser().parse(pef, new Checker());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Fails with a SAXException at the first fault.
	 */
	private static class Checker extends DefaultHandler {
		/**
		 * The open PEF elements, innermost first, each with the names of its children so far.
		 */
		private final Deque<String> names = new ArrayDeque<String>();
		private final Deque<List<String>> children = new ArrayDeque<List<String>>();
		private int cols, rows, pageRows;
		private StringBuilder row = null;
		private boolean pefDone = false;

		@Override
		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			if (!PEFHandler.PEF_NS.equals(uri)) {
				return;
			}
			if (!PARENT.containsKey(localName)) {
				throw new SAXException("Unknown element: " + localName);
			}
			String parent = PARENT.get(localName);
			if (parent == null ? !names.isEmpty() : !parent.equals(names.peek())) {
				throw new SAXException("Misplaced element: " + localName);
			}
			if (parent != null) {
				children.peek().add(localName);
			}
			names.push(localName);
			children.push(new ArrayList<String>());
			if ("volume".equals(localName)) {
				// A missing or non-numeric attribute throws a NumberFormatException.
				cols = Integer.parseInt(atts.getValue("cols"));
				rows = Integer.parseInt(atts.getValue("rows"));
			} else if ("page".equals(localName)) {
				pageRows = 0;
			} else if ("row".equals(localName)) {
				row = new StringBuilder();
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			if (row != null) {
				row.append(ch, start, length);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (!PEFHandler.PEF_NS.equals(uri)) {
				return;
			}
			names.pop();
			List<String> held = children.pop();
			if (REQUIRED.containsKey(localName)) {
				for (String child : REQUIRED.get(localName)) {
					if (!held.contains(child)) {
						throw new SAXException(localName + " has no " + child);
					}
				}
			}
			if ("row".equals(localName)) {
				for (int i = 0; i < row.length(); i++) {
					if (row.charAt(i) < 0x2800 || row.charAt(i) > 0x283F) {
						throw new SAXException("Not a braille cell: " + row.charAt(i));
					}
				}
				if (row.length() > cols) {
					throw new SAXException("Row longer than " + cols + " cells");
				}
				if (++pageRows > rows) {
					throw new SAXException("Page longer than " + rows + " rows");
				}
				row = null;
			}
			pefDone = "pef".equals(localName);
		}

		@Override
		public void endDocument() throws SAXException {
			if (!pefDone) {
				throw new SAXException("No pef element");
			}
		}
	}
}
