/*
 * Converts all editor text on its own thread, through GBraille.toBraille when tobraille is set and
 * GBraille.brailleToGeez otherwise, and puts the result back in place. revertBrailleMode runs
 * afterwards on both paths, including empty text, where conversion is skipped.
 */
package org.fendalor.geezpad;

import org.fendalor.gbraille.GBraille;

/**
 * Thread for transcoding between braille and text languages
 *
 */
class BTransThread extends Thread {

    private GEditor host;
    private boolean tobraille;

    public BTransThread(GEditor host, boolean tobraille) {
        this.setPriority(Thread.NORM_PRIORITY);
        this.host = host;
        this.tobraille = tobraille;
    }

    @Override
    public void run() {
        String alltext = host.getText();
        if (alltext.isEmpty()) {
            host.revertBrailleMode();
            return;
        }
        if (tobraille) {
            host.setText(GBraille.toBraille(alltext));
        } else {
            host.setText(GBraille.brailleToGeez(alltext));
        }
        host.revertBrailleMode();
    }

}
