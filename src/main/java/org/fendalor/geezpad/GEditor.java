package org.fendalor.geezpad;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.xml.parsers.ParserConfigurationException;

import org.fensavia.braille.embosser.EmbosserWriter;
import org.fensavia.braille.embosser.UnsupportedWidthException;
import org.fensavia.braille.facade.PEFConverterFacade;
import org.fensavia.braille.facade.PEFValidatorFacade;
import org.fensavia.braille.pef.PEFHandler;
import org.fensavia.paper.PageFormat;
import org.fensavia.printing.PrinterDevice;
import org.fendalor.brailleim.BrailleIM;
import org.fendalor.gbraille.Config;
import org.fendalor.gbraille.EmbossDialog;
import org.fendalor.gbraille.GBrailleUtils;
import org.xml.sax.SAXException;

/**
 * A text editing component that can be used as GeezPad editor.
 * Various methods are used to manipulate the text content like, emboss, 
 * transliterate, search, zoom, etc.
 */
public class GEditor extends JTextArea implements DocumentListener, UndoableEditListener, CaretListener, MouseListener 
{
    /** 
     * The title of this editor.
     * This will usually be visible on the tabbed pane. 
     */
    private String title;  
    
    /** 
     * This editor's full pathname where a file is opened from. 
     */
    private String fileName;  
    
    /**
     * This indicates if this editor is newly created and wasn't saved before. 
     */
    private boolean Untitled = false;  
    /** 
     * This is set to true when the text within this editor is modified. 
     */
    private boolean Modified = false;  
    /**
     * Keeps track of the number of newly created files.
     * Filenames are used starting from File 1 to File n successively.
     */
    private static int docNumber = 0;  
    
    /**
     * Editor listeners. GEditorListener instances that listen to changes in this editor.
     */
    private ArrayList<GEditorListener> editorListeners = null;
    
    /**
     * Enables multilevel undo and redoing of changes.
     */
    private UndoManager undo = new UndoManager();
    
    /**
     * The current mode of this editor.
     * Either Geez mode or Braille mode. 
     */
    private boolean BRAILLE_MODE = false;
    /**
     * Geez editor's background color.
     */
    private final Color defaultBg = this.getBackground();
    /**
     * Geez editor's foreground color.
     */
    private final Color defaultFg = this.getForeground();
    /**
     * Braille editor's background color.
     */
    private static final Color brailleBg = new Color(250,250,213);
    /**
     * Braille editor's foreground color.
     */
    private static final Color brailleFg = new Color(30,30,30);
    /**
     * Geez editor's text font size.
     */
    private int gfont_size = 20;
    /**
     * Braille editor's text font size.
     */
    private int bfont_size = 26;
    
    /**
     * HighlightPainter for text that has been searched.
     */
    public static final DefaultHighlighter.DefaultHighlightPainter mainSearch = new DefaultHighlighter.DefaultHighlightPainter(new Color(190,240,120));
    /**
     * HighlightPainter for text that has been transliterated.
     */
    public static final DefaultHighlighter.DefaultHighlightPainter transSearch = new DefaultHighlighter.DefaultHighlightPainter(new Color(230,230,100));
        
    /**
     * Each editor owns its Braille input method, while the Geez one is shared through Geezpad and
     * installIM switches this editor between the two.
     */
    BrailleIM brailleIM = new BrailleIM();
    /**
     * When true, the next Braille-mode paint measures a character again and recomputes marker_pos;
     * only the zoom methods set it back to true.
     */
    private boolean repaint_pagemarker = true;
    /**
     * X pixel of the page-width marker line, cached between paints.
     */
    private int marker_pos;
    
    /**
     * Constructor for new Files.
     * An empty content will be created for this editor.
     */
    public GEditor()
    {
        // Listeners are registered before any content or mode is set, so everything written to the
        // document from here on reaches the undo manager and insertUpdate.
        init();
        newFile();
    }
    
    /**
     * Constructor to load an existing file into the text content of this editor.
     * 
     * @param filename The full pathname of the file to load content from. 
     */
    public GEditor(String filename)
    {
        init();
        // readFile returns once the editor is filled; load errors are swallowed. Loading is no
        // edit for Undo to take back.
        readFile(filename);
        // A file that could not be read leaves a new document, not one without a name.
        if(fileName == null)
            newFile();
        undo.discardAllEdits();
    }
    
    /**
     * Initializes this GEditor.
     */
    private void init()
    {
        getDocument().addUndoableEditListener(this);
        getDocument().addDocumentListener(this);
        addCaretListener(this);
        setWrapStyleWord(true);
        createAndAddPopupMenu();
    }
    
    /**
     * Paints UI items on to this text editor component.
     * Also draws page separator markers when in Braille-mode.
     * 
     * @param g The graphics context
     */
    @Override
    public void paint(Graphics g)
    {
        try
        {
            // The text is painted first so the marker line is drawn on top of it.
            super.paint(g);
            
            if(this.BRAILLE_MODE)
            {
                if(repaint_pagemarker)
                {
                    // Fallback width, in pixels, for when no character gets measured.
                    int char_width = 22;
                    if(getText().isEmpty())
                        return;
                    boolean paint = false;
                    // The first character that is not a newline, carriage return or tab sets the
                    // column width; a space counts as printable, and the Braille font is taken to
                    // have equal widths.
                    for(int i=0; i < getText().length(); i++)
                    {
                        if(!"\n\r\t".contains(getText().charAt(i)+""))
                        {
                            paint = true;
                            char_width = this.modelToView(i + 1).x - this.modelToView(i).x;
                            break;
                        }
                    }
                    // With only line breaks and tabs there is nothing to measure, so no marker is
                    // drawn and the flag stays set for a retry on the next paint.
                    if(!paint)
                        return;
                    
                    repaint_pagemarker = false;
                    // The marker sits one pixel after the last allowed column, e.g. a width of 22
                    // and 40 columns gives x = 881.
                    marker_pos = char_width * Config.MAX_COLUMNS_PER_LINE + 1;
                }
                
                g.setColor(new Color(250,70,0));
                g.fillRect(marker_pos, 0, 1, getHeight());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Sets a new title to this GEditor, switches it to its Geez default mode 
     * and makes it an untitled file.
     */
    private void newFile()
    {
        this.Untitled = true;
        // The counter is pre-incremented and shared by all editors, so names run File 1, File 2,
        // ... and numbers are never reused.
        this.title = "File " + ++docNumber;
        // Until the first save, the path is just the title; closeConfirm shows it in its prompt.
        this.fileName = this.title;
        setBrailleMode(false);
    }
    
    /**
     * Saves this editor to the file where it is loaded from.
     */
    public void save()
    {
        // A file never saved has no path, so it goes through the save dialog.
        if (isUntitled()) 
        {    
            saveAs();
            return;
        }
        saveFile(fileName);
    }

    /**
     * Saves this editor to a new chosen file in its own file format.
     * If Braille-mode, saved as .gbrl file.
     */
    public void saveAs()
    {
        File file = null;
        if(this.BRAILLE_MODE)
            file = GeezUtils.chooseFileToSave(this.getParent(), "Save as ...", 
                                              new GeneralFileFilter(new String[]{"gbrl"}, 
                                                                    "GeezBraille File (.gbrl)"));
        else
            file = GeezUtils.chooseFileToSave(this.getParent(), "Save as ...", 
                                              new GeneralFileFilter(new String[]{"gtxt"}, 
                                                                    "Geez Text File (.gtxt)"));
        // A null file means the dialog was cancelled and nothing is written.
        if(file != null)
        {
            saveFile(file.getAbsolutePath());
        }
    }
    
    /**
     * exports the content of the this editor as brf file.
     */
    public void exportToBrf()
    {
        if(!isInBrailleMode())
            return;
        File file = GeezUtils.chooseFileToSave(this.getParent(), "Export to brf ...", 
                                               new GeneralFileFilter(new String[]{"brf"}, 
                                                                     "Formatted Braille (.brf)"));
        if(file != null)
        {
            try
            {
                // This saver is not joined, so the export continues after the method returns, and
                // errors are dropped. It is a temporary save: the document keeps its own file name.
                Thread saver = new FileSaver(file.getAbsolutePath(), this, "brf", true, -1, -1);
                saver.setDaemon(true);
                saver.start();
            } catch(Exception err) {}
        }
    }
    
    String searchphrase = "";
    /**
     * Maps each match's start offset to its length; it is filled by the search thread through
     * setSearchResult.
     */
    HashMap<Integer, Integer> searchResultsIndex = new HashMap<Integer, Integer>();
    
    /**
     * This just sets up a thread to work on finding phrases in the content.
     * 
     * @param phrase the text to search for in the content
     * @param keymap with which keymap the search phrase is given.
     * @param type the kind of search to perform.
     */
    public void search(String phrase, byte keymap, byte type)
    {
        // Repeating the last phrase while results exist only moves to the next match and does not
        // search again.
        if(findNext(phrase))
            return;
        
        try
        {
            // The old phrase, results and highlights are cleared before the search runs. It runs on
            // the calling (event) thread, since it sets the highlights, the caret and a dialog.
            searchphrase = phrase;
            searchResultsIndex.clear();
            removeSearchHighlights();
            
            SearchThread finder = new SearchThread(phrase, this, keymap, type);
            finder.run();
        } catch(Exception err) {err.printStackTrace();}
    }
    
    /**
     * Finds the next occurence of phrase within this editor.
     * @param phrase
     * @return whether "phrase" may have been successfully searched.
     */
    public boolean findNext(String phrase)
    {
        if(searchphrase.equals(phrase) && !searchResultsIndex.isEmpty())
        {
            int currentIndex = this.getCaretPosition();
            
            // HashMap keys are unordered, so they are sorted to step through matches from front to
            // back.
            Object[] keyset = searchResultsIndex.keySet().toArray();
            Arrays.sort(keyset);
            for(int i=0; i<keyset.length; i++)
            {
                int tmp = (Integer) keyset[i];
                // select leaves the caret at the match end, so the next call starts after it, e.g.
                // with {5:3, 20:3} and caret 5 it selects 5..8, then 20..23.
                if(tmp >= currentIndex)
                {
                    setCaretPosition(tmp);
                    select(tmp, tmp + searchResultsIndex.get(tmp));
                    return true;
                }
            }
            // Past the last match it only beeps and does not wrap; true is still returned so
            // search does not start again.
            Toolkit.getDefaultToolkit().beep();
            return true;
        }
        return false;
    }
    
    /**
     * sets the search result to this editor.
     * @param result HashMap of indices of searched phrase.
     */
    public void setSearchResult(HashMap<Integer, Integer> result)
    {
        // The map object is replaced, not copied; clearSearch later empties this same object.
        searchResultsIndex = result;
    }
    
    /**
     * This clears the highlights and the list of search indices stored.
     */
    private void clearSearch()
    {
        searchphrase = "";
        searchResultsIndex.clear();
        removeSearchHighlights();
    }
    
    /**
     * This embosses the whole or some part of the content of this editor.
     */
    public void emboss()
    {
        if(!isInBrailleMode())
            return;
        if(Config.DEVICE_NAME != null && Config.EMBOSSER != null)
        {
            // Ceiling division, e.g. 55 lines at 25 per page is 2 pages plus 1 for the remainder,
            // 3 in all.
            int pages = getLineCount() / Config.MAX_LINES_PER_PAGE;
            if(getLineCount() % Config.MAX_LINES_PER_PAGE != 0)
                pages++;
            
            EmbossDialog emDialog = new EmbossDialog(null, pages);
            emDialog.setVisible(true);
            if(emDialog.DialogCancelled)
                return;
            
            try
            {
                // Indices of -1 ask FileSaver for the whole document.
                int startIndex = -1;
                int endIndex = -1;
                if(!emDialog.PRINT_ALL_PAGES)
                {
                    // Pages are one-based: page 2 at 25 lines per page starts at line 25.
                    startIndex = getLineStartOffset((emDialog.FROM_PAGE - 1)*Config.MAX_LINES_PER_PAGE);
                    // The last line is clamped to the document, then made zero-based, e.g. TO_PAGE
                    // 3 gives 75, clamped to 60 lines, then 59.
                    int lastline = emDialog.TO_PAGE * Config.MAX_LINES_PER_PAGE;
                    if(lastline > getLineCount())
                        lastline = getLineCount();
                    lastline--;
                    endIndex = getLineEndOffset(lastline);
                }
                
                String brffile = GBrailleUtils.TEMP_DIR_PATH + "\\tmp.brf";
                Thread saver = new FileSaver(brffile, this, "brf", true, startIndex, endIndex);
                saver.setDaemon(true);
                saver.start();
                // The BRF file must be fully written before it is read back and converted.
                saver.join();

                Map<String, String> p = new HashMap<>();
                File brf = new File(brffile);
                
                // The file already holds one copy, so count - 1 more are appended, e.g. 3 copies
                // append the text twice.
                int count = emDialog.NUMBER_OF_COPIES;
                if(count > 1)
                {
                    InputStreamReader isr = new InputStreamReader(new FileInputStream(brf));
                    BufferedReader in = new BufferedReader(isr);
                    char[] buff = new char[1024];
                    int len = 1024;
                    int read = -1;
                    StringBuilder text = new StringBuilder();
                    while((read = in.read(buff, 0, len)) != -1)
                    {
                        text.append(new String(buff, 0, read));
                    }
                    in.close();

                    FileOutputStream fos = new FileOutputStream(brf,true);
                    while(count-->1)
                    {
                        // getBytes uses the platform default charset, the same one the reader
                        // used.
                        fos.write(text.toString().getBytes());
                    }
                    fos.close();
                }
                
                File pef = new File(GBrailleUtils.TEMP_DIR_PATH + "\\tmp.pef");
                PEFConverterFacade.parseTextFile(brf, pef, p);
                
                // The temporary files stay until the JVM exits and are overwritten by the next
                // emboss.
                brf.deleteOnExit();
                pef.deleteOnExit();
                
                // Only a PEF that validates is sent to the device; otherwise the user gets an
                // error dialog.
                if(PEFValidatorFacade.validate(pef)) 
                {
                    PrinterDevice device = new PrinterDevice(Config.DEVICE_NAME, true);
                    // These features change the shared Config.EMBOSSER and must be set before the
                    // writer is created.
                    Config.EMBOSSER.setFeature("pageFormat", new PageFormat(Config.EMBOSSER_PAPER));
                    if(Config.EMBOSSER_TABLE != null)
                        Config.EMBOSSER.setFeature("table",Config.EMBOSSER_TABLE);
                    EmbosserWriter embosserObj = Config.EMBOSSER.newEmbosserWriter(device);
                    PEFHandler ph = new PEFHandler.Builder(embosserObj).build();
                    PEFConverterFacade.parsePefFile(pef, ph);
                }
                else
                {
                    JOptionPane.showMessageDialog(getParent(), "An error occured, possibly due to page formatting. Try again.", GeezUtils.getString("Title"), JOptionPane.ERROR_MESSAGE);
                }
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this.getParent(), "An error occured, couldn't emboss file.", GeezUtils.getString("Title"), JOptionPane.ERROR_MESSAGE);
            } catch (ParserConfigurationException ex)
            {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this.getParent(), "An error occured, couldn't emboss file.", GeezUtils.getString("Title"), JOptionPane.ERROR_MESSAGE);
            } catch (SAXException ex)
            {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this.getParent(), "An error occured, possibly on page formatting.", GeezUtils.getString("Title"), JOptionPane.ERROR_MESSAGE);
            } catch (UnsupportedWidthException ex)
            {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this.getParent(), "An error occured, page can not fit on the selected paper size.\nConfigure paper size in the Embosser Setup dialog.", GeezUtils.getString("Title"), JOptionPane.ERROR_MESSAGE);
            } catch (Exception ex)
            {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this.getParent(), "An error occured, couldn't emboss file.", GeezUtils.getString("Title"), JOptionPane.ERROR_MESSAGE);
            }
        }
        else
        {
            JOptionPane.showMessageDialog(this.getParent(), "Please setup an Embosser first.", GeezUtils.getString("Title"), JOptionPane.WARNING_MESSAGE);
        }
    }
    
    /**
     * This sets up a thread to work on execution of transliteration.
     * 
     * @param keymap tells which keymap used for typing.
     * @param type  the kind of transliteration to perform.
     */
    public void transliterate(byte keymap, byte type)
    {
        try
        {
            // The join keeps the text from changing while it is transliterated; errors are dropped.
            Thread trans = new TransThread(this, keymap, type);
            trans.setDaemon(true);
            trans.start();
            trans.join();
        } catch(Exception err) {}
    }
    
    /**
     * This translates the content from Geez charactes to Braille,
     * or from Braille to Geez characters.
     */
    public void brailleTranslate()
    {
        try
        {
            // The caret line is read before conversion, since the text is replaced.
            int caret_line = getLineOfOffset(getCaretPosition());

            Thread btrans = new BTransThread(this, !BRAILLE_MODE);
            btrans.setDaemon(true);
            btrans.start();
            // The join makes sure conversion is done before BRAILLE_MODE is read and the caret
            // moved.
            btrans.join();

            // After conversion to Braille the caret goes to the top; back in Geez mode it returns
            // to the start of the same line number.
            if(BRAILLE_MODE)
            {
                setCaretPosition(0);
            }
            else
            {
                setCaretPosition(getLineStartOffset(caret_line));
            }
            // The caret may not have moved, so the status is told of the new mode here.
            notifyLineNumberListeners();
        } catch(Exception ex){ex.printStackTrace();}
    }
    
    /**
     * Returns whether this editor is currently in Braille mode or Geez mode.
     * @return returns true if it is in Breaille mode, otherwise false.
     */
    public boolean isInBrailleMode()
    {
        return BRAILLE_MODE;
    }
    
    /**
     * This switches from Braille mode to Geez mode and vice versa.
     */
    public void revertBrailleMode()
    {
        setBrailleMode(!BRAILLE_MODE);
    }
    
    /**
     * Sets/Switches the mode of editor to Braille or Geez mode.
     * 
     * @param flag true to switch to Braille mode, otherwise Geez mode.
     */
    public void setBrailleMode(boolean flag)
    {
        BRAILLE_MODE = flag;
        if(flag)
        {
            // Each mode keeps its own font size, so zooming in one mode leaves the other alone.
            this.setFont(GBrailleUtils.getFont(bfont_size));
            this.setBackground(brailleBg);
            this.setForeground(brailleFg);
            // Braille lines are not wrapped, so each one matches a column range shown by the page
            // marker.
            this.setLineWrap(false);
        }
        else
        {
            this.setFont(GeezUtils.getFont(gfont_size));
            this.setBackground(defaultBg);
            this.setForeground(defaultFg);
            setLineWrap(Config.WRAP_TEXT);
        }
        // installIM reads BRAILLE_MODE, so the flag must be set first.
        installIM();
        GBrailleUtils.oralNotify(BRAILLE_MODE);
    }
    
    /**
     * Sets the input method of this GEditor according to the mode.
     */
    private void installIM()
    {
        if(BRAILLE_MODE)
        {
            // The other method is removed before this one is added, so only one input method stays
            // attached.
            Geezpad.getGeezIM().remove(this);
            brailleIM.add(this);
        }
        else
        {
            brailleIM.remove(this);
            Geezpad.getGeezIM().add(this);
        }
    }
    
    /**
     * Returns the title of this GEditor.
     * This will be usually visible on the name label of a tabs. 
     */
    public String getTitle()
    {
        return title;
    }
    
    /**
     * Returns the file name of this GEditor. 
     */
    public String getFileName()
    {
        return fileName;
    }
    
    /**
     * Sets a new fileName for this GEditor.
     * @param filename is a full pathname of a file. 
     */
    protected void setFileName(String filename)
    {
        // Having a path means the document is saved: not untitled and not modified.
        Untitled = false;
        this.fileName = filename;
        makeEditorTitle();  // refresh title, in case the path changed
        setModified(false);
    }
    
    /**
     * Tells whether this GEditor has been created as unsaved 
     * and unnamed file. 
     */
    public boolean isUntitled()
    {
        return Untitled;
    }
    
    /**
     * Adds a GEditorListener to listen to changes in this GEditor.
     */
    public void addModifiedListener(GEditorListener l)
    {
        // The list is created on first use; a listener that is already present (by equals) is not
        // added twice.
        if(editorListeners == null)
            editorListeners = new ArrayList<>(2);

        if(!editorListeners.contains(l))
            editorListeners.add(l);
    }
    
    /**
     * Notifies listeners whenever (Modified) the content of the GEditor changed. 
     */
    private void notifyModifiedListeners()
    {
        if(editorListeners == null)
            return;
        
        // Called on every edit, not only when the flag changes.
        for(GEditorListener listener : editorListeners)
            listener.geditorModified(Modified);
    }
    
    /**
     * Notifies listeners on change of caret position in the GEditor.
     */
    private void notifyLineNumberListeners()
    {
        if(editorListeners == null)
            return;
        
        try
        {
            // An exception in one listener stops the remaining ones for this event.
            for(GEditorListener listener : editorListeners)
                listener.caretPosChanged();
        } catch(Exception err) {err.printStackTrace();}
    }
    
    /**
     * Returns whether the content has been modified since it was loaded or saved before.
     * @return true if it has been modified, otherwise false.
     */
    public boolean isModified()
    {
        return Modified;
    }
    
    /**
     * Set whether the content has been modified.
     * When changed to modified, all searches will be cleard up since they might have changed,
     * could be out of range of index, etc.
     * @param flag true for "has been modified", otherwise false.
     */
    private void setModified(boolean flag)
    {
        Modified = flag;
        notifyModifiedListeners();
        
        // Any edit clears search results, since stored offsets would point at shifted text.
        if(Modified) 
        {
            clearSearch();
        }
    }
    
    /**
     * Removes highlights.
     * When all searches are to be cleared.
     */
    private void removeSearchHighlights()
    {
        Highlighter highlighter = getHighlighter();
        // Only highlights from the two shared painters are removed, compared by identity; the
        // array is a snapshot, so removing while looping is allowed.
        for(Highlighter.Highlight h : highlighter.getHighlights())
        {
            if(h.getPainter() == mainSearch || h.getPainter() == transSearch)
            {
                highlighter.removeHighlight(h);
            }
        }
    }
    
    /**
     * Undoes a recorded edit if possible.
     */
    public void undo()
    {
        try 
        {
            if(undo.canUndo()) 
            {
                undo.undo();
            }
        }
        catch (CannotUndoException ex) 
        {
            System.out.println("Unable to undo: " + ex);
            ex.printStackTrace();
        }
    }
    
    /**
     * Redoes a recorded edit if possible.
     * */
    public void redo()
    {
        try 
        {
            if(undo.canRedo())
                undo.redo();
        }
        catch (CannotUndoException ex) 
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Tells whether changes in editor can be undone.
     * @return Flag indicating the posibility of undo on the editor's content.
     */
    public boolean hasUndo()
    {
        return undo.canUndo();
    }
    
    /**
     * Tells whether changes in editor can be redone.
     * @return Flag indicating the posibility of redo on the editor's content.
     */
    public boolean hasRedo()
    {
        return undo.canRedo();
    }
    
    /**
     * Returns the font size of the used font in this editor.
     */
    public int getFontSize()
    {
        return getFont().getSize();
    }
    
    /**
     * Sets a new font size to the font used in this editor. 
     * 
     * @param size the new size which the font should take place.
     */
    public void setFontSize(int size)
    {
        // The per-mode sizes used by zoom and mode switching are left unchanged.
        setFont(getFont().deriveFont((float) size));
    }

    /**
     * Zooms-in by easing the font size of the text displayed into a bigger size. 
     */
    public void zoomIn()
    {
        if(BRAILLE_MODE)
        {
            // Each zoom step is 3 points, e.g. 26 becomes 29; the marker is then measured again.
            bfont_size+=3;
            setFont(getFont().deriveFont((float)bfont_size));
        }
        else
        {
            gfont_size += 3; 
            setFont(getFont().deriveFont((float)gfont_size));
        }
        repaint_pagemarker = true;
    }
    
    /**
     * Zooms-out by reducing the font size of the text being displayed into a smaller size. 
     */
    public void zoomOut()
    {
        // The font keeps a size of at least 1 point.
        if(BRAILLE_MODE)
        {
            if(bfont_size > 3)
                bfont_size-=3;
            setFont(getFont().deriveFont((float)bfont_size));
        }
        else
        {
            if(gfont_size > 3)
                gfont_size -= 3; 
            setFont(getFont().deriveFont((float)gfont_size));
        }
        repaint_pagemarker = true;
    }
    
    /**
     * Ask user to save changes if the content has been modified.
     * @return false if the user cancelled, otherwise true.
     */
    public boolean closeConfirm()
    {
        if(isModified())
        {
            int res = JOptionPane.showConfirmDialog(getParent(), "Would you like to save changes to:\n\"" + getFileName()+"\"", GeezUtils.getString("Title"), JOptionPane.YES_NO_CANCEL_OPTION);
            // Yes keeps the document when it is still modified after save(), e.g. the Save As
            // dialog was cancelled; dismissing the prompt keeps it like Cancel.
            if(res == JOptionPane.YES_OPTION)
            {
                save();
                return !isModified();
            }
            else if(res == JOptionPane.CANCEL_OPTION || res == JOptionPane.CLOSED_OPTION)
            {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * This reads the content of a file into this editor's content through a FileLoader.
     * 
     * @param filename The name of the file for which its content will be read.
     */
    private void readFile(String filename)
    {
        try
        {
            // The loader runs on the calling thread, so the call is blocking, and a dialog it shows
            // (the password of an encrypted PDF) does not wait for an event thread held here;
            // errors are dropped.
            new FileLoader(filename, this).run();
        }
        catch(Exception err) {}
    }
    
    /**
     * This just sets up a thread to start working on file saving.
     * 
     * @param filename The full path of the file to be saved.
     */
    private void saveFile(String filename)
    {
        try
        {
            Thread saver = new FileSaver(filename, this);
            saver.setDaemon(true);
            saver.start();
            // Blocking like readFile; save errors are dropped here.
            saver.join();
        }
        catch(Exception err) {}
    }

    /**
     * Changes editor title according to the current path.
     * usually necessary when the path is changed e.g after saveAs-ing.
     */
    private void makeEditorTitle()
    {
        // A backslash separator is tried first, then a forward slash.
        int slash = fileName.lastIndexOf("\\");
        if(slash == -1)
            slash = fileName.lastIndexOf("/");
        // Pre-increment skips the separator, and -1 becomes 0 so a name without a separator is
        // used whole.
        title = fileName.substring(++slash);
        if(title.length() > 20)
        {
            // Names over 20 characters become 16 plus " ...", e.g. a 26-character name gives a
            // 20-character title.
            title = title.substring(0, 16) + " ...";
        }
    }
    
    /**
     * Removes some characters such as extra lines and spaces from the text content.
     */
    public void cleanUpExtraLines()
    {
        // Line breaks are made LF first, so each CRLF counts as one break in the rule below.
        String text = getText().replaceAll("\r\n", "\n").replaceAll("\r", "\n");
        
        // Three or more breaks become two, which leaves at most one blank line.
        text = text.replaceAll("[\n]{3,}+", "\n\n");
        text = text.replaceAll("\t", "  ");
        text = text.replaceAll("[_]{3,}+", "__");
        
        // setText is recorded as an undoable edit and marks the editor modified.
        setText(text);
        
        // Matches a number followed by '.', ',', ')' or the Ethiopic full stop and whitespace; the
        // mark and whitespace become one space, e.g. "12. item" becomes "12 item", and
        // "1.\n\nNext" becomes "1 Next".
        Pattern pattern = Pattern.compile("[0-9]{1,}+[.,)\u1362][\\s]+");        //  a JUST-IN-CASE cleanup ...
        Matcher matcher = pattern.matcher(getText());        
        while(matcher.find())
        {
            String tmp = matcher.group();
            for(int i=0; i<tmp.length(); i++)
            {
                if(!Character.isDigit(tmp.charAt(i)))
                {
                    // The first non-digit is the punctuation mark; the digits stay.
                    replaceRange(" ", matcher.start()+i, matcher.end());
                    // The edit shifts offsets, so matching starts again; the replaced text no
                    // longer matches, so the loop ends.
                    matcher = pattern.matcher(getText());
                    break;
                }
            }
        }
        setCaretPosition(0);
    }
    
    /**
     * Called when text was added to the document. 
     * Method of DocumentListener.
     * @param e
     */
    @Override
    public void insertUpdate(DocumentEvent e)
    {
        setModified(true);
    }

    /**
     * Called when text was removed to the document. 
     * Method of DocumentListener.
     * @param e
     */
    @Override
    public void removeUpdate(DocumentEvent e)
    {
        setModified(true);
    }

    /**
     * These happen when an action occurs, like changing of a character's format.
     * @param e
     */
    @Override
    public void changedUpdate(DocumentEvent e)
    {
        setModified(true);
    }

    /**
     * Whenever an undoable edit happens, the edit will be passed from the
     * Document to this method.
     * @param e
     */
    @Override
    public void undoableEditHappened(UndoableEditEvent e)
    {
        // Every document edit is recorded, including setText from cleanUpExtraLines and loaded
        // content.
        undo.addEdit(e.getEdit());
    }

    /**
     * Called when the caret changes.
     * @param evt
     */
    @Override
    public void caretUpdate(CaretEvent evt)
    {
        notifyLineNumberListeners();
    }

    JPopupMenu popupMenu = new JPopupMenu();
    private void createAndAddPopupMenu()
    {
        // The editor listens to its own mouse events for the context menu.
        addMouseListener(this);
        
        JMenuItem menu = new JMenuItem("Undo", new ImageIcon(Geezpad.class.getResource(GeezUtils.getFileUrl("UndoImageSmall"))));
        menu.addActionListener(new ActionListener(){
        
            @Override
            public void actionPerformed(ActionEvent e){
                undo();
            }
        });
        popupMenu.add(menu);
        
        menu = new JMenuItem("Redo", new ImageIcon(Geezpad.class.getResource(GeezUtils.getFileUrl("RedoImageSmall"))));
        menu.addActionListener(new ActionListener(){
        
            @Override
            public void actionPerformed(ActionEvent e){
                redo();
            }
        });
        popupMenu.add(menu);
        
        popupMenu.addSeparator();
        
        menu = new JMenuItem("Cut", new ImageIcon(Geezpad.class.getResource(GeezUtils.getFileUrl("CutImageSmall"))));
        menu.addActionListener(new ActionListener(){
        
            @Override
            public void actionPerformed(ActionEvent e){
                cut();
            }
        });
        popupMenu.add(menu);
        
        menu = new JMenuItem("Copy", new ImageIcon(Geezpad.class.getResource(GeezUtils.getFileUrl("CopyImageSmall"))));
        menu.addActionListener(new ActionListener(){
        
            @Override
            public void actionPerformed(ActionEvent e){
                copy();
            }
        });
        popupMenu.add(menu);
        
        menu = new JMenuItem("Paste", new ImageIcon(Geezpad.class.getResource(GeezUtils.getFileUrl("PasteImageSmall"))));
        menu.addActionListener(new ActionListener(){
        
            @Override
            public void actionPerformed(ActionEvent e){
                paste();
            }
        });
        popupMenu.add(menu);
        
        popupMenu.addSeparator();
        
        menu = new JMenuItem("Select All");
        menu.addActionListener(new ActionListener(){
        
            @Override
            public void actionPerformed(ActionEvent e){
                selectAll();
            }
        });
        popupMenu.add(menu);
    }
    
    private void showPopupMenu(MouseEvent e)
    {
        // Platforms differ in whether press or release is the popup trigger, so both handlers call
        // this.
        if(!e.isPopupTrigger()) return;
        
        popupMenu.show(this, e.getX(), e.getY());
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {}

    @Override
    public void mousePressed(MouseEvent e) {
        showPopupMenu(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showPopupMenu(e);
    }

    @Override
    public void mouseEntered(MouseEvent e) {}

    @Override
    public void mouseExited(MouseEvent e) {}
}
