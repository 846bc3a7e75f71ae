// Stand-in: org.osid.coursemanagement interface written for this project from its callers; not the published API.
package org.osid.coursemanagement;

import org.osid.shared.Id;
import org.osid.shared.Type;

public interface CanonicalCourse extends java.io.Serializable {
    String getTitle() throws CourseManagementException;

    void updateTitle(String title) throws CourseManagementException;

    String getNumber() throws CourseManagementException;

    void updateNumber(String number) throws CourseManagementException;

    String getDescription() throws CourseManagementException;

    void updateDescription(String description) throws CourseManagementException;

    Id getId() throws CourseManagementException;

    Type getCourseType() throws CourseManagementException;

    CanonicalCourse createCanonicalCourse(String title, String number, String description,
        Type courseType, Type courseStatusType, float credits) throws CourseManagementException;

    CanonicalCourseIterator getCanonicalCourses() throws CourseManagementException;

    CanonicalCourseIterator getCanonicalCoursesByType(Type courseType) throws CourseManagementException;

    CourseOffering createCourseOffering(String title, String number, String description, Id termId,
        Type offeringType, Type offeringStatusType, Type gradeType) throws CourseManagementException;

    CourseOfferingIterator getCourseOfferings() throws CourseManagementException;

    CourseOfferingIterator getCourseOfferingsByType(Type offeringType) throws CourseManagementException;

    void deleteCourseOffering(Id courseOfferingId) throws CourseManagementException;

    void addEquivalentCourse(Id canonicalCourseId) throws CourseManagementException;

    void removeEquivalentCourse(Id canonicalCourseId) throws CourseManagementException;

    CanonicalCourseIterator getEquivalentCourses() throws CourseManagementException;

    void addTopic(String topic) throws CourseManagementException;

    void removeTopic(String topic) throws CourseManagementException;

    org.osid.shared.StringIterator getTopics() throws CourseManagementException;

    float getCredits() throws CourseManagementException;

    void updateCredits(float credits) throws CourseManagementException;

    Type getStatus() throws CourseManagementException;

    void updateStatus(Type statusType) throws CourseManagementException;

    String getDisplayName() throws CourseManagementException;

    void updateDisplayName(String displayName) throws CourseManagementException;

    org.osid.shared.PropertiesIterator getProperties() throws CourseManagementException;

    org.osid.shared.Properties getPropertiesByType(Type propertiesType) throws CourseManagementException;

    org.osid.shared.TypeIterator getPropertyTypes() throws CourseManagementException;
}
