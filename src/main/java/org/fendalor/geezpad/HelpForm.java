/*
 * Panel that shows the bundled HTML manual in a read-only editor pane inside a scroll pane and
 * follows links within it. The constructor builds the layout, then queues the page load on the
 * event thread, so loading happens after construction finishes; a failed load shows an error text
 * instead. The hyperlink listener is attached only after a successful load. printPage prints the
 * pane's content with an optional header and footer and reports the outcome in a dialog.
 */
package org.fendalor.geezpad;

import java.awt.EventQueue;
import java.awt.print.PrinterException;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.GroupLayout;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class HelpForm extends JPanel {

    private JEditorPane ediPContent;
    private JScrollPane jScrollPane1;

    /**
     * Creates new form HelpForm
     */
    public HelpForm() {
        initComponents();
        // ediPContent is created by initComponents above, so it exists when this queued task runs.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                loadHelpFile();
            }
        });
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        ediPContent = new JEditorPane();

        jScrollPane1.setViewportView(ediPContent);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The pane starts at 648 pixels wide (404 high in the vertical group below), grows up to
        // Short.MAX_VALUE with the panel, and keeps the default container gaps on each side.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 648, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void loadHelpFile()
    {
        try {
            // The leading slash resolves from the classpath root; a missing resource gives null,
            // setPage then throws, and the catch shows the error text.
            URL url = getClass().getResource("/res/manual.html");
            ediPContent.setPage(url);
            // A JEditorPane fires hyperlink events only while it is not editable, so this must
            // stay false for the listener to work.
            ediPContent.setEditable(false);
            ediPContent.addHyperlinkListener(createHyperLinkListener());
        } catch (Exception err) {
            ediPContent.setText("An Error occured can't load help file!");
        }
    }

    private void printPage(String header, String footer)
    {
        // A null header or footer means none is printed.
        MessageFormat headerFmt = header != null ? new MessageFormat(header) : null;
        MessageFormat footerFmt = footer != null ? new MessageFormat(footer) : null;
        try {
            // print shows a print dialog and returns false when the user cancels it.
            boolean status = ediPContent.print(headerFmt, footerFmt);
            if (status) {
                JOptionPane.showMessageDialog(getRootPane(),
                        "Printing Complete", "Printing Result", JOptionPane.INFORMATION_MESSAGE);
            }
            else {
                JOptionPane.showMessageDialog(getRootPane(),
                        "Printing Cancelled", "Printing Result", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (PrinterException pe) {
            String errorMessage = MessageFormat.format("Printing Failed", pe.getMessage());
            JOptionPane.showMessageDialog(getRootPane(),
                    errorMessage, "Printing Result", JOptionPane.ERROR_MESSAGE);
        } catch(SecurityException se) {
            String errorMessage = MessageFormat.format("Printing Failed", se.getMessage());
            JOptionPane.showMessageDialog(getRootPane(),
                    errorMessage, "Printing Result", JOptionPane.ERROR_MESSAGE);
        }
    }

    public HyperlinkListener createHyperLinkListener()
    {
        return new HyperlinkListener() {
            @Override
            public void hyperlinkUpdate(HyperlinkEvent e) {
                // Only clicks act; ENTERED and EXITED hover events are ignored.
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                    // Links that target a frame are handed to the HTML document, which loads them
                    // into the named frame rather than replacing the whole page.
                    if (e instanceof HTMLFrameHyperlinkEvent) {
                        ((HTMLDocument)ediPContent.getDocument()).processHTMLFrameHyperlinkEvent(
                                (HTMLFrameHyperlinkEvent)e);
                    } else {
                        try {
                            ediPContent.setPage(e.getURL());
                        } catch (Exception err) {
                            // loading failed, keep the current page
                        }
                    }
                }
            }
        };
    }
}
