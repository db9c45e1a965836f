package org.fendalor.geezpad;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The header of a document tab: the saved/modified icon, the tab's title and a close button.
 */
public class TabComponent extends JPanel {

    private final JLabel label;

    public TabComponent(ImageIcon icon, final JTabbedPane pane, final Geezpad geezpad) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        setOpaque(false);

        // The label reads the title the tabbed pane holds, so setTitleAt after a Save As shows
        // the new name.
        label = new JLabel(icon) {

            @Override
            public String getText() {
                int index = pane.indexOfTabComponent(TabComponent.this);
                return index == -1 ? null : pane.getTitleAt(index);
            }
        };
        label.setFont(pane.getFont());
        label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        add(label);
        // setTitleAt reports a new title as "indexForTitle"; the label is laid out again, so the
        // tab takes the new title's width.
        pane.addPropertyChangeListener("indexForTitle", new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                label.revalidate();
            }
        });

        JButton closeButton = new JButton(new ImageIcon(TabComponent.class.getResource(GeezUtils.getFileUrl("DocCloseImage"))));
        closeButton.setToolTipText(GeezUtils.getString("Close"));
        closeButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        closeButton.setContentAreaFilled(false);
        closeButton.setFocusable(false);
        closeButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                // Closes this tab by the File > Close rules: the save prompt, and a blank document
                // in place of the last one.
                int index = pane.indexOfTabComponent(TabComponent.this);
                if (index != -1) {
                    pane.setSelectedIndex(index);
                    geezpad.closeActiveEditor();
                }
            }
        });
        add(closeButton);
    }

    public void setIcon(ImageIcon icon) {
        label.setIcon(icon);
    }
}
