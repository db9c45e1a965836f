package org.fendalor.geezpad;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Starts Geezpad as Main joins it, runs its menu items and answers the dialogs it opens, for the
 * tests. Everything that touches Swing runs on the event thread.
 */
public final class GeezpadTestSupport {

    private GeezpadTestSupport() {
    }

    /** Builds a Geezpad as Main does (with the file names, or none) in a shown frame. */
    public static Geezpad start(final String... files) {
        return onEdt(new Callable<Geezpad>() {
            @Override
            public Geezpad call() {
                Geezpad geezpad = files.length == 0 ? new Geezpad() : new Geezpad(files);
                JFrame frame = new JFrame();
                frame.getContentPane().add("Center", geezpad);
                frame.setJMenuBar(geezpad.getMenuBar());
                frame.setSize(900, 600);
                frame.setVisible(true);
                return geezpad;
            }
        });
    }

    /** Closes the frame of a Geezpad started by start, without the save prompts. */
    public static void dispose(final Geezpad geezpad) {
        onEdt(new Runnable() {
            @Override
            public void run() {
                SwingUtilities.getWindowAncestor(geezpad).dispose();
            }
        });
    }

    /** Finds a menu item by the texts of its menu and item, e.g. "File", "Save As...". */
    public static JMenuItem menuItem(Geezpad geezpad, String menu, String item) {
        for (int i = 0; i < geezpad.getMenuBar().getMenuCount(); i++) {
            JMenu m = geezpad.getMenuBar().getMenu(i);
            if (m.getText().equals(menu)) {
                for (Component c : m.getMenuComponents()) {
                    if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) {
                        return (JMenuItem) c;
                    }
                }
            }
        }
        throw new AssertionError("no menu item " + menu + " > " + item);
    }

    /** Clicks a menu item on the event thread and waits until its action has returned. */
    public static void click(Geezpad geezpad, String menu, String item) {
        final JMenuItem menuItem = menuItem(geezpad, menu, item);
        onEdt(new Runnable() {
            @Override
            public void run() {
                menuItem.doClick(0);
            }
        });
    }

    public static void onEdt(final Runnable r) {
        onEdt(new Callable<Object>() {
            @Override
            public Object call() {
                r.run();
                return null;
            }
        });
    }

    public static <T> T onEdt(final Callable<T> c) {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Exception> error = new AtomicReference<Exception>();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(c.call());
                } catch (Exception e) {
                    error.set(e);
                }
            }
        };
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                r.run();
            } else {
                SwingUtilities.invokeAndWait(r);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (error.get() != null) {
            throw new RuntimeException(error.get());
        }
        return result.get();
    }

    /**
     * Waits in the background, up to 10 seconds, for a shown dialog with a button of the given
     * text and clicks it. Join the returned thread and read answered() to know it did.
     */
    public static Answer answer(String buttonText) {
        Answer a = new Answer(buttonText);
        a.start();
        return a;
    }

    public static final class Answer extends Thread {
        private final String buttonText;
        private volatile String dialogText;

        private Answer(String buttonText) {
            this.buttonText = buttonText;
            setDaemon(true);
        }

        @Override
        public void run() {
            long end = System.currentTimeMillis() + 10000;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        final AbstractButton b = find((Container) w, buttonText);
                        if (b != null) {
                            dialogText = texts((Container) w);
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    b.doClick(0);
                                }
                            });
                            return;
                        }
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        /** Waits for this answer and returns the texts of the dialog it answered, or null. */
        public String answered() {
            try {
                join(15000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            return dialogText;
        }
    }

    /**
     * Waits in the background, up to 10 seconds, for a shown dialog of the given type, or holding
     * a component of it (a JFileChooser, a JComboBox...), and hands that to the action on the event thread,
     * as a user would fill in and approve that dialog. Join the returned thread.
     */
    public static <T extends Component> Thread inDialog(final Class<T> type, final Consumer<T> action) {
        Thread t = new Thread() {
            @Override
            public void run() {
                long end = System.currentTimeMillis() + 10000;
                while (System.currentTimeMillis() < end) {
                    for (Window w : Window.getWindows()) {
                        final T c = w instanceof JDialog && w.isShowing() ? find((Container) w, type) : null;
                        if (c != null) {
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    action.accept(c);
                                }
                            });
                            return;
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** Finds the first component of a type: the component itself or one inside it. */
    public static <T extends Component> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        for (Component child : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            T found = find(child, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Finds a button by its text inside a container. */
    public static AbstractButton find(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = find((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Joins the texts of the labels inside a container, so a test can read a message. */
    private static String texts(Container c) {
        StringBuilder sb = new StringBuilder();
        for (Component child : c.getComponents()) {
            if (child instanceof javax.swing.JLabel) {
                sb.append(((javax.swing.JLabel) child).getText()).append('\n');
            } else if (child instanceof Container) {
                sb.append(texts((Container) child));
            }
        }
        return sb.toString();
    }
}
