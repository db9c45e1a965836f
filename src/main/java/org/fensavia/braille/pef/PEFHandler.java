package org.fensavia.braille.pef;

import java.io.IOException;

import org.fensavia.braille.embosser.EmbosserWriter;
import org.fensavia.braille.embosser.UnsupportedWidthException;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Provides a SAX handler that embosses a PEF document through an embosser writer: each row is
 * written and ended with a new line, and each page is ended with a new page. It expects a PEF
 * that has passed validation and a namespace-aware parser.
 */
public class PEFHandler extends DefaultHandler {
	/**
	 * The namespace of PEF elements.
	 */
	public static final String PEF_NS = "http://www.daisy.org/ns/2008/pef";
	private final EmbosserWriter writer;
	private StringBuilder row = null;

	/**
	 * Provides a builder for PEF handlers.
	 */
	public static class Builder {
		private final EmbosserWriter writer;

		/**
		 * Creates a new builder.
		 * @param writer the embosser writer to drive
		 */
		public Builder(EmbosserWriter writer) {
			this.writer = writer;
		}

		/**
		 * Creates a new handler.
		 * @return returns a new PEF handler
		 */
		public PEFHandler build() {
			return new PEFHandler(writer);
		}
	}

	private PEFHandler(EmbosserWriter writer) {
		this.writer = writer;
	}

	/**
	 * A volume wider than the writer's rows fails with a SAXException that wraps an
	 * UnsupportedWidthException, before the writer is opened.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		if (!PEF_NS.equals(uri)) {
			return;
		}
		if ("volume".equals(localName)) {
			int cols = Integer.parseInt(atts.getValue("cols"));
			if (cols > writer.getMaxWidth()) {
				throw new SAXException(new UnsupportedWidthException("Rows of " + cols
						+ " cells are wider than the " + writer.getMaxWidth() + " cells of the paper."));
			}
			if (!writer.isOpen()) {
				try {
					writer.open(true);
				} catch (IOException e) {
					throw new SAXException(e);
				}
			}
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
		if (!PEF_NS.equals(uri)) {
			return;
		}
		try {
			if ("row".equals(localName)) {
				writer.write(row.toString());
				writer.newLine();
				row = null;
			} else if ("page".equals(localName)) {
				writer.newPage();
			}
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		try {
			writer.close();
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}
}
