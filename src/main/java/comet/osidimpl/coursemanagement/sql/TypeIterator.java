/*
 * Walks a Vector of OSID types in index order: hasNextType compares the cursor with the vector's
 * current size, and nextType returns the element at the cursor and moves past it, throwing
 * SharedException once the end is reached.
 */
package comet.osidimpl.coursemanagement.sql;

import java.util.Vector;

import org.osid.shared.SharedException;

public class TypeIterator implements org.osid.shared.TypeIterator {

    private Vector vector = new Vector();

    private int i = 0;

    public TypeIterator(Vector vector) throws SharedException {
        this.vector = vector;
    }

    public boolean hasNextType() throws SharedException {
        return (i < vector.size());
    }

    public org.osid.shared.Type nextType() throws SharedException {
        if (i < vector.size()) {
            return (org.osid.shared.Type) vector.elementAt(i++);
        } else {
            throw new SharedException("Iterator has no more elements ");
        }
    }
}
