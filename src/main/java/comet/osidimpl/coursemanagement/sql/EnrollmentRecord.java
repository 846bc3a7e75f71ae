package comet.osidimpl.coursemanagement.sql;

import org.osid.coursemanagement.CourseManagementException;
import org.osid.shared.Id;

/**
 * A student on a roster and the student's enrollment status, as read from the roster table.
 */
public class EnrollmentRecord
  implements org.osid.coursemanagement.EnrollmentRecord {
  private Id student = null;
  private org.osid.shared.Type status = null;

  /**
   * Both arguments are required, so getStudent and getStatus never return null once the object is
   * built.
   */
  protected EnrollmentRecord(Id student, org.osid.shared.Type status)
    throws CourseManagementException {
    if (student == null || status == null) {
      throw new CourseManagementException("Null argument");
    }
    this.student = student;
    this.status = status;
  }

  /**
  * Gets the Id of the student.
  *
  * @return Id of the student
  */
  public Id getStudent() throws CourseManagementException {
    return student;
  }

  /**
  * Gets the enrollment status of the student.
  *
  * @return the enrollment status Type
  */
  public org.osid.shared.Type getStatus() throws CourseManagementException {
    return status;
  }
}
