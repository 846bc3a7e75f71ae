/*
 * Walks a Vector of qualifiers forward once, using the index i as its only state.
 */
package comet.osidimpl.authorization.sql;

import java.util.Vector;

import org.osid.authorization.AuthorizationException;

public class QualifierIterator implements org.osid.authorization.QualifierIterator {
	private Vector vector = new Vector();
	private int i = 0;

	public QualifierIterator(Vector vector) throws AuthorizationException {
		this.vector = vector;
	}

	public boolean hasNextQualifier() throws AuthorizationException {
		return(i < vector.size());
	}

	/**
	 * Past the end it throws rather than returning null, and each element must be an
	 * org.osid.authorization.Qualifier or the cast fails.
	 */
	public org.osid.authorization.Qualifier nextQualifier() throws AuthorizationException {
		if (i < vector.size()) {
			return((org.osid.authorization.Qualifier)vector.elementAt(i++));
		}
		throw new AuthorizationException("Iterator has no more elements ");
	}
}
