// Stand-in: org.osid.coursemanagement interface written for this project from its callers; not the published API.
package org.osid.coursemanagement;

import org.osid.shared.Id;
import org.osid.shared.Type;

public interface Term extends java.io.Serializable {
    Id getId() throws CourseManagementException;

    Type getType() throws CourseManagementException;

    org.osid.scheduling.ScheduleItemIterator getSchedule() throws CourseManagementException;

    String getDisplayName() throws CourseManagementException;

    void updateDisplayName(String displayName) throws CourseManagementException;
}
