/*
 * Callbacks an editor sends its registered listeners when its modified flag changes or its caret
 * moves.
 */
package org.fendalor.geezpad;

public interface GEditorListener {
    /**
     * Gets the flag just set: true on any document change, false once a file name is set.
     */
    void geditorModified(boolean modified);
    void caretPosChanged();
}
