package comet.osidimpl.sql.remote;

import java.util.Vector;

import org.osid.shared.SharedException;

/**
* The StringIterator provides sequential access to an ordered list of Strings.
*
*/
public
	class StringIterator 
		implements org.osid.shared.StringIterator
{
	private Vector vector = new Vector();
	private int i = 0;

	protected StringIterator (Vector vector)
		throws org.osid.shared.SharedException
	{		
		// The caller's Vector is kept by reference, so later changes to it show through the
		// iterator.
		this.vector = vector;
	}

	/**
	* Return true if there is another String in this array.
   *
   * @return true if there is another String in this array.
   * @exception SharedException
   */
	public boolean hasNextString()
		throws org.osid.shared.SharedException
	{
		return i < vector.size();
	}
	
	
	/**
	 * Return the next element in the iterator, or null if there is none
   *
   * @return the next element in the iterator
   * @exception SharedException
   */
	public String nextString()
		throws org.osid.shared.SharedException
	{
		try {
			// The exception thrown here is caught below, so reading past the end returns null
			// rather than throwing.
			if (i >= vector.size())
				throw new org.osid.shared.SharedException("Iterator has no more elements ");
			return (String)vector.elementAt(i++);
		} catch (Exception ex) { 

			return null;
		}
	}
}
