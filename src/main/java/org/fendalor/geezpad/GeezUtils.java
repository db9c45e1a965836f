/*
 * Holds the application's shared resources and file dialogs as static state. Creating the single
 * instance at class load reads the text and UI resource bundles for the default locale, then loads
 * the TrueType font whose resource path the UI bundle names, and ends the process if either step
 * fails. getString, getFileUrl and getFont read that state. The open and save dialogs share one
 * remembered directory, and the extension helpers are what GeneralFileFilter uses to match files.
 */
package org.fendalor.geezpad;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.InputStream;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * util class, singleton that
 * loads resources and shows file dialogs.
 */
public final class GeezUtils {

    /**
     * Text bundle read by getString; the UI bundle below maps keys to resource paths, which
     * getFileUrl and initFont read.
     */
    private static ResourceBundle restxt;
    private static ResourceBundle resui;
    private static Font geezFont = null;
    /**
     * Created during class initialization after the null initializer of geezFont has run, so the
     * font set by the constructor is not overwritten; it is only replaced when a getter finds its
     * bundle null.
     */
    private static GeezUtils instance = new GeezUtils();
    /**
     * Last directory a file was accepted from in either dialog; null until then, which
     * JFileChooser treats as the user's default directory.
     */
    private static File previousDirectory = null;

    private GeezUtils() 
    {
        // Bundles must load first, because initFont looks up the font's resource path in resui.
        initResBundle();
        initFont();
    }

    private void initResBundle()
    {
        try {
            restxt = ResourceBundle.getBundle("res.geezpad", Locale.getDefault());
            resui = ResourceBundle.getBundle("res.gpadui", Locale.getDefault());
        }
        catch(MissingResourceException err){
            System.out.println("Error resource bundle could not be loaded.\n");
            err.printStackTrace();
            // A missing bundle ends the process with status 1 instead of leaving the getters with
            // null bundles.
            System.exit(1);
        }

    }

    // ============================================================= //
    private void initFont()
    {
        try {
            InputStream in = getClass().getResourceAsStream(resui.getString("MainFont"));
            geezFont = Font.createFont(Font.TRUETYPE_FONT, in);
            // createFont yields a 1-point font, so it is resized to 20 points; getFont(float)
            // derives other sizes from this one.
            geezFont = geezFont.deriveFont(20f);
            // Registered by its family name, which the keyboard manual's HTML names for its text.
            GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(geezFont);
            in.close();
        } catch (Exception err) {
            System.out.println("Geez resource font could not be loaded!");
            geezFont = new Font("Nyala", Font.PLAIN, 20);
            err.printStackTrace();
            // Any failure reading, resizing or registering the font ends the process with status
            // 1.
            System.exit(1);
        }
    }

    // ============================================================= //
    public static String getString(String key)
    {
        // The bundles are normally set when the class loads; this re-runs the constructor,
        // reloading both bundles and the font, if the text bundle is still null.
        if(restxt == null)
            instance = new GeezUtils();
        return restxt.getString(key);
    }

    // ============================================================= //
    public static String getFileUrl(String key)
    {
        if(resui == null)
            instance = new GeezUtils();
        return resui.getString(key);
    }

    // ============================================================= //
    public static Font getFont()
    {
        return geezFont;
    }


    // ============================================================= //
    public static Font getFont(float size)
    {
        // Derives a new font at the requested size; the 20-point base font stays as it is.
        return geezFont.deriveFont(size);
    }

    // ============================================================= //
    public static File chooseFileToOpen(Component host, String title)
    {
        return chooseFileToOpen(host, title, null);
    }

    // ============================================================= //
    public static File chooseFileToOpen(Component host, String title, GeneralFileFilter filter)
    {
        // Each pass opens a fresh chooser, and a refused choice loops back to a new dialog, so the
        // method returns only a readable file or null.
        do {
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setDialogTitle(title);
            // prepar the file fileChooser
            if(filter != null) {
                // With a filter, the all-files option is dropped so only matching files and
                // directories are listed.
                fileChooser.setAcceptAllFileFilterUsed(false);
                fileChooser.addChoosableFileFilter(filter);
            }
            // set the current dir.
            fileChooser.setCurrentDirectory(previousDirectory);
            int ret = fileChooser.showOpenDialog(host);

            switch (ret) {
                case JFileChooser.APPROVE_OPTION:
                    File file = fileChooser.getSelectedFile();
                    // Directories and empty selections are refused with a message and the dialog
                    // reopens.
                    if (file == null || file.isDirectory()) {
                        JOptionPane.showMessageDialog(host, "No file name selected," +
                                " can't continue openning.", GeezUtils.getString("Title"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                    else if(! file.canRead()){
                        JOptionPane.showMessageDialog(host, "Can not read from the selected file," +
                                " please choose another one.", GeezUtils.getString("Title"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                    else {
                        // Remembered for both the open and the save dialogs.
                        previousDirectory = file.getParentFile();
                        return file;
                    }
                    break;

                // Cancel, closing the dialog or a chooser error ends the loop with null.
                default:
                    return null;
            }
        } while(true);
    }

    // ============================================================= //
    public static File chooseFileToSave(Component host, String title)
    {
        return chooseFileToSave(host, title, null);
    }

    // ============================================================= //
    public static File chooseFileToSave(Component host, String title, GeneralFileFilter filter)
    {
        do {
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setDialogTitle(title);
            // prepar the file fileChooser
            if (filter != null) {
                fileChooser.setAcceptAllFileFilterUsed(false);
                fileChooser.addChoosableFileFilter(filter);
            }
            // set the current dir.
            fileChooser.setCurrentDirectory(previousDirectory);
            int ret = fileChooser.showSaveDialog(host);

            switch (ret) {
                case JFileChooser.APPROVE_OPTION:
                    // -2 matches none of the confirm dialog's results (YES 0, NO 1, CLOSED -1), so
                    // a new file name goes straight to return; closing the confirm dialog gives
                    // -1, which also returns the file.
                    int res = -2;
                    File file = fileChooser.getSelectedFile();
                    if (file == null || file.isDirectory()) {
                        JOptionPane.showMessageDialog(host, "No file name selected," +
                                " can't continue saving.", GeezUtils.getString("Title"),
                                JOptionPane.ERROR_MESSAGE);
                    }
                    else {
                        if(file.exists()) {
                            res = JOptionPane.showConfirmDialog(host, "A file with same name exits," +
                                    "\nWould you like to replace it?",
                                    GeezUtils.getString("Title"),
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.WARNING_MESSAGE);
                        }
                        // only a "No" answer asks for another file
                        if (res != JOptionPane.NO_OPTION) {
                            previousDirectory = file.getParentFile();
                            return file;
                        }
                    }
                    break;

                default:
                    return null;
            }
        } while (true);
    }

    // ============================================================= //
    public static String getFileExtension(String filename)
    {
        String ext = null;
        int i = filename.lastIndexOf('.');

        // i > 0 rejects a name whose only dot is first and i < length-1 rejects a trailing dot:
        // "Doc.TXT" gives "txt", while ".profile", "a." and "readme" give null.
        if (i > 0 && i < filename.length() - 1) {
            ext = filename.substring(i+1).toLowerCase();
        }
        return ext;
    }

    // ============================================================= //
    public static String replaceExtension(String filename, String newExt)
    {
        // Keeps everything up to and including the last dot, so "notes.txt" with "gpd" gives
        // "notes.gpd", and "notes" gives "notes.gpd"; a leading dot counts here, unlike in
        // getFileExtension.
        int dotpos = filename.lastIndexOf('.');
        if(dotpos != -1)
            return filename.substring(0, dotpos+1) + newExt;
        else
            return filename + "." + newExt;
    }
}
