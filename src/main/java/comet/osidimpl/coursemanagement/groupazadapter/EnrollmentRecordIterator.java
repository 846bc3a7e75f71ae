/*
 * Forward-only iterator over a Vector of enrolment records built by the roster methods of
 * CourseOffering and CourseSection. hasNextEnrollmentRecord compares the cursor with the size, and
 * nextEnrollmentRecord advances it, throwing CourseManagementException past the end.
 */
package comet.osidimpl.coursemanagement.groupazadapter;

import java.util.Vector;

import org.osid.coursemanagement.CourseManagementException;

public class EnrollmentRecordIterator implements org.osid.coursemanagement.EnrollmentRecordIterator {

	Vector vector = new Vector();
	int i = 0;

	protected EnrollmentRecordIterator(Vector vector)
		throws CourseManagementException {
		this.vector = vector;
	}

    public boolean hasNextEnrollmentRecord()
        throws CourseManagementException {
		return (i < vector.size());
	}

    public org.osid.coursemanagement.EnrollmentRecord nextEnrollmentRecord()
        throws CourseManagementException {
		if (i < vector.size()) {
			// The cast requires each element to be an EnrollmentRecord.
			return (org.osid.coursemanagement.EnrollmentRecord) vector.elementAt(i++);
		}

		throw new CourseManagementException ("Iterator has no more elements ");
	}
}
