/*
 * Drives a started Geezpad through key events and menu clicks sent on the event thread. It checks
 * three things: typed Latin keys become Ethiopic syllables by the selected keymap, Transliterate
 * converts the whole text both ways, and Find counts and marks transliterated matches. Each test
 * gets a fresh Geezpad and its active editor before it runs, and the frame is disposed after it.
 * Key events are built by hand and dispatched straight to a component, so they reach its key
 * listeners without a real keyboard.
 */
package org.fendalor.geezpad;

import static org.fendalor.geezpad.GeezpadTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Geez typing, Transliterate and Find's transliterated match.
 */
public class GeezTypingTest {

    /**
     * The Geezpad under test, rebuilt for every test, and its active editor, which receives the
     * typed keys.
     */
    private Geezpad geezpad;
    private GEditor editor;

    /**
     * Runs before each test, so no test sees text, keymap or highlights left by another.
     */
    @Before
    public void startGeezpad() {
        geezpad = start();
        editor = geezpad.getActiveEditor();
    }

    /**
     * JUnit runs this after a failing test too, so frames do not pile up across tests.
     */
    @After
    public void closeGeezpad() {
        dispose(geezpad);
    }

    @Test
    public void typedKeysBecomeSyllablesByTheChosenKeymap() {
        // Under RDC "Ealem" gives the same word that "Oalem" gives under the default keymap, as
        // the expected text shows: ዓለም first, then ሰላም ዓለም.
        type(editor, "Ealem "); // RDC, the keymap selected at start
        click(geezpad, "Transliterate", "Default keymap");
        type(editor, "selam Oalem ");
        // Without this release, the "e" typed next would join the pending "s"; with it, "s" and
        // "e" come out as two syllables, ስአ, in the expected text.
        key(editor, KeyEvent.KEY_RELEASED, KeyEvent.VK_LEFT, 0); // resets the pending syllable
        type(editor, "s");
        key(editor, KeyEvent.KEY_RELEASED, KeyEvent.VK_LEFT, 0);
        type(editor, "e ");
        // The first Ctrl+Shift leaves "se " in Latin in the result, and the second brings Geez
        // typing back before the keymap switch.
        ctrlShift(editor);
        type(editor, "se ");
        ctrlShift(editor);
        click(geezpad, "Transliterate", "RDC keymap");
        type(editor, "selam Ealem '");
        // the apostrophe key's release comes between two apostrophes, which type one
        key(editor, KeyEvent.KEY_RELEASED, KeyEvent.VK_QUOTE, 0);
        type(editor, "'");
        assertEquals("ዓለም ሰላም ዓለም ስአ se ሰላም ዓለም '", editor.getText());

        // The search field is the first JTextField found with no tool tip asked, and it takes
        // typed keys through the same keymap, so "selam" shows as ሰላም.
        JTextField search = find(geezpad, JTextField.class, null);
        type(search, "selam");
        assertEquals("ሰላም", search.getText());
    }

    @Test
    public void transliterateConvertsTheWholeText() throws Exception {
        // Under the default keymap "To Geez" gives ሰላም ዓለም።, turning the period too. Back under
        // RDC, "To English" spells the second word with E rather than O, as in the typing test.
        setText("selam Oalem.");
        click(geezpad, "Transliterate", "Default keymap");
        click(geezpad, "Transliterate", "To Geez");
        assertEquals("ሰላም ዓለም።", transliterate());
        click(geezpad, "Transliterate", "RDC keymap");
        click(geezpad, "Transliterate", "To English");
        assertEquals("selam Ealem.", transliterate());
    }

    @Test
    public void findHighlightsTheTransliteratedPhraseToo() throws Exception {
        // Offsets: ሰላም at 0, "selam" at 4, ሰላም at 10, so a search for "selam" finds three matches.
        setText("ሰላም selam ሰላም");
        final JTextField search = find(geezpad, JTextField.class, null);
        final AbstractButton button = find(geezpad, AbstractButton.class, "Search");
        // The answer thread starts before the click, since the result dialog keeps the onEdt call
        // from returning until OK is pressed.
        Answer ok = answer("OK");
        onEdt(new Runnable() {
            @Override
            public void run() {
                search.setText("selam");
                button.doClick(0);
            }
        });
        assertTrue(ok.answered().startsWith("3 matchs were found"));
        StringBuilder found = new StringBuilder();
        // Only the two Ethiopic matches carry the GEditor.transSearch painter, so the Latin match
        // at 4 is left out of the string.
        for (Highlighter.Highlight h : editor.getHighlighter().getHighlights()) {
            if (h.getPainter() == GEditor.transSearch) {
                found.append(h.getStartOffset()).append(' ');
            }
        }
        assertEquals("0 10 ", found.toString());

        // F3 moves to the nearest match after the caret, a Latin or a transliterated one
        setText("selam ሰላም selam");
        ok = answer("OK");
        // The search field still holds "selam" from the first search, so the same click searches
        // the new text.
        onEdt(() -> button.doClick(0));
        assertTrue(ok.answered().startsWith("3 matchs"));
        onEdt(() -> editor.setCaretPosition(1));
        key(editor, KeyEvent.KEY_PRESSED, KeyEvent.VK_F3, 0);
        assertEquals(6, editor.getSelectionStart());
    }

    /**
     * Sets the text on the event thread and returns once it is set.
     */
    private void setText(final String text) {
        onEdt(new Runnable() {
            @Override
            public void run() {
                editor.setText(text);
            }
        });
    }

    /** Runs the toolbar's Transliterate button and waits for the text that TransThread sets. */
    private String transliterate() throws InterruptedException {
        // The text before the click; the loop waits until the editor's text differs from it.
        String before = editor.getText();
        final AbstractButton button = find(geezpad, AbstractButton.class, "Transliterate");
        onEdt(new Runnable() {
            @Override
            public void run() {
                button.doClick(0);
            }
        });
        // Polls every 50 ms, at most 100 times, about five seconds; if nothing changes it returns
        // the old text, and the assertion that follows fails.
        for (int i = 0; i < 100 && text().equals(before); i++) {
            Thread.sleep(50);
        }
        return text();
    }

    /** The editor's text under the document's read lock, so never halfway through a setText. */
    private String text() {
        // A one-element array lets the anonymous Runnable hand its result back, since captured
        // locals must be final.
        final String[] text = new String[1];
        // render runs the Runnable at once on the calling thread, here the test thread rather than
        // the event thread.
        editor.getDocument().render(new Runnable() {
            @Override
            public void run() {
                text[0] = editor.getText();
            }
        });
        return text[0];
    }

    /**
     * Each character goes as one KEY_TYPED event with VK_UNDEFINED, with no press or release, so
     * only the keymap's typed-key handling sees it.
     */
    private static void type(JTextComponent c, String keys) {
        for (char k : keys.toCharArray()) {
            key(c, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, 0, k);
        }
    }

    /**
     * The modifiers on each event match the keys held at that moment: Ctrl alone, then Ctrl with
     * Shift, then Ctrl after Shift is released, then none.
     */
    private static void ctrlShift(JTextComponent c) {
        key(c, KeyEvent.KEY_PRESSED, KeyEvent.VK_CONTROL, InputEvent.CTRL_DOWN_MASK);
        key(c, KeyEvent.KEY_PRESSED, KeyEvent.VK_SHIFT, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
        key(c, KeyEvent.KEY_RELEASED, KeyEvent.VK_SHIFT, InputEvent.CTRL_DOWN_MASK);
        key(c, KeyEvent.KEY_RELEASED, KeyEvent.VK_CONTROL, 0);
    }

    private static void key(JTextComponent c, int id, int code, int modifiers) {
        // Press and release events carry no character, so CHAR_UNDEFINED fills that slot.
        key(c, id, code, modifiers, KeyEvent.CHAR_UNDEFINED);
    }

    private static void key(final JTextComponent c, final int id, final int code, final int modifiers, final char ch) {
        onEdt(new Runnable() {
            @Override
            public void run() {
                // dispatchEvent delivers the event to the component's listeners at once, so it has
                // been handled when onEdt returns.
                c.dispatchEvent(new KeyEvent(c, id, System.currentTimeMillis(), modifiers, code, ch));
            }
        });
    }

    /** The first component of a type inside c, with the given tool tip unless that is null. */
    private static <T> T find(Container c, Class<T> type, String toolTip) {
        // Depth first, each child checked before its descendants; null when nothing inside
        // matches.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (toolTip == null || toolTip.equals(((JComponent) child).getToolTipText()))) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, toolTip);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
