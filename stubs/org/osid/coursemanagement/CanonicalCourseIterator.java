// Stand-in: org.osid.coursemanagement interface written for this project from its callers; not the published API.
package org.osid.coursemanagement;

public interface CanonicalCourseIterator extends java.io.Serializable {
    boolean hasNextCanonicalCourse() throws CourseManagementException;

    CanonicalCourse nextCanonicalCourse() throws CourseManagementException;
}
