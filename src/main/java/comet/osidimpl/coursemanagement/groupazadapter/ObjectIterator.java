/*
 * Forward-only iterator that returns the elements of a Vector one by one; each element must be
 * Serializable. Unlike the other iterators here, its constructor is public and it reports
 * exhaustion with SharedException.
 */
package comet.osidimpl.coursemanagement.groupazadapter;

import java.io.Serializable;
import java.util.Vector;

import org.osid.shared.SharedException;

public class ObjectIterator
	implements org.osid.shared.ObjectIterator {

	private Vector vector = new Vector();
	private int i = 0;

	public ObjectIterator(Vector vector)
		throws SharedException {
		this.vector = vector;
	}

    public boolean hasNextObject()
        throws SharedException {

		return (i < vector.size());
	}
    public Serializable nextObject()
        throws SharedException {

		if (i < vector.size()) {
			return (Serializable) vector.elementAt(i++);
		} 

		throw new SharedException ("Iterator has no more elements ");
	}
}
