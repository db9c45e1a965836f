/*
 * Asks, in a modal dialog, whether to emboss all pages or a page range and how many copies, then
 * hands the answers back through public fields. The constructor builds the controls with spinner
 * bounds taken from the page count, packs the window and centres it; the caller's setVisible(true)
 * then blocks. Only the Emboss handler writes the fields, after committing the spinner text and
 * checking the range, and it then disposes the dialog. Cancel and the window's close box dispose
 * it without writing, so the caller checks DialogCancelled first.
 */
package org.fendalor.gbraille;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

import org.fendalor.geezpad.GeezUtils;

/**
 * Modal dialog that asks which pages to emboss and how many copies. The caller reads the public
 * fields after setVisible(true) returns; DialogCancelled stays true unless the Emboss button
 * accepted the values.
 */
public class EmbossDialog extends JDialog {

    /**
     * Set to false only after all three spinner values have committed and the range check has
     * passed, so Cancel and the close box leave it true.
     */
    public boolean DialogCancelled = true;
    /**
     * Copied from the All Pages radio button on Emboss; the default true matches that button's
     * preselected state.
     */
    public boolean PRINT_ALL_PAGES = true;
    /**
     * FROM_PAGE and TO_PAGE are written even when All Pages is chosen, so they then hold whatever
     * the spinners showed; with a range chosen, FROM_PAGE is at most TO_PAGE.
     */
    public int FROM_PAGE = 1;
    public int TO_PAGE = 1;
    /**
     * Never below 1, as the copies spinner's minimum is 1.
     */
    public int NUMBER_OF_COPIES = 1;

    /**
     * @param pages the number of pages of the document, at least 1; the page spinners are held
     * within 1 to pages
     */
    public EmbossDialog(Frame parent, int pages) {
        // The true argument makes the dialog modal, which lets the caller read the fields as soon
        // as setVisible(true) returns.
        super(parent, true);

        // With pages below 1 the page spinners' SpinnerNumberModel constructors throw
        // IllegalArgumentException, because their initial values would fall outside 1 to pages.
        initComponents(pages);

        // After the pack() of initComponents, so that the size is known: centres on the screen.
        setLocationRelativeTo(null);
    }

    private void initComponents(int pages) {

        jPanel1 = new JPanel();
        rbAllPages = new JRadioButton();
        rbPageRange = new JRadioButton();
        jLabel1 = new JLabel();
        spinnFrom = new JSpinner();
        jLabel2 = new JLabel();
        spinnTo = new JSpinner();
        jLabel3 = new JLabel();
        spinnCopies = new JSpinner();
        btnEmboss = new JButton();
        btnCancel = new JButton();

        // Closing from the title bar disposes the dialog the same way Cancel does, without writing
        // the fields.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Emboss");
        setResizable(false);

        jPanel1.setBorder(BorderFactory.createTitledBorder("Emboss"));

        rbAllPages.setText("All Pages");
        // Preselected to agree with the PRINT_ALL_PAGES default.
        rbAllPages.setSelected(true);
        rbPageRange.setText("Pages");
        // The group makes the two choices exclusive. The spinners stay editable whichever button
        // is chosen, and only the order check in btnEmbossActionPerformed depends on the choice.
        ButtonGroup pagesGroup = new ButtonGroup();
        pagesGroup.add(rbAllPages);
        pagesGroup.add(rbPageRange);

        jLabel1.setLabelFor(spinnFrom);
        jLabel1.setText("From:");
        // The range runs from the first to the last page, stepping by 1.
        spinnFrom.setModel(new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), Integer.valueOf(pages), Integer.valueOf(1)));

        jLabel2.setLabelFor(spinnTo);
        jLabel2.setText("To:");
        // To opens on the last page, so the default range covers the whole document, for example 1
        // to 12 for 12 pages.
        spinnTo.setModel(new SpinnerNumberModel(Integer.valueOf(pages), Integer.valueOf(1), Integer.valueOf(pages), Integer.valueOf(1)));

        jLabel3.setLabelFor(spinnCopies);
        jLabel3.setText("Copies:");
        // At least 1 copy, no upper bound.
        spinnCopies.setModel(new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));

        // The panel has three rows: All Pages on its own, then Pages with the From and To spinners
        // at a fixed 60 pixels, then Copies with its spinner.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(rbAllPages)
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(rbPageRange)
                                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                                .addComponent(jLabel1)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(spinnFrom, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                                .addComponent(jLabel2)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(spinnTo, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE))
                                        .addGroup(jPanel1Layout.createSequentialGroup()
                                                .addComponent(jLabel3)
                                                .addPreferredGap(ComponentPlacement.RELATED)
                                                .addComponent(spinnCopies, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Each row aligns on the text baseline, so the labels line up with the spinner contents.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(rbAllPages)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(rbPageRange)
                                        .addComponent(jLabel1)
                                        .addComponent(spinnFrom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel2)
                                        .addComponent(spinnTo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(jLabel3)
                                        .addComponent(spinnCopies, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addContainerGap())
        );

        btnEmboss.setText("Emboss");
        btnEmboss.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnEmbossActionPerformed(evt);
            }
        });

        btnCancel.setText("Cancel");
        btnCancel.setMargin(new Insets(2, 12, 2, 12));
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Leaves every public field unchanged, so DialogCancelled stays true for the
                // caller.
                dispose();
            }
        });

        // The panel sits at its preferred size above the buttons, which are pushed to the right
        // edge.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(btnEmboss)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(btnCancel)
                                .addContainerGap())
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(btnCancel)
                                        .addComponent(btnEmboss))
                                .addContainerGap())
        );

        pack();
    }

    /**
     * Accepts the values and closes the dialog, or shows an error and keeps the dialog open so the
     * values can be corrected.
     */
    private void btnEmbossActionPerformed(ActionEvent evt) {
        boolean valid = true;
        try {
            // commitEdit turns typed text into the value and throws on text the model rejects,
            // such as a page outside 1 to pages.
            spinnFrom.commitEdit();
            // Once one commitEdit throws, the later ones are not attempted; valid is already false
            // by then, so nothing is accepted.
            spinnTo.commitEdit();
            spinnCopies.commitEdit();
        } catch (ParseException err) {
            valid = false;
        }
        // After a failed commit, getValue still returns the model's last accepted value, which is
        // an Integer because all three models were built from Integers.
        int from = (Integer) spinnFrom.getValue();
        int to = (Integer) spinnTo.getValue();
        // Nothing is accepted from a bad value or a range that ends before it starts.
        if (!valid || (rbPageRange.isSelected() && from > to)) {
            JOptionPane.showMessageDialog(this, "Please enter a valid page range and number of copies.", GeezUtils.getString("Title"), JOptionPane.ERROR_MESSAGE);
            // Returning here leaves the fields and DialogCancelled untouched and the dialog open.
            return;
        }

        PRINT_ALL_PAGES = rbAllPages.isSelected();
        FROM_PAGE = from;
        TO_PAGE = to;
        NUMBER_OF_COPIES = (Integer) spinnCopies.getValue();
        // Set last, just before dispose, so a caller that sees false also sees every value written
        // above.
        DialogCancelled = false;
        dispose();
    }

    /**
     * All controls are created in initComponents and used only inside this dialog.
     */
    private JButton btnCancel;
    private JButton btnEmboss;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private JRadioButton rbAllPages;
    private JRadioButton rbPageRange;
    private JSpinner spinnCopies;
    private JSpinner spinnFrom;
    private JSpinner spinnTo;
}
