package org.fendalor.geezpad;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * A window that shows one component, such as the keyboard manual, beside the main window.
 */
public class OFrame extends JDialog {

    public OFrame(Frame owner, String title, JComponent content) {
        super(owner, title, false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(content, BorderLayout.CENTER);
        pack();
        setLocationRelativeTo(owner);
    }
}
