/*
 * Returns the elements of a Vector one at a time as Serializable, in order, with i marking the
 * next position; each element must be Serializable or the cast fails, and reading past the end
 * throws SharedException.
 */
package comet.osidimpl.coursemanagement.sql;

import java.io.Serializable;
import java.util.Vector;

import org.osid.shared.SharedException;

public class ObjectIterator implements org.osid.shared.ObjectIterator {
    private Vector vector;
    private int i = 0;

    public ObjectIterator(Vector vector) throws SharedException {
        this.vector = vector;
    }

    public boolean hasNextObject() throws SharedException {
        return (i < vector.size());
    }

    public Serializable nextObject() throws SharedException {
        if (i < vector.size()) {
            return (Serializable) vector.elementAt(i++);
        } else {
            throw new SharedException("Iterator has no more elements ");
        }
    }
}
