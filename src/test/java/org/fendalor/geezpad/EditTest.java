/*
 * Drives the editing commands through the menus of a started Geezpad. It reads the results back
 * from the active GEditor, its tab pane, its font size and the system clipboard. type replaces the
 * selection on the event thread, and the first test expects Undo to take back only the last such
 * call. A TemporaryFolder holds the file for the undo test, and tearDown disposes the window when
 * a test got as far as starting one.
 */
package org.fendalor.geezpad;

import static org.fendalor.geezpad.GeezpadTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * New, Undo/Redo and the clipboard, Clean Up, Zoom and Shift+Tab.
 */
public class EditTest {

    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Geezpad geezpad;

    @After
    public void tearDown() {
        if (geezpad != null) {
            dispose(geezpad);
        }
    }

    private void type(final GEditor editor, final String text) {
        onEdt(() -> editor.replaceSelection(text));
    }

    @Test
    public void newMakesAGeezTabAndShiftTabSwitchesTabs() {
        geezpad = start();
        GEditor first = geezpad.getActiveEditor();
        click(geezpad, "File", "New");
        final GEditor second = geezpad.getActiveEditor();
        JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, second);
        assertEquals(2, tabs.getTabCount());
        assertNotSame(first, second);
        assertTrue(second.getTitle().matches("File \\d+"));
        assertEquals(second.getTitle(), tabs.getTitleAt(1));
        assertTrue(second.isUntitled());
        assertFalse(second.isInBrailleMode());

        // A KEY_PRESSED Shift+Tab with no character, sent straight to the second editor, is
        // expected to make the first tab's editor active again.
        onEdt(() -> second.dispatchEvent(new KeyEvent(second, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                InputEvent.SHIFT_DOWN_MASK, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED)));
        assertSame(first, geezpad.getActiveEditor());
    }

    @Test
    public void undoRedoCutCopyPaste() throws Exception {
        geezpad = start();
        final GEditor editor = geezpad.getActiveEditor();
        type(editor, "ab");
        type(editor, "c");
        click(geezpad, "Edit", "Undo");
        assertEquals("ab", editor.getText());
        click(geezpad, "Edit", "Redo");
        assertEquals("abc", editor.getText());

        // Cutting offsets 0 to 1 removes a and leaves it on the clipboard as a string; pasting at
        // offset 2, the end, gives bca. Copying offsets 1 to 2, c, leaves the text as it is, and
        // pasting at 0 gives cbca.
        onEdt(() -> editor.select(0, 1));
        click(geezpad, "Edit", "Cut");
        assertEquals("bc", editor.getText());
        assertEquals("a", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        onEdt(() -> editor.setCaretPosition(2));
        click(geezpad, "Edit", "Paste");
        assertEquals("bca", editor.getText());
        onEdt(() -> editor.select(1, 2));
        click(geezpad, "Edit", "Copy");
        onEdt(() -> editor.setCaretPosition(0));
        click(geezpad, "Edit", "Paste");
        assertEquals("cbca", editor.getText());
    }

    @Test
    public void undoStopsAtTheOpenedAndSavedText() throws Exception {
        // The file is written as UTF-8 before start opens it. The first Undo is expected to change
        // nothing, so loading is not an undoable edit.
        File file = tmp.newFile("notes.txt");
        Files.write(file.toPath(), "ሰላም".getBytes(StandardCharsets.UTF_8));
        geezpad = start(file.getPath());
        final GEditor editor = geezpad.getActiveEditor();
        click(geezpad, "Edit", "Undo");
        assertEquals("ሰላም", editor.getText());

        // The caret goes to the end first so the ! is appended. After Save, one Undo removes it
        // and leaves the opened text.
        onEdt(() -> editor.setCaretPosition(editor.getText().length()));
        type(editor, "!");
        click(geezpad, "File", "Save");
        click(geezpad, "Edit", "Undo");
        assertEquals("ሰላም", editor.getText());
    }

    @Test
    public void cleanUpCollapsesBlankLinesTabsUnderscoresAndListMarks() {
        geezpad = start();
        final GEditor editor = geezpad.getActiveEditor();
        // Four newlines (three blank lines) become two, a tab becomes two spaces and five
        // underscores become two. The marks 1., 2) and 3 followed by the Ethiopic full stop lose
        // their punctuation.
        onEdt(() -> editor.setText("a\n\n\n\nb\tc_____d\n1. x\n2) y\n3። z"));
        click(geezpad, "Edit", "Clean Up");
        assertEquals("a\n\nb  c__d\n1 x\n2 y\n3 z", editor.getText());
    }

    @Test
    public void zoomStepsThreePointsInTheCurrentMode() {
        geezpad = start();
        final GEditor editor = geezpad.getActiveEditor();
        // Font sizes are kept per mode. Zoom In raises the Ge'ez size by 3 and Zoom Out lowers
        // only the braille size by 3, so Ge'ez mode shows geez + 3 again.
        int geez = editor.getFontSize();
        click(geezpad, "Edit", "Zoom In");
        assertEquals(geez + 3, editor.getFontSize());

        onEdt(() -> editor.setBrailleMode(true));
        int braille = editor.getFontSize();
        click(geezpad, "Edit", "Zoom Out");
        assertEquals(braille - 3, editor.getFontSize());
        onEdt(() -> editor.setBrailleMode(false));
        assertEquals(geez + 3, editor.getFontSize());
    }
}
