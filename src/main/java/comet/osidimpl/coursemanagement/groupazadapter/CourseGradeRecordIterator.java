/*
 * Returns the grade records held in a Vector one at a time in index order. The index only moves
 * forward, and a call past the end throws CourseManagementException instead of returning null.
 */
package comet.osidimpl.coursemanagement.groupazadapter;

import java.util.Vector;

import org.osid.coursemanagement.CourseManagementException;

public class CourseGradeRecordIterator implements org.osid.coursemanagement.CourseGradeRecordIterator {
  
  Vector vector = new Vector();
  int    i      = 0;


  protected CourseGradeRecordIterator (Vector vector) throws CourseManagementException {
  
    this.vector = vector;

  }


  public boolean hasNextCourseGradeRecord () throws CourseManagementException {

    return (i < vector.size());

  }
  
  
  public org.osid.coursemanagement.CourseGradeRecord nextCourseGradeRecord ()
     throws CourseManagementException {

    // An element that is not a CourseGradeRecord fails the cast with ClassCastException.
    if (i < vector.size())
      return ((org.osid.coursemanagement.CourseGradeRecord) vector.elementAt(i++));
    else
      throw new CourseManagementException("Iterator has no more elements ");
  }
  
  
}
