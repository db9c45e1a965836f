package org.fensavia.braille.pef;

import org.fensavia.braille.embosser.EmbosserWriter;
import org.xml.sax.helpers.DefaultHandler;

// SKELETON: to be written (issue "Emboss").
public class PEFHandler extends DefaultHandler {

	public static class Builder {
		private final EmbosserWriter writer;

		public Builder(EmbosserWriter writer) {
			this.writer = writer;
		}

		public PEFHandler build() {
			return new PEFHandler();
		}
	}
}
