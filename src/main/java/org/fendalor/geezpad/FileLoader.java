/*
 * Reads a file on its own thread and puts its text into the host editor, choosing a reader by the
 * file extension. For brf, gbrl and pef files, the reader itself switches the editor into braille
 * mode once it accepts the file. Every other extension switches braille mode off first, then reads
 * through Apache POI for office files, PDFBox for pdf, or plain UTF-8 text reading. After a read
 * that throws nothing, the host gets the file name, with the extension cut off for office and pdf
 * files. Any exception ends the read and shows an error dialog on the Swing event thread.
 */
package org.fendalor.geezpad;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.jar.Attributes;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.pdfbox.exceptions.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.apache.poi.POITextExtractor;
import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Loads text or gbrl file; GEditor runs it on the thread that opens the file
 *
 */
class FileLoader extends Thread {

    /**
     * Path of the file to read; run hands it to setFileName, whole or shortened depending on the
     * extension.
     */
    private String filename;
    /**
     * Editor that receives the text, the braille mode and the file name, and is the parent of the
     * error dialog.
     */
    private GEditor host;

    FileLoader(String filename, GEditor host) {
        this.setPriority(Thread.MAX_PRIORITY);
        this.filename = filename;
        this.host = host;
    }

    @Override
    public void run() {
        try {
            String ext = GeezUtils.getFileExtension(filename);
            if (ext.equals("brf")) {
                readBrf();
                host.setFileName(filename);
            } else if (ext.equals("gbrl")) {
                readGbrlJDOM();
                host.setFileName(filename);
            } else if (ext.equals("pef")) {
                readPefDOM();
                host.setFileName(filename);
            } else {
                // Braille mode is cleared before reading, so every non-braille format lands in
                // print mode even when the read then fails.
                host.setBrailleMode(false);
                // ExtractorFactory works out the format from the stream's content, so the older
                // binary office formats share readDocx with the XML ones; the name loses four
                // characters, e.g. "report.doc" becomes "report".
                if (ext.equals("doc") || ext.equals("xls") || ext.equals("pps") || ext.equals("ppt")) {
                    readDocx();
                    host.setFileName(filename.substring(0, filename.length() - 4));
                } else if (ext.equals("docx") || ext.equals("xlsx") || ext.equals("pptx")) {
                    readDocx();
                    host.setFileName(filename.substring(0, filename.length() - 5));
                } else if (ext.equals("pdf")) {
                    readPDF();
                    host.setFileName(filename.substring(0, filename.length() - 4));
                } else {
                    // Any other extension is read as UTF-8 text and keeps its full name.
                    readTxt();
                    host.setFileName(filename);
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    JOptionPane.showMessageDialog(host,
                            "An error occured, could not read form file:\n" + filename,
                            GeezUtils.getString("Title"),
                            JOptionPane.ERROR_MESSAGE);
                }
            });
        }
    }

    /**
     * Loads the pdf with PDFBox, asks for a password when it is encrypted, and puts the text of
     * all pages into the editor; finally closes the document even when loading or extraction
     * fails.
     */
    private void readPDF() throws Exception {

        PDDocument document = null;

        try {
            document = PDDocument.load(filename);
            if (document.isEncrypted()) {
                try {
                    // A wrong password leaves as a plain Exception, which run turns into the
                    // generic read-error dialog.
                    String pswd = JOptionPane.showInputDialog("Document is encrypted, please enter passwrod?");
                    document.decrypt(pswd);
                } catch (InvalidPasswordException e) {
                    throw new Exception();
                }
            }

            PDFTextStripper stripper = new PDFTextStripper();
            host.setText(stripper.getText(document));
        } finally {
            if (document != null) {
                document.close();
            }
        }

    }

    private void readDoc() throws Exception {
        FileInputStream fis = new FileInputStream(filename);
        HWPFDocument document = new HWPFDocument(fis);
        WordExtractor ex = new WordExtractor(document);
        host.setText(ex.getText());
        fis.close();
    }

    /**
     * Extracts text with Apache POI from any office file it recognises; the stream is closed in
     * finally so a failing extractor does not keep the file open.
     */
    private void readDocx() throws Exception {
        FileInputStream fis = new FileInputStream(filename);
        try {
            POITextExtractor ex = ExtractorFactory.createExtractor(fis);
            host.setText(ex.getText());
            ex.close();
        } finally {
            fis.close();
        }
    }

    /**
     * Reads a braille-ready file with the platform default charset, the same one FileSaver.saveBrf
     * writes with, and drops its page layout: trailing padding and form feeds are removed.
     */
    private void readBrf() throws Exception {
        // Set before reading, so braille mode stays on even if the read fails.
        host.setBrailleMode(true);
        BufferedReader br = new BufferedReader(new FileReader(filename));
        StringBuilder alltext = new StringBuilder();
        char buff[] = new char[4096];
        int nch;

        // Reads in 4096-character chunks. Both "\r\n" and a lone "\r" become "\n" once the
        // whole text is read, so a pair split between two chunks stays one line end.
        while ((nch = br.read(buff, 0, buff.length)) != -1) {
            alltext.append(new String(buff, 0, nch));
        }

        alltext.trimToSize();
        // Example: for text ending "ab\n\n\f", nch walks back over the \f and both \n and keeps
        // "ab"; isWhitespace counts \f, so the empty lines and form feed that saveBrf pads the
        // last page with all go.
        nch = alltext.length();
        // strip trailing whitespace
        while (nch > 0 && Character.isWhitespace(alltext.charAt(nch - 1))) {
            nch--;
        }
        // "\r\n" has to be replaced before "\r": in the other order "a\r\nb" would become
        // "a\n\nb". Form feeds between full pages are dropped, so the pages simply run on as
        // lines.
        host.setText(alltext.substring(0, nch).replace("\r\n", "\n").replace("\r", "\n").
                replace("\f", ""));

        br.close();
    }

    // org.w3c.dom solution
    private void readGbrlDOM() throws Exception {
        DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
        DocumentBuilder dBuilder = dBF.newDocumentBuilder();
        Document xmldoc = dBuilder.parse(filename);
        xmldoc.getDocumentElement().normalize();

        if (!"gbrl".equalsIgnoreCase(xmldoc.getDocumentElement().getNodeName())) {
            System.out.println("not gbrl document!");
            return;
        }

        host.setBrailleMode(true);

        Node metaData = xmldoc.getElementsByTagName("meta").item(0);
        if (metaData != null) {
            NamedNodeMap meta = metaData.getAttributes();
            Node tmp;
            if ((tmp = meta.getNamedItem("rows")) != null) {
                System.out.print(tmp);
                System.out.println(" " + tmp.getNodeValue());
            }
            if ((tmp = meta.getNamedItem("cols")) != null) {
                System.out.print(tmp);
                System.out.println(" " + tmp.getNodeValue());
            }
            if ((tmp = meta.getNamedItem("pagenumber")) != null) {
                System.out.print(tmp);
                System.out.println(" " + tmp.getNodeValue());
            }
        }
        Node content = xmldoc.getElementsByTagName("content").item(0);
        if (content != null && content.getNodeType() == Node.ELEMENT_NODE) {
            host.setText(content.getFirstChild().getNodeValue());
        } else {
            System.out.println("no content!");
        }
    }

    //org.xml.sax solution
    private void readGbrlSAX() throws ParserConfigurationException, SAXException, IOException {
        SAXParserFactory saxPF = SAXParserFactory.newInstance();
        SAXParser saxP = saxPF.newSAXParser();
        DefaultHandler xmlHandler = new DefaultHandler() {
            private boolean gbrl = false;
            private boolean content = false;

            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                System.out.println("Start Element : " + qName);
                if (qName.equalsIgnoreCase("gbrl")) {
                    gbrl = true;
                }
                if (qName.equalsIgnoreCase("meta")) {
                    for (Object key : attributes.keySet()) {
                        System.out.print(key);
                        System.out.print(" : ");
                        System.out.println(attributes.getValue((String) key));
                    }
                }
                if (qName.equalsIgnoreCase("content")) {
                    content = true;
                }
            }

            @Override
            public void endElement(String uri, String localName, String qName) throws SAXException {
                System.out.println("End Element : " + qName);
            }

            @Override
            public void characters(char ch[], int start, int length) throws SAXException {
                if (gbrl && content) {
                    host.setText(new String(ch));
                    content = false;
                }
            }
        };

        saxP.parse(filename, xmlHandler);

    }

    //org.jdom solution
    private void readGbrlJDOM() throws JDOMException, IOException {
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // The Reader decodes UTF-8 itself, matching the UTF-8 that FileSaver.saveGbrlJDOM writes.
        Reader reader = new InputStreamReader(new FileInputStream(filename), "UTF-8");
        InputSource is = new InputSource(reader);
        is.setEncoding("UTF-8");
        org.jdom.Document xmldoc = builder.build(is);

        if (!xmldoc.hasRootElement()) {
            return;
        }

        // The root's name is not checked; braille mode goes on before content is looked up, so a
        // file without a content child leaves the editor text as it was, now in braille mode.
        host.setBrailleMode(true);

        Element gbrl = xmldoc.getRootElement();
        Element meta;
        if ((meta = gbrl.getChild("meta")) != null) {
            System.out.println(meta.getAttributeValue("rows"));
            System.out.println(meta.getAttributeValue("cols"));
            System.out.println(meta.getAttributeValue("pagenumber"));
        }
        Element content;
        // getValue joins the text of the element and all its descendants, CDATA included, so the
        // CDATA section saveGbrlJDOM writes comes back as written.
        if ((content = gbrl.getChild("content")) != null) {
            host.setText(content.getValue());
        }
    }

    //org.w3c.dom solution
    private void readPefDOM() throws Exception {
        DocumentBuilderFactory dBF = DocumentBuilderFactory.newInstance();
        dBF.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dBF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        DocumentBuilder dBuilder = dBF.newDocumentBuilder();
        Reader reader = new InputStreamReader(new FileInputStream(filename), "UTF8");
        InputSource is = new InputSource(reader);
        is.setEncoding("UTF-8");
        Document xmldoc = dBuilder.parse(is);
        // normalize merges adjacent text nodes, so a row's first child, read below, holds the
        // row's whole text.
        xmldoc.getDocumentElement().normalize();

        // A root other than pef, in any letter case, returns before braille mode is set and leaves
        // the editor untouched.
        if (!"pef".equalsIgnoreCase(xmldoc.getDocumentElement().getNodeName())) {
            System.out.println("not gbrl document!");
            return;
        }

        host.setBrailleMode(true);
        StringBuilder text = new StringBuilder();

        // getElementsByTagName searches every depth, so pages nested in volumes and sections are
        // all found, in document order.
        NodeList pages = xmldoc.getElementsByTagName("page"); // go over the pages
        for (int i = 0; i < pages.getLength(); i++) {
            Node page = pages.item(i);
            if (page != null && page.getNodeType() == Node.ELEMENT_NODE) {
                NodeList lines = ((org.w3c.dom.Element) page).getElementsByTagName("row"); // for each page iterate over lines
                for (int j = 0; j < lines.getLength(); j++) {
                    Node line = lines.item(j);
                    if (line != null && line.getNodeType() == Node.ELEMENT_NODE) {
                        // A row with no child has a null first child; the exception is swallowed,
                        // so the row still adds an empty line through the newline below.
                        try {
                            text.append(line.getFirstChild().getNodeValue()); // line.getFirstChild().getNodeValue() gets the content
                        } catch (Exception err) {
                        }
                        text.append("\n");
                    }
                }
            }
        }
        // Removes the newline added after the last row: rows "ab" and "cd" build "ab\ncd\n", which
        // is set as "ab\ncd". With no rows the editor text stays as it was.
        if (text.length() > 0) {
            text.replace(text.length() - 1, text.length(), "");
            host.setText(text.toString());
        }
    }

    // org.jdom solution
    private void readPefJDOM() throws FileNotFoundException, UnsupportedEncodingException, JDOMException, IOException {
        SAXBuilder builder = new SAXBuilder();
        Reader reader = new InputStreamReader(new FileInputStream(filename), "UTF-8");
        InputSource is = new InputSource(reader);
        is.setEncoding("UTF-8");
        org.jdom.Document xmldoc = builder.build(filename);

        if (!xmldoc.hasRootElement()) {
            return;
        }

        Element pef = xmldoc.getRootElement();

        host.setBrailleMode(true);
        StringBuilder text = new StringBuilder();
        System.out.println(pef.getChildren());
        Element body = pef.getChild("body");
        System.out.println(body);
        java.util.List sections = body.getChild("volume").getChildren("section");
        for (int k = 0; k < sections.size(); k++) {
            java.util.List pages = ((Element) sections.get(k)).getChildren("page");
            for (int i = 0; i < pages.size(); i++) {
                java.util.List lines = ((Element) pages.get(i)).getChildren("row");
                for (int j = 0; j < lines.size(); j++) {
                    text.append(((Element) lines.get(j)).getValue());
                }
            }
        }
        host.setText(text.toString());
    }

    /**
     * Reads the file as UTF-8 and appends it at the end of the editor's document in 4096-character
     * chunks, behind whatever the document already holds. Line ends are kept as they are;
     * FileSaver.normalizeLineEnds turns "\r\n" into "\n" when the text is saved.
     */
    private void readTxt() throws Exception {
        FileInputStream fis = new FileInputStream(filename);
        Reader in = new BufferedReader(new InputStreamReader(fis, "UTF8"));
        javax.swing.text.Document doc = host.getDocument();
        char[] buff = new char[4096];
        int nch;

        // Append the file contents to the editor document
        while ((nch = in.read(buff, 0, buff.length)) != -1) {
            doc.insertString(doc.getLength(), new String(buff, 0, nch), null);
        }
        in.close();
    }
}
