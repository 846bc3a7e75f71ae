// Stand-in: org.osid.coursemanagement interface written for this project from its callers; not the published API.
package org.osid.coursemanagement;

public interface CourseSectionIterator extends java.io.Serializable {
    boolean hasNextCourseSection() throws CourseManagementException;

    CourseSection nextCourseSection() throws CourseManagementException;
}
