// Stand-in: org.osid.coursemanagement interface written for this project from its callers; not the published API.
package org.osid.coursemanagement;

import java.io.Serializable;

import org.osid.shared.Id;
import org.osid.shared.Type;

public interface CourseManagementManager extends org.osid.OsidManager {
    CanonicalCourse createCanonicalCourse(String title, String number, String description,
        Type courseType, Type courseStatusType, float credits) throws CourseManagementException;

    CanonicalCourse getCanonicalCourse(Id canonicalCourseId) throws CourseManagementException;

    CanonicalCourseIterator getCanonicalCourses() throws CourseManagementException;

    CourseOffering getCourseOffering(Id courseOfferingId) throws CourseManagementException;

    CourseSection getCourseSection(Id courseSectionId) throws CourseManagementException;

    Term createTerm(Type termType, org.osid.scheduling.ScheduleItem[] schedule)
        throws CourseManagementException;

    TermIterator getTerms() throws CourseManagementException;

    CourseGroup createCourseGroup(Type courseGroupType) throws CourseManagementException;

    CourseGroup getCourseGroup(Id courseGroupId) throws CourseManagementException;

    CourseGroupIterator getCourseGroupsByType(Type courseGroupType) throws CourseManagementException;

    CourseGradeRecord createCourseGradeRecord(Id agentId, Id courseOfferingId,
        Type courseGradeType, Serializable courseGrade) throws CourseManagementException;

    CourseGradeRecordIterator getCourseGradeRecords(Id agentId, Id courseOfferingId,
        Type courseGradeType) throws CourseManagementException;
}
