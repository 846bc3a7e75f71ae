/*
 * Iterates over the Strings in a given Vector in order, with i as the index of the next one;
 * nextString throws SharedException instead of returning null when no element remains.
 */
package comet.osidimpl.coursemanagement.sql;

import java.util.Vector;

import org.osid.shared.SharedException;

public class StringIterator implements org.osid.shared.StringIterator {

    private Vector vector = new Vector();

    private int i = 0;

    protected StringIterator(Vector vector) {
        this.vector = vector;
    }

    public boolean hasNextString() throws SharedException {
        return (i < vector.size());
    }

    public String nextString() throws SharedException {
        if (i < vector.size()) {
            return (String) vector.elementAt(i++);
        } else {
            throw new SharedException("Iterator has no more elements ");
        }
    }
}
