/*
 * Walks a Vector of functions in order with a forward-only cursor, the same way
 * AuthorizationIterator walks authorizations.
 */
package comet.osidimpl.authorization.sql;

import java.util.Vector;

import org.osid.authorization.AuthorizationException;

public class FunctionIterator implements org.osid.authorization.FunctionIterator {

    /**
     * The constructor replaces this empty Vector with its argument, so a null argument makes later
     * calls throw NullPointerException.
     */
    private Vector vector = new Vector();
    private int i = 0;


    public FunctionIterator(Vector vector)
	throws AuthorizationException {

	this.vector = vector;
    }


    public boolean hasNextFunction() 
	throws AuthorizationException {

	return i < vector.size();
    }


    public org.osid.authorization.Function nextFunction() 
	throws AuthorizationException {

	if (i < vector.size()) {
	    return (org.osid.authorization.Function)vector.elementAt(i++);
	} else {
	    // Running out is signalled by this exception, so callers test hasNextFunction first.
	    throw new AuthorizationException("Iterator has no more elements ");
	}
    }
}
