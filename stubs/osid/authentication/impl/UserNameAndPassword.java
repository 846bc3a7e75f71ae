// Stand-in: written for this project from its callers; not the published API.
package osid.authentication.impl;

import java.awt.Frame;
import java.awt.GridLayout;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/** Asks the user for a name and a password. */
public class UserNameAndPassword {
    /**
     * Shows a modal dialog (named "UserNameAndPassword") with the fields "name" and "password"
     * and the button "ok"; returns {String name, char[] password} once it is closed.
     */
    public Object[] getNameAndPassword() {
        JTextField name = new JTextField(16);
        name.setName("name");
        JPasswordField password = new JPasswordField(16);
        password.setName("password");
        JButton ok = new JButton("OK");
        ok.setName("ok");
        JDialog dialog = new JDialog((Frame) null, "Database Login", true);
        dialog.setName("UserNameAndPassword");
        JPanel panel = new JPanel(new GridLayout(3, 2, 4, 4));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        panel.add(new JLabel("User Name"));
        panel.add(name);
        panel.add(new JLabel("Password"));
        panel.add(password);
        panel.add(new JLabel());
        panel.add(ok);
        ok.addActionListener(e -> dialog.dispose());
        dialog.getRootPane().setDefaultButton(ok);
        dialog.setContentPane(panel);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
        return new Object[] {name.getText(), password.getPassword()};
    }
}
