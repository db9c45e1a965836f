package org.fendalor.geezim;

// SKELETON: to be written (issue "Geez keyboard core").
class GeezCore {

    GeezCore(byte keymap) {
    }

    char MapToGeez(char key) {
        return key;
    }

    boolean shouldErasePrev() {
        return false;
    }

    void shouldErasePrev(boolean flag) {
    }

    void reset() {
    }
}
