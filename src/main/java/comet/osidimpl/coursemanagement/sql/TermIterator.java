/*
 * Yields the Terms held in a Vector one by one in Vector order, keeping the next index in i;
 * nextTerm throws CourseManagementException when called after hasNextTerm has returned false.
 */
package comet.osidimpl.coursemanagement.sql;

import java.util.Vector;

import org.osid.coursemanagement.CourseManagementException;

public class TermIterator implements org.osid.coursemanagement.TermIterator
{
	Vector vector = new Vector();
	int i = 0;

	protected TermIterator(Vector vector)
		throws CourseManagementException
	{
		this.vector = vector;
	}

	public boolean hasNextTerm()
		throws CourseManagementException
	{
		return (i < vector.size());
	}

	public org.osid.coursemanagement.Term nextTerm()
		throws CourseManagementException
	{
		if (i < vector.size())
		{
			return(org.osid.coursemanagement.Term)vector.elementAt(i++);
		}
		else
		{
			throw new CourseManagementException("Iterator has no more elements ");
		}
	}
}
