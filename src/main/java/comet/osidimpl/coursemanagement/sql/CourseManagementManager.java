package comet.osidimpl.coursemanagement.sql;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.ObjectOutputStream;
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
import org.osid.sql.Connection;
import org.osid.sql.ResultTable;
import org.osid.sql.RowIterator;
import org.osid.sql.SqlManager;

/**
 * The start of course management over SQL: creates and finds the canonical courses, terms,
 * course groups and course grade records, and finds offerings and sections by Id.
 * <p>
 * osid_registry.properties (working directory) names the Id, Logging, Sql, Agent and
 * Authorization implementations; the configuration key "authorization_implementation", when
 * given, names the Authorization implementation instead. Configuration keys: databaseURL,
 * log_filename, loggingFormatType_* and loggingPriorityType_* (domain, authority, keyword).
 */
public class CourseManagementManager
  implements org.osid.coursemanagement.CourseManagementManager {
  private SqlManager sqlManager = null;
  private IdManager idManager = null;
  private LoggingManager loggingManager = null;
  private WritableLog log = null;
  private Connection connection = null;
  private AgentManager agentManager = null;
  private AuthorizationManager authorizationManager = null;
  private OsidContext context = null;
  private Properties configuration = null;

  /**
   * These two Id strings become Ids only in assignConfiguration. Until then both Id fields are
   * null.
   */
  private static String maintainDataFunctionIdString = "14e4cb87ff08000f99ff51920168000100";
  private Id maintainDataFunctionId = null;
  private static String qualifierHierarchyIdString = "a68e2b87ff08000f99ff51920168000100";
  private Id qualifierHierarchyId = null;

  /**
   * Any failure counts as a denial, so callers report "Permission denied". This includes a null
   * authorizationManager before configuration. Only a plain denial is logged; a thrown failure is
   * swallowed.
   */
  private boolean isAuthorizedToMaintainData(Id qualifierId)
    throws CourseManagementException {
    try {
      boolean result = authorizationManager.isUserAuthorized(maintainDataFunctionId, qualifierHierarchyId);
      if (result) {
        return true;
      }
      log("Permission denied");
    } catch (Throwable t) {
      // failed
    }
    return false;
  }

  /**
   * Logging never fails the caller. Before assignConfiguration sets up the log, entries are
   * dropped.
   */
  private void log(String entry)
    throws CourseManagementException {
    if (log != null) {
      try {
        log.appendLog(entry);
      } catch (LoggingException lex) {
        // continue, don't fail the operation
      }
    }
  }

  /**
  * Gets the OsidContext for this request.
  *
  * @return an osid context
  */
  public OsidContext getOsidContext()
    throws CourseManagementException {
    return context;
  }

  /**
  * Assigns an OsidContext to this OsidManager. This method must be the first
  * method invoked after instantiation.
  *
  * @param context an OsidContext
  */
  public void assignOsidContext(OsidContext context)
    throws CourseManagementException {
    // assignConfiguration loads every manager with this context, so assign the context first. A
    // context assigned later does not reach those managers.
    this.context = context;
  }

  /**
  * Assigns the configuration properties to this OsidManager and loads the
  * managers it uses.
  *
  * @param configuration a set of configuration properties
  */
  public void assignConfiguration(Properties configuration)
    throws CourseManagementException {
    this.configuration = configuration;

    // osid_registry.properties is read from the working directory. If it is missing or unreadable,
    // the caller gets "Operation failed".
    try {
      Properties osid_registry_properties = new Properties();
      try (FileInputStream in = new FileInputStream("osid_registry.properties")) { osid_registry_properties.load(in); }

      String idImplementation = osid_registry_properties.getProperty("osid_20_Id_Implementation");
      String loggingImplementation = osid_registry_properties.getProperty("osid_20_Logging_Implementation");
      String sqlImplementation = osid_registry_properties.getProperty("osid_20_Sql_Implementation");
      String agentImplementation = osid_registry_properties.getProperty("osid_20_Agent_Implementation");
      // A configuration value takes precedence over the registry entry for the Authorization
      // implementation only.
      String authorizationImplementation = (String)configuration.get("authorization_implementation");
      if (authorizationImplementation == null) {
        authorizationImplementation = osid_registry_properties.getProperty("osid_20_Authorization_Implementation");
      }

      String logFilename = (String)configuration.get("log_filename");
      String databaseURL = (String)configuration.get("databaseURL");
      String loggingFormatTypeDomain = (String)configuration.get("loggingFormatType_domain");
      String loggingFormatTypeAuthority = (String)configuration.get("loggingFormatType_authority");
      String loggingFormatTypeKeyword = (String)configuration.get("loggingFormatType_keyword");
      String loggingPriorityTypeDomain = (String)configuration.get("loggingPriorityType_domain");
      String loggingPriorityTypeAuthority = (String)configuration.get("loggingPriorityType_authority");
      String loggingPriorityTypeKeyword = (String)configuration.get("loggingPriorityType_keyword");

      // The logging settings are checked before anything else because the log must exist before
      // later configuration errors can be written. Errors found here are thrown with nothing
      // logged, since log is still null.
      if (loggingImplementation == null || logFilename == null ||
          loggingFormatTypeDomain == null || loggingFormatTypeAuthority == null ||
          loggingFormatTypeKeyword == null || loggingPriorityTypeDomain == null ||
          loggingPriorityTypeAuthority == null || loggingPriorityTypeKeyword == null) {
        throw new CourseManagementException("Configuration error");
      }

      loggingManager = (LoggingManager)OsidLoader.getManager(
        "org.osid.logging.LoggingManager", loggingImplementation,
        context, new Properties());

      // Opens an existing log and creates one only when it cannot be opened for writing.
      try {
        log = loggingManager.getLogForWriting(logFilename);
      } catch (LoggingException lex) {
        log = loggingManager.createLog(logFilename);
      }

      log.assignFormatType(new Type(loggingFormatTypeDomain,
        loggingFormatTypeAuthority, loggingFormatTypeKeyword, ""));
      log.assignPriorityType(new Type(loggingPriorityTypeDomain,
        loggingPriorityTypeAuthority, loggingPriorityTypeKeyword, ""));

      // From here on, each missing setting is logged before the exception is thrown.
      if (sqlImplementation == null) {
        log("no SQL Implementation configuration");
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

      if (databaseURL == null) {
        log("invalid database URL");
        throw new CourseManagementException("Configuration error");
      }

      sqlManager = (SqlManager)OsidLoader.getManager("org.osid.sql.SqlManager",
        sqlImplementation, context, new Properties());

      // This one connection is shared by every object this manager hands out, and by the objects
      // they create in turn.
      connection = sqlManager.getConnection(databaseURL);

      idManager = (IdManager)OsidLoader.getManager("org.osid.id.IdManager",
        idImplementation, context, new Properties());

      agentManager = (AgentManager)OsidLoader.getManager("org.osid.agent.AgentManager",
        agentImplementation, context, new Properties());

      authorizationManager = (AuthorizationManager)OsidLoader.getManager(
        "org.osid.authorization.AuthorizationManager",
        authorizationImplementation, context, new Properties());

      // These need idManager, so they must follow its loading. Until they run, every authorization
      // check is denied.
      maintainDataFunctionId = idManager.getId(maintainDataFunctionIdString);
      qualifierHierarchyId = idManager.getId(qualifierHierarchyIdString);

    } catch (Throwable t) {
      // t.getMessage() may be null here. A CourseManagementException keeps its message, and any
      // other failure becomes "Operation failed".
      log(t.getMessage());
      if (t instanceof CourseManagementException) {
        throw new CourseManagementException(t.getMessage());
      }
      throw new CourseManagementException("Operation failed ");
    }
  }

  /**
  * Marks this implementation as implementing OSID v2.0; does nothing.
  */
  public void osidVersion_2_0()
    throws CourseManagementException {
  }

  /**
  * Checks that a row with the given Id is in a table.
  *
  * @param statement a query taking the Id string as its parameter
  * @param id the Id
  * @return the Id string
  */
  private String checkId(String statement, Id id)
    throws CourseManagementException {
    // A null Id gives "Null argument", a failing query gives "Operation failed", and no matching
    // row gives "Unknown Id". The returned Id string spares callers a second getIdString call.
    if (id == null) {
      throw new CourseManagementException("Null argument");
    }
    boolean found = false;
    String idString = null;
    try {
      idString = id.getIdString();
      ResultTable table = Sql.executeQuery(connection, statement,
        new Object[] {idString});
      found = table.getRows().hasNextRow();
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    if (!found) {
      throw new CourseManagementException("Unknown Id ");
    }
    return idString;
  }

  /**
  * Reads the Id strings in the first column of a query.
  */
  private Vector getIdStrings(String statement, Object[] values)
    throws CourseManagementException {
    // Only the first column of each row is read, and non-String values are skipped. A query with
    // no rows gives an empty Vector, not an exception.
    Vector result = new Vector();
    try {
      ResultTable table = Sql.executeQuery(connection, statement, values);
      RowIterator rowIterator = table.getRows();
      while (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          if (o instanceof String) {
            result.addElement(o);
          }
        }
      }
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    return result;
  }

  /**
  * Create a new top-level CanonicalCourse, one without a parent course.
  *
  * @param title the title of this object
  * @param number the number of this object
  * @param description the description of this object
  * @param courseType the Type for this object
  * @param courseStatusType the CourseStatusType for this object
  * @param credits the credits for this object
  * @return CanonicalCourse the newly created CanonicalCourse
  */
  public org.osid.coursemanagement.CanonicalCourse createCanonicalCourse(
    String title, String number, String description,
    org.osid.shared.Type courseType,
    org.osid.shared.Type courseStatusType, float credits)
    throws CourseManagementException {
    // Authorization is checked before the arguments, so an unauthorized call with null arguments
    // reports "Permission denied".
    if (!isAuthorizedToMaintainData(qualifierHierarchyId)) {
      throw new CourseManagementException("Permission denied");
    }
    if (title == null || number == null || description == null ||
        courseType == null || courseStatusType == null) {
      throw new CourseManagementException("Null argument");
    }
    // Zero credits is accepted; only negative values are rejected.
    if (credits < 0) {
      throw new CourseManagementException("Invalid value for credits ");
    }

    // The type keys are resolved before an Id is created, so a failure here consumes no new Id.
    Integer courseTypeKey = Sql.getTypeKey(connection, log,
      "course_type", courseType);
    Integer courseStatusTypeKey = Sql.getTypeKey(connection, log,
      "course_status_type", courseStatusType);

    Id id = null;
    String idString = null;
    // The statement is kept outside the try so that the catch can log the SQL that failed.
    String statement = "";
    try {
      id = idManager.createId();
      idString = id.getIdString();
      // course_parent_id is written as NULL, which makes the course top-level and puts it in
      // getCanonicalCourses.
      statement = "INSERT INTO course (course_id, course_parent_id, " +
                  "course_type_key, course_status_type_key, description, " +
                  "title, number, credits) " +
                  "VALUES (?, NULL, ?, ?, ?, ?, ?, ?);";
      Sql.executeUpdate(connection, statement, new Object[] {idString,
        courseTypeKey, courseStatusTypeKey, description, title, number,
        new Float(credits)});
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    // The returned object is built from the new Id; the row is not read back.
    return new CanonicalCourse(id, idString, connection, log, idManager,
      agentManager, authorizationManager);
  }

  /**
  * Get a CanonicalCourse by its Id.
  *
  * @param canonicalCourseId the Id of the CanonicalCourse
  * @return CanonicalCourse
  */
  public org.osid.coursemanagement.CanonicalCourse getCanonicalCourse(
    Id canonicalCourseId)
    throws CourseManagementException {
    String idString = checkId("SELECT course_id FROM course WHERE course_id = ?;",
      canonicalCourseId);
    return new CanonicalCourse(canonicalCourseId, idString,
      connection, log, idManager, agentManager, authorizationManager);
  }

  /**
  * Get all top-level CanonicalCourses, those without a parent course.
  *
  * @return CanonicalCourseIterator
  */
  public org.osid.coursemanagement.CanonicalCourseIterator getCanonicalCourses()
    throws CourseManagementException {
    // Only rows with a NULL parent are returned, so child courses are left out.
    Vector idStrings = getIdStrings(
      "SELECT course_id FROM course WHERE course_parent_id IS NULL;", new Object[0]);
    Vector result = new Vector();
    try {
      for (int i = 0; i < idStrings.size(); i++) {
        String idString = (String)idStrings.elementAt(i);
        // Ids are rebuilt from the stored strings. A string that idManager cannot turn into an Id
        // fails the whole call.
        result.addElement(new CanonicalCourse(idManager.getId(idString), idString,
          connection, log, idManager, agentManager, authorizationManager));
      }
    } catch (Throwable t) {
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    return new CanonicalCourseIterator(result);
  }

  /**
  * Get a CourseOffering by its Id.
  *
  * @param courseOfferingId the Id of the CourseOffering
  * @return CourseOffering
  */
  public org.osid.coursemanagement.CourseOffering getCourseOffering(
    Id courseOfferingId)
    throws CourseManagementException {
    String idString = checkId("SELECT offering_id FROM offering WHERE offering_id = ?;",
      courseOfferingId);
    return new CourseOffering(courseOfferingId, idString,
      connection, log, idManager, agentManager, authorizationManager);
  }

  /**
  * Get a CourseSection by its Id.
  *
  * @param courseSectionId the Id of the CourseSection
  * @return CourseSection
  */
  public org.osid.coursemanagement.CourseSection getCourseSection(
    Id courseSectionId)
    throws CourseManagementException {
    String idString = checkId("SELECT section_id FROM section WHERE section_id = ?;",
      courseSectionId);
    return new CourseSection(courseSectionId, idString,
      connection, log, idManager, agentManager, authorizationManager);
  }

  /**
  * Create a Term. Its display name is empty until updated.
  *
  * @param termType the Type of the Term
  * @param schedule the ScheduleItems of the Term, or null for none
  * @return Term the newly created Term
  */
  public org.osid.coursemanagement.Term createTerm(
    org.osid.shared.Type termType, ScheduleItem[] schedule)
    throws CourseManagementException {
    if (!isAuthorizedToMaintainData(qualifierHierarchyId)) {
      throw new CourseManagementException("Permission denied");
    }
    if (termType == null) {
      throw new CourseManagementException("Null argument");
    }
    Integer termTypeKey = Sql.getTypeKey(connection, log, "term_type", termType);

    Id id = null;
    String idString = null;
    String statement = "";
    try {
      // the schedule is kept in the form java.io.ObjectOutputStream writes
      byte[] scheduleBytes = null;
      // With a null schedule, the schedule column is omitted from the insert and takes the
      // column's default.
      if (schedule != null) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(schedule);
        out.close();
        scheduleBytes = bytes.toByteArray();
      }

      id = idManager.createId();
      idString = id.getIdString();
      // The two statements keep the placeholder count in step with the values given.
      if (scheduleBytes == null) {
        statement = "INSERT INTO term (term_id, term_type_key, display_name) " +
                    "VALUES (?, ?, '');";
        Sql.executeUpdate(connection, statement,
          new Object[] {idString, termTypeKey});
      } else {
        statement = "INSERT INTO term (term_id, term_type_key, display_name, schedule) " +
                    "VALUES (?, ?, '', ?);";
        Sql.executeUpdate(connection, statement,
          new Object[] {idString, termTypeKey, scheduleBytes});
      }
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    return new Term(id, idString, connection, log, idManager,
      agentManager, authorizationManager);
  }

  /**
  * Get all Terms.
  *
  * @return TermIterator
  */
  public org.osid.coursemanagement.TermIterator getTerms()
    throws CourseManagementException {
    // Every term is listed, in whatever order the database returns the rows.
    Vector idStrings = getIdStrings("SELECT term_id FROM term;", new Object[0]);
    Vector result = new Vector();
    try {
      for (int i = 0; i < idStrings.size(); i++) {
        String idString = (String)idStrings.elementAt(i);
        result.addElement(new Term(idManager.getId(idString), idString,
          connection, log, idManager, agentManager, authorizationManager));
      }
    } catch (Throwable t) {
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    return new TermIterator(result);
  }

  /**
  * Create a CourseGroup. Its display name is empty until updated.
  *
  * @param courseGroupType the Type of the CourseGroup
  * @return CourseGroup the newly created CourseGroup
  */
  public org.osid.coursemanagement.CourseGroup createCourseGroup(
    org.osid.shared.Type courseGroupType)
    throws CourseManagementException {
    if (!isAuthorizedToMaintainData(qualifierHierarchyId)) {
      throw new CourseManagementException("Permission denied");
    }
    if (courseGroupType == null) {
      throw new CourseManagementException("Null argument");
    }
    Integer courseGroupTypeKey = Sql.getTypeKey(connection, log,
      "course_group_type", courseGroupType);

    Id id = null;
    String idString = null;
    String statement = "";
    try {
      id = idManager.createId();
      idString = id.getIdString();
      // The display name starts as the empty string, not NULL.
      statement = "INSERT INTO course_group (course_group_id, " +
                  "course_group_type_key, display_name) VALUES (?, ?, '');";
      Sql.executeUpdate(connection, statement,
        new Object[] {idString, courseGroupTypeKey});
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    return new CourseGroup(id, idString, connection, log, idManager,
      agentManager, authorizationManager);
  }

  /**
  * Get a CourseGroup by its Id.
  *
  * @param courseGroupId the Id of the CourseGroup
  * @return CourseGroup
  */
  public org.osid.coursemanagement.CourseGroup getCourseGroup(Id courseGroupId)
    throws CourseManagementException {
    String idString = checkId(
      "SELECT course_group_id FROM course_group WHERE course_group_id = ?;",
      courseGroupId);
    return new CourseGroup(courseGroupId, idString,
      connection, log, idManager, agentManager, authorizationManager);
  }

  /**
  * Get all CourseGroups of a Type.
  *
  * @param courseGroupType the Type of the CourseGroups
  * @return CourseGroupIterator
  */
  public org.osid.coursemanagement.CourseGroupIterator getCourseGroupsByType(
    org.osid.shared.Type courseGroupType)
    throws CourseManagementException {
    // The Type is matched by domain, authority and keyword. A Type with no row in
    // course_group_type gives an empty iterator.
    if (courseGroupType == null) {
      throw new CourseManagementException("Null argument");
    }
    Vector idStrings = getIdStrings(
      "SELECT course_group.course_group_id " +
      "FROM course_group, course_group_type " +
      "WHERE course_group.course_group_type_key = course_group_type.course_group_type_key " +
      "AND course_group_type.domain = ? " +
      "AND course_group_type.authority = ? " +
      "AND course_group_type.keyword = ?;",
      new Object[] {courseGroupType.getDomain(), courseGroupType.getAuthority(),
        courseGroupType.getKeyword()});
    Vector result = new Vector();
    try {
      for (int i = 0; i < idStrings.size(); i++) {
        String idString = (String)idStrings.elementAt(i);
        result.addElement(new CourseGroup(idManager.getId(idString), idString,
          connection, log, idManager, agentManager, authorizationManager));
      }
    } catch (Throwable t) {
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    return new CourseGroupIterator(result);
  }

  /**
  * Create a CourseGradeRecord for a student in a CourseOffering. Its display
  * name is empty until updated.
  *
  * @param agentId the Id of the student
  * @param courseOfferingId the Id of the CourseOffering
  * @param courseGradeType the Type of the grade
  * @param courseGrade the grade
  * @return CourseGradeRecord the newly created CourseGradeRecord
  */
  public org.osid.coursemanagement.CourseGradeRecord createCourseGradeRecord(
    Id agentId, Id courseOfferingId, org.osid.shared.Type courseGradeType,
    Serializable courseGrade)
    throws CourseManagementException {
    if (!isAuthorizedToMaintainData(qualifierHierarchyId)) {
      throw new CourseManagementException("Permission denied");
    }
    // courseGrade is stored as its toString() text, so only that text is kept, not the object.
    if (agentId == null || courseOfferingId == null || courseGradeType == null ||
        courseGrade == null) {
      throw new CourseManagementException("Null argument");
    }
    Integer courseGradeTypeKey = Sql.getTypeKey(connection, log,
      "course_grade_type", courseGradeType);
    // The offering must exist, or the call fails with "Unknown Id". agentId is stored as given and
    // is not looked up.
    String offeringIdString = checkId(
      "SELECT offering_id FROM offering WHERE offering_id = ?;", courseOfferingId);

    Id id = null;
    String idString = null;
    String statement = "";
    try {
      id = idManager.createId();
      idString = id.getIdString();
      statement = "INSERT INTO course_grade_record (course_grade_record_id, " +
                  "offering_id, agent_id, course_grade, grade_type_key, " +
                  "display_name) VALUES (?, ?, ?, ?, ?, '');";
      Sql.executeUpdate(connection, statement, new Object[] {idString,
        offeringIdString, agentId.getIdString(),
        courseGrade.toString(), courseGradeTypeKey});
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    return new CourseGradeRecord(id, idString, connection, log, idManager,
      authorizationManager);
  }

  /**
  * Get the CourseGradeRecords of a student, a CourseOffering and a grade
  * Type; a null argument matches every value.
  *
  * @param agentId the Id of the student, or null
  * @param courseOfferingId the Id of the CourseOffering, or null
  * @param courseGradeType the Type of the grade, or null
  * @return CourseGradeRecordIterator
  */
  public org.osid.coursemanagement.CourseGradeRecordIterator getCourseGradeRecords(
    Id agentId, Id courseOfferingId, org.osid.shared.Type courseGradeType)
    throws CourseManagementException {
    Vector values = new Vector();
    // The join is always present, so only records whose grade_type_key has a row in
    // course_grade_type are found, even when no filter is given.
    String statement = "SELECT course_grade_record.course_grade_record_id " +
                       "FROM course_grade_record, course_grade_type " +
                       "WHERE course_grade_record.grade_type_key = " +
                       "course_grade_type.course_grade_type_key";
    try {
      // Each condition appends its values in the same order as its placeholders, and a null
      // argument adds neither. For example, agentId with courseGradeType gives 4 values: agent,
      // domain, authority, keyword.
      if (agentId != null) {
        statement = statement + " AND course_grade_record.agent_id = ?";
        values.addElement(agentId.getIdString());
      }
      if (courseOfferingId != null) {
        statement = statement + " AND course_grade_record.offering_id = ?";
        values.addElement(courseOfferingId.getIdString());
      }
      if (courseGradeType != null) {
        statement = statement + " AND course_grade_type.domain = ?" +
                    " AND course_grade_type.authority = ?" +
                    " AND course_grade_type.keyword = ?";
        values.addElement(courseGradeType.getDomain());
        values.addElement(courseGradeType.getAuthority());
        values.addElement(courseGradeType.getKeyword());
      }
      statement = statement + ";";
    } catch (Throwable t) {
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    // With all three arguments null, this is the join alone with an empty value array.
    Vector idStrings = getIdStrings(statement, values.toArray());
    Vector result = new Vector();
    try {
      for (int i = 0; i < idStrings.size(); i++) {
        String idString = (String)idStrings.elementAt(i);
        // CourseGradeRecord is built without the agentManager.
        result.addElement(new CourseGradeRecord(idManager.getId(idString),
          idString, connection, log, idManager, authorizationManager));
      }
    } catch (Throwable t) {
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    return new CourseGradeRecordIterator(result);
  }
}
