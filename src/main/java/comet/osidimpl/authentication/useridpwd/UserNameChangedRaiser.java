package comet.osidimpl.authentication.useridpwd;

import mit.event.Raiser;

/**
 * The interface for an Event Raiser associated with 
 * UserNameChangedEvent events.
 * A class MUST implement this interface if it is to 
 * raise UserNameChangedEvent events.
 * @see UserNameChangedEvent
 */
public interface UserNameChangedRaiser extends Raiser {
	/**
	 * Lets listeners read the current user name from the event source.
	 */
	public String getText();
}
