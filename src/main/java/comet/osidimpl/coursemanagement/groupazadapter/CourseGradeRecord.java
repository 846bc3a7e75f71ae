/*
 * Adapter that passes every grade record read and update straight to a wrapped record from another
 * course management implementation, and adds no state, checks or logging of its own.
 */
package comet.osidimpl.coursemanagement.groupazadapter;

import org.osid.coursemanagement.CourseManagementException;

public class CourseGradeRecord implements org.osid.coursemanagement.CourseGradeRecord {

  /**
   * Set once by the constructor and never null-checked, so a null record fails on the first call.
   */
  private org.osid.coursemanagement.CourseGradeRecord courseGradeRecord = null;

  protected CourseGradeRecord(org.osid.coursemanagement.CourseGradeRecord courseGradeRecord) throws CourseManagementException {
    this.courseGradeRecord = courseGradeRecord;
  }


  public java.io.Serializable getCourseGrade()
    throws CourseManagementException {

    return(courseGradeRecord.getCourseGrade());
  }


  /**
   * The grade object is forwarded as given, and any checking of it is left to the wrapped record.
   */
  public void updateCourseGrade(java.io.Serializable grade)
    throws CourseManagementException {

    courseGradeRecord.updateCourseGrade(grade);
  }


  public org.osid.shared.Id getId()
    throws CourseManagementException {

    return(courseGradeRecord.getId());
  }


  public org.osid.shared.Id getCourseOffering()
    throws CourseManagementException {

    return(courseGradeRecord.getCourseOffering());
  }


  public org.osid.shared.Id getStudent()
    throws CourseManagementException {

    return(courseGradeRecord.getStudent());
  }


  public org.osid.shared.Type getCourseGradeType()
    throws CourseManagementException {

    return(courseGradeRecord.getCourseGradeType());
  }


  public String getDisplayName()
    throws CourseManagementException {

    return(courseGradeRecord.getDisplayName());
  }


  public void updateDisplayName(String displayName)
    throws CourseManagementException {

    courseGradeRecord.updateDisplayName(displayName);
  }
}
