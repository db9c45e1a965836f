package org.fendalor.gbraille;

import org.fensavia.braille.embosser.Embosser;
import org.fensavia.braille.table.Table;
import org.fensavia.paper.Paper;

/**
 * The braille settings shared by the whole program. GBrailleUtils.loadSettings and saveSettings
 * keep them between runs; the values here are the defaults of a first start.
 */
public final class Config {

    public static boolean DISPLAY_PREVIEW = true;
    public static boolean WRAP_TEXT = true;
    public static int MAX_LINES_PER_PAGE = 25;
    public static int MAX_COLUMNS_PER_LINE = 40;
    /**
     * The embosser settings stay null until Embosser Setup applies them.
     */
    public static String DEVICE_NAME = null;
    public static Embosser EMBOSSER = null;
    public static Table EMBOSSER_TABLE = null;
    public static Paper EMBOSSER_PAPER = null;

    private Config() {
    }
}
