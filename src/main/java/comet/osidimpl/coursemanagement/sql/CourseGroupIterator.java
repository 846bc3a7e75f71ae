/*
 * Hands out the course groups in a Vector one at a time, in order, through a shared cursor;
 * hasNextCourseGroup checks the cursor against the size, and nextCourseGroup returns the element
 * and advances.
 */
package comet.osidimpl.coursemanagement.sql;

import java.util.Vector;

import org.osid.coursemanagement.CourseManagementException;

public class CourseGroupIterator implements org.osid.coursemanagement.CourseGroupIterator
{
	Vector vector = new Vector();
	/**
	 * Index of the next element to return; it only grows, so the iterator cannot be rewound.
	 */
	int i = 0;

	protected CourseGroupIterator(Vector vector)
		throws CourseManagementException
	{
		this.vector = vector;
	}

	public boolean hasNextCourseGroup()
		throws CourseManagementException
	{
		return (i < vector.size());
	}

	public org.osid.coursemanagement.CourseGroup nextCourseGroup()
		throws CourseManagementException
	{
		if (i < vector.size())
		{
			return(org.osid.coursemanagement.CourseGroup)vector.elementAt(i++);
		}
		else
		{
			// Past the end, for example cursor 2 on a two-element vector, this throws rather than
			// returning null.
			throw new CourseManagementException("Iterator has no more elements ");
		}
	}
}
