package org.fendalor.geezim;

/**
 * This interface is implemented by any class that needs to be informed about
 * the Geez engine status, on or off. Whenever the state of Geez is changed, the
 * method setGeezState is called with the new state of the engine, whether it is
 * on or off, as an input parameter.
 */
public interface GeezStateListener {

    /**
     * Called with the new state, only when the state has actually flipped.
     */
    public void setGeezState(boolean state);
}
