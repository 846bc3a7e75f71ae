package comet.osidimpl.authentication.useridpwd;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import comet.osidimpl.TestDatabase;
import mit.event.Listener;

/** Test helper: users in usernamepwd, and a user answering the login dialog. */
public class Login extends Thread {
    private final String name;
    private final String password;
    private final String button;
    private final Listener userNameListener;
    /**
     * Written on this thread and read by finish on the test thread.
     */
    private volatile Throwable failure;

    /** Inserts an agent and its user name and password; returns the agent id string. */
    public static String user(String name, String password) throws Exception {
        TestDatabase.ensureSchema();
        // For example, name "user42" gives agent id "agent-user42" and display name "User user42".
        String agentId = "agent-" + name;
        TestDatabase.execute("INSERT INTO agent (agent_id, display_name) VALUES (?, ?)", agentId, "User " + name);
        TestDatabase.execute("INSERT INTO usernamepwd (username, password, agent_id) VALUES (?, ?, ?)", name, password, agentId);
        return agentId;
    }

    /**
     * Starts a user who waits for the login dialog, types name and password into its fields and
     * presses button ("Login" or "Cancel"). With a listener, the user first presses Enter in the
     * user name field, the listener listening to that field.
     */
    public static Login answer(String name, String password, String button, Listener userNameListener) {
        Login login = new Login(name, password, button, userNameListener);
        login.start();
        return login;
    }

    private Login(String name, String password, String button, Listener userNameListener) {
        this.name = name;
        this.password = password;
        this.button = button;
        this.userNameListener = userNameListener;
        // A user thread still waiting does not keep the JVM alive after the tests end.
        setDaemon(true);
    }

    public void run() {
        JDialog dialog = null;
        try {
            // Polls every 100 ms for up to 30 s for a showing JDialog that holds a
            // UserNameAndPasswordForm.
            for (long end = System.currentTimeMillis() + 30000; dialog == null; Thread.sleep(100)) {
                if (System.currentTimeMillis() > end) throw new AssertionError("no login dialog");
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && find(w, UserNameAndPasswordForm.class) != null) dialog = (JDialog) w;
            }
            final JDialog shown = dialog;
            final UserNameField userNameField = find(shown, UserNameField.class);
            final JTextField nameField = find(userNameField, JTextField.class);
            click(nameField);
            // Swing components are touched only on the event dispatch thread. invokeAndWait also
            // makes the password steps follow the name steps.
            SwingUtilities.invokeAndWait(() -> {
                type(nameField, name);
                if (userNameListener != null) {
                    // The listener is added just before Enter, so it hears that press and no
                    // earlier events.
                    userNameField.addListener(userNameListener);
                    nameField.dispatchEvent(new KeyEvent(nameField, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
                }
            });
            final JPasswordField passwordField = find(shown, JPasswordField.class);
            click(passwordField);
            SwingUtilities.invokeAndWait(() -> {
                type(passwordField, password);
                for (JButton b : all(shown, JButton.class, new java.util.ArrayList<>()))
                    if (button.equals(b.getText())) b.doClick();
            });
        } catch (Throwable t) {
            failure = t;
            // Closing the dialog after a failure keeps whoever waits on it from staying blocked.
            if (dialog != null) dialog.dispose();
        }
    }

    /** Waits for the user to finish; rethrows what went wrong. */
    public void finish() throws Throwable {
        // Waits at most 60 s. If the thread is still running and has recorded no failure, this
        // returns normally.
        join(60000);
        if (failure != null) throw failure;
    }

    /** Puts the focus into field, as a click does, and waits until it is there. */
    private static void click(JTextField field) throws Exception {
        SwingUtilities.invokeAndWait(() -> field.requestFocusInWindow());
        // Polls every 50 ms for up to 10 s.
        for (long end = System.currentTimeMillis() + 10000; !field.isFocusOwner(); Thread.sleep(50))
            if (System.currentTimeMillis() > end) throw new AssertionError("no focus in the login dialog");
    }

    private static void type(JTextField field, String text) {
        // One KEY_TYPED event per character. AWT requires VK_UNDEFINED as the key code for
        // KEY_TYPED.
        for (char c : text.toCharArray())
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
    }

    private static <T> T find(Component c, Class<T> kind) {
        java.util.List<T> found = all(c, kind, new java.util.ArrayList<>());
        // First match in depth-first order, a container before its children.
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T> java.util.List<T> all(Component c, Class<T> kind, java.util.List<T> found) {
        if (kind.isInstance(c)) found.add(kind.cast(c));
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) all(child, kind, found);
        return found;
    }
}
