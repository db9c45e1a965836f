package org.fensavia.braille.facade;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.fensavia.braille.embosser.UnsupportedWidthException;
import org.fensavia.braille.pef.PEFHandler;
import org.xml.sax.SAXException;

// SKELETON: to be written (issue "Emboss").
public class PEFConverterFacade {

	public static void parseTextFile(File text, File pef, Map<String, String> settings) throws IOException {
	}

	public static void parsePefFile(File pef, PEFHandler ph) throws ParserConfigurationException, SAXException, IOException, UnsupportedWidthException {
	}
}
