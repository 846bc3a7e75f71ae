/*
 * Hands out the Ids held in a given Vector one by one, in order, advancing i after each; hasNextId
 * compares i to the current size, and nextId throws SharedException when nothing is left.
 */
package comet.osidimpl.coursemanagement.sql;

import java.util.Vector;

import org.osid.shared.Id;
import org.osid.shared.SharedException;

public class IdIterator implements org.osid.shared.IdIterator {

    private Vector vector = new Vector();

    private int i = 0;

    protected IdIterator(Vector vector) throws SharedException {
        this.vector = vector;
    }

    public boolean hasNextId() throws SharedException {
        return (i < vector.size());
    }

    public Id nextId() throws SharedException {
        if (i < vector.size()) {
            return (Id) vector.elementAt(i++);
        } else {
            throw new SharedException("Iterator has no more elements ");
        }
    }
}
