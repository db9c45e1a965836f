package org.fendalor.gbraille;

import java.awt.Frame;

import javax.swing.JDialog;

// SKELETON: to be written (issue "Emboss").
public class EmbossDialog extends JDialog {

    public boolean DialogCancelled = true;
    public boolean PRINT_ALL_PAGES = true;
    public int FROM_PAGE = 1;
    public int TO_PAGE = 1;
    public int NUMBER_OF_COPIES = 1;

    public EmbossDialog(Frame parent, int pages) {
        super(parent, true);
    }
}
