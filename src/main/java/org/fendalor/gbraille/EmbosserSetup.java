package org.fendalor.gbraille;

import javax.swing.JDialog;
import javax.swing.JFrame;

// SKELETON: to be written (issue "Braille page and embosser settings").
public class EmbosserSetup extends JDialog {

    public EmbosserSetup(JFrame parent) {
        super(parent, true);
    }
}
