package org.fendalor.gbraille;

import javax.swing.JDialog;
import javax.swing.JFrame;

// SKELETON: to be written (issue "Braille page and embosser settings").
public class PageSetup extends JDialog {

    public PageSetup(JFrame parent) {
        super(parent, true);
    }
}
