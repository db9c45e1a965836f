/*
 * Builds the main panel of a Geez text and braille editor: a tabbed workspace of GEditor
 * documents, a menu bar, a toolbar with a search box, and a status area with a preview pane and a
 * position label. Menu items, toolbar buttons and key bindings call small handlers that fetch the
 * selected tab's editor through getActiveEditor and delegate to it, doing nothing when no editor
 * is found. Editors report modification and caret moves back to this panel, and caret moves drive
 * the label, the preview text and the line highlights. The highlighter field follows the active
 * editor, and highlights are told apart only by which static painter drew them.
 */
package org.fendalor.geezpad;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import org.fendalor.gbraille.Config;
import org.fendalor.gbraille.EmbosserSetup;
import org.fendalor.gbraille.GBraille;
import org.fendalor.gbraille.GBrailleUtils;
import org.fendalor.gbraille.PageNumber;
import org.fendalor.gbraille.PageSetup;
import org.fendalor.geezim.GeezIM;
import org.fendalor.geezim.GeezStateListener;

/**
 * Implements GEditorListener to hear modification and caret events from the editors it creates,
 * and GeezStateListener to hear from the input engine. The menu bar is built here but not added to
 * the panel; getMenuBar hands it to whatever window holds the panel.
 */
public class Geezpad extends JPanel implements GEditorListener, GeezStateListener {

    /**
     * Font for menus, menu items, tab titles and the search field, loaded at 14 points in initApp
     * before any component is built, so createUI can use it.
     */
    private Font uifont;
    /**
     * One input engine shared by every Geezpad instance because the field is static; getGeezIM
     * exposes it, and each construction replaces it in initApp.
     */
    private static GeezIM geezim;
    /**
     * Mirrors the engine's on or off state; setGeezState compares against it to skip calls that
     * would change nothing.
     */
    private boolean geezState; // true: Geez, false: english
    /**
     * Extension filter shared by the open dialog in open() and by callers of
     * getSupportedFileExtensions, so both see the same list.
     */
    private static GeneralFileFilter supportedFileExtensions = new GeneralFileFilter(new String[]{"txt", "ini", "log", "inf", "gtxt", "gbrl", "brf", "pef", "doc", "docx", "xls", "xlsx", "pps", "ppt", "pptx", "pdf"}, "Supported Files");
    // icons
    private static ImageIcon NonModifiedDocIcon;
    /**
     * Tab icons for the saved and unsaved states; although static, initApp reloads both on each
     * construction, and new tabs always start with the saved icon.
     */
    private static ImageIcon ModifiedDocIcon;
    // highlights
    private Highlighter highlighter = null;
    /**
     * Light green band over the caret line while the preview is on. The highlighter field above
     * belongs to the editor made active last and is null until the first editor exists, which is
     * why each remove helper checks it for null. removePreviewHighlights finds these bands by
     * reference, so only this painter instance may be used for preview bands.
     */
    private static final DefaultHighlighter.DefaultHighlightPainter previewPainter = new DefaultHighlighter.DefaultHighlightPainter(new Color(190, 240, 190));
    /**
     * Light red band marking a braille line longer than Config.MAX_COLUMNS_PER_LINE;
     * smartHighlight and checkArea add it and removeErrorHighlight removes it, matching by
     * identity as well.
     */
    private static final DefaultHighlighter.DefaultHighlightPainter errorPainter = new DefaultHighlighter.DefaultHighlightPainter(new Color(240, 160, 160));
    /**
     * Pale yellow painter; removeWarningHighlights matches bands drawn with this instance.
     */
    private static final DefaultHighlighter.DefaultHighlightPainter warningPainter = new DefaultHighlighter.DefaultHighlightPainter(new Color(240, 240, 190));
    // GUI stuff
    private JPanel centralPanel;
    /**
     * Each tab holds a JScrollPane whose view is a GEditor; getActiveEditor, saveAll and
     * closeTabAt unwrap tabs on that assumption.
     */
    private JTabbedPane workspace;
    /**
     * Holds the preview pane in its centre and the position label along its bottom edge.
     */
    private JPanel statusBar;
    private JMenuBar menuBar;
    private JMenu fileMenu;
    private JMenuItem newMenuItem;
    private JMenuItem openMenuItem;
    private JMenuItem saveMenuItem;
    private JMenuItem saveAllMenuItem;
    private JMenuItem saveAsMenuItem;
    private JMenuItem exportToBrfMenuItem;
    private JMenuItem embossMenuItem;
    private JMenuItem printMenuItem;
    private JMenuItem exitMenuItem;
    private JMenu editMenu;
    private JMenuItem undoMenuItem;
    private JMenuItem redoMenuItem;
    private JMenuItem cutMenuItem;
    private JMenuItem copyMenuItem;
    private JMenuItem pasteMenuItem;
    private JMenuItem cleanUpMenuItem;
    private JMenuItem zoominMenuItem;
    private JMenuItem zoomoutMenuItem;
    private JMenuItem geezMenuItem;
    private JMenuItem findMenuItem;
    private JMenu toolsMenu;
    private JMenuItem btransMenuItem;
    private JMenuItem embosserSetupMenuItem;
    private JMenuItem pageSetupMenuItem;
    private JMenuItem pageNumberMenuItem;
    private JMenuItem showPreviewMenuItem;
    private JMenu transMenu;
    /**
     * Keymap choice between the default and the RDC item; read by the engine listener in
     * createMenuBar and by search and transliterate.
     */
    private ButtonGroup transButtonGroup1;
    private JRadioButtonMenuItem transDefaultKeymap;
    private JRadioButtonMenuItem transRDCKeymap;
    /**
     * Direction choice between English, Geez and both; read only when search or transliterate
     * runs, so changing it alone converts nothing.
     */
    private ButtonGroup transButtonGroup2;
    private JRadioButtonMenuItem transToGeezMenuItem;
    private JRadioButtonMenuItem transToEngMenuItem;
    private JRadioButtonMenuItem transBothMenuItem;
    private JMenu windowMenu;
    private JMenuItem closeMenuItem;
    private JMenuItem closeAllMenuItem;
    private JMenu helpMenu;
    private JMenuItem helpMenuItem;
    private JMenuItem aboutMenuItem;
    private JMenuItem spellMenuItem;
    private JToolBar toolBar;
    private JButton newButton;
    private JButton openButton;
    private JButton saveButton;
    private JButton saveAllButton;
    private JButton closeButton;
    private JButton closeAllButton;
    private JButton embossButton;
    private JButton printButton;
    private JButton cutButton;
    private JButton copyButton;
    private JButton pasteButton;
    private JButton undoButton;
    private JButton redoButton;
    private JButton zoominButton;
    private JButton zoomoutButton;
    private JButton geezButton;
    private JButton spellButton;
    private JButton cleanUpButton;
    private JButton transButton;
    private JButton btranslateButton;
    private JLabel statusBarRightLabel;
    /**
     * Read-only pane showing the caret line converted between Geez text and braille;
     * caretPosChanged fills it and clearStatus empties it.
     */
    private PreviewTextArea previewText;
    private JScrollPane previewWindow;
    /**
     * Search phrase entry; empty and unfocused it shows the grey SearchOff string as a
     * placeholder, which search() refuses to treat as a phrase.
     */
    private JTextField txtSearch;
    private JButton searchButton;

    /**
     * Starts with one untitled document, so a freshly built panel has a tab to type into.
     */
    public Geezpad() { // no arguments, untitled document(s) should be shown

        initApp();
        newFile();

        // once window is shown, update menu and toolbar
        updateMenuToolbar();
    }

    /**
     * Opens each name in array order, the last one ending up selected. No blank document is made
     * first, so an empty array leaves the workspace with no tab until New or Open is used; the
     * array itself must not be null because its length is read.
     */
    public Geezpad(String[] files) { // "files" contains files names to be opened

        initApp();
        for (int i = 0; i < files.length; i++) {
            open(files[i]);
        }

        // once window is shown, update menu and toolbar
        updateMenuToolbar();
    }

    /**
     * Order matters here: the engine must exist before createUI because createMenuBar sets its
     * keymap and createToolbar registers the search field with it; settings must be loaded before
     * createUI because the preview menu text and pane visibility read Config.DISPLAY_PREVIEW; the
     * tab icons must be loaded before the constructors create the first tab; and hot keys go last
     * because they bind on the workspace that createUI creates.
     */
    private void initApp() {

        uifont = GeezUtils.getFont(14.0F);

        // initiate Geez Input Method Engine
        geezim = new GeezIM(GeezIM.KEYMAP_DEFAULT); // geez input is initially activated

        // add geez state listener so as to update the GUI
        geezim.addStateListener(this);
        // Matches the engine's initial active state and the GeezImage icon given to the button and
        // menu item, so the first toggle turns Geez input off.
        geezState = true; // Geez is active.

        GBrailleUtils.loadSettings();

        // create the UI
        NonModifiedDocIcon = new ImageIcon(Geezpad.class.getResource(GeezUtils.getFileUrl("DocImage")));
        ModifiedDocIcon = new ImageIcon(Geezpad.class.getResource(GeezUtils.getFileUrl("DocImageUnsaved")));
        createUI();
        installAppHotKeys();
    }

    /**
     * Builds the File, Edit, Tools, Transliterate and Help menus. Each item only calls a handler
     * of this class, so behaviour changes belong in those handlers rather than here. Texts come
     * from GeezUtils.getString and icons from class path resources named through
     * GeezUtils.getFileUrl; Event.CTRL_MASK accelerators mean Ctrl plus the key.
     */
    private void createMenuBar() {

        menuBar = new JMenuBar();

        //-----------------------------
        // Create the File menu
        //-----------------------------
        fileMenu = new JMenu();
        fileMenu.setText(GeezUtils.getString("File"));
        fileMenu.setMnemonic(KeyEvent.VK_F);
        fileMenu.setFont(uifont);

        //New file item
        newMenuItem = new JMenuItem();
        newMenuItem.setFont(uifont);
        newMenuItem.setText(GeezUtils.getString("New"));
        newMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("NewImage"))));
        newMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK));
        newMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                newFile();
            }
        });
        fileMenu.add(newMenuItem);

        //Open...
        openMenuItem = new JMenuItem();
        openMenuItem.setFont(uifont);
        openMenuItem.setText(GeezUtils.getString("Open"));
        openMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("OpenImage"))));
        openMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Event.CTRL_MASK));
        openMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                open();
            }
        });
        fileMenu.add(openMenuItem);

        // Save
        saveMenuItem = new JMenuItem();
        saveMenuItem.setFont(uifont);
        saveMenuItem.setText(GeezUtils.getString("Save"));
        saveMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("SaveImage"))));
        saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK));
        saveMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                save();
            }
        });
        fileMenu.add(saveMenuItem);

        // Save All
        saveAllMenuItem = new JMenuItem();
        saveAllMenuItem.setFont(uifont);
        saveAllMenuItem.setText(GeezUtils.getString("SaveAll"));
        saveAllMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("SaveAllImage"))));
        saveAllMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                saveAll();
            }
        });
        fileMenu.add(saveAllMenuItem);

        // Save as...
        saveAsMenuItem = new JMenuItem();
        saveAsMenuItem.setFont(uifont);
        saveAsMenuItem.setText(GeezUtils.getString("SaveAs"));
        saveAsMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                saveAs();
            }
        });
        fileMenu.add(saveAsMenuItem);

        // Separators split the File menu into saving, export, closing, output and exit groups.
        fileMenu.addSeparator();

        // Export to Brf...
        exportToBrfMenuItem = new JMenuItem();
        exportToBrfMenuItem.setFont(uifont);
        exportToBrfMenuItem.setText(GeezUtils.getString("ToBrf"));
        exportToBrfMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                exportToBrf();
            }
        });
        fileMenu.add(exportToBrfMenuItem);

        fileMenu.addSeparator();

        // close file
        closeMenuItem = new JMenuItem();
        closeMenuItem.setFont(uifont);
        closeMenuItem.setText(GeezUtils.getString("Close"));
        closeMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("CloseImage"))));
        closeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, Event.CTRL_MASK));
        closeMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                closeActiveEditor();
            }
        });
        fileMenu.add(closeMenuItem);

        // close all
        closeAllMenuItem = new JMenuItem();
        closeAllMenuItem.setFont(uifont);
        closeAllMenuItem.setText(GeezUtils.getString("CloseAll"));
        closeAllMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("CloseAllImage"))));
        // SHIFT_MASK plus CTRL_MASK combines two distinct modifier bits, giving Ctrl+Shift+W next
        // to Ctrl+W for closing one tab.
        closeAllMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, Event.SHIFT_MASK + Event.CTRL_MASK));
        closeAllMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                closeAllOpenFiles();
            }
        });
        fileMenu.add(closeAllMenuItem);

        fileMenu.addSeparator();

        // Emboss
        embossMenuItem = new JMenuItem();
        embossMenuItem.setFont(uifont);
        embossMenuItem.setText(GeezUtils.getString("Emboss"));
        embossMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("EmbossImage"))));
        embossMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, Event.CTRL_MASK));
        embossMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                emboss();
            }
        });
        fileMenu.add(embossMenuItem);

        // Print
        printMenuItem = new JMenuItem();
        printMenuItem.setFont(uifont);
        printMenuItem.setText(GeezUtils.getString("Print"));
        printMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("PrintImage"))));
        printMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK));
        printMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                print();
            }
        });
        fileMenu.add(printMenuItem);

        fileMenu.addSeparator();

        exitMenuItem = new JMenuItem();
        exitMenuItem.setFont(uifont);
        exitMenuItem.setText(GeezUtils.getString("Exit"));
        exitMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // Exits only when every tab closed. If the user declines any close confirmation,
                // closeAllForExit stops and the application stays open with the tabs it had not
                // yet reached.
                if (closeAllForExit())
                    System.exit(0);
            }
        });
        fileMenu.add(exitMenuItem);

        //-----------------------------
        // Create the Edit menu
        //-----------------------------
        editMenu = new JMenu();
        editMenu.setFont(uifont);
        editMenu.setText(GeezUtils.getString("Edit"));

        // undo
        undoMenuItem = new JMenuItem();
        undoMenuItem.setFont(uifont);
        undoMenuItem.setText(GeezUtils.getString("Undo"));
        undoMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("UndoImage"))));
        undoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z, Event.CTRL_MASK));
        undoMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                undo();
            }
        });
        editMenu.add(undoMenuItem);

        // redo
        redoMenuItem = new JMenuItem();
        redoMenuItem.setFont(uifont);
        redoMenuItem.setText(GeezUtils.getString("Redo"));
        redoMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("RedoImage"))));
        redoMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y, Event.CTRL_MASK));
        redoMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                redo();
            }
        });
        editMenu.add(redoMenuItem);

        editMenu.addSeparator();

        // cut
        cutMenuItem = new JMenuItem();
        cutMenuItem.setFont(uifont);
        cutMenuItem.setText(GeezUtils.getString("Cut"));
        cutMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("CutImage"))));
        cutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, Event.CTRL_MASK));
        cutMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cut();
            }
        });
        editMenu.add(cutMenuItem);

        // copy
        copyMenuItem = new JMenuItem();
        copyMenuItem.setFont(uifont);
        copyMenuItem.setText(GeezUtils.getString("Copy"));
        copyMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("CopyImage"))));
        copyMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, Event.CTRL_MASK));
        copyMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                copy();
            }
        });
        editMenu.add(copyMenuItem);

        // paste
        pasteMenuItem = new JMenuItem();
        pasteMenuItem.setFont(uifont);
        pasteMenuItem.setText(GeezUtils.getString("Paste"));
        pasteMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("PasteImage"))));
        pasteMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, Event.CTRL_MASK));
        pasteMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                paste();
            }
        });
        editMenu.add(pasteMenuItem);

        editMenu.addSeparator();

        // clean up
        cleanUpMenuItem = new JMenuItem();
        cleanUpMenuItem.setFont(uifont);
        cleanUpMenuItem.setText(GeezUtils.getString("CleanUp"));
        cleanUpMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("CleanUpImage"))));
        // Alt+C rather than Ctrl+C, which the copy item already uses.
        cleanUpMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_DOWN_MASK));
        cleanUpMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cleanUpText();
            }
        });
        editMenu.add(cleanUpMenuItem);

        editMenu.addSeparator();

        // find
        findMenuItem = new JMenuItem();
        findMenuItem.setFont(uifont);
        findMenuItem.setText(GeezUtils.getString("Find"));
        findMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("SearchImage"))));
        findMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, Event.CTRL_MASK));
        findMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // Moving focus to the search field lets its focus listener clear the placeholder;
                // selectAll then marks any earlier phrase so typing replaces it.
                txtSearch.requestFocus();
                txtSearch.selectAll();
            }
        });
        editMenu.add(findMenuItem);

        editMenu.addSeparator();

        // zoom in
        zoominMenuItem = new JMenuItem();
        zoominMenuItem.setFont(uifont);
        zoominMenuItem.setText(GeezUtils.getString("ZoomIn"));
        zoominMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("ZoomInImage"))));
        zoominMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, Event.CTRL_MASK));
        zoominMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                zoomIn();
            }
        });
        editMenu.add(zoominMenuItem);

        // zoom out
        zoomoutMenuItem = new JMenuItem();
        zoomoutMenuItem.setFont(uifont);
        zoomoutMenuItem.setText(GeezUtils.getString("ZoomOut"));
        zoomoutMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("ZoomOutImage"))));
        zoomoutMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, Event.CTRL_MASK));
        zoomoutMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                zoomOut();
            }
        });
        editMenu.add(zoomoutMenuItem);
        editMenu.addSeparator();

        // geez
        geezMenuItem = new JMenuItem();
        geezMenuItem.setFont(uifont);
        geezMenuItem.setText(GeezUtils.getString("Geez"));
        geezMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("GeezImage"))));
        // The accelerator is the Shift key itself with Ctrl held, so pressing Ctrl+Shift toggles
        // Geez input.
        geezMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_SHIFT, Event.CTRL_MASK));
        geezMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                toggleGeezState();
            }
        });
        editMenu.add(geezMenuItem);


        // spell
        spellMenuItem = new JMenuItem();
        spellMenuItem.setFont(uifont);
        spellMenuItem.setText(GeezUtils.getString("Spell"));
        spellMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("SpellImage"))));
        spellMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F7, Event.CTRL_MASK));
        spellMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                runSpellCheck();
            }
        });

        //-----------------------------
        // Create the Tools menu
        //-----------------------------
        toolsMenu = new JMenu();
        toolsMenu.setFont(uifont);
        toolsMenu.setMnemonic(KeyEvent.VK_T);
        toolsMenu.setText(GeezUtils.getString("Tools"));

        // braille translate
        btransMenuItem = new JMenuItem();
        btransMenuItem.setFont(uifont);
        btransMenuItem.setText(GeezUtils.getString("BrailleTranslate"));
        btransMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("BTransImage"))));
        btransMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, Event.CTRL_MASK));
        btransMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                brailletranslate();
            }
        });
        toolsMenu.add(btransMenuItem);


        toolsMenu.addSeparator();


        embosserSetupMenuItem = new JMenuItem();
        embosserSetupMenuItem.setFont(uifont);
        embosserSetupMenuItem.setText(GeezUtils.getString("EmbosserSetup"));
        embosserSetupMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("ConfigImage"))));
        embosserSetupMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                embossSetup();
            }
        });
        toolsMenu.add(embosserSetupMenuItem);

        pageSetupMenuItem = new JMenuItem();
        pageSetupMenuItem.setFont(uifont);
        pageSetupMenuItem.setText(GeezUtils.getString("PageSetup"));
        pageSetupMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("ConfigImage"))));
        pageSetupMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                pageSetup();
            }
        });
        toolsMenu.add(pageSetupMenuItem);

        pageNumberMenuItem = new JMenuItem();
        pageNumberMenuItem.setFont(uifont);
        pageNumberMenuItem.setText(GeezUtils.getString("PageNumber"));
        pageNumberMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("ConfigImage"))));
        pageNumberMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                pageNumber();
            }
        });
        toolsMenu.add(pageNumberMenuItem);

        toolsMenu.addSeparator();

        // preview
        showPreviewMenuItem = new JMenuItem();
        showPreviewMenuItem.setFont(uifont);
        // The item names the action a click will take, so its text is the opposite of the current
        // setting; togglePreview keeps it in step afterwards.
        if (Config.DISPLAY_PREVIEW)
            showPreviewMenuItem.setText(GeezUtils.getString("HidePreview"));
        else {
            showPreviewMenuItem.setText(GeezUtils.getString("ShowPreview"));
        }
        showPreviewMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                togglePreview();
            }
        });
        toolsMenu.add(showPreviewMenuItem);

        //-----------------------------
        // Create the Transliterate menu
        //-----------------------------
        transMenu = new JMenu();
        transMenu.setFont(uifont);
        transMenu.setMnemonic(KeyEvent.VK_R);
        transMenu.setText(GeezUtils.getString("Transliterate"));

        transButtonGroup1 = new ButtonGroup();

        // default keyboard
        transDefaultKeymap = new JRadioButtonMenuItem();
        transDefaultKeymap.setFont(uifont);
        transDefaultKeymap.setText(GeezUtils.getString("TransDefaultKeymap"));
        transButtonGroup1.add(transDefaultKeymap);
        transMenu.add(transDefaultKeymap);

        // rdc keyboard
        transRDCKeymap = new JRadioButtonMenuItem();
        transRDCKeymap.setFont(uifont);
        transRDCKeymap.setText(GeezUtils.getString("TransRDCKeymap"));
        // RDC starts selected; setSelected fires no action event, which is why the listener below
        // is invoked by hand once.
        transRDCKeymap.setSelected(true);
        transButtonGroup1.add(transRDCKeymap);
        transMenu.add(transRDCKeymap);
        // Typing follows the keymap chosen here, by the same mapping as search and transliterate.
        ActionListener keymapListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // The listener never reads its event, so the direct call below with null works.
                geezim.setKeymap(transRDCKeymap.isSelected() ? GeezIM.KEYMAP_RDC : GeezIM.KEYMAP_DEFAULT);
            }
        };
        transDefaultKeymap.addActionListener(keymapListener);
        transRDCKeymap.addActionListener(keymapListener);
        // Typing starts with the keymap selected above.
        keymapListener.actionPerformed(null);

        transMenu.addSeparator();

        transButtonGroup2 = new ButtonGroup();

        // to English
        transToEngMenuItem = new JRadioButtonMenuItem();
        transToEngMenuItem.setFont(uifont);
        transToEngMenuItem.setText(GeezUtils.getString("TransToEng"));
        transButtonGroup2.add(transToEngMenuItem);
        transMenu.add(transToEngMenuItem);

        // to Geez
        transToGeezMenuItem = new JRadioButtonMenuItem();
        transToGeezMenuItem.setFont(uifont);
        transToGeezMenuItem.setText(GeezUtils.getString("TransToGeez"));
        transButtonGroup2.add(transToGeezMenuItem);
        transMenu.add(transToGeezMenuItem);


        // Both
        transBothMenuItem = new JRadioButtonMenuItem();
        transBothMenuItem.setFont(uifont);
        transBothMenuItem.setText(GeezUtils.getString("TransBoth"));
        // Both starts selected, which search and transliterate map to reverting the text.
        transBothMenuItem.setSelected(true);
        transButtonGroup2.add(transBothMenuItem);
        transMenu.add(transBothMenuItem);


        //-------------------------------------
        // Create the Window menu
        //-------------------------------------
        windowMenu = new JMenu();
        windowMenu.setFont(uifont);
        windowMenu.setMnemonic(KeyEvent.VK_W);
        windowMenu.setText(GeezUtils.getString("Window"));

        //------------------------
        // Create the Help menu
        //------------------------
        helpMenu = new JMenu();
        helpMenu.setFont(uifont);
        helpMenu.setMnemonic(KeyEvent.VK_H);
        helpMenu.setText(GeezUtils.getString("Help"));

        //contents
        helpMenuItem = new JMenuItem();
        helpMenuItem.setFont(uifont);
        helpMenuItem.setText(GeezUtils.getString("HelpItem"));
        helpMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("HelpImage"))));
        helpMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                help();
            }
        });
        helpMenu.add(helpMenuItem);

        //about
        aboutMenuItem = new JMenuItem();
        aboutMenuItem.setFont(uifont);
        aboutMenuItem.setText(GeezUtils.getString("About"));
        aboutMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                about();
            }
        });
        helpMenu.add(aboutMenuItem);

        //----------------
        // Add the menus
        //----------------
        menuBar.add(fileMenu);
        menuBar.add(editMenu);
        menuBar.add(toolsMenu);
        menuBar.add(transMenu);
        menuBar.add(helpMenu);
    }

    /**
     * Builds a toolbar whose buttons mirror the menu items and call the same handlers, then a
     * search box, then a close button pushed to the right edge. Buttons are made non-focusable so
     * clicking one leaves focus, caret and selection in the editor, which cut, copy and the
     * caret-driven status rely on.
     */
    private void createToolbar() {

        //--------------------------------
        // Create and add the navigation bar
        //--------------------------------
        toolBar = new JToolBar();

        // new
        newButton = new JButton();
        newButton.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("NewImage"))));
        newButton.setToolTipText(GeezUtils.getString("New"));
        newButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        newButton.setFocusable(false);
        newButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                newFile();
            }
        });
        toolBar.add(newButton);

        //open
        openButton = new JButton();
        openButton.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("OpenImage"))));
        openButton.setToolTipText(GeezUtils.getString("Open"));
        openButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        openButton.setFocusable(false);
        openButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                open();
            }
        });
        toolBar.add(openButton);

        //save
        saveButton = new JButton();
        saveButton.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("SaveImage"))));
        saveButton.setToolTipText(GeezUtils.getString("Save"));
        saveButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        saveButton.setFocusable(false);
        saveButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                save();
            }
        });
        toolBar.add(saveButton);

        //save all
        saveAllButton = new JButton();
        saveAllButton.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("SaveAllImage"))));
        saveAllButton.setToolTipText(GeezUtils.getString("SaveAll"));
        saveAllButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        saveAllButton.setFocusable(false);
        saveAllButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                saveAll();
            }
        });
        toolBar.add(saveAllButton);

        // separator
        toolBar.addSeparator();

        // close file
        closeButton = new JButton();
        closeButton.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("CloseImage"))));
        closeButton.setToolTipText(GeezUtils.getString("Close"));
        closeButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        closeButton.setFocusable(false);
        closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                closeActiveEditor();
            }
        });
        toolBar.add(closeButton);

        //close all
        closeAllButton = new JButton();
        closeAllButton.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("CloseAllImage"))));
        closeAllButton.setToolTipText(GeezUtils.getString("CloseAll"));
        closeAllButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        closeAllButton.setFocusable(false);
        closeAllButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                closeAllOpenFiles();
            }
        });
        toolBar.add(closeAllButton);

        // separator
        toolBar.addSeparator();

        //emboss
        embossButton = new JButton();
        embossButton.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("EmbossImage"))));
        embossButton.setToolTipText(GeezUtils.getString("Emboss"));
        embossButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        embossButton.setFocusable(false);
        embossButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                emboss();
            }
        });
        toolBar.add(embossButton);

        //print
        printButton = new JButton();
        printButton.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("PrintImage"))));
        printButton.setToolTipText(GeezUtils.getString("Print"));
        printButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        printButton.setFocusable(false);
        printButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                print();
            }
        });
        toolBar.add(printButton);

        // separator
        toolBar.addSeparator();

        //cut
        cutButton = new JButton();
        cutButton.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("CutImage"))));
        cutButton.setToolTipText(GeezUtils.getString("Cut"));
        cutButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        cutButton.setFocusable(false);
        cutButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cut();
            }
        });
        toolBar.add(cutButton);

        //copy
        copyButton = new JButton();
        copyButton.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("CopyImage"))));
        copyButton.setToolTipText(GeezUtils.getString("Copy"));
        copyButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        copyButton.setFocusable(false);
        copyButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                copy();
            }
        });
        toolBar.add(copyButton);

        //paste
        pasteButton = new JButton();
        pasteButton.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("PasteImage"))));
        pasteButton.setToolTipText(GeezUtils.getString("Paste"));
        pasteButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        pasteButton.setFocusable(false);
        pasteButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                paste();
            }
        });
        toolBar.add(pasteButton);


        // separator
        toolBar.addSeparator();

        // undo
        undoButton = new JButton();
        undoButton.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("UndoImage"))));
        undoButton.setToolTipText(GeezUtils.getString("Undo"));
        undoButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        undoButton.setFocusable(false);
        undoButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                undo();
            }
        });

        toolBar.add(undoButton);

        // redo
        redoButton = new JButton();
        redoButton.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("RedoImage"))));
        redoButton.setToolTipText(GeezUtils.getString("Redo"));
        redoButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        redoButton.setFocusable(false);
        redoButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                redo();
            }
        });
        toolBar.add(redoButton);

        // separator
        toolBar.addSeparator();

        // clean up
        cleanUpButton = new JButton();
        cleanUpButton.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("CleanUpImage"))));
        cleanUpButton.setToolTipText(GeezUtils.getString("CleanUp"));
        cleanUpButton.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 1));
        cleanUpButton.setFocusable(false);
        cleanUpButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                cleanUpText();
            }
        });
        toolBar.add(cleanUpButton);

        // separator
        toolBar.addSeparator();

        // zoomin
        zoominButton = new JButton();
        zoominButton.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("ZoomInImage"))));
        zoominButton.setToolTipText(GeezUtils.getString("ZoomIn"));
        zoominButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        zoominButton.setFocusable(false);
        zoominButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                zoomIn();
            }
        });
        toolBar.add(zoominButton);

        //zoomout
        zoomoutButton = new JButton();
        zoomoutButton.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("ZoomOutImage"))));
        zoomoutButton.setToolTipText(GeezUtils.getString("ZoomOut"));
        zoomoutButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        zoomoutButton.setFocusable(false);
        zoomoutButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                zoomOut();
            }
        });
        toolBar.add(zoomoutButton);

        // separator
        toolBar.addSeparator();

        // geez
        geezButton = new JButton();
        geezButton.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("GeezImage"))));
        geezButton.setToolTipText(GeezUtils.getString("Geez"));
        geezButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        geezButton.setFocusable(false);
        geezButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                toggleGeezState();
            }
        });
        toolBar.add(geezButton);

        toolBar.addSeparator();

        // spell
        spellButton = new JButton();
        spellButton.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("SpellImage"))));
        spellButton.setToolTipText(GeezUtils.getString("Spell"));
        spellButton.setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 3));
        spellButton.setFocusable(false);
        spellButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                runSpellCheck();
            }
        });

        //transliterate
        transButton = new JButton();
        transButton.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("TransImage"))));
        transButton.setToolTipText(GeezUtils.getString("Transliterate"));
        transButton.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 1));
        transButton.setFocusable(false);
        transButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                transliterate();
            }
        });
        toolBar.add(transButton);

        //btranslate
        btranslateButton = new JButton();
        btranslateButton.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("BTransImage"))));
        btranslateButton.setToolTipText(GeezUtils.getString("BrailleTranslate"));
        btranslateButton.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 1));
        btranslateButton.setFocusable(false);
        btranslateButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                brailletranslate();
            }
        });
        toolBar.add(btranslateButton);

        // A wider separator sets the search box apart from the last button.
        toolBar.addSeparator(new Dimension(30, 20));

        //------------------------------------------
        // search panel and button
        //------------------------------------------
        JPanel pnl = new JPanel();
        pnl.setLayout(new BorderLayout());
        // The minimum and maximum sizes keep the search box between 100 and 260 pixels wide as the
        // toolbar resizes, with its height fixed at 24.
        pnl.setMinimumSize(new Dimension(100, 24));
        pnl.setMaximumSize(new Dimension(260, 24));
        pnl.setBorder(BorderFactory.createLineBorder(new Color(0x99, 0x99, 0x99)));

        txtSearch = new JTextField(GeezUtils.getString("SearchOff"));
        txtSearch.setFont(uifont);
        txtSearch.setBorder(null);
        txtSearch.setMinimumSize(new Dimension(130, 22));
        txtSearch.setPreferredSize(new Dimension(130, 22));
        txtSearch.setForeground(new Color(0x67, 0x67, 0x67));
        // Registering the field with the input engine lets Geez characters be typed as the search
        // phrase.
        geezim.add(txtSearch);
        // Enter runs the search only while the field itself has focus.
        txtSearch.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "SEARCH");
        txtSearch.getActionMap().put("SEARCH", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                search();
            }
        });
        // escape to switch focus from search area
        txtSearch.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE");
        txtSearch.getActionMap().put("ESCAPE", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Clearing first means the following focus loss finds the field empty and brings
                // back the grey placeholder.
                txtSearch.setText("");
                GEditor editor = getActiveEditor();
                if (editor != null)
                    editor.requestFocus();
            }
        });
        txtSearch.addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent evt) {
                // Clears only the placeholder, so a real phrase left in the field survives losing
                // and regaining focus.
                if (txtSearch.getText().equals(GeezUtils.getString("SearchOff"))) {
                    txtSearch.setText("");
                    txtSearch.setForeground(Color.black);
                }
            }

            @Override
            public void focusLost(FocusEvent evt) {
                // An empty field gets the placeholder back in grey; a real phrase stays as typed.
                if (txtSearch.getText().isEmpty()) {
                    txtSearch.setText(GeezUtils.getString("SearchOff"));
                    txtSearch.setForeground(new Color(0x67, 0x67, 0x67));
                }
            }
        });

        pnl.add(txtSearch, BorderLayout.CENTER);

        // Runs the same search as Enter; because the button takes no focus, clicking it while the
        // placeholder shows leaves that text in the field, which search() checks for.
        searchButton = new JButton(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("SearchImage"))));
        searchButton.setToolTipText(GeezUtils.getString("Search"));
        searchButton.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        searchButton.setBackground(new Color(0xF5, 0xF5, 0xF5));
        searchButton.setFocusable(false);
        searchButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                search();
            }
        });
        pnl.add(searchButton, BorderLayout.EAST);

        toolBar.add(pnl);


        // glue
        toolBar.add(Box.createHorizontalGlue());


        // The glue added above takes the spare width, so this second close button sits at the far
        // right; it closes the active tab like closeButton.
        JButton closeBtn = new JButton();
        closeBtn.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("DocCloseImage"))));
        closeBtn.setToolTipText(GeezUtils.getString("Close"));
        closeBtn.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        closeBtn.setFocusable(false);
        closeBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                closeActiveEditor();
            }
        });
        toolBar.add(closeBtn);

        // Not floatable, so the toolbar cannot be dragged off the panel.
        toolBar.setFloatable(false);
        toolBar.setFocusable(false);

    }

    /**
     * Builds the dark, read-only preview pane inside a scroll pane 100 pixels tall by preference,
     * and the right-aligned position label, and stacks them in the status panel.
     */
    private void createStatusBar() {

        previewText = new PreviewTextArea("");
        previewText.setBorder(BorderFactory.createEmptyBorder(1, 10, 1, 10));
        previewText.setEditable(false);
        previewText.setBackground(new Color(0x3C, 0x3C, 0x3C));
        previewText.setForeground(Color.white);
        previewText.setSelectionColor(new Color(90, 160, 90));
        previewWindow = new JScrollPane(previewText);
        previewWindow.setPreferredSize(new Dimension(260, 100));
        previewWindow.setVisible(Config.DISPLAY_PREVIEW);

        // The loaded settings are read here: the preview pane starts visible or hidden from
        // Config.DISPLAY_PREVIEW.
        statusBar = new JPanel();
        statusBar.setLayout(new BorderLayout());
        statusBar.setMaximumSize(new Dimension(200, 20));

        statusBarRightLabel = new JLabel("Ready.");
        statusBarRightLabel.setPreferredSize(new Dimension(180, 20));
        statusBarRightLabel.setMinimumSize(new Dimension(180, 20));
        statusBarRightLabel.setBorder(BorderFactory.createEmptyBorder(1, 10, 1, 10));
        statusBarRightLabel.setHorizontalAlignment(JLabel.RIGHT);

        statusBar.add(BorderLayout.CENTER, previewWindow);
        statusBar.add(BorderLayout.SOUTH, statusBarRightLabel);
    }

    /**
     * Lays out the panel with the toolbar at the top, the tabbed workspace inside a horizontal
     * BoxLayout panel in the centre and the status panel at the bottom. The menus are built here
     * too, before the toolbar, since both read uifont and the engine set up in initApp.
     */
    private void createUI() {

        // create the central panel -- the document editor
        centralPanel = new JPanel();

        BoxLayout layout = new BoxLayout(centralPanel, BoxLayout.X_AXIS);
        centralPanel.setLayout(layout);
        //-----------------------------------------
        // Create the "workspace": tabbed pane
        //-----------------------------------------
        workspace = new JTabbedPane();
        workspace.setFont(uifont);
        centralPanel.add(workspace);

        //------------------------------------------------------------
        // create menu bar, navigation bar, and the status bar
        //------------------------------------------------------------
        createMenuBar();
        createToolbar();
        createStatusBar();

        //------------------------------------------------------------------------
        // Add the navigation bar, the central panel and the status bar
        //------------------------------------------------------------------------
        setLayout(new BorderLayout());
        add(BorderLayout.NORTH, toolBar);
        add(BorderLayout.CENTER, centralPanel);
        add(BorderLayout.SOUTH, statusBar);
    }

    /**
     * Binds keys that work while focus is anywhere inside the panel, or inside the workspace for
     * Shift+Tab: Shift+Tab cycles tabs, Escape returns focus to the editor and F3 selects the next
     * search match. The search field's own WHEN_FOCUSED Escape binding is looked up first while it
     * has focus, so there Escape also clears the field.
     */
    private void installAppHotKeys() {

        // switch editor with shift-tab
        workspace.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "SWITCH");
        workspace.getActionMap().put("SWITCH", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                switchEditor();
            }
        });
        // escape to switch focus from search area
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE");
        getActionMap().put("ESCAPE", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                GEditor editor = getActiveEditor();
                if (editor != null)
                    editor.requestFocus();
            }
        });
        // F3 for find next
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "FINDNEXT");
        getActionMap().put("FINDNEXT", new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                findNext();
            }
        });

    }

    /**
     * Returns the menu bar from createMenuBar; it must be installed on a window for the menus and
     * their accelerators to work.
     */
    public JMenuBar getMenuBar() {
        return menuBar;
    }

    /**
     * Static access to the shared input engine set by the most recent initApp; null before any
     * Geezpad is constructed.
     */
    public static GeezIM getGeezIM() {
        return geezim;
    }

    private void updateMenuToolbar() {
    }

    /**
     * Unwraps the selected tab as a JScrollPane and returns the first component of its viewport as
     * a GEditor. Returns null when no tab is selected (index -1) or when any cast or lookup
     * throws, so callers must handle null.
     */
    public GEditor getActiveEditor() {

        try {
            if (workspace.getSelectedIndex() <= -1)
                return null;
            return (GEditor) ((JScrollPane) workspace.getSelectedComponent()).getViewport().getComponent(0);
        } catch (Exception err) {
            return null;
        }
    }

    // make new file
    private void newFile() {

        // create a new editor
        GEditor editor = new GEditor();
        // add listener
        editor.addModifiedListener(this);
        // add to workspace on new tab
        workspace.addTab(editor.getTitle(), new JScrollPane(editor));
        // index of last tab, usually just created
        int tabIndex = workspace.getTabCount() - 1;
        // make it active
        workspace.setSelectedIndex(tabIndex);
        // add custom TabComponent
        TabComponent tabComp = new TabComponent(NonModifiedDocIcon, workspace, this);
        // The custom tab component replaces the plain title rendering and receives the workspace
        // and this panel; it starts with the saved icon because a new document has no edits.
        workspace.setTabComponentAt(tabIndex, tabComp);
        // set tab tooltip
        workspace.setToolTipTextAt(tabIndex, editor.getFileName());
        editor.requestFocus();
        // refresh status bar
        removePreviewHighlights();
        // The removal just before ran on the previous editor's highlighter; only now is the field
        // switched, so later highlight calls go to this editor.
        highlighter = editor.getHighlighter();
        clearStatus();
    }

    /**
     * Empties the preview and resets the label; used after New and Open and when the caret
     * position cannot be mapped to a line.
     */
    private void clearStatus() {
        previewText.setText(null);
        statusBarRightLabel.setText("Ready");
    }

    // open file
    private void open() {

        // select file
        File file = GeezUtils.chooseFileToOpen(this, "Open file", supportedFileExtensions);

        // open it
        if (file != null) {
            // A cancelled chooser returns null and nothing is opened, but the status is still
            // cleared below.
            open(file.getAbsolutePath());
        }

        // refresh status bar
        clearStatus();
    }

    /**
     * Opens one file in a new tab and selects it. The editor is built from the file first, and
     * only then is a single untitled, unmodified tab removed; any other set of tabs is kept and
     * the file is appended. Nothing checks for a file already open, so opening it twice gives two
     * tabs.
     */
    private void open(String filename) {

        previewText.setText(null);
        statusBarRightLabel.setText("Loading...");

        GEditor editor = new GEditor(filename);
        editor.addModifiedListener(this);

        // replace a single blank, unmodified document
        if (workspace.getTabCount() == 1) {
            // With exactly one tab, the active editor is the tab at index 0, which is why index 0
            // is the one removed.
            GEditor tmpeditor = getActiveEditor();
            if (tmpeditor != null)
                if (tmpeditor.isUntitled() && !tmpeditor.isModified()) {
                    workspace.remove(0);
                }
        }

        workspace.addTab(editor.getTitle(), new JScrollPane(editor));
        int tabIndex = workspace.getTabCount() - 1;
        workspace.setSelectedIndex(tabIndex);

        TabComponent tabComp = new TabComponent(NonModifiedDocIcon, workspace, this);
        workspace.setTabComponentAt(tabIndex, tabComp);
        workspace.setToolTipTextAt(tabIndex, editor.getFileName());

        editor.requestFocus();
        // refresh status bar
        removePreviewHighlights();
        highlighter = editor.getHighlighter();
        // Unlike newFile, the preview text is not cleared here, because it was emptied at the
        // start of this method.
        statusBarRightLabel.setText("Ready");
    }

    /**
     * Saves the active editor and re-reads its title for the tab, in case the save gave the
     * document a name. The tab icon is left to the editor's modified event.
     */
    private void save() {
        GEditor editor = getActiveEditor();
        if (editor != null) {
            editor.save();
            workspace.setTitleAt(workspace.getSelectedIndex(), editor.getTitle());
        }
    }

    /**
     * Saves every tab in index order, not just the selected one, and refreshes each tab's title
     * and icon from its editor.
     */
    private void saveAll() {

        for (int i = 0; i < workspace.getTabCount(); i++) {
            GEditor editor = (GEditor) ((JScrollPane) workspace.getComponentAt(i)).getViewport().getComponent(0);
            if (editor != null) {
                editor.save();
                workspace.setTitleAt(i, editor.getTitle());
                // geditorModified sets only the selected tab's icon, so each tab's is set here.
                ((TabComponent) workspace.getTabComponentAt(i)).setIcon(editor.isModified() ? ModifiedDocIcon : NonModifiedDocIcon);
            }
        }
    }

    private void saveAs() {
        GEditor editor = getActiveEditor();
        if (editor != null) {
            editor.saveAs();
            workspace.setTitleAt(workspace.getSelectedIndex(), editor.getTitle());
        }
    }

    /**
     * Export, emboss and print act on the active editor only and are skipped when none is found.
     */
    private void exportToBrf() {
        GEditor editor = getActiveEditor();
        if (editor != null) {
            editor.exportToBrf();
        }
    }

    private void emboss() {
        GEditor editor = getActiveEditor();
        if (editor != null) {
            editor.emboss();
        }
    }

    /**
     * Any exception from printing is caught and shown in an error dialog with its message, so a
     * failed print leaves the editor as it was.
     */
    private void print() {
        GEditor editor = getActiveEditor();
        if (editor != null) {
            try {
                editor.print(null, null);
            } catch (Exception err) {
                JOptionPane.showMessageDialog(this, "An error occured, can't print:\n"
                        + err.getMessage(), GeezUtils.getString("Title"), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Closes the selected tab after the editor's confirmation. A lone untitled, unmodified tab is
     * left open, since closing it would only lead to a new blank one. When the last tab goes, a
     * fresh blank document is made so the workspace is not left empty.
     */
    public void closeActiveEditor() {

        GEditor editor = getActiveEditor();
        if (editor == null)
            return;

        if (workspace.getTabCount() == 1 && editor.isUntitled() && !editor.isModified())
            return; // this is the only blank document

        // The position label is blanked before the confirmation is asked, whatever the answer.
        statusBarRightLabel.setText("");

        int index = workspace.getSelectedIndex();

        // When closeConfirm returns false the tab stays and nothing else changes.
        if (editor.closeConfirm()) {
            workspace.remove(index);

            updateMenuToolbar();
        }
        // Checked even after a refusal, but then at least one tab remains and no new document is
        // made.
        if (workspace.getTabCount() == 0) // if all files are closed, make new, blank file
        {
            newFile();
        }

    }

    public void closeAllOpenFiles() {

        // A single tab goes through closeActiveEditor, which keeps a lone blank document instead
        // of closing and recreating it.
        if (workspace.getTabCount() == 1) {
            closeActiveEditor();
            return;
        }

        closeAllForExit();

        // After a refusal some tabs remain, so the blank document is made only when all of them
        // closed.
        if (workspace.getTabCount() == 0) // if all files are closed, make new, blank file
        {
            newFile();
        }
    }

    // returns true if all tabs are closed, false otherwise
    public boolean closeAllForExit() {

        // Walks from the last tab to the first so each removal leaves the lower indices valid, and
        // stops at the first refusal. Example: with tabs 0 to 2, declining tab 1 closes tab 2 only
        // and returns false, leaving tabs 0 and 1. With no tabs it returns true at once. It never
        // creates a new document.
        int tabs = workspace.getTabCount();

        while (tabs > 0) {
            if (!closeTabAt(--tabs))
                return false;
        }

        return true;
    }

    /**
     * Closes the tab at index after the editor's confirmation and reports whether it was removed.
     * An index out of range, a tab of another shape or any other exception yields false and leaves
     * the tabs as they were.
     */
    public boolean closeTabAt(int index) {

        try {
            GEditor editor = (GEditor) ((JScrollPane) workspace.getComponentAt(index)).getViewport().getComponent(0);
            if (editor == null) {
                return false;
            }

            if (!editor.closeConfirm()) {
                return false;
            }

            workspace.remove(index);
            return true;

        } catch (Exception err) {
            return false;
        }
    }

    /**
     * Cut, copy and paste act on the active editor's selection; the toolbar buttons take no focus,
     * so the selection is still in place when they are clicked.
     */
    private void cut() {
        GEditor editor = getActiveEditor();
        if (editor != null) {
            editor.cut();
        }
    }

    private void copy() {
        GEditor editor = getActiveEditor();
        if (editor != null) {
            editor.copy();
        }
    }

    private void paste() {
        GEditor editor = getActiveEditor();
        if (editor != null) {
            editor.paste();
        }
    }

    // clean up the editor, remove extra lines
    private void cleanUpText() {
        GEditor editor = getActiveEditor();
        if (editor != null) {
            editor.cleanUpExtraLines();
        }
    }

    /**
     * Undo and redo act on the active editor alone; switching tabs switches which editor they
     * reach.
     */
    private void undo() {
        GEditor editor = getActiveEditor();
        if (editor != null) {
            editor.undo();
            updateMenuToolbar();
        }
    }

    private void redo() {
        GEditor editor = getActiveEditor();
        if (editor != null) {
            editor.redo();
            updateMenuToolbar();
        }
    }

    /**
     * Goes through setGeezState so the stored flag, both icons and the engine change together.
     */
    private void toggleGeezState() {
        setGeezState(!geezState);
    }

    // the editor fires this event when the document changes from unmodified to modified and vice-versa
    @Override
    public void geditorModified(boolean modified) {

        try {

            // The icon goes on the selected tab, not on the editor that fired, so this relies on
            // the change happening in the active tab. With no selection the index is -1,
            // getTabComponentAt throws and the empty catch ignores it.
            TabComponent comp = (TabComponent) workspace.getTabComponentAt(workspace.getSelectedIndex());

            if (comp == null) {
                return;
            }

            if (modified) {
                comp.setIcon(ModifiedDocIcon);
            } else {
                comp.setIcon(NonModifiedDocIcon);
            }
        } catch (Exception err) {
        }
    }

    // the editor fires this event when caret movement has ended so that status bar can be updated
    @Override
    public void caretPosChanged() {

        // Refreshes the status after a caret move: finds the caret's line and column, repaints the
        // line band, then fills the label and the preview.
        GEditor editor = getActiveEditor();
        if (editor == null) {
            return;
        }

        int offset = editor.getCaretPosition();
        int line, lineStart, lineEnd, column;

        // show location in the document
        try {
            // get and check the offsets
            line = editor.getLineOfOffset(offset);
            lineStart = editor.getLineStartOffset(line);
            lineEnd = editor.getLineEndOffset(line);
            // Column counts characters from the line start and stays zero-based; only the line
            // number is made one-based below.
            column = offset - lineStart;

            if (editor.getLineOfOffset(lineEnd) > line) {
                lineEnd--;
            }
        } catch (Exception err) {
            // If the offsets cannot be mapped the status is cleared rather than left showing a
            // stale position.
            clearStatus();
            return;
        }

        // highlight the line and display preview text
        String preview;
        try {
            line++; // one-based for display

            // clear previous highlight[s]
            preview = null;
            // Called twice on purpose: this call clears the band from the previously active
            // editor's highlighter, and the second one, after the field is switched, clears any
            // band already in this editor.
            removePreviewHighlights();

            // get the highlighter and display the preview
            highlighter = editor.getHighlighter();

            // remove previous preview highlights
            removePreviewHighlights();

            // With the preview off, preview stays null and only the band logic below runs.
            if (Config.DISPLAY_PREVIEW) {
                previewText.setText(null);
                // get the preview
                preview = editor.getText(lineStart, lineEnd - lineStart);
            }
            // smart highlight based on the mode, error, and so forth
            smartHighlight(editor.isInBrailleMode(), lineStart, lineEnd);

        } catch (Exception err) {
            // A failure while banding or reading the line drops the preview text, but the label
            // below is still updated.
            preview = null;
        }

        // calculate page & line & column
        if (editor.isInBrailleMode()) {
            int page = line / Config.MAX_LINES_PER_PAGE;
            int pline = line % Config.MAX_LINES_PER_PAGE;

            if (pline > 0) {
                page++;
            } else {
                pline = Config.MAX_LINES_PER_PAGE;
            }

            statusBarRightLabel.setText(String.format("Page %d, Line %d, Column %d  ", page, pline, column));
            // In braille mode the preview shows the line converted to Geez, so the pane leaves
            // braille mode; in text mode it shows the braille form and the pane is switched into
            // braille mode.
            previewText.setBrailleMode(false);
            previewText.setText(GBraille.brailleToGeez(preview));

        } else {
            // Outside braille mode there are no pages, only the one-based line and zero-based
            // column.
            statusBarRightLabel.setText(String.format("Line %d, Column %d  ", line, column));
            previewText.setBrailleMode(true);
            previewText.setText(GBraille.toBraille(preview));
        }
    }

    /**
     * Chooses the band for the caret line from from to to. In braille mode a line longer than
     * Config.MAX_COLUMNS_PER_LINE gets an error band and no preview band; if an error band already
     * covered from, removing it makes removeErrorHighlight re-check three lines, which puts the
     * band back, so it is refreshed rather than stacked. A line within the limit loses any error
     * band at from and then gets the preview band when the preview is on.
     */
    private void smartHighlight(boolean mode, int from, int to) throws BadLocationException {

        if (mode) { // in Braille mode

            // check if a line is crossing the line limit and highlight it
            if (to - from > Config.MAX_COLUMNS_PER_LINE) {
                // turn on error rectangle
                if (!removeErrorHighlight(from)) {
                    // just add the highlight, there wasn't highlight at that offset
                    highlighter.addHighlight(from, to, errorPainter);
                    Toolkit.getDefaultToolkit().beep();
                }
                // return regardless of if it is highlighted or not
                return;
            }
            // remove any error highlighted at that offset
            removeErrorHighlight(from);
        }

        // either we are in English mode or,
        // we are in Braille mode and the characters per line are within the limit

        // turn on preview rectangle if user chooses to display it
        if (Config.DISPLAY_PREVIEW) {
            // The band runs to lineEnd as adjusted by the caller, so the newline is not painted.
            highlighter.addHighlight(from, to, previewPainter);
        }

    }

    // Geez state listener method
    @Override
    public void setGeezState(boolean flag) {

        // An equal value returns at once, so icons are not reloaded, and if the engine reports the
        // same state back through this listener method the exchange ends here.
        if (geezState == flag) {
            return;
        }

        // set the button icon & menu icon
        geezState = flag;
        if (geezState) {
            geezButton.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("GeezImage"))));
            geezMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("GeezImage"))));
        } else {
            geezButton.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("GeezOffImage"))));
            geezMenuItem.setIcon(new ImageIcon(getClass().getResource(GeezUtils.getFileUrl("GeezOffImage"))));
        }

        // The engine is told last, after the stored flag and the icons already agree.
        geezim.setState(geezState);
    }

    private void zoomIn() {
        GEditor editor = getActiveEditor();
        if (editor != null) {
            editor.zoomIn();
        }
    }

    private void zoomOut() {
        GEditor editor = getActiveEditor();
        if (editor != null) {
            editor.zoomOut();
        }
    }

    /**
     * Selects the next tab, wrapping from the last to the first: with three tabs, index 2 goes to
     * 0. With one tab or none nothing happens.
     */
    private void switchEditor() {
        int count = workspace.getTabCount();
        int current = workspace.getSelectedIndex();

        if (count > 1) {
            // switch to the next editor
            if (current < count - 1) {
                current++;
            } else {
                current = 0;
            }

            // remove previous preview highlights
            removePreviewHighlights();

            // The preview band was removed while highlighter still belonged to the editor being
            // left; caretPosChanged then points the field at the new editor and redraws the
            // status.
            workspace.setSelectedIndex(current);

            // fire caret event so that to update the status bar
            caretPosChanged();
        }

    }

    /**
     * Reads the keymap and direction from the Transliterate menu and passes them with the phrase
     * to the active editor's search. An empty field that still has focus passes the placeholder
     * check, so an empty phrase can reach the editor.
     */
    private void search() {
        GEditor editor = getActiveEditor();
        // The grey placeholder is no phrase: the search button does not take the focus from it.
        if (editor != null && !txtSearch.getText().equals(GeezUtils.getString("SearchOff"))) {
            byte keymap;
            // The selected keymap radio item maps to the RDC keymap, and to the default otherwise.
            if (transRDCKeymap.isSelected()) {
                keymap = GeezIM.KEYMAP_RDC;
            } else {
                keymap = GeezIM.KEYMAP_DEFAULT;
            }

            byte type;
            // The direction maps the English item to Latin only, the Geez item to Geez only and the
            // Both item to reverting the text. The same mapping is used in transliterate, so the
            // two must change together.
            if (transToEngMenuItem.isSelected()) {
                type = GeezIM.TRANS_TO_LATIN_ONLY;
            } else if (transToGeezMenuItem.isSelected()) {
                type = GeezIM.TRANS_TO_GEEZ_ONLY;
            } else {
                type = GeezIM.TRANS_REVERT_TEXT;
            }
            editor.search(txtSearch.getText(), keymap, type);
        }
    }

    private void findNext() {
        GEditor editor = getActiveEditor();

        if (editor == null) {
            return;
        }

        // Focus goes to the editor first so the selection made below shows there, including when
        // F3 is pressed from the search field.
        editor.requestFocus();
        int pos = editor.getCaretPosition();

        // get highlighter from the editor
        highlighter = editor.getHighlighter();

        // Example: with the caret at 10 and search bands starting at 5, 12 and 20, the one at 12
        // is chosen; the band at 5 is behind the caret and never picked again until the caret
        // moves back.
        Highlighter.Highlight[] highlights = highlighter.getHighlights();
        Highlighter.Highlight next = null;

        for (Highlighter.Highlight highlight : highlights) {

            // Only search-result highlights count, and only those that start at or after the
            // caret; the nearest of them is taken, whichever search added it. After a match the
            // caret is left at the match end, so the next F3 moves past it. When none is left it
            // beeps without wrapping to the top.
            if (highlight.getStartOffset() >= pos && (highlight.getPainter() == GEditor.mainSearch
                    || highlight.getPainter() == GEditor.transSearch)
                    && (next == null || highlight.getStartOffset() < next.getStartOffset())) {
                next = highlight;
            }
        }

        if (next != null) {
            // Setting the caret to the start and then moving it to the end selects the whole
            // match.
            editor.setCaretPosition(next.getStartOffset());
            editor.moveCaretPosition(next.getEndOffset());
            return;
        }

        Toolkit.getDefaultToolkit().beep();

    }

    private void brailletranslate() {
        GEditor editor = getActiveEditor();
        if (editor != null) {
            editor.brailleTranslate();
        }
    }

    /**
     * Passes the same keymap and direction choices as search to the active editor's transliterate;
     * nothing happens without an editor.
     */
    private void transliterate() {
        GEditor editor = getActiveEditor();
        if (editor != null) {
            byte keymap;
            // Same keymap mapping as in search.
            if (transRDCKeymap.isSelected()) {
                keymap = GeezIM.KEYMAP_RDC;
            } else {
                keymap = GeezIM.KEYMAP_DEFAULT;
            }

            byte type;
            // Same direction mapping as in search.
            if (transToEngMenuItem.isSelected()) {
                type = GeezIM.TRANS_TO_LATIN_ONLY;
            } else if (transToGeezMenuItem.isSelected()) {
                type = GeezIM.TRANS_TO_GEEZ_ONLY;
            } else {
                type = GeezIM.TRANS_REVERT_TEXT;
            }

            editor.transliterate(keymap, type);
        }
    }

    /**
     * Opens the embosser settings dialog with no owner window; what it changes is handled by that
     * dialog.
     */
    private void embossSetup() {
        new EmbosserSetup(null).setVisible(true);
    }

    private void pageSetup() {
        new PageSetup(null).setVisible(true);
    }

    /**
     * Page numbering opens only for an editor in braille mode; otherwise the command does nothing.
     */
    private void pageNumber() {
        GEditor editor = getActiveEditor();
        if (editor != null)
            if (editor.isInBrailleMode()) {
                new PageNumber(null, editor).setVisible(true);
            }
    }

    /**
     * Flips the shared Config flag, updates the menu text, clears the current band and the
     * preview, shows or hides the pane, and saves settings so loadSettings in initApp restores the
     * choice on the next start.
     */
    private void togglePreview() {
        Config.DISPLAY_PREVIEW = !Config.DISPLAY_PREVIEW;

        if (Config.DISPLAY_PREVIEW) {
            showPreviewMenuItem.setText(GeezUtils.getString("HidePreview"));
        } else {
            showPreviewMenuItem.setText(GeezUtils.getString("ShowPreview"));
        }

        removePreviewHighlights();
        previewText.setText("");
        previewWindow.setVisible(Config.DISPLAY_PREVIEW);

        GBrailleUtils.saveSettings();
    }

    /**
     * Removes bands of any painter, search bands included, from the current highlighter.
     */
    private void removeAllHighlights() {
        if (highlighter != null) {
            highlighter.removeAllHighlights();
        }
    }

    /**
     * Removes only bands whose painter is previewPainter, compared by reference, from the current
     * highlighter; error and search bands stay.
     */
    private void removePreviewHighlights() {
        if (highlighter != null) {
            Highlighter.Highlight[] highlights = highlighter.getHighlights();
            for (Highlighter.Highlight highlight : highlights) {
                if (highlight.getPainter() == previewPainter)
                    highlighter.removeHighlight(highlight);
            }
        }
    }


    /**
     * Removes only bands whose painter is warningPainter, compared by reference.
     */
    private void removeWarningHighlights() {
        if (highlighter != null) {
            Highlighter.Highlight[] highlights = highlighter.getHighlights();
            for (Highlighter.Highlight highlight : highlights) {
                if (highlight.getPainter() == warningPainter)
                    highlighter.removeHighlight(highlight);
            }
        }
    }

    // returns true if it removes a highlight at the offset, false otherwise
    private boolean removeErrorHighlight(int offset) {

        if (highlighter == null) {
            return false;
        }

        boolean removed = false;
        Highlighter.Highlight[] highlights = highlighter.getHighlights();
        for (Highlighter.Highlight highlight : highlights) {
            if (highlight.getPainter() == errorPainter) {
                int hStart = highlight.getStartOffset();
                int hEnd = highlight.getEndOffset();

                // A band covers offset when it starts at or before it and ends after it: an error
                // band from 40 to 75 covers 40 and 74 but not 75.
                if (hStart <= offset && offset < hEnd) {
                    highlighter.removeHighlight(highlight);
                    removed = true;
                }
            }
        }

        // if it has removed any highlighted area, re-check the surrounding lines against the line limit
        if (removed) {
            // This can put back the band just removed when its line is still too long.
            checkArea(offset);
        }

        return removed;
    }

    private void checkArea(int offset) {

        try {

            GEditor editor = getActiveEditor();
            if (editor == null) {
                return;
            }

            int line = editor.getLineOfOffset(offset) - 1; // start one line above
            int lineStart, lineEnd;

            for (int i = 1; i <= 3; i++) {
                try {
                    lineStart = editor.getLineStartOffset(line);
                    lineEnd = editor.getLineEndOffset(line);
                    // Same newline exclusion as in caretPosChanged, so the length compared is the
                    // visible character count.
                    if (editor.getLineOfOffset(lineEnd) > line) {
                        lineEnd--;
                    }
                    if (lineEnd - lineStart > Config.MAX_COLUMNS_PER_LINE) {
                        highlighter.addHighlight(lineStart, lineEnd, errorPainter);
                        Toolkit.getDefaultToolkit().beep();
                    }
                } catch (Exception err) {
                }

                // next line
                line++;
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    private void runSpellCheck() {

        Thread t = new Thread() {

            @Override
            public void run() {
            }
        };
        t.start();
    }

    // returns the supported file extensions
    public static GeneralFileFilter getSupportedFileExtensions() {
        return supportedFileExtensions;
    }

    /**
     * Opens the keyboard manual in its own frame with no owner, titled with the localized
     * application title.
     */
    private void help() {
        OFrame help = new OFrame(null, GeezUtils.getString("Title") + " - Keyboard manual", new HelpForm());
        help.setVisible(true);
    }

    /**
     * Shows a fixed information dialog under the localized application title; only the title text
     * depends on the loaded strings.
     */
    private void about() {
        JOptionPane.showMessageDialog(this, GeezUtils.getString("Title")
                + "\nVersion 1.0\nJohn Doe"
                + "\njohn.doe@author.example"
                + "\n2012, Asmara.",
                GeezUtils.getString("Title"), JOptionPane.INFORMATION_MESSAGE);

    }
}
