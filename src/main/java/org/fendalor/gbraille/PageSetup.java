/*
 * Edits the braille page size held in Config: the number of lines on a page and the number of
 * cells on a line. Both spinners open on the current Config values. Apply commits the typed text,
 * writes both values back to Config, saves them and hides the dialog, while Cancel hides it
 * without writing anything.
 */
package org.fendalor.gbraille;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

import org.fendalor.geezpad.GeezUtils;

/**
 * Modal dialog that sets the braille page size: lines per page and cells per line. Apply stores
 * them in Config and saves them for the next start.
 */
public class PageSetup extends JDialog {

    public PageSetup(JFrame parent) {
        // The dialog is modal, so the caller's setVisible(true) waits until Apply or Cancel hides
        // it or the window is closed.
        super(parent, true);

        initComponents();

        // initComponents ends with pack(), so the size is known here: centre on the screen.
        setLocationRelativeTo(null);
    }

    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        spinnLines = new JSpinner();
        spinnCells = new JSpinner();
        btnApply = new JButton();
        btnCancel = new JButton();

        // Closing from the title bar disposes the dialog and, like Cancel, leaves Config as it
        // was.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Page Setup");
        setResizable(false);

        jPanel1.setBorder(BorderFactory.createTitledBorder("Braille Page"));

        jLabel1.setLabelFor(spinnLines);
        jLabel1.setText("Lines per page:");
        jLabel2.setLabelFor(spinnCells);
        jLabel2.setText("Cells per line:");

        // Both open on the current values, are at least 1, have no upper bound and step by 1.
        spinnLines.setModel(new SpinnerNumberModel(Integer.valueOf(Config.MAX_LINES_PER_PAGE), Integer.valueOf(1), null, Integer.valueOf(1)));
        // If Config holds a value below 1, the SpinnerNumberModel constructor throws
        // IllegalArgumentException, because the initial value must lie between the minimum and the
        // maximum.
        spinnCells.setModel(new SpinnerNumberModel(Integer.valueOf(Config.MAX_COLUMNS_PER_LINE), Integer.valueOf(1), null, Integer.valueOf(1)));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The labels form one column and the spinners, fixed at 86 pixels, form a second.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel1)
                                .addComponent(jLabel2))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(spinnLines, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                                .addComponent(spinnCells, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap()
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(spinnLines, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel2)
                                .addComponent(spinnCells, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap()
        );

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
                // Leaves Config unchanged, whatever the spinners show.
                setVisible(false);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The panel spans the window, with Apply and Cancel below it at the right.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                        .addGroup(layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addContainerGap())
                        .addGroup(layout.createSequentialGroup()
                                .addComponent(btnApply)
                                .addPreferredGap(ComponentPlacement.UNRELATED)
                                .addComponent(btnCancel)
                                .addContainerGap())
        );
        layout.setVerticalGroup(
                layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel1)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(btnCancel)
                                .addComponent(btnApply))
                        .addContainerGap()
        );

        pack();
    }

    /**
     * Writes both values only when both spinners commit.
     */
    private void btnApplyActionPerformed(ActionEvent evt) {
        try {
            // commitEdit turns typed spinner text into the values, and throws on text the models
            // reject; then nothing is applied.
            spinnLines.commitEdit();
            // Example: typing 30 lines and 0 cells, the first commit puts 30 into the lines
            // spinner, and the second throws because 0 is below the minimum of 1. Config then
            // keeps both old values, although the lines spinner now shows 30.
            spinnCells.commitEdit();
        } catch (Exception err) {
            JOptionPane.showMessageDialog(this, "Please enter valid numbers of lines and cells.", GeezUtils.getString("Title"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The casts hold because both models were built from Integer values.
        Config.MAX_LINES_PER_PAGE = (Integer) spinnLines.getValue();
        Config.MAX_COLUMNS_PER_LINE = (Integer) spinnCells.getValue();
        // Called after both Config fields are written, so the saved settings carry the new page
        // size.
        GBrailleUtils.saveSettings();
        // Hiding the dialog ends the caller's modal setVisible(true).
        this.setVisible(false);
    }

    private JButton btnApply;
    private JButton btnCancel;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JSpinner spinnLines;
    private JSpinner spinnCells;

}
