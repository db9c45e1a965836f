/*
 * Writes the host editor's text to a file on its own thread, choosing the format from the editor's
 * mode. In braille mode the text goes to a paged brf file when the format "brf" is given and to
 * gbrl XML otherwise; print text goes to a UTF-8 gtxt file. Each save method first passes the file
 * name through GeezUtils.replaceExtension with its own extension, and run then gives that name to
 * the host unless the save is temporary. Both offsets, when set, narrow a braille save to part of
 * the text. Failures show an error dialog on the Swing event thread.
 */
package org.fendalor.geezpad;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.fendalor.gbraille.Config;
import org.jdom.CDATA;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *
 * Thread for saving content of text area to text or gbrl file
 *
 */
class FileSaver extends Thread {

    /**
     * Target path; the save method rewrites it with its own extension before writing, and run
     * passes the rewritten name to setFileName.
     */
    private String filename;
    private GEditor host = null;
    /**
     * Braille output format: "brf" in any letter case selects saveBrf; anything else, null
     * included, selects gbrl.
     */
    private String bFileFormat = null;
    /**
     * When true, the host's file name is left unchanged after the save.
     */
    private boolean isTemp = false;
    /**
     * Character offsets of a partial save, endIndex exclusive; -1 in either one means the whole
     * text. Only the braille savers read them.
     */
    private int startIndex = -1, endIndex = -1;

    FileSaver(String file, GEditor host) {
        this.setPriority(Thread.MAX_PRIORITY);
        this.filename = file;
        this.host = host;
    }

    FileSaver(String file, GEditor host, String bFileFormat) {
        this(file, host);
        this.bFileFormat = bFileFormat;
    }

    FileSaver(String file, GEditor host, boolean isTemp, int startIndex, int lastIndex) {
        this(file, host);
        this.isTemp = isTemp;
        this.startIndex = startIndex;
        this.endIndex = lastIndex;
    }

    FileSaver(String file, GEditor host, String bFileFormat,
            boolean isTemp, int startIndex, int lastIndex) {
        this(file, host, isTemp, startIndex, lastIndex);
        this.bFileFormat = bFileFormat;
    }

    @Override
    public void run() {
        try {
            if (host.isInBrailleMode()) {
                if (bFileFormat != null && "brf".equalsIgnoreCase(bFileFormat)) {
                    saveBrf();
                } else {
                    saveGbrlJDOM();
                }
            } else {
                // Print mode ignores both bFileFormat and the offsets.
                savePrint();
            }
            // Reached only when the save threw nothing; the name now carries the extension the
            // save method gave it.
            if (!isTemp) {
                host.setFileName(filename);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(host,
                            "An error occured, can't write to file:\n" + filename,
                            GeezUtils.getString("Title"),
                            JOptionPane.ERROR_MESSAGE);
                }
            });
        }
    }

    private void saveGbrlDOM() throws ParserConfigurationException, TransformerConfigurationException, TransformerException {
        filename = GeezUtils.replaceExtension(filename, "gbrl");
        DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = dBF.newDocumentBuilder();
        Document xmldoc = dBuilder.newDocument();

        //Root element
        Element gbrl = xmldoc.createElement("gbrl");

        //Meta content
        Element meta = xmldoc.createElement("meta");
        meta.setAttribute("rows", Config.MAX_LINES_PER_PAGE + "");
        meta.setAttribute("cols", Config.MAX_COLUMNS_PER_LINE + "");
        meta.setAttribute("pagenumber", "");
        gbrl.appendChild(meta);

        //Document content
        Element content = xmldoc.createElement("content");
        content.appendChild(xmldoc.createCDATASection(host.getText()));
        gbrl.appendChild(content);

        xmldoc.appendChild(gbrl);

        TransformerFactory tF = TransformerFactory.newInstance();
        Transformer transformer = tF.newTransformer();

        DOMSource domsrc = new DOMSource(xmldoc);
        StreamResult strmRes = new StreamResult(new File(filename));
        transformer.transform(domsrc, strmRes);
    }

    /**
     * Builds a gbrl document from a meta element, holding the page size from Config, and a content
     * element, holding the text as one CDATA section, then writes it as UTF-8 over any existing
     * file.
     */
    private void saveGbrlJDOM() throws IOException, BadLocationException {
        filename = GeezUtils.replaceExtension(filename, "gbrl");
        org.jdom.Element gbrl = new org.jdom.Element("gbrl");
        org.jdom.Document xmldoc = new org.jdom.Document(gbrl);

        org.jdom.Element meta = new org.jdom.Element("meta");
        meta.setAttribute("rows", Config.MAX_LINES_PER_PAGE + "");
        meta.setAttribute("cols", Config.MAX_COLUMNS_PER_LINE + "");
        meta.setAttribute("pagenumber", "0");
        gbrl.addContent(meta);

        org.jdom.Element content = new org.jdom.Element("content");
        // Example: startIndex 10 and endIndex 25 store the 15 characters at offsets 10 to 24.
        CDATA text = new CDATA(startIndex != -1 && endIndex != -1
                ? host.getText(startIndex, endIndex - startIndex) : host.getText());
        content.setContent(text);
        gbrl.addContent(content);

        // The content text is written as it is: its leading spaces and line breaks are braille.
        XMLOutputter xmlout = new XMLOutputter(Format.getPrettyFormat().setTextMode(Format.TextMode.PRESERVE));

        // false truncates instead of appending; the UTF-8 here matches what
        // FileLoader.readGbrlJDOM decodes, and finally closes the writer even when output fails.
        Writer os = new OutputStreamWriter(new FileOutputStream(filename, false), "UTF8");
        try {
            xmlout.output(xmldoc, os);
        } finally {
            os.close();
        }
    }

    /**
     * Writes braille lines with a form feed after every MAX_LINES_PER_PAGE lines and pads the last
     * page with empty lines to full length. getBytes uses the platform default charset, as
     * FileReader does in FileLoader.readBrf.
     */
    private void saveBrf() throws FileNotFoundException, IOException, BadLocationException {

        filename = GeezUtils.replaceExtension(filename, "brf");
        FileOutputStream fos = new FileOutputStream(filename, false);
        try {
            // line counts the lines on the current page, counter is the editor line being written,
            // and lines is the line to stop before.
            int line = 0, lines = host.getLineCount(), counter = 0;
            int lineStart, lineEnd;
            // A range applies only when both offsets are set. Lines run from the line holding
            // startIndex up to and including the line holding the last character before endIndex.
            if (startIndex != -1 && endIndex != -1) {
                // Math.max keeps an endIndex of 0 from asking for offset -1.
                lines = host.getLineOfOffset(Math.max(endIndex - 1, 0)) + 1;
                counter = host.getLineOfOffset(startIndex);
            }
            normalizeLineEnds();

            while (counter < lines) {
                lineStart = host.getLineStartOffset(counter);
                lineEnd = host.getLineEndOffset(counter);
                // The slice runs from the line's start to its end offset, which takes in the
                // line's newline where it has one.
                fos.write(host.getText(lineStart, (lineEnd - lineStart)).getBytes());
                // The text's last line has no newline of its own, and every line of a page needs
                // one.
                if (lineEnd == host.getDocument().getLength()) {
                    fos.write('\n');
                }
                line++;
                // Example: if MAX_LINES_PER_PAGE were 25, 30 lines give 25 lines and a \f, then 5
                // lines that the padding below fills up to 25 before the last \f.
                if (line >= Config.MAX_LINES_PER_PAGE) {
                    fos.write('\f');
                    line = 0;
                }
                counter++;
            }

            // When the text ends exactly on a page boundary, line is 0 here and no empty page is
            // added.
            if (line != 0) {
                while (line < Config.MAX_LINES_PER_PAGE) {
                    fos.write("\n".getBytes());
                    line++;
                }
                fos.write('\f');
            }
        } finally {
            fos.close();
        }
    }

    private void saveBrailleOld() throws FileNotFoundException, IOException, BadLocationException {

        filename = GeezUtils.replaceExtension(filename, "brf");
        FileOutputStream fos = new FileOutputStream(filename, false);
        int line = 0;
        String text = host.getText();
        if (startIndex != -1) {
            text = host.getText(startIndex, endIndex - startIndex);
        }
        StringTokenizer lines = new StringTokenizer(text, "\n");
        while (lines.hasMoreTokens()) {
            fos.write(lines.nextToken().getBytes());
            fos.write("\n".getBytes());
            line++;
            if (line >= Config.MAX_LINES_PER_PAGE) {
                fos.write('\f');
                line = 0;
            }
        }

        if (line != 0) {
            while (line < Config.MAX_LINES_PER_PAGE) {
                fos.write("\n".getBytes());
                line++;
            }
            fos.write('\f');
        }
        fos.close();
    }

    /**
     * there are two forms of line separators in use "\r\n" and "\r"; the editor text is set to
     * "\n" ones only when they differ, since setText is two edits that Undo would step through.
     */
    private void normalizeLineEnds() {
        // Example: "a\r\nb" becomes "a\nb", which differs from the editor text, so setText runs;
        // text without "\r\n" is left alone.
        String text = host.getText().replace("\r\n", "\n");
        if (!text.equals(host.getText())) {
            host.setText(text);
        }
    }

    /**
     * Writes the whole editor text, ignoring the offsets, as UTF-8 through host.write into the
     * file named with the gtxt extension; finally closes both streams.
     */
    private void savePrint() throws FileNotFoundException, IOException {
        filename = GeezUtils.replaceExtension(filename, "gtxt");
        FileOutputStream fos = new FileOutputStream(filename, false);
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(fos, "UTF8"));
        try {
            // The editor text gets the normalized line endings before write sends it to the file.
            normalizeLineEnds();
            host.write(out);
        } finally {
            out.close();
            fos.close();
        }
    }
}
