// Stand-in: org.osid.coursemanagement interface written for this project from its callers; not the published API.
package org.osid.coursemanagement;

import java.io.Serializable;

import org.osid.shared.Id;
import org.osid.shared.Type;

public interface CourseOffering extends java.io.Serializable {
    String getTitle() throws CourseManagementException;

    void updateTitle(String title) throws CourseManagementException;

    String getNumber() throws CourseManagementException;

    void updateNumber(String number) throws CourseManagementException;

    String getDescription() throws CourseManagementException;

    void updateDescription(String description) throws CourseManagementException;

    Id getId() throws CourseManagementException;

    Type getOfferingType() throws CourseManagementException;

    CanonicalCourse getCanonicalCourse() throws CourseManagementException;

    CourseSection createCourseSection(String title, String number, String description,
        Type sectionType, Type sectionStatusType, Serializable location) throws CourseManagementException;

    void deleteCourseSection(Id courseSectionId) throws CourseManagementException;

    CourseSectionIterator getCourseSections() throws CourseManagementException;

    CourseSectionIterator getCourseSectionsByType(Type sectionType) throws CourseManagementException;

    void addAsset(Id assetId) throws CourseManagementException;

    void removeAsset(Id assetId) throws CourseManagementException;

    org.osid.shared.IdIterator getAssets() throws CourseManagementException;

    Type getCourseGradeType() throws CourseManagementException;

    void updateCourseGradeType(Type courseGradeType) throws CourseManagementException;

    Term getTerm() throws CourseManagementException;

    Type getStatus() throws CourseManagementException;

    void updateStatus(Type statusType) throws CourseManagementException;

    void addStudent(Id agentId, Type enrollmentStatusType) throws CourseManagementException;

    void changeStudent(Id agentId, Type enrollmentStatusType) throws CourseManagementException;

    void removeStudent(Id agentId) throws CourseManagementException;

    EnrollmentRecordIterator getRoster() throws CourseManagementException;

    EnrollmentRecordIterator getRosterByType(Type enrollmentStatusType) throws CourseManagementException;

    String getDisplayName() throws CourseManagementException;

    void updateDisplayName(String displayName) throws CourseManagementException;

    org.osid.shared.PropertiesIterator getProperties() throws CourseManagementException;

    org.osid.shared.Properties getPropertiesByType(Type propertiesType) throws CourseManagementException;

    org.osid.shared.TypeIterator getPropertyTypes() throws CourseManagementException;
}
