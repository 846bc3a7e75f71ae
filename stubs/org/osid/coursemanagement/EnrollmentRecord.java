// Stand-in: org.osid.coursemanagement interface written for this project from its callers; not the published API.
package org.osid.coursemanagement;

import org.osid.shared.Id;
import org.osid.shared.Type;

public interface EnrollmentRecord extends java.io.Serializable {
    Id getStudent() throws CourseManagementException;

    Type getStatus() throws CourseManagementException;
}
