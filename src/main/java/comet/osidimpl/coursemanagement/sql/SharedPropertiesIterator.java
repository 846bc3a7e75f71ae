/*
 * Returns the Properties objects held in a Vector in order, using i as the next index;
 * hasNextProperties checks i against the Vector's current size, and nextProperties throws
 * SharedException once the Vector is exhausted.
 */
package comet.osidimpl.coursemanagement.sql;

import java.util.Vector;

import org.osid.shared.Properties;
import org.osid.shared.PropertiesIterator;
import org.osid.shared.SharedException;

public class SharedPropertiesIterator implements PropertiesIterator {
	private Vector vector = new Vector();
	private int i = 0;

	public SharedPropertiesIterator(Vector vector) throws SharedException {
		this.vector = vector;
	}

	public boolean hasNextProperties() throws SharedException {
		return i < vector.size();
	}

	public Properties nextProperties() throws SharedException {
		if (i < vector.size()) {
			return (Properties) vector.elementAt(i++);
		}
		else {
			throw new SharedException("Iterator has no more elements ");
		}
	}
}
