package comet.osidimpl.authentication.open2;

import java.util.Vector;

import org.osid.shared.SharedException;

/**
 * An Iterator of Types.
 */
public class TypeIterator implements org.osid.shared.TypeIterator {
	private Vector vector = new Vector();
	/**
	 * Index of the next element to hand out. It only grows, so the iterator can be walked once.
	 */
	private int i = 0;

	public TypeIterator(Vector vector) throws SharedException {
		// The vector is kept by reference, so later changes by the caller show through.
		this.vector = vector;
	}

    /**
     * Tests if additional types exist. 
     *
     * @return <code> true </code> if additional types exist; 
     *		   <code> false </code> otherwise 
     * @throws SharedException An error occurred. 
     */
	public boolean hasNextType() throws SharedException {
		return i < vector.size();
	}

    /**
     * Gets the next types.
     *
     * @return the next type
     * @throws  SharedException No more types exist. 
     */
	public org.osid.shared.Type nextType() throws SharedException {
		if (i < vector.size()) {
			return (org.osid.shared.Type) vector.elementAt(i++);
		} else {
			throw new SharedException("Iterator has no more elements ");
		}
	}

}
