/*
 * Read-only wrapper around another enrolment record. Both getters forward to it and nothing is
 * copied, so each call reads the wrapped record's current student Id and status.
 */
package comet.osidimpl.coursemanagement.groupazadapter;

import org.osid.coursemanagement.CourseManagementException;
import org.osid.shared.Id;

public class EnrollmentRecord implements org.osid.coursemanagement.EnrollmentRecord {

	private org.osid.coursemanagement.EnrollmentRecord enrollmentRecord = null;

	protected EnrollmentRecord(org.osid.coursemanagement.EnrollmentRecord enrollmentRecord)
		throws CourseManagementException {
		this.enrollmentRecord = enrollmentRecord;
	}

    public Id getStudent()
        throws CourseManagementException {

		return enrollmentRecord.getStudent();
	}

    public org.osid.shared.Type getStatus()
        throws CourseManagementException {

		return enrollmentRecord.getStatus();
	}
}
