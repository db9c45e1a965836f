/*
 * Builds real files in a TemporaryFolder and checks Geezpad's file commands against them. Plain
 * text, BRF, PEF and GBRL files are written directly, DOCX and XLSX are made with Apache POI, a
 * Word file is copied from a test resource, and PDFs are made with PDFBox. Menu items that open a
 * JFileChooser go through clickChoosing, which answers the chooser from an inDialog handler thread
 * and joins it after the click. Message boxes are answered through answer. Each tab's editor is
 * reached through a scroll pane's viewport, and its icon through its TabComponent.
 */
package org.fendalor.geezpad;

import static org.fendalor.geezpad.GeezpadTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.fendalor.gbraille.Config;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Open of each kind of file, Save and Save As in both modes, Export to BRF and Close.
 */
public class FileTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Geezpad geezpad;
    /**
     * Captured for each test instance and restored in tearDown, because the BRF export test sets
     * it to 2.
     */
    private final int linesPerPage = Config.MAX_LINES_PER_PAGE;

    @After
    public void tearDown() {
        Config.MAX_LINES_PER_PAGE = linesPerPage;
        if (geezpad != null) {
            dispose(geezpad);
        }
    }

    /**
     * Writes the text as UTF-8 into a new file in the temporary folder. TemporaryFolder.newFile
     * throws if the name is already taken there.
     */
    private File write(String name, String text) throws Exception {
        File f = tmp.newFile(name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static JTabbedPane tabs(GEditor editor) {
        return (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, editor);
    }

    private static GEditor editorAt(JTabbedPane tabs, int i) {
        // Each tab holds a JScrollPane whose viewport view is the GEditor; the cast fails if a tab
        // holds anything else.
        return (GEditor) ((javax.swing.JScrollPane) tabs.getComponentAt(i)).getViewport().getView();
    }

    private static Icon icon(JTabbedPane tabs, int i) {
        // The icon sits on the JLabel that is the first child of the tab's TabComponent. The Save
        // All check compares these icons by identity.
        return ((JLabel) ((TabComponent) tabs.getTabComponentAt(i)).getComponent(0)).getIcon();
    }

    /** Makes a one-page PDF of the text with PDFBox, protected by the password unless null. */
    private File pdf(String name, String text, String password) throws Exception {
        // One page with Helvetica 12 text placed 72 points from the left and 700 points up. With a
        // password, protect applies a standard policy whose owner password is owner, whose user
        // password is the one given, and whose permissions are a default AccessPermission.
        File pdf = new File(tmp.getRoot(), name);
        PDDocument pd = new PDDocument();
        try {
            PDPage page = new PDPage();
            pd.addPage(page);
            PDPageContentStream cs = new PDPageContentStream(pd, page);
            cs.beginText();
            cs.setFont(PDType1Font.HELVETICA, 12);
            cs.moveTextPositionByAmount(72, 700);
            cs.drawString(text);
            cs.endText();
            cs.close();
            if (password != null) {
                pd.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
            }
            pd.save(pdf.getPath());
        } finally {
            // close runs in finally, so the document is released even when drawing or saving
            // throws.
            pd.close();
        }
        return pdf;
    }

    /** Clicks a File menu item whose file chooser is answered with the given file. */
    private void clickChoosing(String item, final File file) throws Exception {
        // Sets the file and approves it, as if the user had picked it. The join makes sure the
        // chooser was answered before the caller asserts.
        Thread chooser = inDialog(JFileChooser.class, fc -> {
            fc.setSelectedFile(file);
            fc.approveSelection();
        });
        click(geezpad, "File", item);
        chooser.join();
    }

    @Test
    public void openReadsEachKindOfFile() throws Exception {
        File txt = write("a.txt", "ሰላም\nline 2");
        // BRF lines end in CR LF and pages end in a form feed; the editor is expected to show
        // AB\nCD\nEF without them. The PEF has two pages, the first holding an empty row, which
        // reads back as an empty line between the cells.
        File brf = write("b.brf", "AB\r\nCD\r\n\fEF\r\n\r\n\f");
        File pef = write("c.pef", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><pef><body><volume><section>"
                + "<page><row>⠁⠃</row><row/></page><page><row>⠉</row></page></section></volume></body></pef>");
        File docx = tmp.newFile("d.docx");
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
            doc.createParagraph().createRun().setText("Hello docx");
            doc.write(out);
        }
        File xlsx = tmp.newFile("e.xlsx");
        try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(xlsx)) {
            org.apache.poi.ss.usermodel.Row row = book.createSheet("S1").createRow(0);
            row.createCell(0).setCellValue("cell");
            row.createCell(1).setCellValue("two");
            book.write(out);
        }
        File doc = new File(tmp.getRoot(), "f.doc");
        // The .doc comes from the /sample.doc test resource, whose text is expected to contain
        // Hello Word.
        try (InputStream in = getClass().getResourceAsStream("/sample.doc")) {
            Files.copy(in, doc.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        File pdf = pdf("g.pdf", "Hello pdf", null);
        File missing = new File(tmp.getRoot(), "missing.txt");

        // The answer is ready before start, because the read error for missing.txt is expected
        // while the files are opened.
        Answer error = answer("OK");
        geezpad = start(txt.getPath(), brf.getPath(), pef.getPath(), docx.getPath(), xlsx.getPath(),
                doc.getPath(), pdf.getPath(), missing.getPath());
        assertTrue(error.answered().contains("could not read form file:\n" + missing.getPath()));

        JTabbedPane tabs = tabs(geezpad.getActiveEditor());
        // Each row gives the title, text expected somewhere in the editor, and the mode. Text, BRF
        // and PEF titles keep their extension, while DOCX, XLSX, DOC and PDF titles drop it. XLSX
        // cells are joined by a tab, and only BRF and PEF open in braille mode.
        String[][] expected = {
            {"a.txt", "ሰላም\nline 2", "geez"}, {"b.brf", "AB\nCD\nEF", "braille"},
            {"c.pef", "⠁⠃\n\n⠉", "braille"}, {"d", "Hello docx\n", "geez"},
            {"e", "cell\ttwo", "geez"}, {"f", "Hello Word", "geez"}, {"g", "Hello pdf", "geez"}};
        for (int i = 0; i < expected.length; i++) {
            GEditor editor = editorAt(tabs, i);
            assertEquals(expected[i][0], tabs.getTitleAt(i));
            assertTrue(expected[i][0] + ": " + editor.getText(), editor.getText().contains(expected[i][1]));
            assertEquals(expected[i][0], "braille".equals(expected[i][2]), editor.isInBrailleMode());
            // A file that has just been opened is expected to count as unmodified.
            assertFalse(editor.isModified());
        }
        // the file that could not be read leaves a new document that Save can name
        assertEquals(8, tabs.getTabCount());
        // The seven readable files fill tabs 0 to 6, so the untitled tab left by missing.txt sits
        // at index 7 with a File N title.
        assertTrue(editorAt(tabs, 7).isUntitled());
        assertTrue(tabs.getTitleAt(7).matches("File \\d+"));
    }

    @Test(timeout = 30000)
    public void openAsksThePasswordOfAnEncryptedPdf() throws Exception {
        File pdf = pdf("secret.pdf", "Hidden text", "secret");
        geezpad = start();
        // The password prompt is a JOptionPane with a text field. Its handler is joined after
        // Open, so the asserts see the decrypted document, titled secret without .pdf.
        Thread password = inDialog(JOptionPane.class, pane -> {
            find(pane, JTextField.class).setText("secret");
            find(pane, "OK").doClick(0);
        });
        clickChoosing("Open...", pdf);
        password.join();
        assertEquals("secret", tabs(geezpad.getActiveEditor()).getTitleAt(0));
        assertTrue(geezpad.getActiveEditor().getText().contains("Hidden text"));
    }

    @Test
    public void saveAndSaveAsInBothModesAreReadBackByOpen() throws Exception {
        geezpad = start();
        final GEditor editor = geezpad.getActiveEditor();
        onEdt(() -> editor.setText("ሰላም\nዓለም"));
        // Save As gets a name without an extension; in Ge'ez mode the file is written as geez.gtxt
        // holding the raw UTF-8 text.
        File gtxt = new File(tmp.getRoot(), "geez");
        clickChoosing("Save As...", gtxt);
        assertEquals("ሰላም\nዓለም", read(new File(tmp.getRoot(), "geez.gtxt")));
        assertEquals("geez.gtxt", tabs(editor).getTitleAt(0));
        assertFalse(editor.isModified());

        // After Braille Translate, a plain Save writes geez.gbrl beside the text file, with the
        // braille inside a CDATA content element, and the tab title follows it.
        click(geezpad, "Tools", "Braille Translate");
        String braille = editor.getText();
        click(geezpad, "File", "Save");
        File gbrl = new File(tmp.getRoot(), "geez.gbrl");
        assertTrue(read(gbrl).contains("<content><![CDATA[" + braille + "]]></content>"));
        assertEquals("geez.gbrl", tabs(editor).getTitleAt(0));

        // leading spaces (a page number at the top right) and closing line breaks are kept
        onEdt(() -> {
            // A top-right page number line and trailing empty lines are added before saving as
            // other.gbrl, so the reopen can show they come back unchanged.
            editor.insert("    #A\n", 0);
            editor.append("\nAB\n\n");
        });
        clickChoosing("Save As...", new File(tmp.getRoot(), "other.gbrl"));
        assertEquals("other.gbrl", tabs(editor).getTitleAt(0));

        // A second Geezpad opens both braille files; tab 0 must read back exactly the translated
        // text, in braille mode.
        Geezpad reopened = start(gbrl.getPath(), new File(tmp.getRoot(), "other.gbrl").getPath());
        try {
            JTabbedPane tabs = tabs(reopened.getActiveEditor());
            assertEquals(braille, editorAt(tabs, 0).getText());
            assertEquals("    #A\n" + braille + "\nAB\n\n", editorAt(tabs, 1).getText());
            assertTrue(editorAt(tabs, 0).isInBrailleMode());

            // Save All: every tab shows the saved icon again, not only the selected one
            Icon saved = icon(tabs, 0);
            // Both tabs are edited, each while selected, and the icon of tab 0 must change from
            // the saved one.
            onEdt(() -> {
                for (int i = 0; i < 2; i++) {
                    tabs.setSelectedIndex(i);
                    editorAt(tabs, i).append("!");
                }
            });
            assertNotSame(saved, icon(tabs, 0));
            // Save All writes the ! into geez.gbrl, and both tabs must show the very same saved
            // icon object again.
            click(reopened, "File", "Save All");
            assertTrue(read(gbrl).contains(braille + "!"));
            assertSame(saved, icon(tabs, 0));
            assertSame(saved, icon(tabs, 1));
        } finally {
            dispose(reopened);
        }
    }

    @Test
    public void exportToBrfWritesPaddedPagesAndLeavesTheDocument() throws Exception {
        // With two lines per page, AB and CD fill page 1, and EF is padded with one empty line to
        // fill page 2; each page ends in a form feed. The loop polls up to 100 times at 50 ms for
        // a file of the expected length before reading it.
        Config.MAX_LINES_PER_PAGE = 2;
        File gbrl = write("in.gbrl", "<gbrl><content><![CDATA[AB\nCD\nEF]]></content></gbrl>");
        geezpad = start(gbrl.getPath());
        final GEditor editor = geezpad.getActiveEditor();
        File brf = new File(tmp.getRoot(), "out.brf");
        clickChoosing("Export to Brf...", brf);
        String expected = "AB\nCD\n\fEF\n\n\f";
        for (int i = 0; i < 100 && !(brf.exists() && read(brf).length() == expected.length()); i++) {
            Thread.sleep(50);
        }
        assertEquals(expected, read(brf));
        // a copy: the document keeps its name, its text and its saved state
        assertEquals(gbrl.getPath(), editor.getFileName());
        assertFalse(editor.isModified());
        // Undo finds nothing to take back, so the export made no edit to the document.
        click(geezpad, "Edit", "Undo");
        assertEquals("AB\nCD\nEF", editor.getText());

        // in Geez mode there is nothing to export: no file chooser, no file
        click(geezpad, "File", "New");
        // A new tab is in Ge'ez mode, so no chooser should appear and the handler never runs.
        // After a one-second join the thread must still be alive, and it is then interrupted.
        Thread chooser = inDialog(JFileChooser.class, fc -> fc.cancelSelection());
        click(geezpad, "File", "Export to Brf...");
        chooser.join(1000);
        assertTrue(chooser.isAlive());
        chooser.interrupt();
    }

    @Test
    public void closeAsksToSaveAndLeavesABlankTab() throws Exception {
        geezpad = start();
        click(geezpad, "File", "New");
        final GEditor first = geezpad.getActiveEditor();
        JTabbedPane tabs = tabs(first);
        onEdt(() -> first.append("keep me"));

        // Cancel on the save prompt keeps both tabs and the typed text.
        Answer cancel = answer("Cancel");
        click(geezpad, "File", "Close");
        assertTrue(cancel.answered().contains("Would you like to save changes"));
        assertEquals(2, tabs.getTabCount());
        assertEquals("keep me", geezpad.getActiveEditor().getText());

        // closing the prompt's window keeps the document, like Cancel
        Thread dismiss = inDialog(JOptionPane.class, pane -> {
            // WINDOW_CLOSING is sent to the prompt's window, so the prompt is dismissed without
            // any of its buttons being pressed.
            Window w = SwingUtilities.getWindowAncestor(pane);
            w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
        });
        click(geezpad, "File", "Close");
        dismiss.join();
        assertEquals(2, tabs.getTabCount());

        // Yes, then Cancel in the Save As dialog: nothing saved, so the tab stays
        Answer yes = answer("Yes");
        // Yes leads to the Save As chooser for the untitled document; cancelling it means nothing
        // was saved, so the tab stays.
        Thread cancelSave = inDialog(JFileChooser.class, fc -> fc.cancelSelection());
        click(geezpad, "File", "Close");
        assertNotNull(yes.answered());
        cancelSave.join();
        assertEquals(2, tabs.getTabCount());

        // No drops the changes and closes the tab, leaving one.
        Answer no = answer("No");
        click(geezpad, "File", "Close");
        assertNotNull(no.answered());
        assertEquals(1, tabs.getTabCount());

        // the tab's own close button: the last tab goes, a blank one takes its place
        final GEditor last = geezpad.getActiveEditor();
        onEdt(() -> last.append("x"));
        no = answer("No");
        // The close button inside the tab's TabComponent is pressed, and No is answered for the
        // changed text. The only tab closes and a new, empty, untitled editor titled File N takes
        // its place.
        final TabComponent tab = (TabComponent) tabs.getTabComponentAt(0);
        onEdt(() -> find(tab, javax.swing.JButton.class).doClick(0));
        assertNotNull(no.answered());
        assertEquals(1, tabs.getTabCount());
        GEditor blank = geezpad.getActiveEditor();
        assertNotSame(last, blank);
        assertTrue(blank.isUntitled());
        assertEquals("", blank.getText());
        assertTrue(tabs.getTitleAt(0).matches("File \\d+"));
    }
}
