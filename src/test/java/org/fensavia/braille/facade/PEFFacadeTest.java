/*
 * Writes braille ASCII text to a temporary file and converts it to PEF with the given settings. It
 * then checks that the result validates and that a PEFHandler embossing through a
 * GenericEmbosserWriter gives the expected bytes. Hand-written PEF documents from xml show which
 * structures the validator refuses.
 */
package org.fensavia.braille.facade;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.fensavia.braille.embosser.GenericEmbosserWriter;
import org.fensavia.braille.pef.PEFHandler;
import org.fensavia.braille.table.TableCatalog;
import org.fensavia.paper.PageFormat;
import org.fensavia.paper.PaperCatalog;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The conversion of braille text to PEF, its validation, and its embossing by the handler.
 */
public class PEFFacadeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Converts the text with the settings given as key, value, key, value... */
	private File pef(String text, String... settings) throws Exception {
		// Settings come in key, value pairs, so an odd count puts settings[i + 1] out of range; a
		// repeated key keeps its last value.
		File brf = tmp.newFile();
		Files.write(brf.toPath(), text.getBytes(StandardCharsets.UTF_8));
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < settings.length; i += 2) {
			map.put(settings[i], settings[i + 1]);
		}
		File pef = tmp.newFile();
		PEFConverterFacade.parseTextFile(brf, pef, map);
		return pef;
	}

	private File xml(String body) throws Exception {
		File f = tmp.newFile();
		// Wraps the body in a pef root element carrying the PEF namespace and version.
		Files.write(f.toPath(), ("<pef xmlns='" + PEFHandler.PEF_NS + "' version='2008-1'>" + body + "</pef>")
				.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	@Test
	public void formFeedsEndPagesAndLinesAreRows() throws Exception {
		// A blank page between two form feeds, an empty row, and no page after the last form feed.
		File pef = pef("ab\nC\f\fD\n\nE\f");
		assertTrue(PEFValidatorFacade.validate(pef));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Embossed with the braille ASCII table on A4, each row ends in CR LF and each page in a
		// form feed. Traced: "ab\nC\f" gives "AB\r\nC\r\n\f", the blank page a lone "\f", then
		// "D\n\nE\f" gives "D\r\n\r\nE\r\n\f".
		PEFConverterFacade.parsePefFile(pef, new PEFHandler.Builder(new GenericEmbosserWriter(out,
				TableCatalog.newInstance().get(TableCatalog.BRAILLE_ASCII),
				new PageFormat(PaperCatalog.newInstance().get("org.fensavia.paper.A4")))).build());
		assertEquals("AB\r\nC\r\n\f\fD\r\n\r\nE\r\n\f", out.toString("US-ASCII"));
	}

	@Test
	public void validationRefusesWhatTheHandlerCannotEmboss() throws Exception {
		// Three cells against two columns, two rows on one page against one row, and a non-braille
		// character each make the converted file invalid.
		assertFalse("row longer than cols", PEFValidatorFacade.validate(pef("ABC", PEFConverterFacade.KEY_COLS, "2")));
		assertFalse("page longer than rows", PEFValidatorFacade.validate(pef("A\nB\fC", PEFConverterFacade.KEY_ROWS, "1")));
		assertFalse("not a braille cell", PEFValidatorFacade.validate(pef("A \u1200")));
		// A minimal valid document: one row of one cell in a page of a 2 by 2 volume. Each refused
		// case below drops or misplaces one part of it.
		String volume = "<body><volume cols='2' rows='2'><section><page><row>\u2801</row></page></section></volume></body>";
		String head = "<head><meta/></head>";
		assertTrue(PEFValidatorFacade.validate(xml(head + volume)));
		assertFalse("no head", PEFValidatorFacade.validate(xml(volume)));
		assertFalse("no rows", PEFValidatorFacade.validate(xml(head + volume.replace(" rows='2'", ""))));
		assertFalse("row outside a page", PEFValidatorFacade.validate(xml(head + volume.replace("<page><row>\u2801</row></page>", "<page/><row>\u2801</row>"))));
		assertFalse("not XML", PEFValidatorFacade.validate(xml(head + "<body>")));
	}
}
