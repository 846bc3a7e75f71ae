/*
 * Steps through a Vector of course sections in order; counter i only grows, so the iterator can be
 * read once, and reading past the end throws.
 */
package comet.osidimpl.coursemanagement.sql;

import java.util.Vector;

import org.osid.coursemanagement.CourseManagementException;

public class CourseSectionIterator implements org.osid.coursemanagement.CourseSectionIterator
{
	Vector vector = new Vector();
	int i = 0;

	protected CourseSectionIterator(Vector vector)
		throws CourseManagementException
	{
		this.vector = vector;
	}

	public boolean hasNextCourseSection()
		throws CourseManagementException
	{
		return (i < vector.size());
	}

	public org.osid.coursemanagement.CourseSection nextCourseSection()
		throws CourseManagementException
	{
		if (i < vector.size())
		{
			// Post-increment reads index i first, so the first call returns element 0.
			return(org.osid.coursemanagement.CourseSection)vector.elementAt(i++);
		}
		else
		{
			throw new CourseManagementException("Iterator has no more elements ");
		}
	}
}
