/*
 * Starts Geezpad with two file names and checks four things: the later file becomes the active
 * tab, the tab's icon changes on an edit, and Save writes a .gtxt file, renames the tab and
 * restores the first icon. The second test covers Help, which shows the manual once it loads and
 * draws its Ethiopic in the bundled font, plus distinct menu mnemonics and an About dialog naming
 * the version. Each test disposes its frame in a finally block, even on failure.
 */
package org.fendalor.geezpad;

import static org.fendalor.geezpad.GeezpadTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import java.awt.Window;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLDocument;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start with a file name, and the tab following an edit and a Save; Help and About.
 */
public class StartTest {

    /**
     * A fresh temporary folder for each test, deleted after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startOpensEachFileAndTheTabFollowsEditAndSave() throws Exception {
        // notes holds Ethiopic and Latin text in UTF-8, while other stays empty; opened after
        // other, notes becomes tab 1 and the active editor.
        File notes = tmp.newFile("notes.txt");
        Files.write(notes.toPath(), "ሰላም ዓለም\nHello".getBytes(StandardCharsets.UTF_8));
        File other = tmp.newFile("other.txt");
        final Geezpad geezpad = start(other.getPath(), notes.getPath());
        try {
            final GEditor editor = geezpad.getActiveEditor();
            assertEquals("ሰላም ዓለም\nHello", editor.getText());
            final JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, editor);
            assertEquals(2, tabs.getTabCount());
            final TabComponent tab = (TabComponent) tabs.getTabComponentAt(1);
            // The tab's name and icon are read from the first child of its TabComponent.
            final JLabel label = (JLabel) tab.getComponent(0);
            assertEquals("notes.txt", label.getText());
            Icon saved = label.getIcon();

            onEdt(new Runnable() {
                @Override
                public void run() {
                    editor.append("!");
                }
            });
            // The icon read right after the edit must be a different object from the one shown for
            // the saved file.
            Icon modified = label.getIcon();
            assertNotSame(saved, modified);

            // Save writes notes.gtxt in the same folder, renames the tab to it and brings back the
            // very same saved icon.
            click(geezpad, "File", "Save");
            assertEquals("notes.gtxt", label.getText());
            // the tab is laid out again for the longer name, so all of it shows
            assertEquals((int) onEdt(() -> label.getPreferredSize().width), (int) onEdt(() -> label.getWidth()));
            assertSame(saved, label.getIcon());
            // The file's bytes, decoded as UTF-8, hold the edited text with the appended "!".
            assertEquals("ሰላም ዓለም\nHello!", new String(Files.readAllBytes(new File(tmp.getRoot(), "notes.gtxt").toPath()), StandardCharsets.UTF_8));
        } finally {
            dispose(geezpad);
        }
    }

    @Test
    public void helpShowsTheManualAndAboutTheProgram() throws Exception {
        Geezpad geezpad = start();
        try {
            click(geezpad, "Help", "Help");
            // The loop keeps the last showing OFrame it finds.
            OFrame help = null;
            for (Window w : Window.getWindows()) {
                if (w instanceof OFrame && w.isShowing()) {
                    help = (OFrame) w;
                }
            }
            HelpForm form = (HelpForm) help.getContentPane().getComponent(0);
            final JEditorPane page = (JEditorPane) ((JScrollPane) form.getComponent(0)).getViewport().getView();
            String text = "";
            // the page loads in the background: wait for its last table
            for (int i = 0; i < 100 && !text.contains("Next match"); i++) {
                Thread.sleep(50);
                text = onEdt(new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        return page.getDocument().getText(0, page.getDocument().getLength());
                    }
                });
            }
            assertTrue(text, text.contains("Ctrl+Shift"));
            // the manual's Ethiopic is drawn in the bundled font
            HTMLDocument doc = (HTMLDocument) page.getDocument();
            // The offset of the first ለ in the page text locates the character element whose font
            // is checked.
            int geez = text.indexOf('ለ');
            assertEquals("Abyssinica SIL", onEdt(() -> doc.getFont(doc.getCharacterElement(geez).getAttributes()).getFamily()));
            onEdt(help::dispose);

            // each menu has a mnemonic of its own, so Alt+T reaches Tools
            Set<Integer> mnemonics = new HashSet<Integer>();
            for (int i = 0; i < geezpad.getMenuBar().getMenuCount(); i++) {
                assertTrue(mnemonics.add(geezpad.getMenuBar().getMenu(i).getMnemonic()));
            }

            // Started before the click, since the About dialog keeps the click's onEdt call
            // waiting until OK is pressed.
            Answer about = answer("OK");
            click(geezpad, "Help", "About");
            // The dialog's text serves as the failure message, so a wrong version shows what was
            // displayed.
            assertTrue(about.answered(), about.answered().contains("Version 1.0"));
        } finally {
            dispose(geezpad);
        }
    }
}
