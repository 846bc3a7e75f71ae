// Stand-in: org.osid.coursemanagement interface written for this project from its callers; not the published API.
package org.osid.coursemanagement;

public class CourseManagementException extends org.osid.OsidException {
    public CourseManagementException(String message) {
        super(message);
    }
}
