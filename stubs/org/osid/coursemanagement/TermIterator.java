// Stand-in: org.osid.coursemanagement interface written for this project from its callers; not the published API.
package org.osid.coursemanagement;

public interface TermIterator extends java.io.Serializable {
    boolean hasNextTerm() throws CourseManagementException;

    Term nextTerm() throws CourseManagementException;
}
