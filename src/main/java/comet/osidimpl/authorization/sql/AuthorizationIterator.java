/*
 * Walks a Vector of authorizations in order, using a cursor that only moves forward.
 */
package comet.osidimpl.authorization.sql;

import java.util.Vector;

import org.osid.authorization.AuthorizationException;

public class AuthorizationIterator implements org.osid.authorization.AuthorizationIterator {

    private Vector vector = new Vector();
    private int i = 0;

    /**
     * The caller's Vector is kept by reference, not copied.
     */
    public AuthorizationIterator(Vector vector)
	throws AuthorizationException {

	this.vector = vector;
    }


    public boolean hasNextAuthorization() 
	throws AuthorizationException {

	return i < vector.size();
    }


    public org.osid.authorization.Authorization nextAuthorization() 
	throws AuthorizationException {

	if (i < vector.size()) {
	    // Past the end this throws instead of returning null; a non-Authorization element fails
	    // the cast.
	    return (org.osid.authorization.Authorization)vector.elementAt(i++);
	} else {
	    throw new AuthorizationException("Iterator has no more elements ");
	}
    }
}
