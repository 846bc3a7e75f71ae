/*
 * Wraps a course group from another course management implementation. Identity, type, membership
 * changes and the display name are delegated to it unchanged. The member courses it returns are
 * rewrapped as this package's CanonicalCourse, carrying this group's agent, authorization and Id
 * managers and log, so offerings created from those courses also get roster groups and qualifiers.
 */
package comet.osidimpl.coursemanagement.groupazadapter;

import java.util.Vector;

import org.osid.agent.AgentManager;
import org.osid.authorization.AuthorizationManager;
import org.osid.coursemanagement.CourseManagementException;
import org.osid.id.IdManager;
import org.osid.logging.LoggingException;
import org.osid.logging.WritableLog;

public class CourseGroup implements org.osid.coursemanagement.CourseGroup {

  private org.osid.coursemanagement.CourseGroup courseGroup     = null;
  /**
   * These managers are held so getCourses can pass them on to each CanonicalCourse wrapper it
   * builds.
   */
  private AgentManager                          agentManager    = null;
  private AuthorizationManager                  authorizationManager = null;
  private IdManager                             idManager       = null;
  private WritableLog                           log             = null;

  protected CourseGroup (org.osid.coursemanagement.CourseGroup courseGroup, AgentManager agentManager, AuthorizationManager authorizationManager, IdManager idManager, WritableLog log) throws CourseManagementException {

    this.courseGroup = courseGroup;
    this.agentManager = agentManager;
    this.authorizationManager = authorizationManager;
    this.idManager = idManager;
    this.log = log;
  }


  private void log(String entry) throws CourseManagementException {
    if (log != null) {
      try {
        log.appendLog(entry);
      } catch (LoggingException lex) {;}
    }
  }


  public org.osid.shared.Id getId()
    throws CourseManagementException {

    return(courseGroup.getId());
  }


  public org.osid.shared.Type getType()
    throws CourseManagementException {

    return (courseGroup.getType());
  }


  public void addCourse(org.osid.shared.Id canonicalCourseId)
    throws CourseManagementException {

    courseGroup.addCourse(canonicalCourseId);
  }


  public void removeCourse(org.osid.shared.Id canonicalCourseId)
    throws CourseManagementException {

    courseGroup.removeCourse(canonicalCourseId);
  }


  /**
   * Copies all member courses into a Vector up front, so the returned iterator is a snapshot and
   * any error surfaces here as a CourseManagementException that carries only the original message.
   */
  public org.osid.coursemanagement.CanonicalCourseIterator getCourses()
    throws CourseManagementException {

    Vector results = new Vector();

    try {
      org.osid.coursemanagement.CanonicalCourseIterator cci = courseGroup.getCourses();
      while (cci.hasNextCanonicalCourse()) {
        results.addElement(new CanonicalCourse(cci.nextCanonicalCourse(), agentManager, authorizationManager, idManager, log));
      }
    } catch (Throwable t) {
      throw new CourseManagementException(t.getMessage());
    }

    return(new CanonicalCourseIterator(results));
  }


  public String getDisplayName()
    throws CourseManagementException {

    return(courseGroup.getDisplayName());
  }


  public void updateDisplayName(String displayName)
    throws CourseManagementException {

    courseGroup.updateDisplayName(displayName);
  }
}
