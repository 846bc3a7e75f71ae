// Stand-in: org.osid.coursemanagement interface written for this project from its callers; not the published API.
package org.osid.coursemanagement;

import java.io.Serializable;

import org.osid.shared.Id;
import org.osid.shared.Type;

public interface CourseGradeRecord extends java.io.Serializable {
    Serializable getCourseGrade() throws CourseManagementException;

    void updateCourseGrade(Serializable grade) throws CourseManagementException;

    Id getId() throws CourseManagementException;

    Id getCourseOffering() throws CourseManagementException;

    Id getStudent() throws CourseManagementException;

    Type getCourseGradeType() throws CourseManagementException;

    String getDisplayName() throws CourseManagementException;

    void updateDisplayName(String displayName) throws CourseManagementException;
}
