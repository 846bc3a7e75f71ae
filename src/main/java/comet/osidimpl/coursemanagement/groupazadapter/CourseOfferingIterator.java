/*
 * Walks a Vector of course offerings by index. hasNextCourseOffering compares the cursor with the
 * size, and nextCourseOffering returns the element and advances, throwing
 * CourseManagementException once the end is reached.
 */
package comet.osidimpl.coursemanagement.groupazadapter;

import java.util.Vector;

import org.osid.coursemanagement.CourseManagementException;

public class CourseOfferingIterator implements org.osid.coursemanagement.CourseOfferingIterator {

	Vector vector = new Vector();
	int i = 0;

	protected CourseOfferingIterator(Vector vector)
		throws CourseManagementException {
		// The given Vector is kept, not copied, so later changes to it show up in the iteration.
		this.vector = vector;
	}

    public boolean hasNextCourseOffering()
        throws CourseManagementException {
		return (i < vector.size());
	}

    public org.osid.coursemanagement.CourseOffering nextCourseOffering()
        throws CourseManagementException {
		if (i < vector.size()) {
			// Elements must be CourseOffering objects or the cast throws ClassCastException.
			return (org.osid.coursemanagement.CourseOffering) vector.elementAt(i++);
		}

		throw new CourseManagementException ("Iterator has no more elements ");
	}
}
