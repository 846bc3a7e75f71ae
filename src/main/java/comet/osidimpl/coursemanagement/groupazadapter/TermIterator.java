package comet.osidimpl.coursemanagement.groupazadapter;

import java.util.Vector;

import org.osid.coursemanagement.CourseManagementException;

/*
 *-----------------------------------------------------------------------------
 * Name:		TermIterator.java
 * Description:	Iterator for a vector of Terms.
 * 
 * COMET OSID Wrapper Implemenation
 *-----------------------------------------------------------------------------
 */
public class TermIterator implements org.osid.coursemanagement.TermIterator
{

	/**
	 * The Vector is kept by reference, and the cursor i only increases. Elements added to the
	 * vector before the end is reached are still returned.
	 */
	Vector vector = new Vector();
	int i = 0;

	/*
	 *-------------------------------------------------------------------------
	 * Create a new TermIterator object.
	 *
	 * @param vector Vector
	 * 
	 * @exception CourseManagementException
	 * @return TermIterator
	 *-------------------------------------------------------------------------
	 */
	protected TermIterator(Vector vector)
		throws CourseManagementException
	{
		this.vector = vector;
	}

	/*
	 *-------------------------------------------------------------------------
	 * Whether there is another Term.
	 *
	 * @exception CourseManagementException
	 * @return boolean
	 *-------------------------------------------------------------------------
	 */
	public boolean hasNextTerm()
		throws CourseManagementException
	{
		// An empty vector gives false on the first call. A null vector throws a
		// NullPointerException.
		return (i < vector.size());
	}

	/*
	 *-------------------------------------------------------------------------
	 * Get the next Term.  
	 *
	 * @exception CourseManagementException
	 * @return Term
	 *-------------------------------------------------------------------------
	 */
	public org.osid.coursemanagement.Term nextTerm()
		throws CourseManagementException
	{

		if (i < vector.size())
		{
			// Each element must implement the coursemanagement Term interface, or the cast throws
			// ClassCastException.
			return (org.osid.coursemanagement.Term)vector.elementAt(i++);
		}
		else
		{
			// Running past the end throws rather than returning null, so callers should test
			// hasNextTerm first.
			throw new CourseManagementException("Iterator has no more elements ");
		}
	}
}
