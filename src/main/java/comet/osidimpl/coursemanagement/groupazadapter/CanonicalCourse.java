/*
 * Wraps a canonical course from another course management implementation, forwarding plain reads
 * and updates straight to it. Any course or offering it returns is rewrapped, so later calls also
 * go through this adapter. The agent, authorization and Id managers and the log are passed
 * unchanged to every wrapper it creates. Creating an offering also creates a roster group in the
 * agent manager and, when an authorization manager is present, a qualifier for the offering.
 * Deleting an offering removes the offering first, then its group, then its qualifier. The
 * offering-to-group map belongs to one instance, so another wrapper of the same course falls back
 * to searching groups by description.
 */
package comet.osidimpl.coursemanagement.groupazadapter;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.osid.agent.AgentManager;
import org.osid.authorization.AuthorizationManager;
import org.osid.coursemanagement.CourseManagementException;
import org.osid.id.IdManager;
import org.osid.logging.LoggingException;
import org.osid.logging.WritableLog;

public class CanonicalCourse implements org.osid.coursemanagement.CanonicalCourse {

  /**
   * The wrapped course; every getter and updater delegates to it, and it is never replaced after
   * construction.
   */
  private org.osid.coursemanagement.CanonicalCourse canonicalCourse = null;
  /**
   * Maps an offering Id to the Id of the roster group created for it. Entries exist only for
   * offerings created through this object and are dropped on delete, and lookups rely on the Id's
   * equals and hashCode.
   */
  private Map                                       groupIdMap      = new HashMap();
  private AgentManager                              agentManager    = null;
  private AuthorizationManager                      authorizationManager = null;
  private IdManager                                 idManager       = null;
  private WritableLog                               log             = null;

  /**
   * No argument is checked here: a null course fails on first use, while a null authorization
   * manager is allowed and only skips the qualifier steps.
   */
  protected CanonicalCourse (org.osid.coursemanagement.CanonicalCourse canonicalCourse, AgentManager agentManager, AuthorizationManager authorizationManager, IdManager idManager, WritableLog log) throws CourseManagementException {

    this.canonicalCourse = canonicalCourse;
    this.agentManager = agentManager;
    this.authorizationManager = authorizationManager;
    this.idManager = idManager;
    this.log = log;
  }


  /**
   * Swallows logging errors so a broken log never masks the CourseManagementException being
   * reported.
   */
  private void log(String entry) throws CourseManagementException {
    if (log != null) {
      try {
        log.appendLog(entry);
      } catch (LoggingException lex) {;}
    }
  }


  public String getTitle()
    throws CourseManagementException {

    return(canonicalCourse.getTitle());
  }


  public void updateTitle(String title)
    throws CourseManagementException {

    canonicalCourse.updateTitle(title);
  }


  public String getNumber()
    throws CourseManagementException {

    return(canonicalCourse.getNumber());
  }


  public void updateNumber(String number)
    throws CourseManagementException {

    canonicalCourse.updateNumber(number);
  }


  public String getDescription()
    throws CourseManagementException {

    return(canonicalCourse.getDescription());
  }


  public void updateDescription(String description)
    throws CourseManagementException {

    canonicalCourse.updateDescription(description);
  }


  public org.osid.shared.Id getId()
    throws CourseManagementException {

    return(canonicalCourse.getId());
  }


  public org.osid.shared.Type getCourseType()
    throws CourseManagementException {

    return(canonicalCourse.getCourseType());
  }

  /**
   * The wrapped course creates the new course, which is then wrapped with the same managers and
   * log so its offerings also get groups and qualifiers.
   */
  public org.osid.coursemanagement.CanonicalCourse createCanonicalCourse(String title, String number, String description, org.osid.shared.Type courseType, org.osid.shared.Type courseStatusType, float credits)
    throws CourseManagementException {

    return(new CanonicalCourse(canonicalCourse.createCanonicalCourse(title, number, description, courseType, courseStatusType, credits), agentManager, authorizationManager, idManager, log));
  }


  public org.osid.coursemanagement.CanonicalCourseIterator getCanonicalCourses()
    throws CourseManagementException {

    // Results are copied into a Vector up front, so the returned iterator reflects the courses at
    // call time and any error surfaces here rather than during iteration.
    Vector results = new Vector();

    try {
      org.osid.coursemanagement.CanonicalCourseIterator cci = canonicalCourse.getCanonicalCourses();
      while (cci.hasNextCanonicalCourse()) {
        results.addElement(new CanonicalCourse(cci.nextCanonicalCourse(), agentManager, authorizationManager, idManager, log));
      }
    } catch (Throwable t) {
      // Any failure is rethrown with only its message kept; unlike the create and delete paths,
      // nothing is written to the log.
      throw new CourseManagementException(t.getMessage());
    }

    return(new CanonicalCourseIterator(results));
  }


  public org.osid.coursemanagement.CanonicalCourseIterator getCanonicalCoursesByType(org.osid.shared.Type courseType)
    throws CourseManagementException {

    Vector results = new Vector();

    try {
      org.osid.coursemanagement.CanonicalCourseIterator cci = canonicalCourse.getCanonicalCoursesByType(courseType);
      while (cci.hasNextCanonicalCourse()) {
        results.addElement(new CanonicalCourse(cci.nextCanonicalCourse(), agentManager, authorizationManager, idManager, log));
      }
    } catch (Throwable t) {
      throw new CourseManagementException(t.getMessage());
    }

    return(new CanonicalCourseIterator(results));
  }


  public org.osid.coursemanagement.CourseOffering createCourseOffering(String title, String number, String description, org.osid.shared.Id termId, org.osid.shared.Type offeringType, org.osid.shared.Type offeringStatusType, org.osid.shared.Type gradeType)
    throws CourseManagementException {

    try {
      log("Creating Offering");
      // The offering is created first and is not rolled back if a later step throws; the caller
      // then gets a failure and never receives the adapter for it.
      org.osid.coursemanagement.CourseOffering courseOffering = canonicalCourse.createCourseOffering(title, number, description, termId, offeringType, offeringStatusType, gradeType);
      org.osid.coursemanagement.CourseOffering adapterCourseOffering = new CourseOffering(courseOffering, agentManager, authorizationManager, idManager, log);
      log("Offering created");
      org.osid.shared.Type groupType = new Type("mit.edu", "group", "course_offering_roster");
      // The group takes the offering's title as its name and the offering's Id string as its
      // description; deleteCourseOffering uses that description to find the group when the map has
      // no entry.
      org.osid.agent.Group group = agentManager.createGroup(courseOffering.getTitle(), groupType, courseOffering.getId().getIdString(), new SharedProperties());
      // Recorded only after the group exists, so the map never points at a group whose creation
      // failed.
      groupIdMap.put(courseOffering.getId(), group.getId());
      log("Group created");

      // Qualifier creation is optional: without an authorization manager the offering still gets
      // its roster group.
      if (authorizationManager != null) {
        org.osid.shared.Type qualifierType = new Type("mit.edu", "qualifier", "course_offering");
        // The qualifier takes the offering's own Id, so deleteCourseOffering can remove it with
        // that Id; this course's Id is passed as its parent.
        authorizationManager.createQualifier(courseOffering.getId(), courseOffering.getTitle(), courseOffering.getDescription(), qualifierType, canonicalCourse.getId());
      }
      return(adapterCourseOffering);
    } catch (Throwable t) {
      // The cause is only logged, and callers see a generic message.
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
  }


  public org.osid.coursemanagement.CourseOfferingIterator getCourseOfferings()
    throws CourseManagementException {

    Vector results = new Vector();

    try {
      org.osid.coursemanagement.CourseOfferingIterator coi = canonicalCourse.getCourseOfferings();
      while (coi.hasNextCourseOffering()) {
        // Each offering is wrapped so that offerings reached from here carry the same managers and
        // log.
        results.addElement(new CourseOffering(coi.nextCourseOffering(), agentManager, authorizationManager, idManager, log));
      }
    } catch (Throwable t) {
      throw new CourseManagementException(t.getMessage());
    }

    return(new CourseOfferingIterator(results));
  }


  public org.osid.coursemanagement.CourseOfferingIterator getCourseOfferingsByType(org.osid.shared.Type offeringType)
    throws CourseManagementException {

    Vector results = new Vector();

    try {
      org.osid.coursemanagement.CourseOfferingIterator coi = canonicalCourse.getCourseOfferingsByType(offeringType);
      while (coi.hasNextCourseOffering()) {
        results.addElement(new CourseOffering(coi.nextCourseOffering(), agentManager, authorizationManager, idManager, log));
      }
    } catch (Throwable t) {
      throw new CourseManagementException(t.getMessage());
    }

    return(new CourseOfferingIterator(results));
  }


  public void addEquivalentCourse(org.osid.shared.Id canonicalCourseId)
    throws CourseManagementException {

    canonicalCourse.addEquivalentCourse(canonicalCourseId);
  }


  public void removeEquivalentCourse(org.osid.shared.Id canonicalCourseId)
    throws CourseManagementException {

    canonicalCourse.removeEquivalentCourse(canonicalCourseId);
  }


  public org.osid.coursemanagement.CanonicalCourseIterator getEquivalentCourses()
    throws CourseManagementException {

    Vector results = new Vector();

    try {
      org.osid.coursemanagement.CanonicalCourseIterator cci = canonicalCourse.getEquivalentCourses();
      while (cci.hasNextCanonicalCourse()) {
        results.addElement(new CanonicalCourse(cci.nextCanonicalCourse(), agentManager, authorizationManager, idManager, log));
      }
    } catch (Throwable t) {
      throw new CourseManagementException(t.getMessage());
    }

    return(new CanonicalCourseIterator(results));
  }


  public void addTopic(String topic)
    throws CourseManagementException {

    canonicalCourse.addTopic(topic);
  }


  public void removeTopic(String topic)
    throws CourseManagementException {

    canonicalCourse.removeTopic(topic);
  }


  /**
   * Topics, properties and property types are returned exactly as the wrapped course produced
   * them, without wrapping.
   */
  public org.osid.shared.StringIterator getTopics()
    throws CourseManagementException {

    return(canonicalCourse.getTopics());
  }


  public float getCredits()
    throws CourseManagementException {

    return(canonicalCourse.getCredits());
  }


  public void updateCredits(float credits)
    throws CourseManagementException {

    canonicalCourse.updateCredits(credits);
  }


  public org.osid.shared.Type getStatus()
    throws CourseManagementException {

    return(canonicalCourse.getStatus());
  }


  public void updateStatus(org.osid.shared.Type statusType)
    throws CourseManagementException {

    canonicalCourse.updateStatus(statusType);
  }


  public String getDisplayName()
    throws CourseManagementException {

    return(canonicalCourse.getDisplayName());
  }


  public void updateDisplayName(String displayName)
    throws CourseManagementException {

    canonicalCourse.updateDisplayName(displayName);
  }


  public org.osid.shared.PropertiesIterator getProperties()
    throws CourseManagementException {

    return(canonicalCourse.getProperties());
  }


  public org.osid.shared.Properties getPropertiesByType(org.osid.shared.Type propertiesType)
    throws CourseManagementException {

    return(canonicalCourse.getPropertiesByType(propertiesType));
  }


  public org.osid.shared.TypeIterator getPropertyTypes()
    throws CourseManagementException {

    return(canonicalCourse.getPropertyTypes());
  }


  public void deleteCourseOffering(org.osid.shared.Id courseOfferingId)
    throws CourseManagementException {

    // This runs outside the try, so a failure here propagates unchanged and unlogged, and the
    // group and qualifier are left in place.
    canonicalCourse.deleteCourseOffering(courseOfferingId);
    try {
      log("Deleting Group");
      // Only offerings created through this instance have an entry here. For others the roster
      // group is the one of the roster type whose description is the offering's Id string.
      org.osid.shared.Id groupId = (org.osid.shared.Id)groupIdMap.get(courseOfferingId);
      if (groupId == null) {
        org.osid.agent.AgentIterator ai = agentManager.getGroupsByType(new Type("mit.edu", "group", "course_offering_roster"));
        // Stops at the first group whose description equals the offering's Id string; for example,
        // an offering with Id string c1 matches the roster group created with description c1.
        while (groupId == null && ai.hasNextAgent()) {
          org.osid.agent.Group group = (org.osid.agent.Group)ai.nextAgent();
          if (courseOfferingId.getIdString().equals(group.getDescription())) groupId = group.getId();
        }
      }
      agentManager.deleteGroup(groupId);
      // The map entry is removed only after the group delete succeeds, so a failed delete leaves
      // the cached group Id in place.
      groupIdMap.remove(courseOfferingId);
      log("Group deleted");

      // The qualifier is deleted last, so if the group delete throws, the qualifier remains.
      if (authorizationManager != null) {
        authorizationManager.deleteQualifier(courseOfferingId);
      }
    } catch (Throwable t) {
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
  }

}
