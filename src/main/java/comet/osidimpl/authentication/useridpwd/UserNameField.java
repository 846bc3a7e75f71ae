/*
 * User name text field that, on an ActionEvent from its adapter, raises a UserNameChangedEvent
 * with itself as source, so listeners can read the entry through getText.
 */
package comet.osidimpl.authentication.useridpwd;

import mit.awt.event.ActionEvent;
import mit.event.Event;
import mit.event.Listener;
import mit.swing.ui.LabeledTextField;

/**
 * User name field for user name and password authentication.
 */
public class UserNameField extends LabeledTextField implements Listener, UserNameChangedRaiser {
   
   public void addNotify() {
      super.addNotify();
      try {
         this.setLabel("User Name");
         this.setColumns(10);
			this.getAdapter().addHandled(ActionEvent.class);
			this.getAdapter().addContained(ActionEvent.class);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public void eventRaised(Event e) {
		// Events of any other class are ignored.
		if (e instanceof ActionEvent) HandleActionEvent((ActionEvent) e);
	}
	public void HandleActionEvent(ActionEvent e) {
      (new UserNameChangedEvent(this)).raise();
	}
}
