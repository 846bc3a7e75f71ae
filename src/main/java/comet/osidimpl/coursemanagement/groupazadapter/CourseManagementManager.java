/*
 * Adapts a delegate course-management implementation so that the objects it returns come back
 * wrapped together with extra managers. assignConfiguration does all setup: it opens the log and
 * loads the Id, Agent and Authorization managers and the delegate through OsidLoader. It passes
 * the context stored by assignOsidContext, so that call should come first, and every other method
 * depends on configuration having succeeded. The create and get methods forward to the delegate
 * and wrap its result. The iterator methods drain the delegate's iterator into a Vector at once
 * and return this package's iterator over it.
 */
package comet.osidimpl.coursemanagement.groupazadapter;

import java.io.FileInputStream;
import java.io.Serializable;
import java.util.Properties;
import java.util.Vector;

import org.osid.OsidContext;
import org.osid.OsidLoader;
import org.osid.agent.AgentManager;
import org.osid.authorization.AuthorizationManager;
import org.osid.coursemanagement.CourseManagementException;
import org.osid.id.IdManager;
import org.osid.logging.LoggingException;
import org.osid.logging.LoggingManager;
import org.osid.logging.WritableLog;
import org.osid.scheduling.ScheduleItem;
import org.osid.shared.Id;

/**
 * Wraps another CourseManagementManager, named by the configuration key
 * "coursemanagement_implementation", and hands out what it returns wrapped in this package's
 * classes, with this manager's agent, authorization and Id managers and log, so that offerings
 * and sections reached from here keep their roster groups, qualifiers and authorizations.
 * <p>
 * osid_registry.properties (working directory) names the Id, Logging, Agent and Authorization
 * implementations. Configuration keys: coursemanagement_implementation, log_filename,
 * loggingFormatType_* and loggingPriorityType_* (domain, authority, keyword).
 */
public class CourseManagementManager implements org.osid.coursemanagement.CourseManagementManager {

  /**
   * Null until assignConfiguration succeeds; every course-management call forwards to it.
   */
  private org.osid.coursemanagement.CourseManagementManager courseManagementManager = null;
  /**
   * These three and the log are handed to each wrapped course, offering, section and group.
   */
  private AgentManager                              agentManager    = null;
  private AuthorizationManager                      authorizationManager = null;
  private IdManager                                 idManager       = null;
  private LoggingManager                            loggingManager  = null;
  /**
   * Null until assignConfiguration opens it, so log calls made earlier write nothing.
   */
  private WritableLog                               log             = null;
  /**
   * Passed to every OsidLoader.getManager call in assignConfiguration, so it must be assigned
   * before that method runs.
   */
  private OsidContext                               context         = null;
  /**
   * Stored here, but read only within assignConfiguration.
   */
  private Properties                                configuration   = null;


  private void log(String entry) throws CourseManagementException {
    if (log != null) {
      // A LoggingException is swallowed so logging cannot fail the calling operation.
      try {
        log.appendLog(entry);
      } catch (LoggingException lex) {;}
    }
  }


  public OsidContext getOsidContext()
    throws CourseManagementException {

    // Returns null until assignOsidContext has been called.
    return(context);
  }


  public void assignOsidContext(OsidContext context)
    throws CourseManagementException {

    this.context = context;
  }


  public void assignConfiguration(Properties configuration)
    throws CourseManagementException {

    this.configuration = configuration;

    try {
      // The registry is read again from the working directory on every call; a missing file ends
      // in Operation failed.
      Properties osid_registry_properties = new Properties();
      try (FileInputStream in = new FileInputStream("osid_registry.properties")) { osid_registry_properties.load(in); }

      String idImplementation = osid_registry_properties.getProperty("osid_20_Id_Implementation");
      String loggingImplementation = osid_registry_properties.getProperty("osid_20_Logging_Implementation");
      String agentImplementation = osid_registry_properties.getProperty("osid_20_Agent_Implementation");
      String authorizationImplementation = osid_registry_properties.getProperty("osid_20_Authorization_Implementation");

      // The delegate's implementation comes from the passed configuration, not from the registry.
      // A non-String value makes the cast throw, which also ends in Operation failed.
      String courseManagementImplementation = (String)configuration.get("coursemanagement_implementation");
      String logFilename = (String)configuration.get("log_filename");
      String loggingFormatTypeDomain = (String)configuration.get("loggingFormatType_domain");
      String loggingFormatTypeAuthority = (String)configuration.get("loggingFormatType_authority");
      String loggingFormatTypeKeyword = (String)configuration.get("loggingFormatType_keyword");
      String loggingPriorityTypeDomain = (String)configuration.get("loggingPriorityType_domain");
      String loggingPriorityTypeAuthority = (String)configuration.get("loggingPriorityType_authority");
      String loggingPriorityTypeKeyword = (String)configuration.get("loggingPriorityType_keyword");

      // The logging settings are checked first because no log exists yet, so this failure cannot
      // be written to the log.
      if (loggingImplementation == null || logFilename == null ||
          loggingFormatTypeDomain == null || loggingFormatTypeAuthority == null ||
          loggingFormatTypeKeyword == null || loggingPriorityTypeDomain == null ||
          loggingPriorityTypeAuthority == null || loggingPriorityTypeKeyword == null) {
        throw new CourseManagementException("Configuration error");
      }

      loggingManager = (LoggingManager)OsidLoader.getManager(
        "org.osid.logging.LoggingManager", loggingImplementation,
        context, new Properties());

      try {
        // Opens an existing log and creates it only when opening fails.
        log = loggingManager.getLogForWriting(logFilename);
      } catch (LoggingException lex) {
        log = loggingManager.createLog(logFilename);
      }

      // Arguments go in as authority, domain, keyword, description, unlike the order the keys were
      // read in; the description is empty.
      log.assignFormatType(new Type(loggingFormatTypeAuthority,
        loggingFormatTypeDomain, loggingFormatTypeKeyword, ""));
      log.assignPriorityType(new Type(loggingPriorityTypeAuthority,
        loggingPriorityTypeDomain, loggingPriorityTypeKeyword, ""));

      // From here on the log is open, so each missing setting is logged before the Configuration
      // error is thrown.
      if (courseManagementImplementation == null) {
        log("no CourseManagement Implementation configuration");
        throw new CourseManagementException("Configuration error");
      }

      if (idImplementation == null) {
        log("no Id Implementation configuration");
        throw new CourseManagementException("Configuration error");
      }

      if (agentImplementation == null) {
        log("no Agent Implementation configuration");
        throw new CourseManagementException("Configuration error");
      }

      if (authorizationImplementation == null) {
        log("no Authorization Implementation configuration");
        throw new CourseManagementException("Configuration error");
      }

      // The managers are loaded in this order; if one fails, those loaded before it stay assigned
      // and the later fields remain null.
      idManager = (IdManager)OsidLoader.getManager("org.osid.id.IdManager",
        idImplementation, context, new Properties());

      agentManager = (AgentManager)OsidLoader.getManager("org.osid.agent.AgentManager",
        agentImplementation, context, new Properties());

      authorizationManager = (AuthorizationManager)OsidLoader.getManager(
        "org.osid.authorization.AuthorizationManager",
        authorizationImplementation, context, new Properties());

      courseManagementManager = (org.osid.coursemanagement.CourseManagementManager)OsidLoader.getManager(
        "org.osid.coursemanagement.CourseManagementManager",
        courseManagementImplementation, context, new Properties());

    } catch (Throwable t) {
      // The message is logged first when a log exists. A CourseManagementException such as
      // Configuration error keeps its message, and anything else becomes Operation failed.
      log(t.getMessage());
      if (t instanceof CourseManagementException) {
        throw new CourseManagementException(t.getMessage());
      }
      throw new CourseManagementException("Operation failed ");
    }
  }


  public void osidVersion_2_0()
    throws CourseManagementException {
  }


  public org.osid.coursemanagement.CanonicalCourse createCanonicalCourse(String title, String number, String description, org.osid.shared.Type courseType, org.osid.shared.Type courseStatusType, float credits)
    throws CourseManagementException {

    // Exceptions from the delegate pass through unchanged here, and whatever it returns is wrapped
    // as is.
    return(new CanonicalCourse(courseManagementManager.createCanonicalCourse(title, number, description, courseType, courseStatusType, credits), agentManager, authorizationManager, idManager, log));
  }


  public org.osid.coursemanagement.CanonicalCourse getCanonicalCourse(Id canonicalCourseId)
    throws CourseManagementException {

    return(new CanonicalCourse(courseManagementManager.getCanonicalCourse(canonicalCourseId), agentManager, authorizationManager, idManager, log));
  }


  public org.osid.coursemanagement.CanonicalCourseIterator getCanonicalCourses()
    throws CourseManagementException {

    // Filled completely before returning, so the returned iterator does not read the delegate
    // lazily.
    Vector results = new Vector();

    try {
      org.osid.coursemanagement.CanonicalCourseIterator cci = courseManagementManager.getCanonicalCourses();
      while (cci.hasNextCanonicalCourse()) {
        results.addElement(new CanonicalCourse(cci.nextCanonicalCourse(), agentManager, authorizationManager, idManager, log));
      }
    } catch (Throwable t) {
      // Any failure drops the partial results and keeps only the message; unlike
      // assignConfiguration, nothing is logged.
      throw new CourseManagementException(t.getMessage());
    }

    return(new CanonicalCourseIterator(results));
  }


  public org.osid.coursemanagement.CourseOffering getCourseOffering(Id courseOfferingId)
    throws CourseManagementException {

    return(new CourseOffering(courseManagementManager.getCourseOffering(courseOfferingId), agentManager, authorizationManager, idManager, log));
  }


  public org.osid.coursemanagement.CourseSection getCourseSection(Id courseSectionId)
    throws CourseManagementException {

    return(new CourseSection(courseManagementManager.getCourseSection(courseSectionId), agentManager, authorizationManager, idManager, log));
  }


  public org.osid.coursemanagement.Term createTerm(org.osid.shared.Type termType, ScheduleItem[] schedule)
    throws CourseManagementException {

    // Terms are wrapped from the delegate's object alone, without the managers or the log.
    return(new Term(courseManagementManager.createTerm(termType, schedule)));
  }


  public org.osid.coursemanagement.TermIterator getTerms()
    throws CourseManagementException {

    Vector results = new Vector();

    try {
      org.osid.coursemanagement.TermIterator ti = courseManagementManager.getTerms();
      while (ti.hasNextTerm()) {
        results.addElement(new Term(ti.nextTerm()));
      }
    } catch (Throwable t) {
      throw new CourseManagementException(t.getMessage());
    }

    return(new TermIterator(results));
  }


  public org.osid.coursemanagement.CourseGroup createCourseGroup(org.osid.shared.Type courseGroupType)
    throws CourseManagementException {

    return(new CourseGroup(courseManagementManager.createCourseGroup(courseGroupType), agentManager, authorizationManager, idManager, log));
  }


  public org.osid.coursemanagement.CourseGroup getCourseGroup(Id courseGroupId)
    throws CourseManagementException {

    return(new CourseGroup(courseManagementManager.getCourseGroup(courseGroupId), agentManager, authorizationManager, idManager, log));
  }


  public org.osid.coursemanagement.CourseGroupIterator getCourseGroupsByType(org.osid.shared.Type courseGroupType)
    throws CourseManagementException {

    Vector results = new Vector();

    try {
      // A null type is passed straight to the delegate.
      org.osid.coursemanagement.CourseGroupIterator cgi = courseManagementManager.getCourseGroupsByType(courseGroupType);
      while (cgi.hasNextCourseGroup()) {
        results.addElement(new CourseGroup(cgi.nextCourseGroup(), agentManager, authorizationManager, idManager, log));
      }
    } catch (Throwable t) {
      throw new CourseManagementException(t.getMessage());
    }

    return(new CourseGroupIterator(results));
  }


  public org.osid.coursemanagement.CourseGradeRecord createCourseGradeRecord(Id agentId, Id courseOfferingId, org.osid.shared.Type courseGradeType, Serializable courseGrade)
    throws CourseManagementException {

    // Grade records, like terms, are wrapped without the managers or the log.
    return(new CourseGradeRecord(courseManagementManager.createCourseGradeRecord(agentId, courseOfferingId, courseGradeType, courseGrade)));
  }


  public org.osid.coursemanagement.CourseGradeRecordIterator getCourseGradeRecords(Id agentId, Id courseOfferingId, org.osid.shared.Type courseGradeType)
    throws CourseManagementException {

    Vector results = new Vector();

    try {
      org.osid.coursemanagement.CourseGradeRecordIterator cgri = courseManagementManager.getCourseGradeRecords(agentId, courseOfferingId, courseGradeType);
      while (cgri.hasNextCourseGradeRecord()) {
        results.addElement(new CourseGradeRecord(cgri.nextCourseGradeRecord()));
      }
    } catch (Throwable t) {
      throw new CourseManagementException(t.getMessage());
    }

    return(new CourseGradeRecordIterator(results));
  }
}
