// Stand-in: org.osid.coursemanagement interface written for this project from its callers; not the published API.
package org.osid.coursemanagement;

import java.io.Serializable;

import org.osid.shared.Id;
import org.osid.shared.Type;

public interface CourseSection extends java.io.Serializable {
    String getTitle() throws CourseManagementException;

    void updateTitle(String title) throws CourseManagementException;

    String getNumber() throws CourseManagementException;

    void updateNumber(String number) throws CourseManagementException;

    String getDescription() throws CourseManagementException;

    void updateDescription(String description) throws CourseManagementException;

    Id getId() throws CourseManagementException;

    Type getSectionType() throws CourseManagementException;

    CourseOffering getCourseOffering() throws CourseManagementException;

    void addAsset(Id assetId) throws CourseManagementException;

    void removeAsset(Id assetId) throws CourseManagementException;

    org.osid.shared.IdIterator getAssets() throws CourseManagementException;

    org.osid.scheduling.ScheduleItemIterator getSchedule() throws CourseManagementException;

    void updateSchedule(org.osid.scheduling.ScheduleItem[] scheduleItems) throws CourseManagementException;

    Serializable getLocation() throws CourseManagementException;

    void updateLocation(Serializable location) throws CourseManagementException;

    void addStudent(Id agentId, Type enrollmentStatusType) throws CourseManagementException;

    void changeStudent(Id agentId, Type enrollmentStatusType) throws CourseManagementException;

    void removeStudent(Id agentId) throws CourseManagementException;

    EnrollmentRecordIterator getRoster() throws CourseManagementException;

    EnrollmentRecordIterator getRosterByType(Type enrollmentStatusType) throws CourseManagementException;

    Type getStatus() throws CourseManagementException;

    void updateStatus(Type statusType) throws CourseManagementException;

    String getDisplayName() throws CourseManagementException;

    void updateDisplayName(String displayName) throws CourseManagementException;

    org.osid.shared.PropertiesIterator getProperties() throws CourseManagementException;

    org.osid.shared.Properties getPropertiesByType(Type propertiesType) throws CourseManagementException;

    org.osid.shared.TypeIterator getPropertyTypes() throws CourseManagementException;
}
