package org.fensavia.braille.facade;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.fensavia.braille.embosser.UnsupportedWidthException;
import org.fensavia.braille.pef.PEFHandler;
import org.fensavia.braille.table.Table;
import org.fensavia.braille.table.TableCatalog;
import org.xml.sax.SAXException;

/**
 * Provides conversion from braille text to PEF, and embossing of a PEF.
 */
public class PEFConverterFacade {
	/**
	 * The settings key of the table identifier that turns text into braille cells.
	 */
	public static final String KEY_TABLE = "table";
	/**
	 * The settings key of the number of cells per row.
	 */
	public static final String KEY_COLS = "cols";
	/**
	 * The settings key of the number of rows per page.
	 */
	public static final String KEY_ROWS = "rows";
	private static final String DC_NS = "http://purl.org/dc/elements/1.1/";

	/**
	 * Converts a braille text file to a PEF file with one volume and section. A form feed ends a
	 * page and each line of a page is a row, e.g. "AB\nC\fD" gives a page of the rows "AB" and
	 * "C", then a page of the row "D". The text is read in the platform's default charset, and
	 * a character the table has no cell for is kept, so that validation refuses the result.
	 * @param text the braille text file
	 * @param pef the PEF file to write
	 * @param settings the table identifier (braille ASCII if none), and the cols and rows of the
	 * volume (the longest row and the longest page if none), by the keys of this class
	 * @throws IOException if the text cannot be read or the PEF cannot be written
	 */
	public static void parseTextFile(File text, File pef, Map<String, String> settings) throws IOException {
		String id = settings.get(KEY_TABLE);
		Table table = TableCatalog.newInstance().get(id == null ? TableCatalog.BRAILLE_ASCII : id);
		StringBuilder sb = new StringBuilder();
		Reader in = new InputStreamReader(new FileInputStream(text));
		try {
			char[] buff = new char[4096];
			int read;
			while ((read = in.read(buff)) != -1) {
				sb.append(buff, 0, read);
			}
		} finally {
			in.close();
		}

		// The text after the last form feed is a page only if it holds something; likewise the
		// text after the last line break of a page is a row only if it holds something.
		List<List<String>> pages = new ArrayList<List<String>>();
		int cols = 0, rows = 0;
		String[] pageTexts = sb.toString().split("\f", -1);
		for (int i = 0; i < pageTexts.length; i++) {
			if (i == pageTexts.length - 1 && pageTexts[i].isEmpty()) {
				break;
			}
			List<String> page = new ArrayList<String>(Arrays.asList(pageTexts[i].split("\n", -1)));
			if (page.get(page.size() - 1).isEmpty()) {
				page.remove(page.size() - 1);
			}
			for (int j = 0; j < page.size(); j++) {
				page.set(j, table.toBraille(page.get(j)));
				cols = Math.max(cols, page.get(j).length());
			}
			rows = Math.max(rows, page.size());
			pages.add(page);
		}
		if (settings.get(KEY_COLS) != null) {
			cols = Integer.parseInt(settings.get(KEY_COLS));
		}
		if (settings.get(KEY_ROWS) != null) {
			rows = Integer.parseInt(settings.get(KEY_ROWS));
		}

		OutputStream os = new FileOutputStream(pef);
		try {
			XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(os, "UTF-8");
			w.writeStartDocument("UTF-8", "1.0");
			w.writeStartElement("pef");
			w.writeDefaultNamespace(PEFHandler.PEF_NS);
			w.writeAttribute("version", "2008-1");
			w.writeStartElement("head");
			w.writeStartElement("meta");
			w.writeNamespace("dc", DC_NS);
			w.writeStartElement("dc", "format", DC_NS);
			w.writeCharacters("application/x-pef+xml");
			w.writeEndElement();
			w.writeStartElement("dc", "identifier", DC_NS);
			w.writeCharacters("urn:uuid:" + UUID.randomUUID());
			w.writeEndElement();
			w.writeEndElement();
			w.writeEndElement();
			w.writeStartElement("body");
			w.writeStartElement("volume");
			w.writeAttribute("cols", String.valueOf(cols));
			w.writeAttribute("rows", String.valueOf(rows));
			w.writeAttribute("rowgap", "0");
			w.writeAttribute("duplex", "false");
			w.writeStartElement("section");
			for (List<String> page : pages) {
				w.writeStartElement("page");
				for (String row : page) {
					w.writeStartElement("row");
					w.writeCharacters(row);
					w.writeEndElement();
				}
				w.writeEndElement();
			}
			w.writeEndDocument();
			w.close();
		} catch (XMLStreamException e) {
			throw new IOException(e);
		} finally {
			os.close();
		}
	}

	/**
	 * Embosses a PEF file through the handler's embosser writer.
	 * @param pef the PEF file
	 * @param ph the handler
	 * @throws ParserConfigurationException if no parser can be made
	 * @throws SAXException if the PEF cannot be parsed
	 * @throws IOException if the PEF cannot be read or the device fails
	 * @throws UnsupportedWidthException if the rows are wider than the writer's paper holds;
	 * nothing is embossed then
	 */
	public static void parsePefFile(File pef, PEFHandler ph) throws ParserConfigurationException, SAXException, IOException, UnsupportedWidthException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		try {
			spf.newSAXParser().parse(pef, ph);
		} catch (SAXException e) {
			if (e.getException() instanceof UnsupportedWidthException) {
				throw (UnsupportedWidthException) e.getException();
			}
			throw e;
		}
	}
}
