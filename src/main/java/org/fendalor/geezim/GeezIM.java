/*
 * Turns Swing text components into Geez typing surfaces and converts whole strings between Latin
 * key spellings and Geez letters. Once add registers the object as a key, focus and mouse
 * listener, keyTyped passes each plain or shifted character through the shared GeezCore, which may
 * ask for the letter just inserted to be replaced. Key releases outside a set range, Alt, a mouse
 * click and focus loss reset that core, so a pending sequence does not carry over across those
 * events. Ctrl+Shift toggles GeezState, and each change is pushed to the registered
 * GeezStateListener objects. The transliterate entry point dispatches to per-keymap converters,
 * and each converter builds its own GeezCore so the live typing state is left alone.
 */
package org.fendalor.geezim;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.text.JTextComponent;

/**
 * One instance may be added to several components, and they then share one GeezCore and one
 * GeezState, so a toggle typed in one component switches all of them.
 */
public class GeezIM
        extends KeyAdapter
        implements FocusListener, MouseListener {

    /**
     * Holds the in-progress key sequence for live typing only; setKeymap replaces it and the reset
     * calls below clear it, while the string converters use their own instances.
     */
    private GeezCore geezcore;
    /**
     * True while typed keys are mapped to Geez; the constructor starts it as true.
     */
    private boolean GeezState;
    /**
     * Stays null until the first addStateListener call, and notifyStateListeners returns at once
     * while it is null.
     */
    private ArrayList<GeezStateListener> stateListeners = null;
    /**
     * Set by pressing Ctrl and cleared by pressing any key other than Ctrl or Shift, or by
     * releasing Ctrl and Shift. A Ctrl+Shift release then toggles Geez only when no other key came
     * in between.
     */
    private boolean CtrlDown;
    /**
     * Keymap codes handed to GeezCore and used to pick the Latin converters.
     */
    public static final byte KEYMAP_DEFAULT = 1;
    public static final byte KEYMAP_RDC = 2;
    /**
     * CONVERT_TYPENET and TRANS_REVERT_TEXT share the value 3, so transliterate treats them alike
     * and both run transRevert.
     */
    public static final byte CONVERT_TYPENET = 0x03;
    public static final byte TRANS_TO_GEEZ_ONLY = 0x01;
    public static final byte TRANS_TO_LATIN_ONLY = 0x02;
    public static final byte TRANS_REVERT_TEXT = 0x03;

    public GeezIM() {
        this(KEYMAP_DEFAULT);
    }

    /**
     * Geez starts on, so the first keystroke after construction is already mapped.
     */
    public GeezIM(byte keymap) {
        this.GeezState = true;
        geezcore = new GeezCore(keymap);
    }

    /**
     * Types by the given keymap from the next key on; a pending sequence is dropped.
     */
    public void setKeymap(byte keymap) {
        geezcore = new GeezCore(keymap);
    }

    public boolean getState() {
        return this.GeezState;
    }

    /**
     * Listeners are told only when the value really changes, so setting the current state again is
     * silent.
     */
    public void setState(boolean state) {
        if (this.GeezState != state) {
            this.GeezState = state;
            notifyStateListeners();
        }
    }

    /**
     * All three registrations are needed: the key events drive typing, while focus and mouse
     * events reset the pending sequence.
     */
    public void add(JTextComponent txtComp) {
        txtComp.addKeyListener(this);
        txtComp.addFocusListener(this);
        txtComp.addMouseListener(this);
    }

    /**
     * Must be given a component previously passed to add to undo its three registrations.
     */
    public void remove(JTextComponent txtComp) {
        txtComp.removeKeyListener(this);
        txtComp.removeFocusListener(this);
        txtComp.removeMouseListener(this);
    }

    /**
     * The contains check ignores duplicates, so each listener is called once per change.
     */
    public void addStateListener(GeezStateListener l) {
        if (stateListeners == null) {
            stateListeners = new ArrayList<GeezStateListener>(10);
        }
        if (!stateListeners.contains(l)) {
            stateListeners.add(l);
        }
    }

    /**
     * Listeners run in the order they were added, on whichever thread called setState or fired the
     * key event.
     */
    private void notifyStateListeners() {
        if (stateListeners == null) {
            return;
        }
        for (GeezStateListener l : stateListeners) {
            //notify the listener
            if (l != null) {
                l.setGeezState(this.GeezState);
            }
        }
    }

    @Override
    public void keyPressed(KeyEvent evt) {
        // Ctrl sets the flag, and Shift leaves it alone so Ctrl+Shift can still count. Any other
        // key cancels a pending toggle: for Ctrl, Shift, A, the A clears the flag and the Shift
        // release then does nothing.
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_CONTROL:
                this.CtrlDown = true;
                break;
            case KeyEvent.VK_SHIFT:
                break;
            default:
                CtrlDown = false;
                break;
        }
    }

    @Override
    public void keyReleased(KeyEvent evt) {
        int keyCode = evt.getKeyCode();
        switch (keyCode) {
            case KeyEvent.VK_SHIFT:
                // Releasing Shift with the flag set flips the state. The flag is kept while Ctrl
                // is still held, so another Shift tap toggles again.
                if (CtrlDown == true) { //Ctrl + shift
                    this.GeezState = !this.GeezState;
                    notifyStateListeners();
                    CtrlDown = evt.isControlDown();
                }
                break;
            case KeyEvent.VK_CONTROL: // Ctrl
                // Releasing Ctrl drops any pending sequence. The flag survives only while Shift is
                // still down, so releasing Ctrl first and Shift second still toggles.
                geezcore.reset();
                CtrlDown = CtrlDown && evt.isShiftDown();
                break;
            default:
                // Key codes 0x29 to 0x6F, which include letters and digits, keep the pending
                // sequence. Lower codes such as Space, Enter, Backspace and the arrows, and higher
                // ones such as the function keys, reset it so a later letter does not combine
                // across them.
                if (keyCode > 0x28 && keyCode < 0x70) { //between the arrow keys and F1
                    break;
                }
                geezcore.reset();
        }
    }

    @Override
    public void keyTyped(KeyEvent evt) {
        if (this.GeezState == false) {
            return; //don't do anything if we don't have Geez on
        }

        char c = 0x20;
        char key = evt.getKeyChar();
        // Only events with no modifier or with Shift alone are mapped. Ctrl or combined modifiers
        // pass through as typed, and Alt alone also clears the pending sequence.
        switch (evt.getModifiers()) {
            case 0:
            case InputEvent.SHIFT_MASK:
                // MapToGeez advances the core's sequence and returns the letter to insert, or 0
                // when the key has no mapping. Consuming the event in that case keeps the
                // component from inserting the raw character.
                c = geezcore.MapToGeez(key);
                if (c == '\0') {
                    evt.consume(); //not in the map
                    return; //don't do anything with it
                }

                // When the new letter refines the one just inserted, the character left of the
                // caret is removed so the replacement takes its place. At caret 0 the offset is
                // -1, so the removal throws, the error is printed and typing goes on.
                if (geezcore.shouldErasePrev()) {
                    JTextComponent sourceObj = (JTextComponent) evt.getSource();
                    try {
                        sourceObj.getDocument().remove(sourceObj.getCaretPosition() - 1, 1);
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                    // The flag is cleared even when the removal failed, so the next key starts
                    // normally.
                    geezcore.shouldErasePrev(false);
                }
                // The component inserts the event's character after its key listeners run, so
                // swapping it here makes the Geez letter appear instead of the typed key.
                evt.setKeyChar(c);
                break;
            case InputEvent.ALT_MASK:
                geezcore.reset();
                break;
        }
    }

    @Override
    public void focusLost(FocusEvent evt) {
        // Leaving the field ends the sequence, so coming back does not extend a letter typed
        // earlier.
        geezcore.reset();
    }

    @Override
    public void focusGained(FocusEvent evt) {
    }

    /**
     * Converts the input string from one keymap to another keymap.
     *
     * @param text : The input string
     * @param keymap : The keymap used by the input string
     * @param type : The type of conversion executed on the input string, either
     * CONVERT_TYPENET, TRANS_TO_GEEZ_ONLY, or TRANS_TO_LATIN_ONLY.
     * @return : The returned string on the new keymap (either to Typenet, Geez,
     * or Latin).
     */
    public String transliterate(String text,
            byte keymap,
            byte type) {
        // An unknown type, or TRANS_TO_LATIN_ONLY with an unknown keymap, falls through and
        // returns the text unchanged. TRANS_TO_GEEZ_ONLY hands the keymap straight to GeezCore
        // whatever its value.
        if (type == CONVERT_TYPENET) {
            return transRevert(text, keymap);
        } else if (type == TRANS_TO_GEEZ_ONLY) {
            return transliterateToGeez(text, keymap);
        } else if (type == TRANS_TO_LATIN_ONLY) {
            if (keymap == KEYMAP_DEFAULT) {
                return transliterateToLatin(text);
            } else if (keymap == KEYMAP_RDC) {
                return rdcTransliterateToLatin(text);
            }
        }
        return text; //shouldn't happen but at least we return the text back
    }

    /**
     * Splits the text into runs of characters below 0x1200 and runs at or above it, then converts
     * each run the opposite way. Example: "abc" followed by Geez letters yields the Geez form of
     * "abc" followed by the Latin form of the letters. The first character sets the starting run
     * type; an empty text gives an empty result.
     */
    private String transRevert(String text,
            byte keymap) {
        StringBuilder result = new StringBuilder();

        int lpos = 0, index = 0;
        int len = text.length();
        char ch;

        // The first character fixes the starting run type, and the loop then starts at index 1.
        // For an empty text the flag is false and the loop never runs.
        boolean isEnPhrase = len > 0 && text.charAt(index) < 0x1200;

        // actually go throughout the text and translate phrase by phrase
        for (index++; index < len; index++) {
            ch = text.charAt(index);
            // lpos marks the start of the current run. At each switch the run from lpos up to
            // index is converted the opposite way and a new run opens at index.
            if (isEnPhrase) {
                if (ch >= 0x1200) { //transit to a geez phrase
                    // With a keymap other than the two known ones nothing is appended for any run,
                    // so transRevert returns an empty string.
                    if (keymap == KEYMAP_DEFAULT) {
                        result.append(transliterateToGeez(
                                text.substring(lpos, index),
                                keymap));
                    } else if (keymap == KEYMAP_RDC) {
                        result.append(rdcTransliterateToGeez(
                                text.substring(lpos, index)));
                    }
                    lpos = index;
                    isEnPhrase = false;
                }
            } else {
                if (ch < 0x1200) { //transit to an English phrase
                    if (keymap == KEYMAP_DEFAULT) {
                        result.append(transliterateToLatin(
                                text.substring(lpos, index)));
                    } else if (keymap == KEYMAP_RDC) {
                        // Under RDC an apostrophe inside a Geez run stays in that run instead of
                        // opening a Latin run. rdcTransliterateToLatin then writes it doubled.
                        if (ch == '\'') {
                            //ignore apostrophe to avoid accidental conflict
                            continue;
                        } else {
                            result.append(rdcTransliterateToLatin(
                                    text.substring(lpos, index)));
                        }
                    }
                    lpos = index;
                    isEnPhrase = true;
                }
            }
        }

        if (lpos == 0) {
            //the whole string needs to be converted at once, which means
            //all the characters belong to the same keymap
            if (isEnPhrase) {
                if (keymap == KEYMAP_DEFAULT) {
                    result.append(transliterateToGeez(text, keymap));
                } else if (keymap == KEYMAP_RDC) {
                    result.append(rdcTransliterateToGeez(text));
                }
            } else {
                if (keymap == KEYMAP_DEFAULT) {
                    result.append(transliterateToLatin(text));
                } else if (keymap == KEYMAP_RDC) {
                    result.append(rdcTransliterateToLatin(text));
                }
            }
        } else if (lpos < index) {
            if (isEnPhrase) {
                if (keymap == KEYMAP_DEFAULT) {
                    result.append(transliterateToGeez(text.substring(lpos, index), keymap));
                } else if (keymap == KEYMAP_RDC) {
                    result.append(rdcTransliterateToGeez(text.substring(lpos, index)));
                }
            } else {
                if (keymap == KEYMAP_DEFAULT) {
                    result.append(transliterateToLatin(text.substring(lpos, index)));
                } else if (keymap == KEYMAP_RDC) {
                    result.append(rdcTransliterateToLatin(text.substring(lpos, index)));
                }
            }
        }
        return result.toString();
    }

    private String transliterateToGeez(String input,
            byte keymap) {
        // A fresh core per call leaves the live typing state untouched and starts each string from
        // an empty sequence.
        GeezCore core = new GeezCore(keymap);
        char comittedChar = 0x20;
        // One letter is held back because a later key may replace it. When the core asks to erase
        // the previous letter, the held letter is overwritten; otherwise the held letter is
        // written out and the new one is held. Keys that map to 0 are skipped. For example, if key
        // one yields X and key two yields Y with an erase request, only Y is output.
        boolean held = false;
        char tmpChar = 0x20;
        int len = input.length();
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < len; i++) {
            tmpChar = core.MapToGeez(input.charAt(i));
            if (tmpChar != '\0') {
                if (core.shouldErasePrev()) { //overwrite
                    comittedChar = tmpChar;
                    core.shouldErasePrev(false);
                } else {
                    if (held) {
                        result.append(comittedChar);
                    }
                    comittedChar = tmpChar;
                    held = true;
                }
            }
        }
        // Flushes the letter still held when the input ends.
        result.append(comittedChar);
        return result.toString();
    }

    private String transliterateToLatin(String geez) {
        StringBuilder result = new StringBuilder();
        int len = geez.length();
        char ch;
        // go throughout the text and do the conversion
        for (int index = 0; index < len;) {
            ch = geez.charAt(index++);
            // Punctuation is swapped both ways: below 0x1200 the characters ; . , become 0x1361,
            // 0x1362 and 0x1363, and above 0x1356 those three turn back into ; . , while every
            // other character is copied unchanged.
            if (ch < 0x1200) {
                //might be an amharic symbol
                if (ch == ';') {
                    ch = 0x1361;
                } else if (ch == '.') {
                    ch = 0x1362;
                } else if (ch == ',') {
                    ch = 0x1363;
                }
                result.append(ch);
                continue;
            } else if (ch > 0x1356) {
                if (ch == 0x1361) {
                    ch = ';';
                } else if (ch == 0x1362) {
                    ch = '.';
                } else if (ch == 0x1363) {
                    ch = ',';
                }
                result.append(ch);
                continue;
            }

            // Code points 0x1200 to 0x1356 fall in rows of eight. For 0x1200, which is 4608, the
            // row is 4608/8 - 575 = 1 and the col is 4608%8 + 1 = 1, giving "he". 0x1356 lands in
            // row 43, col 7.
            int row = (ch / 8 - 575);
            int col = (ch % 8 + 1);

            // The row gives the consonant code and the row with the col gives the vowel ending, so
            // each letter becomes one or more Latin characters.
            result.append(getRowCode(row));
            result.append(getColumnCode(row, col));
        }

        return result.toString();
    }

    /**
     * Maps rows 1 to 43 to a consonant code, and several rows share one, for example 9 and 10 both
     * give q. Any other row gives a space.
     */
    private String getRowCode(int row) {
        switch (row) {
            // row 1
            case 1:
                return "h";
                // row 2
            case 2:
                return "l";
                //row 3
            case 3:
                return "H";
                //row 4    
            case 4:
                return "m";
                // row 5
            case 5:
                return "s2";
                //row 6    
            case 6:
                return "r";
                // row 7
            case 7:
                return "s";
                // row 8
            case 8:
                return "S";
                // row 9, 10
            case 9:
            case 10:
                return "q";
                // row 11, 12
            case 11:
            case 12:
                return "Q";
                //row 13
            case 13:
                return "b";
                //row 14
            case 14:
                return "v";
                //row 15
            case 15:
                return "t";
                // row 16
            case 16:
                return "c";
                // row 17, 18
            case 17:
            case 18:
                return "h2";
                // row 19
            case 19:
                return "n";
                // row 20
            case 20:
                return "N";
                // row 21
            case 21:
                return "A";
                // row 22, 23
            case 22:
            case 23:
                return "k";
                // row 24, 25
            case 24:
            case 25:
                return "K";
                // row 26
            case 26:
                return "w";
                // row 27
            case 27:
                return "O";
                // row 28
            case 28:
                return "z";
                //row 29    
            case 29:
                return "Z";
                // row 30
            case 30:
                return "y";
                // row 31
            case 31:
                return "d";
                // row 32
            case 32:
                return "d2";
                // row 33    
            case 33:
                return "j";
                // row 34
            case 34:
                return "g";
                // row 35    
            case 35:
                return "g";
                // row 36
            case 36:
                return "g2";
                // row 37
            case 37:
                return "T";
                // row 38
            case 38:
                return "C";
                // row 39
            case 39:
                return "P";
                // row 40
            case 40:
                return "x";
                // row 41
            case 41:
                return "x2";
                // row 42
            case 42:
                return "f";
                // row 43
            case 43:
                return "p";
        }
        return " ";
    }

    /**
     * Rows 10, 12, 18, 23, 25 and 35 use the labialised endings, where col 6 gives W and cols 2, 7
     * and 8 give nothing. Other rows use the plain endings with col 6 as the bare consonant.
     * Because col is always 1 to 8, the inner switch always returns.
     */
    private String getColumnCode(int row, int col) {
        switch (row) {
            // row 10, 12, 18, 23, 25, 35
            case 10:
            case 12:
            case 18:
            case 23:
            case 25:
            case 35:
                switch (col) {
                    case 1:
                        return "ue";
                    case 2:
                        return "";
                    case 3:
                        return "ui";
                    case 4:
                        return "ua";
                    case 5:
                        return "uie";
                    case 6:
                        return "W";
                    case 7:
                        return "";
                    case 8:
                        return "";
                }
            default:
                switch (col) {
                    case 1:
                        return "e";
                    case 2:
                        return "u";
                    case 3:
                        return "i";
                    case 4:
                        return "a";
                    case 5:
                        return "ie";
                    case 6:
                        return "";
                    case 7:
                        return "o";
                    case 8:
                        return "ua";
                }
        }
        return "";
    }

    private String rdcTransliterateToGeez(String input) {
        // Uses the same held-letter scheme as transliterateToGeez, with the core fixed to the RDC
        // keymap.
        GeezCore core = new GeezCore(KEYMAP_RDC);
        char comittedChar = 0x20;
        boolean held = false;
        char tmpChar = 0x20;
        int len = input.length();
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < len; i++) {
            tmpChar = core.MapToGeez(input.charAt(i));
            if (tmpChar != '\0') {
                if (core.shouldErasePrev()) { //overwrite
                    comittedChar = tmpChar;
                    core.shouldErasePrev(false);
                } else {
                    if (held) {
                        result.append(comittedChar);
                    }
                    comittedChar = tmpChar;
                    held = true;
                }
            }
        }
        result.append(comittedChar);
        return result.toString();
    }

    /**
     * Writes RDC Latin for Geez text and adds apostrophes where a bare consonant followed by
     * certain letters would otherwise read as a different spelling.
     */
    private String rdcTransliterateToLatin(String geez) {
        StringBuilder result = new StringBuilder();
        //cache to minimize the overhead of the length() function
        int length = geez.length();
        char ch;
        // The apostrophe serves both as the separator written between letters and as the character
        // doubled when it appears in the input.
        final char apos = '\'';

        // go throughout the text and do the conversion
        for (int index = 0; index < length;) {
            ch = geez.charAt(index++);
            if (ch < 0x1200) {
                //might be an amharic symbol
                if (ch == ';') {
                    ch = 0x1361;
                } else if (ch == '.') {
                    ch = 0x1362;
                } else if (ch == ',') {
                    ch = 0x1363;
                } else if (ch == apos) { //a single apostrophe as an input is
                    result.append(apos); //written out doubled
                }
                result.append(ch);
                continue;
            } else if (ch > 0x1356) {
                if (ch == 0x1361) {
                    ch = ';';
                } else if (ch == 0x1362) {
                    ch = '.';
                } else if (ch == 0x1363) {
                    ch = ',';
                }
                result.append(ch);
                continue;
            }
            int row = (ch / 8 - 575);
            int col = (ch % 8 + 1);

            // Row 21 is written as its vowel alone. 0x12A0 is 4768, and 4768/8 - 575 = 21 with col
            // 1, giving "ae". Its col 6 gives "e", and other cols fall through to the empty row
            // code plus the usual ending.
            if (row == 21) { //row 21 is an oddball
                if (col == 1) {
                    result.append("ae");
                    continue;
                } else if (col == 6) {
                    result.append("e");
                    continue;
                }
            }

            result.append(getRDCRowCode(row));

            // tmprow is the row of the next character. A character below 0x1200 gives zero or
            // less, one from 0x1358 up gives a row above 43, and at the end of the text it stays
            // 0, so none of these match the checks below.
            if (col == 6) { //a bare consonant may be ambiguous with the next letter
                if (row == 10 || row == 12 || row == 18 || row == 23 || row == 25 || row == 35) {
                    result.append("w"); //the labialised form, before any separator
                }
                int tmprow = 0;
                if (index < length) {
                    tmprow = geez.charAt(index) / 8 - 575;
                    // A following row 21 letter begins with a vowel, so a bare b (row 13, col 6)
                    // followed by row 21 col 1 gives "b'ae". The continue skips only the ending,
                    // which is empty for col 6 anyway.
                    if (tmprow == 21) {
                        result.append(apos);
                        continue;
                    }
                }

                if (tmprow > 0) {
                    // For example, row 5 col 6 (0x1225) followed by row 1 col 1 gives "s'he", kept
                    // apart from row 8, which is written "sh".
                    if ((row == 5 || row == 7) && (tmprow == 1 || tmprow == 17 || tmprow == 18)) {
                        result.append(apos); //s followed by h
                        continue;
                    } else if (row == 15 && (tmprow == 5 || tmprow == 7 || tmprow == 8)) {
                        // Without it, t + s or sh would read as "ts", rows 40/41.
                        result.append(apos); //t followed by s
                        continue;
                    } else if (tmprow == 26) { //w
                        //differentiate a bare consonant followed by w
                        //from the labialized form
                        switch (row) {
                            case 1:
                            case 17:
                            case 18: //(h, h2)
                            case 22:
                            case 23: //(k)
                            case 24:
                            case 25: //(K)
                            case 34:
                            case 35:
                            case 36: //(g)
                            case 9:
                            case 10: //(q)
                            case 11:
                            case 12: //(Q)
                                result.append(apos);
                                continue;
                            default:
                                //not necessary otherwise
                                break;
                        }
                    }
                }
            }

            // Labialised rows write w plus the vowel. For cols 2, 7 and 8, continue skips the
            // ending, so only the row code is written for them.
            switch (row) {
                // row 10, 12, 18, 23, 25, 35
                case 10:
                case 12:
                case 18:
                case 23:
                case 25:
                case 35:
                    switch (col) {
                        case 1:
                            result.append("we");
                            break;
                        case 2:
                            continue; //this would be case 2, skip
                        case 3:
                            result.append("wi");
                            break;
                        case 4:
                            result.append("wa");
                            break;
                        case 5:
                            result.append("wie");
                            break;
                        case 6:
                            break; //"w" is written above, before the separators
                        case 7:
                            continue; //skip case 7
                        case 8:
                            continue; //skip case 8
                        default:
                            //shouldn't happen
                            break;
                    }
                    break;
                default:
                    result.append(getRDCColumnCode(col));
                    break;
            }
        }
        return result.toString();
    }

    /**
     * Rows that share a plain code here (1, 17 and 18 give h; 5 and 7 give s; 31 and 32 give d; 34
     * to 36 give g) cannot be told apart in the output. An unknown row gives a space.
     */
    private String getRDCRowCode(int row) {
        switch (row) {
            // row 1
            case 1:
            //row 17, 18
            case 17:
            case 18:
                return "h";
            // row 2
            case 2:
                return "l";
            //row 3
            case 3:
                return "H";
            //row 4    
            case 4:
                return "m";
            // row 5
            case 5:
            //row 7
            case 7:
                return "s";
            //row 6    
            case 6:
                return "r";
            // row 8
            case 8:
                return "sh";
            // row 9, 10
            case 9:
            case 10:
                return "q";
            // row 11, 12
            case 11:
            case 12:
                return "Q";
            //row 13
            case 13:
                return "b";
            //row 14
            case 14:
                return "v";
            //row 15
            case 15:
                return "t";
            // row 16
            case 16:
                return "ch";
            // row 19
            case 19:
                return "n";
            // row 20
            case 20:
                return "N";
            // row 21
            case 21:
                return ""; //only the vowel is written for row 21
            // row 22, 23
            case 22:
            case 23:
                return "k";
            // row 24, 25
            case 24:
            case 25:
                return "K";
            // row 26
            case 26:
                return "w";
            // row 27
            case 27:
                return "E";
            // row 28
            case 28:
                return "z";
            //row 29    
            case 29:
                return "Z";
            // row 30
            case 30:
                return "y";
            // row 31, 32
            case 31:
            case 32:
                return "d";
            // row 33    
            case 33:
                return "j";
            // row 34, 35, 36
            case 34:
            case 35:
            case 36:
                return "g";
            // row 37
            case 37:
                return "T";
            // row 38
            case 38:
                return "Ch";
            // row 39
            case 39:
                return "P";
            // row 40, 41
            case 40:
            case 41:
                return "ts";
            // row 42
            case 42:
                return "f";
            // row 43
            case 43:
                return "p";
        }
        return " ";
    }

    /**
     * Returns the vowel ending for a column. Col 6 and any value outside 1 to 8 give an empty
     * string.
     */
    private String getRDCColumnCode(int col) {
        switch (col) {
            case 1:
                return "e";
            case 2:
                return "u";
            case 3:
                return "i";
            case 4:
                return "a";
            case 5:
                return "ie";
            // case 6 is the bare consonant
            case 6:
                return "";
            case 7:
                return "o";
            case 8:
                return "ua";
        }
        return "";
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // A click can move the caret, so the pending sequence is dropped; otherwise the next key
        // could erase the character left of the new caret position.
        geezcore.reset();
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
}
