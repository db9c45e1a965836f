/*
 * Background thread that replaces an editor's whole text with its transliteration through GeezIM,
 * using the keymap and type given to the constructor; an empty text is left untouched.
 */
package org.fendalor.geezpad;

import org.fendalor.geezim.GeezIM;

class TransThread extends Thread
{
    private GEditor host;
    private byte keymap;
    private byte type;

    // ============================================================= //
    public TransThread(GEditor host, byte keymap, byte type)
    {
        setPriority(Thread.NORM_PRIORITY);
        this.host = host;
        this.keymap = keymap;
        this.type = type;
    }

    // ============================================================= //
    @Override
    public void run()
    {
        String alltext = host.getText();
        if(alltext.isEmpty())
            return;
        /*
         * create a new instance of GeezIM
         * and transliterate the complete alltext.
         */
        GeezIM geezim = new GeezIM(GeezIM.KEYMAP_RDC);
        // The text is replaced in one setText call, so an exception in transliterate leaves the
        // editor unchanged.
        host.setText(geezim.transliterate(alltext, keymap, type));
    }
}
