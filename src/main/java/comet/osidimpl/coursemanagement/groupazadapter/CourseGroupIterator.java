/*
 * Serves the course groups held in a Vector in index order through one forward-only cursor. The
 * Vector is kept by reference rather than copied, and asking past the end throws
 * CourseManagementException.
 */
package comet.osidimpl.coursemanagement.groupazadapter;

import java.util.Vector;

import org.osid.coursemanagement.CourseManagementException;

public class CourseGroupIterator implements org.osid.coursemanagement.CourseGroupIterator {

  Vector vector = new Vector();
  int    i      = 0;

  protected CourseGroupIterator (Vector vector) throws CourseManagementException {

    this.vector = vector;

  }


  public boolean hasNextCourseGroup () throws CourseManagementException {

    return (i < vector.size());
  }


  public org.osid.coursemanagement.CourseGroup nextCourseGroup ()
    throws CourseManagementException {

    if (i < vector.size())
      return ((org.osid.coursemanagement.CourseGroup)vector.elementAt(i++));
    else
      throw new CourseManagementException("Iterator has no more elements ");

  }


}
