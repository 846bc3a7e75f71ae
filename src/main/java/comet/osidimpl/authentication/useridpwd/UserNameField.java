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
			this.getAdapter().addHandled(actionEventClass == null ? (actionEventClass = classForName("mit.awt.event.ActionEvent")) : actionEventClass);
			this.getAdapter().addContained(actionEventClass == null ? (actionEventClass = classForName("mit.awt.event.ActionEvent")) : actionEventClass);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	// lazily loaded ActionEvent class
	static Class actionEventClass;
	public void eventRaised(Event e) {
		if (e instanceof ActionEvent) HandleActionEvent((ActionEvent) e);
	}
	public void HandleActionEvent(ActionEvent e) {
      (new UserNameChangedEvent(this)).raise();
	}
	static Class classForName(String className) {
		try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
	}
}
