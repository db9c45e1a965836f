/*
 * Modal dialog that lets the user choose where braille page numbers go, what number counting
 * starts from and whether the first page is left bare, then writes those numbers as extra lines
 * into the editor's text. The constructor builds the controls, centers the window and loads the
 * three static settings into them. Apply checks the spinner, copies the controls back into those
 * statics and calls applyPageNumber, which walks page by page through the editor inserting one
 * formatted number line per page. Because the settings are static, every instance shares them and
 * they carry over to the next dialog built.
 */
package org.fendalor.gbraille;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.fendalor.geezpad.GEditor;
import org.fendalor.geezpad.GeezUtils;

public class PageNumber extends JDialog {

    /**
     * Bit flags, one per edge; each corner constant below ORs one vertical and one horizontal
     * flag, e.g. TOP_RIGHT is 1|8 = 9, so applyPageNumber can test each axis with a mask.
     */
    public static final byte TOP = 1;
    public static final byte BOTTOM = 2;
    public static final byte LEFT = 4;
    public static final byte RIGHT = 8;
    public static final byte BOTTOM_RIGHT = BOTTOM | RIGHT;
    public static final byte TOP_RIGHT = TOP | RIGHT;
    public static final byte TOP_LEFT = TOP | LEFT;
    public static final byte BOTTOM_LEFT = BOTTOM | LEFT;
    /**
     * Last applied settings, shared by all dialogs; the defaults put numbers top right, count from
     * 1 and leave the first page unnumbered.
     */
    private static byte PAGE_NUMBER_POSTION = TOP_RIGHT;
    private static int STARTING_NUMBER = 1;
    private static boolean DONT_NUMBER_FIRST_PAGE = true;
    /**
     * Text target for applyPageNumber; it is assigned after the controls are built and is not
     * checked for null.
     */
    private GEditor editor = null;
    
    public PageNumber(Frame parent, GEditor editor) {
        super(parent, true);

        // initComponents ends with pack(), which gives the dialog its size; centerOnScreen must
        // run after it, otherwise a zero size would put the dialog's corner rather than its middle
        // at the screen center.
        initComponents();

        this.centerOnScreen();

        this.editor = editor;

        cbFirstPage.setSelected(DONT_NUMBER_FIRST_PAGE);
        spinnStartNum.setValue(STARTING_NUMBER);
        // Maps the stored corner to a combo index; the order must match the item list in
        // initComponents and the switch in btnApplyActionPerformed. Any other value leaves the
        // combo on its default first item, Top Right.
        switch (PAGE_NUMBER_POSTION) {
            case TOP_RIGHT:
                cmbPageNumPos.setSelectedIndex(0);
                break;
            case TOP_LEFT:
                cmbPageNumPos.setSelectedIndex(1);
                break;
            case BOTTOM_RIGHT:
                cmbPageNumPos.setSelectedIndex(2);
                break;
            case BOTTOM_LEFT:
                cmbPageNumPos.setSelectedIndex(3);
                break;
            default:
                break;
        }
    }

    public void centerOnScreen() {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = this.getSize();
        // Halves the spare space on each axis, e.g. a 1920x1080 screen and a 400x200 dialog give x
        // 760 and y 440; a dialog larger than the screen gets a negative coordinate.
        int y = (screenSize.height - size.height) / 2;
        int x = (screenSize.width - size.width) / 2;
        this.setLocation(x, y);
    }

    private void initComponents() {

        jPanel2 = new JPanel();
        jLabel4 = new JLabel();
        cmbPageNumPos = new JComboBox<>();
        cbFirstPage = new JCheckBox();
        jLabel5 = new JLabel();
        spinnStartNum = new JSpinner();
        btnApply = new JButton();
        btnCancel = new JButton();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Page Number");
        setIconImage(null);
        setIconImages(null);
        setResizable(false);

        jPanel2.setBorder(BorderFactory.createTitledBorder("Page Number"));

        jLabel4.setText("Position:");

        // Both position switches rely on this index order: 0 top right, 1 top left, 2 bottom
        // right, 3 bottom left.
        cmbPageNumPos.setModel(new DefaultComboBoxModel<>(new String[]{"Top Right", "Top Left", "Bottom Right", "Bottom Left"}));

        cbFirstPage.setText("Don't Number First page");
        cbFirstPage.setHorizontalTextPosition(SwingConstants.LEFT);
        cbFirstPage.setMargin(new Insets(2, 0, 2, 2));

        jLabel5.setLabelFor(spinnStartNum);
        jLabel5.setText("Starting Number:");

        // Minimum 1, step 1 and no upper bound, so the model accepts no starting number below 1.
        spinnStartNum.setModel(new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
        spinnStartNum.setPreferredSize(new Dimension(26, 22));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Three rows stacked in the titled panel: position, starting number, then the first-page
        // checkbox; the vertical group aligns each label with its field on the baseline.
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                                .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(spinnStartNum, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel2Layout.createSequentialGroup()
                                                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 49, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(cmbPageNumPos, GroupLayout.PREFERRED_SIZE, 127, GroupLayout.PREFERRED_SIZE))
                                        .addComponent(cbFirstPage))
                                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel4)
                                        .addComponent(cmbPageNumPos, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel5)
                                        .addComponent(spinnStartNum, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.RELATED, 13, Short.MAX_VALUE)
                                .addComponent(cbFirstPage)
                                .addContainerGap())
        );

        jLabel4.getAccessibleContext().setAccessibleName("Position");
        jLabel4.getAccessibleContext().setAccessibleDescription("Page Number Position");
        jLabel5.getAccessibleContext().setAccessibleName("Starting Number");
        jLabel5.getAccessibleContext().setAccessibleDescription("Starting Number for pages");

        btnApply.setText("Apply");
        btnApply.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnApplyActionPerformed(evt);
            }
        });

        btnCancel.setText("Cancel");
        btnCancel.setMargin(new Insets(2, 12, 2, 12));
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The flexible leading gap pushes the buttons to the right edge, and the panel sits above
        // them at its preferred width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(btnApply)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(btnCancel)
                                .addContainerGap())
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(btnCancel)
                                        .addComponent(btnApply))
                                .addContainerGap())
        );

        pack();
    }

    private void btnApplyActionPerformed(ActionEvent evt) {

        try {
            // commitEdit pushes typed but uncommitted spinner text into the model and throws if it
            // cannot be parsed, so getValue sees what the user typed rather than the last
            // committed value.
            spinnStartNum.commitEdit();
            STARTING_NUMBER = Integer.parseInt(spinnStartNum.getValue().toString());
        } catch (Exception err) {
            err.printStackTrace();
            JOptionPane.showMessageDialog(this, "Please enter a valid starting page number.", GeezUtils.getString("Title"), JOptionPane.ERROR_MESSAGE);
            spinnStartNum.requestFocus();
            return;
        }

        DONT_NUMBER_FIRST_PAGE = cbFirstPage.isSelected();
        // An unknown index falls back to top right, matching the combo's first item.
        switch (cmbPageNumPos.getSelectedIndex()) {
            case 0:
                PAGE_NUMBER_POSTION = TOP_RIGHT;
                break;
            case 1:
                PAGE_NUMBER_POSTION = TOP_LEFT;
                break;
            case 2:
                PAGE_NUMBER_POSTION = BOTTOM_RIGHT;
                break;
            case 3:
                PAGE_NUMBER_POSTION = BOTTOM_LEFT;
                break;
            default:
                PAGE_NUMBER_POSTION = TOP_RIGHT;
                break;
        }

        // Apply is disabled before the editor is changed and stays disabled on this instance, so
        // further clicks cannot insert a second set of numbers.
        btnApply.setEnabled(false);
        this.applyPageNumber();

        // The dialog is only hidden, not disposed; since it is modal, this is what lets the
        // caller's setVisible(true) return.
        this.setVisible(false);
    }

    private void btnCancelActionPerformed(ActionEvent evt) {
        // Closes without touching the stored settings or the editor text.
        this.setVisible(false);
    }

    /**
     * Inserts one braille number line per page, with the page size fixed by
     * Config.MAX_LINES_PER_PAGE. The page count is lines divided by page size, rounded up: with 25
     * lines per page, 60 lines give 2 remainder 10, so 3 pages. It uses the static settings as
     * they stand, so it works without the dialog being shown, given a non-null editor.
     */
    public void applyPageNumber() {
        int lines = editor.getLineCount();
        int pages = lines / Config.MAX_LINES_PER_PAGE;
        int textlen = 0;
        if (lines % Config.MAX_LINES_PER_PAGE > 0) {
            pages += 1;
        }

        // Each axis is decoded by masking one flag: any position without LEFT is right-aligned and
        // any without TOP goes at the bottom.
        int hpos = RIGHT;
        if ((PAGE_NUMBER_POSTION & LEFT) == LEFT) {
            hpos = LEFT;
        }

        int vpos = BOTTOM;
        if ((PAGE_NUMBER_POSTION & TOP) == TOP) {
            vpos = TOP;
        }

        // Starting at page index 1 skips the first page while the numbering still counts it, e.g.
        // starting number 1 puts 2 on the second page.
        int pagedline, offset, i = (DONT_NUMBER_FIRST_PAGE) ? 1 : 0;
        String line;
        for (; i < pages; i++) {
            pagedline=0;
            if (vpos == TOP) {
                pagedline = i * Config.MAX_LINES_PER_PAGE;
            } else {
                pagedline = (i * Config.MAX_LINES_PER_PAGE) + (Config.MAX_LINES_PER_PAGE - 1);
                // A short last page is padded with newlines at the end of the text until line
                // index pagedline exists; a non-zero textlen records that padding happened, for
                // the cleanup after the loop.
                if (pagedline >= lines) {
                    textlen = editor.getText().length(); //after last character.
                    for (; pagedline > lines; lines++) {
                        editor.insert("\n", textlen++);
                    }
                    editor.insert("\n", textlen++);
                }
            }

            // The braille digits are padded with spaces to MAX_COLUMNS_PER_LINE, right-aligned by
            // %Ns or left-aligned by %-Ns, and end in a newline so they form a line of their own.
            if (hpos == RIGHT) {
                line = String.format("%" + Config.MAX_COLUMNS_PER_LINE + "s\n", GBraille.simpleBrailleOf("" + (STARTING_NUMBER + i)));
            } else {
                line = String.format("%-" + Config.MAX_COLUMNS_PER_LINE + "s\n", GBraille.simpleBrailleOf("" + (STARTING_NUMBER + i)));
            }

            try {
                offset = editor.getLineStartOffset(pagedline);
                editor.insert(line, offset);
                // Each insert adds a line and pushes the rest of the text down, so the page count
                // is recomputed and the loop bound can grow to number pages created by the shift.
                lines++;
                pages = lines / Config.MAX_LINES_PER_PAGE;
                if (lines % Config.MAX_LINES_PER_PAGE > 0) {
                    pages += 1;
                }
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

        // Runs only after padding and removes just the final character of the text, the newline
        // that padding left at the end.
        if (textlen != 0) { //delete last newly inserted new line.
            textlen = editor.getText().length();
            editor.replaceRange(null, textlen - 1, textlen);
        }

    }

    /**
     * Controls created in initComponents; the position combo is a raw type holding the four
     * position labels.
     */
    private JButton btnApply;
    private JButton btnCancel;
    private JCheckBox cbFirstPage;
    private JComboBox cmbPageNumPos;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel2;
    private JSpinner spinnStartNum;

}
