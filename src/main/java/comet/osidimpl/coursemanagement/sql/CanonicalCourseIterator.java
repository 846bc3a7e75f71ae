/*
 * Walks a Vector of canonical courses front to back using the cursor i. The vector passed in is
 * used directly rather than copied, and each of its elements must be a CanonicalCourse.
 */
package comet.osidimpl.coursemanagement.sql;

import java.util.Vector;

import org.osid.coursemanagement.CourseManagementException;

public class CanonicalCourseIterator implements org.osid.coursemanagement.CanonicalCourseIterator
{
	Vector vector = new Vector();
	int i = 0;

	protected CanonicalCourseIterator(Vector vector)
		throws CourseManagementException
	{
		this.vector = vector;
	}

	public boolean hasNextCanonicalCourse()
		throws CourseManagementException
	{
		return (i < vector.size());
	}

	public org.osid.coursemanagement.CanonicalCourse nextCanonicalCourse()
		throws CourseManagementException
	{
		if (i < vector.size())
		{
			// The post-increment returns element i and then advances the cursor.
			return(org.osid.coursemanagement.CanonicalCourse)vector.elementAt(i++);
		}
		else
		{
			throw new CourseManagementException("Iterator has no more elements ");
		}
	}
}
