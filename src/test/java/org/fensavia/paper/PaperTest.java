/*
 * Checks which papers the generic embosser's filter accepts, both from the catalog and made by
 * hand, and how a sheet's shape follows from its width against its height.
 */
package org.fensavia.paper;

import static org.junit.Assert.*;

import org.fensavia.braille.embosser.EmbosserCatalog;
import org.fensavia.braille.embosser.EmbosserPaperFilter;
import org.junit.Test;

/**
 * The papers the generic embosser takes, and the shapes of sheets.
 */
public class PaperTest {

    @Test
    public void genericEmbosserTakesTheCatalogsSheetsButNoLargerOne() {
        PaperCatalog catalog = PaperCatalog.newInstance();
        EmbosserPaperFilter filter = new EmbosserPaperFilter(
                EmbosserCatalog.newInstance().get("org.fensavia.braille.embosser.GENERIC"));
        // Three of the catalog's sheets pass the filter.
        assertEquals(3, catalog.list(filter).size());
        // Growing only one side past the accepted size, with the other at 11, is enough for
        // rejection.
        assertFalse(filter.accept(new DefaultPaper("wide", "wide", "", 12.5, 11)));
        assertFalse(filter.accept(new DefaultPaper("long", "long", "", 11, 14.5)));
    }

    @Test
    public void shapeFollowsWidthAndHeight() {
        assertEquals(Paper.Shape.PORTRAIT, PaperCatalog.newInstance().get("org.fensavia.paper.LETTER").getShape());
        // Width 11 over height 8.5 gives landscape, and equal sides give square.
        assertEquals(Paper.Shape.LANDSCAPE, new DefaultPaper("l", "l", "", 11, 8.5).getShape());
        assertEquals(Paper.Shape.SQUARE, new DefaultPaper("s", "s", "", 11, 11).getShape());
    }
}
