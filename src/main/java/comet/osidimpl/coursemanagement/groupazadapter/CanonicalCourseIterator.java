/*
 * Steps in order through a Vector of already wrapped canonical courses with one advancing index,
 * and throws once the index reaches the end.
 */
package comet.osidimpl.coursemanagement.groupazadapter;

import java.util.Vector;

import org.osid.coursemanagement.CourseManagementException;

public class CanonicalCourseIterator implements org.osid.coursemanagement.CanonicalCourseIterator {
  
  /**
   * The fields are package-private and the constructor is protected, so only code in this adapter
   * package builds or inspects these iterators.
   */
  Vector vector = new Vector();
  int    i      = 0;


  protected CanonicalCourseIterator (Vector vector) throws CourseManagementException {
  
    this.vector = vector;

  }


  public boolean hasNextCanonicalCourse () throws CourseManagementException {

    return (i < vector.size());

  }
  
  
  public org.osid.coursemanagement.CanonicalCourse nextCanonicalCourse ()
     throws CourseManagementException {

    if (i < vector.size())
      return ((org.osid.coursemanagement.CanonicalCourse) vector.elementAt(i++));
    else
      throw new CourseManagementException("Iterator has no more elements ");
  }
  
  
}
