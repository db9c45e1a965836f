/*
 * Lets the user choose the output device, embosser, braille table and paper, filling each list
 * from the print services or a catalog and preselecting what Config already holds. The paper list
 * depends on the embosser: listPapers rebuilds it from the papers the chosen embosser takes, once
 * during setup and again on every later embosser change. The select method matches list entries to
 * Config values by identifier. Apply checks that a device name was given, writes all four choices
 * to Config and saves them, while Cancel and closing the window leave Config as it was.
 */
package org.fendalor.gbraille;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.WindowConstants;

import org.fendalor.geezpad.GeezUtils;
import org.fensavia.braille.embosser.Embosser;
import org.fensavia.braille.embosser.EmbosserCatalog;
import org.fensavia.braille.embosser.EmbosserPaperFilter;
import org.fensavia.braille.table.Table;
import org.fensavia.braille.table.TableCatalog;
import org.fensavia.factory.Factory;
import org.fensavia.paper.Paper;
import org.fensavia.paper.PaperCatalog;

/**
 * Modal dialog that chooses the device, embosser, braille table and paper that Emboss uses. Apply
 * stores them in Config and saves them for the next start.
 */
public class EmbosserSetup extends JDialog {

    public EmbosserSetup(JFrame parent) {
        // The true argument makes the dialog modal, so the caller's setVisible(true) returns only
        // after Apply or Cancel hides the dialog or the window is closed.
        super(parent, true);

        initComponents();

        // initComponents ends with pack(), so the size is known here: centre on the screen.
        setLocationRelativeTo(null);
    }

    private void initComponents() {

        jPanel1 = new JPanel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        cmbDevice = new JComboBox<>();
        cmbEmbosser = new JComboBox<>();
        cmbTable = new JComboBox<>();
        cmbPaper = new JComboBox<>();
        btnApply = new JButton();
        btnCancel = new JButton();

        // Closing from the title bar disposes the dialog without touching Config, as Cancel does.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Embosser Setup");
        setResizable(false);

        jPanel1.setBorder(BorderFactory.createTitledBorder("Embosser"));

        jLabel1.setLabelFor(cmbDevice);
        jLabel1.setText("Device:");
        jLabel2.setLabelFor(cmbEmbosser);
        jLabel2.setText("Embosser:");
        jLabel3.setLabelFor(cmbTable);
        jLabel3.setText("Braille table:");
        jLabel4.setLabelFor(cmbPaper);
        jLabel4.setText("Paper:");

        // The device list is editable, so a device that is no print service can be typed.
        PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
        // lookupPrintServices with a null flavor and null attributes returns every print service.
        // When there are none, the list is empty and the device name must be typed.
        String[] names = new String[services.length];
        for (int i = 0; i < services.length; i++) {
            names[i] = services[i].getName();
        }
        cmbDevice.setModel(new DefaultComboBoxModel<>(names));
        cmbDevice.setEditable(true);
        // On an editable combo box, setSelectedItem accepts a name even when no print service has
        // it, so a device typed in an earlier run shows again.
        if (Config.DEVICE_NAME != null) {
            cmbDevice.setSelectedItem(Config.DEVICE_NAME);
        }

        // The factories' toString is their display name, which the lists show.
        cmbEmbosser.setModel(new DefaultComboBoxModel<>(EmbosserCatalog.newInstance().list().toArray(new Embosser[0])));
        // DefaultComboBoxModel selects its first entry when given a non-empty array, so on a first
        // start, with Config.EMBOSSER null, the catalog's first embosser stays selected. Because
        // select compares identifiers, Config's objects need not be the list's own entries.
        select(cmbEmbosser, Config.EMBOSSER);
        cmbTable.setModel(new DefaultComboBoxModel<>(TableCatalog.newInstance().list().toArray(new Table[0])));
        select(cmbTable, Config.EMBOSSER_TABLE);
        // This runs after the embosser is selected, so the paper filter uses the saved embosser.
        // cmbPaper is still empty at this point, so listPapers restores no selection and the next
        // line picks the saved paper.
        listPapers();
        select(cmbPaper, Config.EMBOSSER_PAPER);
        // The listener is added only after the initial selections, so setSelectedIndex inside
        // select above does not trigger listPapers while the paper list is being set up.
        cmbEmbosser.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                listPapers();
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The labels form one column and the combo boxes, fixed at 240 pixels, form a second.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel1)
                                .addComponent(jLabel2)
                                .addComponent(jLabel3)
                                .addComponent(jLabel4))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(cmbDevice, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)
                                .addComponent(cmbEmbosser, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)
                                .addComponent(cmbTable, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE)
                                .addComponent(cmbPaper, GroupLayout.PREFERRED_SIZE, 240, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap()
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(cmbDevice, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel2)
                                .addComponent(cmbEmbosser, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel3)
                                .addComponent(cmbTable, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel4)
                                .addComponent(cmbPaper, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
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
                // Only hides the dialog, leaving Config as it was.
                setVisible(false);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The panel stretches across the window, with Apply and Cancel below it at the right.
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
     * Lists the papers that the selected embosser takes, keeping the selected paper if it is
     * still listed.
     */
    private void listPapers() {
        // Read before the model is replaced, because the new model selects its own first paper.
        Paper selected = (Paper) cmbPaper.getSelectedItem();
        Embosser embosser = (Embosser) cmbEmbosser.getSelectedItem();
        // Example: if the previously selected paper is also taken by the new embosser, select
        // restores it; if not, the first paper of the new list stays selected.
        cmbPaper.setModel(new DefaultComboBoxModel<>(PaperCatalog.newInstance().list(new EmbosserPaperFilter(embosser)).toArray(new Paper[0])));
        select(cmbPaper, selected);
    }

    /**
     * Selects the entry with the identifier of the factory; with none, the selection stays.
     */
    private static void select(JComboBox<? extends Factory> combo, Factory factory) {
        // A null factory skips the loop, so the selection stays as it is. The loop does not stop
        // at a match, so if two entries share one identifier, the later one ends up selected.
        for (int i = 0; factory != null && i < combo.getItemCount(); i++) {
            if (combo.getItemAt(i).getIdentifier().equals(factory.getIdentifier())) {
                // On cmbEmbosser this fires its action listeners, so once the listener has been
                // added, a match here also rebuilds the paper list.
                combo.setSelectedIndex(i);
            }
        }
    }

    private void btnApplyActionPerformed(ActionEvent evt) {
        // The editor holds the typed name even before the combo box has taken it as its item.
        String device = cmbDevice.getEditor().getItem().toString().trim();
        // A name made only of spaces trims to empty and is refused, just like no name at all.
        if (device.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Please enter a device name.", GeezUtils.getString("Title"), JOptionPane.ERROR_MESSAGE);
            // Focus returns to the device field so a name can be typed right away.
            cmbDevice.requestFocus();
            return;
        }
        // Config is written before saveSettings is called, so the saved settings hold the new
        // choices.
        Config.DEVICE_NAME = device;
        Config.EMBOSSER = (Embosser) cmbEmbosser.getSelectedItem();
        Config.EMBOSSER_TABLE = (Table) cmbTable.getSelectedItem();
        Config.EMBOSSER_PAPER = (Paper) cmbPaper.getSelectedItem();
        GBrailleUtils.saveSettings();
        // Hiding the dialog ends the caller's modal setVisible(true).
        this.setVisible(false);
    }

    private JButton btnApply;
    private JButton btnCancel;
    /**
     * The list holds device names, not PrintService objects, and Config keeps only the name.
     */
    private JComboBox<String> cmbDevice;
    private JComboBox<Embosser> cmbEmbosser;
    private JComboBox<Table> cmbTable;
    private JComboBox<Paper> cmbPaper;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JPanel jPanel1;

}
