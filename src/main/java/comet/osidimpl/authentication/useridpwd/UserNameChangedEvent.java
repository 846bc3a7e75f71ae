package comet.osidimpl.authentication.useridpwd;

import mit.event.Event;

/**
 * This Event is raised when the user name has changed.
 */
public class UserNameChangedEvent extends Event {
	/**
	 * The source is typed as a raiser so listeners can read its text.
	 */
	public UserNameChangedEvent(UserNameChangedRaiser source) {
		super(source);
	}
}
