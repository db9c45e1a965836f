package org.fendalor.geezpad;

import static org.fendalor.geezpad.GeezpadTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Jobs 1 and 4: the start with a file name, and the tab following an edit and a Save.
 */
public class StartTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startOpensEachFileAndTheTabFollowsEditAndSave() throws Exception {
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
            final JLabel label = (JLabel) tab.getComponent(0);
            assertEquals("notes.txt", label.getText());
            Icon saved = label.getIcon();

            onEdt(new Runnable() {
                @Override
                public void run() {
                    editor.append("!");
                }
            });
            Icon modified = label.getIcon();
            assertNotSame(saved, modified);

            click(geezpad, "File", "Save");
            assertEquals("notes.gtxt", label.getText());
            assertSame(saved, label.getIcon());
            assertEquals("ሰላም ዓለም\nHello!", new String(Files.readAllBytes(new File(tmp.getRoot(), "notes.gtxt").toPath()), StandardCharsets.UTF_8));
        } finally {
            dispose(geezpad);
        }
    }
}
