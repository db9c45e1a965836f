/*
 * Lets BrailleIM notify registered listeners whenever input switches between braille and English.
 */
package org.fendalor.brailleim;

public interface BrailleStateListener {
    /**
     * Receives true when braille input becomes active, false when typed keys pass through
     * unchanged.
     */
    public void setBrailleState(boolean state);
}
