package org.fendalor.geezpad;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JTextArea;

import org.fendalor.gbraille.Config;
import org.fendalor.gbraille.GBrailleUtils;

/**
 * Adds support of paginal mark
 * this will be used as a preview
 * of a text that will be printed out.
 */
public class PreviewTextArea extends JTextArea
{
    private boolean BRAILLE_MODE = false;

    /**
     * The marker position is computed on the first braille-mode paint and then cached; set this to
     * true to compute it again.
     */
    boolean repaint_pagemarker = true;
    int marker_pos;


    // ============================================================= //
    PreviewTextArea(String text)
    {
        super(text);
        // the default is braille mode.
        setBrailleMode(true);
    }


    // ============================================================= //
    @Override
    public void paint(Graphics g)
    {
        try {
            super.paint(g);
            // paint the stand set
            g.setColor(new Color(100,100,100));
            // A 7 pixel strip along the left edge is drawn in every mode.
            g.fillRect(0, 0, 7, getHeight());
            if(!BRAILLE_MODE)
                return;

            // paint the page marker;
            if(repaint_pagemarker) {

                // calculate the marker position;
                int char_width = 18;  // default char width
                if(getText().isEmpty() == false) {

                    showline:
                    // find a nonempty line to calculate char width
                    for(int i=0; i<getLineCount(); ++i) {
                        int j = getLineStartOffset(i);
                        int k = getLineEndOffset(i);
                        // The end offset counts the newline, so k-1 > j means j+1 still lies
                        // inside the line. A last line of one character with no newline is
                        // skipped.
                        if(k-1 > j)  {  // non empty line
                            // The gap between two neighbouring offsets is one character's width,
                            // and every column is taken to have that width.
                            char_width = modelToView(j+1).x - modelToView(j).x;
                            break showline;
                        }
                    }
                }
                else {
                    // find char width by adding a space
                    // to the document.
                    setText(" ");
                    // The pane is briefly set to one space so there is something to measure; it is
                    // then emptied again.
                    char_width = modelToView(1).x - 10;
                    setText(null);
                }

                // the method to calculate page marker is complete.
                repaint_pagemarker = false;
                // For example, a width of 18 and 40 columns put the marker at 18*40+13 = 733.
                marker_pos = (char_width*Config.MAX_COLUMNS_PER_LINE)+13;
            }
            // draw the page marker.
            g.setColor(new Color(80, 40, 40));
            g.fillRect(marker_pos, 0, 7, getHeight());
        }
        catch(Exception ex) {
        }
    }

    // ======================================================== //
    public void setBrailleMode(boolean flag)
    {
        BRAILLE_MODE = flag;
        if(BRAILLE_MODE)
            setFont(GBrailleUtils.getFont());
        else
            setFont(GeezUtils.getFont());
    }

}
