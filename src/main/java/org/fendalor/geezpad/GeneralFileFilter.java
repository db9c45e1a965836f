/*
 * Swing file filter that accepts directories, so the chooser can still navigate, and files whose
 * lowercased extension, taken by GeezUtils.getFileExtension, is in its set; the description is the
 * label the chooser shows for it.
 */
package org.fendalor.geezpad;

import java.io.File;
import java.util.HashSet;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter, to filter files
 * represented by more than one
 * file extensions.
 */
public class GeneralFileFilter extends FileFilter
{
    /**
     * Extensions are stored as given but compared with a lowercase extension without its dot, so
     * they must be added that way to match; duplicates collapse in the set.
     */
    private HashSet<String> extensions = new HashSet<String>(10);
    private String description;

    // ============================================================= //
    public GeneralFileFilter(String extension, String description)
    {
        this.description = description;
        extensions.add(extension);
    }

    // ============================================================= //
    public GeneralFileFilter(String[] extensions, String description)
    {
        this.description = description;
        for(int i=0; i<extensions.length; i++)
            this.extensions.add(extensions[i]);
    }

    // ============================================================= //
    @Override
    public boolean accept(File file)
    {
        if(file.isDirectory())
            return true;
        
        // Null for names with no usable extension, which are then rejected.
        String ext = GeezUtils.getFileExtension(file.getName());
        if(ext != null && extensions.contains(ext))
            return true;
        else
            return false;
    }

    // ============================================================= //
    @Override
    public String getDescription()
    {
        return description;
    }
}
