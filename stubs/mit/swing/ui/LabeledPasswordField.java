// Stand-in: written for this project from its callers; not the published API.
package mit.swing.ui;

import java.awt.FlowLayout;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import mit.swing.xJPanel;

/** A label beside a password field. */
public class LabeledPasswordField extends xJPanel {
    private final JLabel label = new JLabel();
    private final JPasswordField field = new JPasswordField();

    public LabeledPasswordField() {
        super.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
        label.setLabelFor(field);
        add(label);
        add(field);
    }

    public void setLabel(String text) {
        label.setText(text);
    }

    public void setColumns(int columns) {
        field.setColumns(columns);
        revalidate();
    }

    public char[] getPassword() {
        return field.getPassword();
    }
}
