// Stand-in: org.osid.coursemanagement interface written for this project from its callers; not the published API.
package org.osid.coursemanagement;

public interface EnrollmentRecordIterator extends java.io.Serializable {
    boolean hasNextEnrollmentRecord() throws CourseManagementException;

    EnrollmentRecord nextEnrollmentRecord() throws CourseManagementException;
}
