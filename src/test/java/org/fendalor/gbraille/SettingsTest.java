/*
 * Each test opens a Geezpad, answers Page Setup or Embosser Setup through a handler thread from
 * inDialog, and then checks the static Config fields. It then overwrites those fields and calls
 * GBrailleUtils.loadSettings to see the applied values come back. The Config fields and every key
 * of the package's preferences node are captured before each test and written back in restore, so
 * a test's settings do not outlast it. Dialog controls are reached by type and position through
 * all, and combo items by display name through pick.
 */
package org.fendalor.gbraille;

import static org.fendalor.geezpad.GeezpadTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.prefs.Preferences;

import javax.swing.JComboBox;
import javax.swing.JSpinner;

import org.fendalor.geezpad.Geezpad;
import org.fensavia.braille.embosser.Embosser;
import org.fensavia.braille.table.Table;
import org.fensavia.braille.table.TableCatalog;
import org.fensavia.paper.Paper;
import org.fensavia.paper.PaperCatalog;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Page Setup and Embosser Setup applied from the Tools menu and kept for the next
 * start through GBrailleUtils.saveSettings and loadSettings; and the refusal of an empty device.
 */
public class SettingsTest {

    /**
     * Config fields are static and shared by every test in the JVM. JUnit makes a new instance for
     * each test method, so these fields capture the values before the test body changes them, and
     * restore writes them back.
     */
    private final int lines = Config.MAX_LINES_PER_PAGE;
    private final int cells = Config.MAX_COLUMNS_PER_LINE;
    private final String device = Config.DEVICE_NAME;
    private final Embosser embosser = Config.EMBOSSER;
    private final Table table = Config.EMBOSSER_TABLE;
    private final Paper paper = Config.EMBOSSER_PAPER;
    /**
     * The per-user preferences node for the GBraille package, copied into stored before each test
     * and rebuilt from it afterwards.
     */
    private final Preferences pref = Preferences.userNodeForPackage(GBraille.class);
    private final Map<String, String> stored = new HashMap<>();
    private Geezpad geezpad;

    @Before
    public void open() throws Exception {
        // The snapshot is taken before start(), so nothing the application or a dialog writes to
        // the node can get into it.
        for (String key : pref.keys()) {
            stored.put(key, pref.get(key, null));
        }
        geezpad = start();
    }

    @After
    public void restore() throws Exception {
        // The window is disposed first; then the static fields and the preferences are put back.
        dispose(geezpad);
        Config.MAX_LINES_PER_PAGE = lines;
        Config.MAX_COLUMNS_PER_LINE = cells;
        Config.DEVICE_NAME = device;
        Config.EMBOSSER = embosser;
        Config.EMBOSSER_TABLE = table;
        Config.EMBOSSER_PAPER = paper;
        // clear drops any key the test added. Putting the stored pairs back and flushing leaves
        // the node in the backing store as it was before the test.
        pref.clear();
        stored.forEach(pref::put);
        pref.flush();
    }

    @Test(timeout = 30000)
    public void pageSetupIsAppliedAndKept() throws Exception {
        // The handler is set up before the menu click that opens the dialog and joined after it,
        // so the asserts run only once Apply has been pressed. By the asserts, spinner 0 is lines
        // per page and spinner 1 is cells per line.
        Thread t = inDialog(PageSetup.class, d -> {
            List<JSpinner> spinners = all(d, JSpinner.class);
            spinners.get(0).setValue(20);
            spinners.get(1).setValue(30);
            find(d, "Apply").doClick(0);
        });
        click(geezpad, "Tools", "Page Setup...");
        t.join();
        assertEquals(20, Config.MAX_LINES_PER_PAGE);
        assertEquals(30, Config.MAX_COLUMNS_PER_LINE);

        // The fields are overwritten with other values before loadSettings, so 20 and 30 can only
        // come back from the kept settings and not from what Apply left in the fields.
        Config.MAX_LINES_PER_PAGE = 25;
        Config.MAX_COLUMNS_PER_LINE = 40;
        GBrailleUtils.loadSettings();
        assertEquals(20, Config.MAX_LINES_PER_PAGE);
        assertEquals(30, Config.MAX_COLUMNS_PER_LINE);
    }

    @Test(timeout = 30000)
    public void embosserSetupIsAppliedAndKept() throws Exception {
        Thread t = inDialog(EmbosserSetup.class, d -> {
            List<JComboBox> combos = all(d, JComboBox.class);
            // Combo 0 is an editable device name, set through its editor. Combos 1 to 3 are
            // embosser, table and paper, chosen by display name, which pick compares with each
            // item's toString.
            combos.get(0).getEditor().setItem("Embosser");
            pick(combos.get(1), "Generic embosser");
            pick(combos.get(2), "North American Braille ASCII");
            pick(combos.get(3), "11 x 11.5 in");
            find(d, "Apply").doClick(0);
        });
        click(geezpad, "Tools", "Embosser Setup...");
        t.join();
        assertEquals("Embosser", Config.DEVICE_NAME);

        // With all four fields nulled, every assert after loadSettings rests on the kept settings
        // alone. The paper chosen by its display name, 11 x 11.5 in, comes back by its identifier.
        Config.DEVICE_NAME = null;
        Config.EMBOSSER = null;
        Config.EMBOSSER_TABLE = null;
        Config.EMBOSSER_PAPER = null;
        GBrailleUtils.loadSettings();
        assertEquals("Embosser", Config.DEVICE_NAME);
        assertEquals("org.fensavia.braille.embosser.GENERIC", Config.EMBOSSER.getIdentifier());
        assertEquals(TableCatalog.BRAILLE_ASCII, Config.EMBOSSER_TABLE.getIdentifier());
        assertEquals("org.fensavia.paper.BRAILLE_11X11_5", Config.EMBOSSER_PAPER.getIdentifier());
    }

    @Test(timeout = 30000)
    public void embosserSetupOpensOnTheSettingsAndRefusesAnEmptyDevice() throws Exception {
        // Preset values show what the dialog opens on. The device editor and the selected paper
        // are read before anything changes, giving "Old, US Letter" through the paper's toString.
        Config.DEVICE_NAME = "Old";
        Config.EMBOSSER = null;
        Config.EMBOSSER_PAPER = PaperCatalog.newInstance().get("org.fensavia.paper.LETTER");
        final AtomicReference<String> opened = new AtomicReference<>();
        // The OK answer is set up before the dialog opens, so it is ready for the message that
        // Apply raises for a blank device; Cancel then closes the setup dialog.
        Answer ok = answer("OK");
        Thread t = inDialog(EmbosserSetup.class, d -> {
            List<JComboBox> combos = all(d, JComboBox.class);
            opened.set(combos.get(0).getEditor().getItem() + ", " + combos.get(3).getSelectedItem());
            // A single space counts as an empty device name. After this, the test expects the
            // prompt, DEVICE_NAME still "Old" and EMBOSSER still null.
            combos.get(0).getEditor().setItem(" ");
            find(d, "Apply").doClick(0);
            find(d, "Cancel").doClick(0);
        });
        click(geezpad, "Tools", "Embosser Setup...");
        t.join();
        assertEquals("Old, US Letter", opened.get());
        assertTrue(ok.answered().startsWith("Please enter a device name."));
        assertEquals("Old", Config.DEVICE_NAME);
        assertNull(Config.EMBOSSER);
    }

    /**
     * Walks the component tree depth first and collects matches in the order getComponents returns
     * them. A matching component is not searched further, so matches nested inside it are skipped.
     */
    private static <T> List<T> all(Container c, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            } else if (child instanceof Container) {
                found.addAll(all((Container) child, type));
            }
        }
        return found;
    }

    /**
     * Selects the first item whose toString equals the name, and fails the test, naming the item,
     * when none matches.
     */
    private static void pick(JComboBox<?> combo, String displayName) {
        for (int i = 0; i < combo.getItemCount(); i++) {
            if (combo.getItemAt(i).toString().equals(displayName)) {
                combo.setSelectedIndex(i);
                return;
            }
        }
        fail("no " + displayName);
    }
}
