/*
 * Pairs a map of Serializable keys and values with a Type. The no-argument form starts with an
 * empty map and a fixed default Type; the other form keeps the given map itself. getKeys copies
 * the key set into a Vector behind an ObjectIterator, and getProperty throws SharedException for
 * an absent key rather than returning null.
 */
package comet.osidimpl.coursemanagement.sql;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.osid.shared.Properties;
import org.osid.shared.SharedException;

public class SharedProperties implements Properties {
	private Map map = new HashMap();
	private org.osid.shared.Type type = new Type("shared", "mit.edu", "empty");

	public SharedProperties() throws SharedException {
	}

	public SharedProperties(Map map, org.osid.shared.Type type)
		throws SharedException {

		this.map = map;
		this.type = type;
	}

	public org.osid.shared.ObjectIterator getKeys() throws SharedException {
		return new ObjectIterator(new Vector(map.keySet()));
	}

	public Serializable getProperty(Serializable key) throws SharedException {
		if (map.containsKey(key)) {
			return (Serializable) map.get(key);
		}
		else {
			throw new SharedException("Unknown key ");
		}
	}

	public org.osid.shared.Type getType() throws SharedException {
		return type;
	}
}
