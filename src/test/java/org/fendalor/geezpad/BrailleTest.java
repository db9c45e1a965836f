/*
 * Drives the braille side of the editor through the menus and through synthetic key events. It
 * reads the results back from the editor text, the status label and the editor's highlighter. Some
 * tests shrink Config.MAX_LINES_PER_PAGE and MAX_COLUMNS_PER_LINE to get short pages and lines;
 * both values are captured per test instance and put back in tearDown, before the window is
 * disposed. Swing state is changed inside onEdt, and the status label is found by walking the
 * component tree.
 */
package org.fendalor.geezpad;

import static org.fendalor.geezpad.GeezpadTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import org.fendalor.gbraille.Config;
import org.fendalor.gbraille.PageNumber;
import org.junit.After;
import org.junit.Test;

/**
 * Braille Translate, braille typing, the status bar with the over-long
 * line highlight, and Page Number.
 */
public class BrailleTest {

    private Geezpad geezpad;
    /**
     * JUnit makes a new instance for each test, so these fields capture the limits before the test
     * lowers them.
     */
    private final int linesPerPage = Config.MAX_LINES_PER_PAGE;
    private final int columnsPerLine = Config.MAX_COLUMNS_PER_LINE;

    @After
    public void tearDown() {
        Config.MAX_LINES_PER_PAGE = linesPerPage;
        Config.MAX_COLUMNS_PER_LINE = columnsPerLine;
        // geezpad stays null when a test fails before start() returns.
        if (geezpad != null) {
            dispose(geezpad);
        }
    }

    /** A braille-mode editor of a new Geezpad holding the text. */
    private GEditor brailleEditor(final String text) {
        geezpad = start();
        final GEditor editor = geezpad.getActiveEditor();
        onEdt(() -> {
            editor.setBrailleMode(true);
            editor.setText(text);
        });
        return editor;
    }

    @Test
    public void brailleTranslateThereAndBack() {
        geezpad = start();
        final GEditor editor = geezpad.getActiveEditor();
        onEdt(() -> {
            editor.setText("ሰላም ዓለም 50%\nቁጥር 123\n");
            editor.setCaretPosition(0);
        });
        click(geezpad, "Tools", "Braille Translate");
        // The expected text uses braille ASCII number signs: # starts a number and the digits map
        // to A to J, so 50 becomes #EJ and 123 becomes #ABC.
        assertTrue(editor.isInBrailleMode());
        assertEquals("S5LAM \\AL5M #EJ3P\nQU)R #ABC\n", editor.getText());
        // the status follows the new mode though the caret stayed at 0
        assertEquals("Page 1, Line 1, Column 0", statusLabel(geezpad).getText().trim());
        click(geezpad, "Tools", "Braille Translate");
        assertFalse(editor.isInBrailleMode());
        // the line break right after a number is kept, and the percent sign comes back
        assertEquals("ሰላም ዓለም 50%\nቁጥር 123\n", editor.getText());
    }

    /**
     * Sends one KEY_TYPED event per character, each on the event thread, with no modifiers, no key
     * code and the character as keyChar.
     */
    private static void typeKeys(final Component c, String keys) {
        for (final char k : keys.toCharArray()) {
            onEdt(() -> c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_UNDEFINED, k)));
        }
    }

    @Test
    public void brailleChordsTypeOneCharacterEach() throws Exception {
        geezpad = start();
        // a second tab: each editor has its own braille input method
        click(geezpad, "File", "New");
        final GEditor typed = geezpad.getActiveEditor();
        onEdt(() -> typed.setBrailleMode(true));
        // The keys f and d give one character, B. The 300 ms pause comes before each read of the
        // text. The next three keys, ffd, add two characters, A then B, which makes BAB.
        typeKeys(typed, "fd");
        Thread.sleep(300);
        assertEquals("B", onEdt(() -> typed.getText()));
        typeKeys(typed, "ffd");
        Thread.sleep(300);
        assertEquals("BAB", onEdt(() -> typed.getText()));
    }

    /**
     * Returns the first JLabel, depth first, whose text starts with "Page ". String.valueOf turns
     * a null label text into "null", so such a label is skipped instead of throwing.
     */
    private static JLabel statusLabel(Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof JLabel && String.valueOf(((JLabel) child).getText()).startsWith("Page ")) {
                return (JLabel) child;
            }
            JLabel found = child instanceof Container ? statusLabel((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Counts only highlights drawn by a DefaultHighlightPainter in colour (240, 160, 160), the
     * mark the test expects on over-long lines.
     */
    private static int errorHighlights(GEditor editor) {
        int n = 0;
        for (Highlighter.Highlight h : editor.getHighlighter().getHighlights()) {
            if (h.getPainter() instanceof DefaultHighlighter.DefaultHighlightPainter
                    && new Color(240, 160, 160).equals(((DefaultHighlighter.DefaultHighlightPainter) h.getPainter()).getColor())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void statusShowsPageLineColumnAndMarksOverlongLines() {
        Config.MAX_LINES_PER_PAGE = 2;
        Config.MAX_COLUMNS_PER_LINE = 4;
        final GEditor editor = brailleEditor("AB\nCD\nEF\nABCDE");
        onEdt(() -> editor.setCaretPosition(7));
        assertEquals("Page 2, Line 1, Column 1", statusLabel(geezpad).getText().trim());
        onEdt(() -> editor.setCaretPosition(4));
        assertEquals("Page 1, Line 2, Column 1", statusLabel(geezpad).getText().trim());

        onEdt(() -> editor.setCaretPosition(10));
        assertEquals("Page 2, Line 2, Column 1", statusLabel(geezpad).getText().trim());
        assertEquals(1, errorHighlights(editor));
        onEdt(() -> editor.setCaretPosition(12));
        assertEquals(1, errorHighlights(editor));
        // Removing offset 13, the E, leaves ABCD at exactly 4 columns. After the caret moves back
        // to 10, no mark remains.
        onEdt(() -> {
            editor.replaceRange("", 13, 14);
            editor.setCaretPosition(10);
        });
        assertEquals(0, errorHighlights(editor));
    }

    /** Runs Tools > Page Number with the position chosen and the first page left unnumbered. */
    private void pageNumber(final int position) throws Exception {
        // Judging by the results, index 0 puts the number at the top right and index 3 at the
        // bottom left.
        Thread dialog = inDialog(PageNumber.class, d -> {
            find(d, JComboBox.class).setSelectedIndex(position);
            find(d, JCheckBox.class).setSelected(true);
            find(d, "Apply").doClick(0);
        });
        click(geezpad, "Tools", "Page Number...");
        dialog.join();
    }

    @Test
    public void pageNumberAtTopRightAndBottomLeft() throws Exception {
        // With 3 lines per page and 6 columns, page 2 starts at D. At the top right, its number
        // line goes before D as four spaces and #B, right-aligned to 6 columns, and page 1 gets
        // none.
        Config.MAX_LINES_PER_PAGE = 3;
        Config.MAX_COLUMNS_PER_LINE = 6;
        final GEditor editor = brailleEditor("A\nB\nC\nD\nE");
        pageNumber(0);
        assertEquals("A\nB\nC\n    #B\nD\nE", editor.getText());

        onEdt(() -> editor.setText("A\nB\nC\nD\nE"));
        // At the bottom left, #B and four spaces end page 2 after D and E. With a sixth line F,
        // page 3 gets an empty line so that #C is its third line.
        pageNumber(3);
        assertEquals("A\nB\nC\nD\nE\n#B    ", editor.getText());
        onEdt(() -> editor.setText("A\nB\nC\nD\nE\nF"));
        pageNumber(3);
        assertEquals("A\nB\nC\nD\nE\n#B    \nF\n\n#C    ", editor.getText());
    }
}
