// Stand-in: written for this project from its callers; not the published API.
package mit.swing.ui;

import java.awt.FlowLayout;
import javax.swing.JLabel;
import javax.swing.JTextField;
import mit.swing.xJPanel;

/** A label beside a text field. */
public class LabeledTextField extends xJPanel {
    private final JLabel label = new JLabel();
    private final JTextField field = new JTextField();

    public LabeledTextField() {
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

    public String getText() {
        return field.getText();
    }
}
