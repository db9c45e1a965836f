/*
 * Provides shared application services: a braille display font, a per-user data directory,
 * mode-change sounds and persistence of Config settings through java.util.prefs. The static
 * initializer sets the directory, and the single private instance created at class load loads the
 * font in its constructor, so getFont needs no setup call. loadSettings and saveSettings use the
 * same keys under the preference node of GBraille's package.
 */
package org.fendalor.gbraille;

import java.awt.Font;
import java.io.File;
import java.io.InputStream;
import java.util.prefs.Preferences;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

import org.fensavia.braille.embosser.EmbosserCatalog;
import org.fensavia.braille.table.TableCatalog;
import org.fensavia.paper.PaperCatalog;
import org.fendalor.geezpad.GeezUtils;

public final class GBrailleUtils {

  /**
   * Created at class load; its constructor sets brlFont, and oralNotify uses it to resolve sound
   * resources.
   */
  private static GBrailleUtils instance = new GBrailleUtils();
  private static Font brlFont;
  public static String TEMP_DIR_PATH;

  static {
    // Lives under the user's APPDATA folder; TEMP_DIR_PATH stays null when the folder is missing
    // and cannot be created.
    File file = new File(System.getenv("APPDATA") + "\\GeezBraille");
    if (!file.exists()) {
      if (!file.mkdir()) {
        TEMP_DIR_PATH = null;
      } else {
        TEMP_DIR_PATH = file.getAbsolutePath();
      }
    } else {
      TEMP_DIR_PATH = file.getAbsolutePath();
    }
  }

  private GBrailleUtils() {
    initFont();
  }

  private void initFont() {
    try {
      // Any failure, including a missing resource, falls back to an installed "SimBraille" font at
      // 30 pt instead of the bundled font at 25 pt.
      InputStream in = getClass().getResourceAsStream(GeezUtils.getFileUrl("BrailleFont"));
      brlFont = Font.createFont(Font.TRUETYPE_FONT, in);
      brlFont = brlFont.deriveFont(25f);
      in.close();
    } catch (Exception err) {
      brlFont = new Font("SimBraille", Font.PLAIN, 30);
    }
  }

  public static Font getFont() {
    return brlFont;
  }

  /**
   * Derives from the loaded font, so the face stays the same and only the point size changes.
   */
  public static Font getFont(float size) {
    return brlFont.deriveFont(size);
  }

  /**
   * Picks one of two sounds by mode; any failure is printed and the call returns without sound.
   */
  public static void oralNotify(boolean isbraillemode) {
    try {
      AudioInputStream ais = null;
      // By URL, AudioSystem buffers the stream itself; a stream from inside the jar has no
      // mark/reset.
      if (isbraillemode) {
        ais = AudioSystem.getAudioInputStream(instance.getClass().
            getResource(GeezUtils.getFileUrl("SndBrailleMode")));
      } else {
        ais = AudioSystem.getAudioInputStream(instance.getClass().
            getResource(GeezUtils.getFileUrl("SndGeezMode")));
      }
      if (ais != null) {
        final Clip clip = AudioSystem.getClip();
        // The line is closed once the sound has played, so each notification frees its own.
        clip.addLineListener(new LineListener() {
          public void update(LineEvent evt) {
            if (evt.getType() == LineEvent.Type.STOP) {
              clip.close();
            }
          }
        });
        clip.open(ais);
        clip.start();
        ais.close();  // close to free resource
      }
    } catch (Exception err) {
      err.printStackTrace();
    }
  }

  /**
   * Each current Config value is the default for its key, so missing keys leave Config unchanged.
   * A null DEVICE_NAME stops loading before embosser, table and paper, and any exception is
   * silently ignored.
   */
  public static void loadSettings() {
    try {
      Preferences pref = Preferences.userNodeForPackage(GBraille.class);
      Config.DISPLAY_PREVIEW = pref.getBoolean("DISPLAY_PREVIEW",
          Config.DISPLAY_PREVIEW);
      Config.WRAP_TEXT = pref.getBoolean("WRAP_TEXT", Config.WRAP_TEXT);
      Config.MAX_LINES_PER_PAGE = pref.getInt("MAX_LINES_PER_PAGE",
          Config.MAX_LINES_PER_PAGE);
      Config.MAX_COLUMNS_PER_LINE = pref.getInt("MAX_COLUMNS_PER_LINE",
          Config.MAX_COLUMNS_PER_LINE);
      Config.DEVICE_NAME = pref.get("DEVICE_NAME", Config.DEVICE_NAME);
      if (Config.DEVICE_NAME == null) {
        return;
      }
      // Stored identifiers are looked up in fresh catalogs; a missing key leaves the Config field
      // as it was.
      EmbosserCatalog embC = EmbosserCatalog.newInstance();
      String embosserid = pref.get("EMBOSSER_ID", null);
      if (embosserid != null) {
        Config.EMBOSSER = embC.get(embosserid);
      }
      TableCatalog tableC = TableCatalog.newInstance();
      String tableid = pref.get("TABLE_ID", null);
      if (tableid != null) {
        Config.EMBOSSER_TABLE = tableC.get(tableid);
      }
      PaperCatalog pC = PaperCatalog.newInstance();
      String paperid = pref.get("PAPER_ID", null);
      if (paperid != null) {
        Config.EMBOSSER_PAPER = pC.get(paperid);
      }
    } catch (Exception err) {
    }
  }

  /**
   * Returns true when every write succeeds. Null fields are skipped, so values stored earlier
   * under those keys remain.
   */
  public static boolean saveSettings() {
    try {
      Preferences pref = Preferences.userNodeForPackage(GBraille.class);
      pref.putBoolean("DISPLAY_PREVIEW", Config.DISPLAY_PREVIEW);
      pref.putBoolean("WRAP_TEXT", Config.WRAP_TEXT);
      pref.putInt("MAX_LINES_PER_PAGE", Config.MAX_LINES_PER_PAGE);
      pref.putInt("MAX_COLUMNS_PER_LINE", Config.MAX_COLUMNS_PER_LINE);
      if (Config.DEVICE_NAME != null) {
        pref.put("DEVICE_NAME", Config.DEVICE_NAME);
      }
      if (Config.EMBOSSER != null) {
        pref.put("EMBOSSER_ID", Config.EMBOSSER.getIdentifier());
      }
      if (Config.EMBOSSER_TABLE != null) {
        pref.put("TABLE_ID", Config.EMBOSSER_TABLE.getIdentifier());
      }
      if (Config.EMBOSSER_PAPER != null) {
        pref.put("PAPER_ID", Config.EMBOSSER_PAPER.getIdentifier());
      }
      return true;
    } catch (Exception err) {
      err.printStackTrace();
      return false;
    }
  }

}
