/*
 * Panel shown inside the username-and-password login dialog. It lays out a user name field above a
 * password field, and once the dialog closes with Login, the manager reads both entries back as
 * strings.
 */
package comet.osidimpl.authentication.useridpwd;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import mit.swing.ui.LabeledPasswordField;
import mit.swing.xJPanel;

/**
 * Creates the form used to get the user name and password
 */
public class UserNameAndPasswordForm extends xJPanel {
   private UserNameField userNameField = new UserNameField();
   private LabeledPasswordField passwordField = new LabeledPasswordField();
   
   /**
    * The layout is built here, when the panel joins a displayable hierarchy, rather than at
    * construction.
    */
   public void addNotify() {
      super.addNotify();
      try {

         GridBagLayout gbLayout = new GridBagLayout();
         GridBagConstraints gbConstraints = new GridBagConstraints();
         gbConstraints.anchor = GridBagConstraints.WEST;
         gbConstraints.insets = new Insets(2,2,2,2);
         this.setLayout(gbLayout);

         passwordField.setLabel("Password");
         passwordField.setColumns(6);

         userNameField.requestFocus();

         gbConstraints.gridx = 0;
         gbConstraints.gridy = 0;
         this.add(userNameField,gbConstraints);
         gbConstraints.gridy = 1;
         this.add(passwordField,gbConstraints);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

   protected String getUserName() {
      return userNameField.getText();
   }

   protected String getPassword() {
      // The password field yields a char array, which is copied into a String for the database
      // comparison.
      return new String(passwordField.getPassword());
   }
}
