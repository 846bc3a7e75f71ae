/*
 * Steps through a Vector of EnrollmentRecords in Vector order, with i counting how many have been
 * returned; the constructor keeps the given Vector itself, and nextEnrollmentRecord throws
 * CourseManagementException once i reaches its size instead of returning null.
 */
package comet.osidimpl.coursemanagement.sql;

import java.util.Vector;

import org.osid.coursemanagement.CourseManagementException;

public class EnrollmentRecordIterator implements org.osid.coursemanagement.EnrollmentRecordIterator
{
	Vector vector = new Vector();
	int i = 0;

	protected EnrollmentRecordIterator(Vector vector)
		throws CourseManagementException
	{
		this.vector = vector;
	}

	public boolean hasNextEnrollmentRecord()
		throws CourseManagementException
	{
		return (i < vector.size());
	}

	public org.osid.coursemanagement.EnrollmentRecord nextEnrollmentRecord()
		throws CourseManagementException
	{
		if (i < vector.size())
		{
			return(org.osid.coursemanagement.EnrollmentRecord)vector.elementAt(i++);
		}
		else
		{
			throw new CourseManagementException("Iterator has no more elements ");
		}
	}
}
