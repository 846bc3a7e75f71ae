/*
 * Index-based iterator over a Vector of course sections, as filled by CourseOffering's
 * getCourseSections methods. The cursor only moves forward, and asking past the end throws
 * CourseManagementException.
 */
package comet.osidimpl.coursemanagement.groupazadapter;

import java.util.Vector;

import org.osid.coursemanagement.CourseManagementException;

public class CourseSectionIterator implements org.osid.coursemanagement.CourseSectionIterator {

	Vector vector = new Vector();
	int i = 0;

	protected CourseSectionIterator(Vector vector) 
		throws CourseManagementException {
		this.vector = vector;
	}

    public boolean hasNextCourseSection()
        throws CourseManagementException {
		return (i < vector.size());
	}

    public org.osid.coursemanagement.CourseSection nextCourseSection()
        throws CourseManagementException {
		if (i < vector.size()) {
			// Elements must be CourseSection objects; the Vector is used as passed in, not copied.
			return (org.osid.coursemanagement.CourseSection) vector.elementAt(i++);
		}

		throw new CourseManagementException ("Iterator has no more elements ");
	}
}
