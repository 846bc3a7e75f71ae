package comet.osidimpl.coursemanagement.sql;

import java.util.Vector;

import org.osid.coursemanagement.CourseManagementException;

/*
 *-----------------------------------------------------------------------------
 * Name:		CourseGradeRecordIterator.java
 * Description:	Iterator for a vector of CourseGradeRecords.
 * 
 * COMET OSID Wrapper Implemenation
 *-----------------------------------------------------------------------------
 */
public class CourseGradeRecordIterator implements org.osid.coursemanagement.CourseGradeRecordIterator
{
	/**
	 * The Vector is held by reference, and the cursor i only advances. An iterator cannot be
	 * rewound, so a fresh one is needed for a second pass.
	 */
	Vector vector = new Vector();
	int i = 0;

	/*
	 *-------------------------------------------------------------------------
	 * Create a new CourseGradeRecordIterator object.
	 *
	 * @param vector Vector
	 * 
	 * @exception CourseManagementException
	 * @return CourseGradeRecordIterator
	 *-------------------------------------------------------------------------
	 */
	protected CourseGradeRecordIterator(Vector vector)
		throws CourseManagementException
	{
		// The vector is not checked. A null vector fails with a NullPointerException in
		// hasNextCourseGradeRecord or nextCourseGradeRecord.
		this.vector = vector;
	}

	/*
	 *-------------------------------------------------------------------------
	 * Whether there is another CourseGradeRecord.
	 *
	 * @exception CourseManagementException
	 * @return boolean
	 *-------------------------------------------------------------------------
	 */
	public boolean hasNextCourseGradeRecord()
		throws CourseManagementException
	{
		return (i < vector.size());
	}

	/*
	 *-------------------------------------------------------------------------
	 * Get the next CourseGradeRecord.  
	 *
	 * @exception CourseManagementException
	 * @return CourseGradeRecord
	 *-------------------------------------------------------------------------
	 */
	public org.osid.coursemanagement.CourseGradeRecord nextCourseGradeRecord()
		throws CourseManagementException
	{
		// The bound is checked again here, so calling without hasNextCourseGradeRecord gives
		// CourseManagementException, not ArrayIndexOutOfBoundsException. Elements must be
		// CourseGradeRecords, or the cast throws ClassCastException.
		if (i < vector.size())
		{
			return(org.osid.coursemanagement.CourseGradeRecord)vector.elementAt(i++);
		}
		else
		{
			throw new CourseManagementException("Iterator has no more elements ");
		}
	}
}
