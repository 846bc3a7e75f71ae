/*
 * Walks a Vector in order with a cursor, returning each element as Serializable and throwing
 * SharedException once the elements run out.
 */
package comet.osidimpl.agent.sql;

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
            // Elements must be Serializable, or the cast throws ClassCastException.
            return (Serializable) vector.elementAt(i++);
        } else {
            throw new SharedException("Iterator has no more elements ");
        }
    }

}
