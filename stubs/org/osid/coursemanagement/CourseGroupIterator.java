// Stand-in: org.osid.coursemanagement interface written for this project from its callers; not the published API.
package org.osid.coursemanagement;

public interface CourseGroupIterator extends java.io.Serializable {
    boolean hasNextCourseGroup() throws CourseManagementException;

    CourseGroup nextCourseGroup() throws CourseManagementException;
}
