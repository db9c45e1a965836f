/*
 * Starts the application: warns on old runtimes, applies the system look and feel, and builds a
 * frame around a Geezpad panel that receives the command-line arguments when there are any. The
 * frame takes its title and icon through GeezUtils, and closing it exits only when
 * Geezpad.closeAllForExit agrees.
 */
package org.fendalor.geezpad;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

public class Main
{
    public static void main(String args[])
    {
        // Compares version strings lexicographically: "1.5.0" warns, "1.8.0" and "11" do not; the
        // warning does not stop startup.
        if(System.getProperty("java.version").compareTo("1.6") < 0)
            JOptionPane.showMessageDialog(null,
                "WARNING: Yaga must be run with a 1.6 or higher version VM!!!",
                "YAGA", JOptionPane.WARNING_MESSAGE);    

        // setting the apperance to look nicer.
        try {
           // get current system L&F
           UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
       }
       // FIXME: use a specific exception
       catch (Exception err) {
           System.err.println("Error loading L&F: " + err);
       }

        final Geezpad geezpad = (args.length == 0 ? new Geezpad() : new Geezpad(args));
        final JFrame mainWindow = new JFrame();
        mainWindow.setTitle(GeezUtils.getString("AppTitle"));
        mainWindow.getContentPane().setLayout(new BorderLayout());
        mainWindow.getContentPane().add("Center", geezpad);
        mainWindow.setJMenuBar(geezpad.getMenuBar());
        mainWindow.setIconImage(new ImageIcon(geezpad.getClass().getResource(GeezUtils.getFileUrl("MainIcon"))).getImage());
        mainWindow.pack();
        // The frame never closes itself; the listener below decides, so declining in
        // closeAllForExit leaves it open.
        mainWindow.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        mainWindow.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e)
            {
                if(geezpad.closeAllForExit())
                    System.exit(0);
            }
        });
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Size used when the window is not maximized: a 1920x1080 screen gives 1720x900 at
        // (100,50).
        mainWindow.setBounds(100, 50, screenSize.width-200, screenSize.height-180);
        mainWindow.setExtendedState(Frame.MAXIMIZED_BOTH);
        // Shown on the event thread after main has finished setting up the frame.
        EventQueue.invokeLater(new Runnable() 
        {
            @Override
            public void run()
            {
                mainWindow.setVisible(true);
            }
        });
        // focus to the text area
        geezpad.getActiveEditor().requestFocus();
    }
}
