package org.fendalor.geezpad;

import static org.fendalor.geezpad.GeezpadTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JLabel;
import javax.swing.JSpinner;

import org.fendalor.gbraille.Config;
import org.fendalor.gbraille.EmbossDialog;
import org.fensavia.braille.embosser.Embosser;
import org.fensavia.braille.embosser.EmbosserCatalog;
import org.fensavia.braille.table.Table;
import org.fensavia.braille.table.TableCatalog;
import org.fensavia.paper.Paper;
import org.fensavia.paper.PaperCatalog;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File > Emboss of a braille document through the embosser set up in Config, to the
 * device's file Embosser.prn in java.io.tmpdir.
 */
public class EmbossTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final File prn = new File(System.getProperty("java.io.tmpdir"), "Embosser.prn");
    private final String device = Config.DEVICE_NAME;
    private final Embosser embosser = Config.EMBOSSER;
    private final Table table = Config.EMBOSSER_TABLE;
    private final Paper paper = Config.EMBOSSER_PAPER;
    private final int lines = Config.MAX_LINES_PER_PAGE;

    @Before
    public void deleteJob() {
        prn.delete();
    }

    @After
    public void restoreConfig() {
        Config.DEVICE_NAME = device;
        Config.EMBOSSER = embosser;
        Config.EMBOSSER_TABLE = table;
        Config.EMBOSSER_PAPER = paper;
        Config.MAX_LINES_PER_PAGE = lines;
    }

    /** Opens the text as a .brf file and sets up the embosser as Embosser Setup would. */
    private Geezpad open(String text, String paperId) throws Exception {
        File brf = tmp.newFile("doc" + tmp.getRoot().list().length + ".brf");
        Files.write(brf.toPath(), text.getBytes(StandardCharsets.UTF_8));
        Geezpad geezpad = start(brf.getPath());
        Config.DEVICE_NAME = "Embosser";
        Config.EMBOSSER = EmbosserCatalog.newInstance().get("org.fensavia.braille.embosser.GENERIC");
        Config.EMBOSSER_TABLE = TableCatalog.newInstance().get(TableCatalog.BRAILLE_ASCII);
        Config.EMBOSSER_PAPER = PaperCatalog.newInstance().get(paperId);
        Config.MAX_LINES_PER_PAGE = 25;
        return geezpad;
    }

    /**
     * Clicks File > Emboss and answers the EmbossDialog with all pages (from 0) or the range, and
     * the copies. Returns the text of the message that follows when one is expected.
     */
    private static String emboss(Geezpad geezpad, final int from, final int to, final int copies, boolean message) {
        inDialog(EmbossDialog.class, dialog -> {
            if (from > 0) {
                find(dialog, "Pages").doClick();
                spinner(dialog, "From:").setValue(from);
                spinner(dialog, "To:").setValue(to);
            }
            spinner(dialog, "Copies:").setValue(copies);
            find(dialog, "Emboss").doClick();
        });
        Answer ok = message ? answer("OK") : null;
        click(geezpad, "File", "Emboss...");
        return message ? ok.answered() : null;
    }

    /** Finds a spinner by the text of its label. */
    private static JSpinner spinner(Container c, String label) {
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel && label.equals(((JLabel) child).getText())) {
                return (JSpinner) ((JLabel) child).getLabelFor();
            }
            JSpinner s = child instanceof Container ? spinner((Container) child, label) : null;
            if (s != null) {
                return s;
            }
        }
        return null;
    }

    /** The device's bytes of a page of rows "ROW first" to "ROW last", then blank rows. */
    private static String page(int first, int last, int blank) {
        StringBuilder sb = new StringBuilder();
        for (int i = first; i <= last; i++) {
            sb.append("ROW ").append(i).append("\r\n");
        }
        for (int i = 0; i < blank; i++) {
            sb.append("\r\n");
        }
        return sb.append('\f').toString();
    }

    private String job() throws Exception {
        return new String(Files.readAllBytes(prn.toPath()), StandardCharsets.US_ASCII);
    }

    @Test
    public void embossesAllPagesOrARangeWithCopies() throws Exception {
        StringBuilder text = new StringBuilder("ROW 1");
        for (int i = 2; i <= 60; i++) {
            text.append("\nROW ").append(i);
        }
        Geezpad geezpad = open(text.toString(), "org.fensavia.paper.BRAILLE_11X11_5");
        try {
            // BRF pads the last page to its 25 rows.
            String last = page(51, 60, 15);
            String copy = page(1, 25, 0) + page(26, 50, 0) + last;
            emboss(geezpad, 0, 0, 2, false);
            assertEquals(copy + copy, job());

            // The range reaches the document's last line, which must not be lost.
            emboss(geezpad, 2, 3, 1, false);
            assertEquals(page(26, 50, 0) + last, job());
        } finally {
            dispose(geezpad);
        }
    }

    @Test
    public void refusesWhatCannotBeEmbossed() throws Exception {
        StringBuilder wide = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            wide.append('A');
        }
        // A4 holds 33 cells per row.
        Geezpad geezpad = open(wide + "\nAB", "org.fensavia.paper.A4");
        try {
            assertTrue(emboss(geezpad, 0, 0, 1, true).contains("page can not fit on the selected paper size"));
        } finally {
            dispose(geezpad);
        }
        geezpad = open("AB\nC \u1200", "org.fensavia.paper.BRAILLE_11X11_5");
        try {
            assertTrue(emboss(geezpad, 0, 0, 1, true).contains("possibly due to page formatting"));

            Config.EMBOSSER = null;
            Answer ok = answer("OK");
            click(geezpad, "File", "Emboss...");
            assertTrue(ok.answered().contains("Please setup an Embosser first"));
        } finally {
            dispose(geezpad);
        }
        assertFalse(prn.exists());
    }
}
