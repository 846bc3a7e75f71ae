/*
 * Hands out the authorizations in a Vector one at a time in index order, with i as the only
 * cursor.
 */
package comet.osidimpl.authorization.useridpwd2;

import java.util.Vector;

import org.osid.authorization.AuthorizationException;

public class AuthorizationIterator implements org.osid.authorization.AuthorizationIterator {
	private Vector vector = new Vector();
	private int i = 0;

	public AuthorizationIterator(Vector vector) throws AuthorizationException {
		this.vector = vector;
	}

	public boolean hasNextAuthorization()throws AuthorizationException	{
		return(i < vector.size());
	}

	/**
	 * Each call advances i by one. After the last element it throws instead of returning null, and
	 * an element that is not an Authorization fails the cast.
	 */
	public org.osid.authorization.Authorization nextAuthorization() throws AuthorizationException {
		if (i < vector.size()) {
			return((org.osid.authorization.Authorization)vector.elementAt(i++));
		}
		throw new AuthorizationException("Iterator has no more elements ");
	}
}
