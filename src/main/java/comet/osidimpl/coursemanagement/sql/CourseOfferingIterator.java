/*
 * Steps through a Vector of course offerings from first to last, handing back each one once; the
 * counter i marks the next position, and asking past the end throws instead of returning null.
 */
package comet.osidimpl.coursemanagement.sql;

import java.util.Vector;

import org.osid.coursemanagement.CourseManagementException;

public class CourseOfferingIterator implements org.osid.coursemanagement.CourseOfferingIterator
{
	Vector vector = new Vector();
	int i = 0;

	protected CourseOfferingIterator(Vector vector)
		throws CourseManagementException
	{
		// Keeps the caller's Vector itself, not a copy.
		this.vector = vector;
	}

	public boolean hasNextCourseOffering()
		throws CourseManagementException
	{
		return (i < vector.size());
	}

	public org.osid.coursemanagement.CourseOffering nextCourseOffering()
		throws CourseManagementException
	{
		if (i < vector.size())
		{
			return(org.osid.coursemanagement.CourseOffering)vector.elementAt(i++);
		}
		else
		{
			throw new CourseManagementException("Iterator has no more elements ");
		}
	}
}
