// Stand-in: org.osid.coursemanagement interface written for this project from its callers; not the published API.
package org.osid.coursemanagement;

public interface CourseOfferingIterator extends java.io.Serializable {
    boolean hasNextCourseOffering() throws CourseManagementException;

    CourseOffering nextCourseOffering() throws CourseManagementException;
}
