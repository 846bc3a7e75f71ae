// Stand-in: org.osid.coursemanagement interface written for this project from its callers; not the published API.
package org.osid.coursemanagement;

public interface CourseGradeRecordIterator extends java.io.Serializable {
    boolean hasNextCourseGradeRecord() throws CourseManagementException;

    CourseGradeRecord nextCourseGradeRecord() throws CourseManagementException;
}
