package comet.osidimpl.coursemanagement.groupazadapter;

import java.util.Vector;

import org.osid.shared.Properties;
import org.osid.shared.PropertiesIterator;
import org.osid.shared.SharedException;

/*
 *-----------------------------------------------------------------------------
 * Name:		SharedPropertiesIterator.java
 * Description:	Iterator for a vector of Properties.
 * 
 * COMET OSID Wrapper Implemenation
 *-----------------------------------------------------------------------------
 */
public class SharedPropertiesIterator implements PropertiesIterator
{

	/**
	 * The Vector is kept as passed, not copied. The cursor i only moves forward and is never
	 * reset, so each iterator can be walked only once.
	 */
	private Vector vector = new Vector();
	private int i = 0;

	/*
	 *-------------------------------------------------------------------------
	 * Create a new PropertiesIterator object.
	 *
	 * @param vector Vector
	 * 
	 * @exception SharedException
	 * @return SharedPropertiesIterator
	 *-------------------------------------------------------------------------
	 */
	public SharedPropertiesIterator(Vector vector)
		throws SharedException
	{
		this.vector = vector;
	}

	/*
	 *-------------------------------------------------------------------------
	 * Whether there is another Properties.
	 *
	 * @exception SharedException
	 * @return boolean
	 *-------------------------------------------------------------------------
	 */
	public boolean hasNextProperties()
		throws SharedException
	{
		// An empty vector gives false at once. A null vector fails here with a
		// NullPointerException.
		return (i < vector.size());
	}

	/*
	 *-------------------------------------------------------------------------
	 * Get the next Properties.  
	 *
	 * @exception SharedException
	 * @return Properties
	 *-------------------------------------------------------------------------
	 */
	public Properties nextProperties()
		throws SharedException
	{
		if (i < vector.size())
		{
			// Each element must be a Properties, or the cast throws ClassCastException. The index
			// advances only when an element is returned.
			return (Properties)vector.elementAt(i++);
		}
		else
		{
			throw new SharedException("Iterator has no more elements ");
		}
	}
}
