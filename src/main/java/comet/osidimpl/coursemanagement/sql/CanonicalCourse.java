/*
 * Exposes one row of the course table as an OSID CanonicalCourse, keyed by the course_id text held
 * in idString, and reads or writes its columns with SQL strings sent over a shared
 * org.osid.sql.Connection. Each mutating method first asks the AuthorizationManager through
 * isAuthorizedToMaintainData, then checks its arguments, then turns any Type argument into an
 * integer key from that Type's lookup table before writing. Child courses, offerings, equivalent
 * courses and topics live in other tables that refer back to this course_id. Objects built for
 * them get the same connection, log and managers as this one. Failures are written to the log and
 * reach callers as CourseManagementException with a short message.
 */
package comet.osidimpl.coursemanagement.sql;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.osid.agent.AgentManager;
import org.osid.authorization.AuthorizationManager;
import org.osid.coursemanagement.CourseManagementException;
import org.osid.id.IdManager;
import org.osid.logging.LoggingException;
import org.osid.logging.WritableLog;
import org.osid.shared.Id;
import org.osid.shared.Properties;
import org.osid.shared.PropertiesIterator;
import org.osid.sql.Connection;
import org.osid.sql.ResultTable;
import org.osid.sql.RowIterator;

/**
 * Instances hold only identity and collaborators, never column values, so every getter runs a
 * fresh query and sees changes made through any other object on the same connection.
 */
public class CanonicalCourse
  implements org.osid.coursemanagement.CanonicalCourse {
  /**
   * The Id handed back by getId; SQL never reads it, because every WHERE clause uses idString
   * instead, and the constructor does not check that the two agree.
   */
  private Id id = null;
  /**
   * The course_id text put straight into each statement's WHERE clause and used as the parent or
   * owner key when child rows are inserted.
   */
  private String idString = null;
  /**
   * Passed unchanged to every CanonicalCourse and CourseOffering built here, so the whole object
   * graph shares one database connection.
   */
  private Connection connection = null;
  private WritableLog log = null;
  private IdManager idManager = null;
  private AgentManager agentManager = null;
  private AuthorizationManager authorizationManager = null;

  /**
   * Fixed Id strings that the constructor turns into Id objects through the IdManager; they are
   * class-wide constants, while the resolved Ids are kept per instance.
   */
  private static String viewDataFunctionIdString = "882c2b87ff08000f99ff51920168000100";
  /**
   * Stays null until the constructor resolves viewDataFunctionIdString into it.
   */
  private Id viewDataFunctionId = null;
  private static String maintainDataFunctionIdString = "14e4cb87ff08000f99ff51920168000100";
  /**
   * Filled in by the constructor and passed as the function Id in every maintain-data
   * authorization check.
   */
  private Id maintainDataFunctionId = null;
  private static String maintainAuthorizationsIdString = "b188b137ff08000f99ff51920168000100";
  private Id maintainAuthorizationsId = null;
  private static String qualifierHierarchyIdString = "a68e2b87ff08000f99ff51920168000100";
  /**
   * Passed as the qualifier in both authorization checks, whichever qualifierId the caller gives.
   */
  private Id qualifierHierarchyId = null;

  /**
   * Asks whether the current user holds the view-data function over the fixed qualifier hierarchy.
   * A false answer is logged as a denial, and any exception from the AuthorizationManager is
   * swallowed, so lookup failures also count as "not authorized".
   */
  private boolean isAuthorizedToViewData(Id qualifierId)
    throws CourseManagementException {
    try {
      boolean result = authorizationManager.isUserAuthorized(viewDataFunctionId, qualifierHierarchyId);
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
   * Gate used by each update, create, add, remove and delete method. It returns true only when
   * isUserAuthorized answers true for the maintain-data function; a false answer is logged, and
   * any Throwable from the check gives false, so an unavailable authorization service blocks
   * writes.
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
   * Writes one entry to the shared WritableLog and swallows LoggingException, so a logging failure
   * never replaces the error a caller is already reporting. It skips the write when log is null,
   * although the constructor already rejects a null log.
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
  * Doubles single quotes so a value can sit inside a quoted SQL literal.
  */
  private static String escape(String value) {
    // For example O'Brien becomes O''Brien, so the quote stays inside the literal. Each caller
    // rejects null values before this point, because Java string concatenation would otherwise
    // insert the text null.
    return value == null ? null : value.replace("'", "''");
  }

  /**
   * Turns each row of a four-column result into a Type, reading columns in the order authority,
   * domain, keyword, description. Every SELECT passed here lists its columns in exactly that
   * order. Any failure is logged and rethrown as CourseManagementException, and an empty table
   * gives an empty Vector.
   */
  private Vector tableToTypes(ResultTable table) 
    throws CourseManagementException {
    String statement = "";
    Vector result = new Vector();
    try {
      org.osid.sql.RowIterator rowIterator = table.getRows();
      while (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        // Counts columns by place, not by name, so reordering the SELECT list in a caller would
        // swap fields in the resulting Type.
        int position=0;
        String domain = "";
        String authority = "";
        String keyword = "";
        String description = "";

        while (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          // A column that is not a String, such as a SQL NULL, keeps the empty-string default, but
          // position still advances so later columns stay aligned.
          if (o instanceof String) {
            if (position == 0) {
              authority = (String)o;
            } else if (position == 1) {
              domain = (String)o;
            } else if (position == 2) {
              keyword = (String)o;
            } else if (position == 3) {
              description = (String)o;
            }
          }
          position = position + 1;
        }
        // Arguments go in as domain, authority, keyword, description, unlike the column order; for
        // the row (a, d, k, x) this builds Type(d, a, k, x).
        result.addElement(new Type(domain, authority, keyword, description));
      }
    } catch (Throwable t) {
      log(t.getMessage());
      throw new CourseManagementException("Operation failed "); 
    }
    return result;
  }

  /**
   * Called by the creating and listing methods here and kept protected, so outside code gets
   * instances through those paths. It stores every collaborator, rejects any null one, then
   * resolves the fixed function and hierarchy Ids; failing either step means no usable object is
   * returned.
   */
  protected CanonicalCourse(Id id, String idString, Connection connection,
   WritableLog log, IdManager idManager, AgentManager agentManager,
   AuthorizationManager authorizationManager)
   throws CourseManagementException {
    this.id = id;
    this.idString = idString;
    this.connection = connection;
    this.log = log;
    this.idManager = idManager;
    this.agentManager = agentManager;
    this.authorizationManager = authorizationManager;

    // The check runs after assignment, but the exception leaves the half-built object unreachable,
    // so the order has no visible effect.
    if (id == null ||
        idString == null ||
        connection == null || 
        log == null ||
        idManager == null ||
        agentManager == null ||
        authorizationManager == null) {
      throw new CourseManagementException("Null argument");
    }

    // Any IdManager failure here becomes a generic CourseManagementException, so a bad Id string
    // stops construction outright.
    try {
      viewDataFunctionId =
        this.idManager.getId(viewDataFunctionIdString);
      maintainDataFunctionId =
        this.idManager.getId(maintainDataFunctionIdString);
      qualifierHierarchyId =
        this.idManager.getId(qualifierHierarchyIdString);

    } catch (Throwable t) {
      throw new CourseManagementException("Operation failed ");
    }
  }

  /**
  * Get the title of this object.
  * 
  * @return String the title    
  */
  public String getTitle() throws CourseManagementException {
    String statement = "";
    try {
      // Selects a single column, so the title, if present, is always the first and only object in
      // each row.
      statement = "SELECT title FROM course WHERE course_id = '" + idString + 
                  "';";
      ResultTable table = connection.executeQuery(statement);
      org.osid.sql.RowIterator rowIterator = table.getRows();
      // Returns on the first row whose title is a String. A row whose title is NULL is skipped,
      // and if no row qualifies, control falls through to the final throw.
      while (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          if (o instanceof String) { 
            return (String)o;
          }
        }
      }
    } catch (Throwable t) {
      // Errors are logged but not rethrown here; control falls through to the shared "Operation
      // failed" throw below, so a database error and a missing course look the same to callers.
      log(statement);
      log(t.getMessage());
    }
    throw new CourseManagementException("Operation failed "); 
  }
  
  /**
  * Update the title of this object.
  * 
  * @param title the title of this object
  */
  public void updateTitle(String title) throws CourseManagementException {
    // Authorization is checked before the null check, so an unauthorized caller gets "Permission
    // denied" even when title is null.
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    if (title == null) {
      throw new CourseManagementException("Null argument");
     }

    int result=-1;
    String statement = "";
    
    try {
      // Only the caller's value is escaped; idString goes in exactly as the constructor received
      // it.
      statement = "UPDATE course SET " +
                  "title = '" + escape(title) + "' " +
                  "WHERE " +
                  "course_id = '" + idString + "';";
      result = connection.executeUpdate(statement);
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed "); 
    }
    // Zero affected rows means no course row carries this course_id, which is reported as a
    // failure rather than silently ignored.
    if (result == 0) {
      throw new CourseManagementException("Operation failed "); 
    }    
  }
  
  /**
  * Gets the number of this object.
  * 
  * @return String the number
  */
  public String getNumber() throws CourseManagementException {
    String statement = "";
    try {
      statement = "SELECT number FROM course WHERE course_id = '" + idString + 
                  "';";
      ResultTable table = connection.executeQuery(statement);
      org.osid.sql.RowIterator rowIterator = table.getRows();
      // Same lookup pattern as getTitle: the first String in the number column is returned, and no
      // match or any error ends in "Operation failed".
      while (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          if (o instanceof String) { 
            return (String)o;
          }
        }
      }
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
    }
    throw new CourseManagementException("Operation failed "); 
  }
  
  /**
  * Update the number of this object.
  * 
  * @param number the number
  */
  public void updateNumber(String number) throws CourseManagementException {
    // Same ordering as updateTitle: permission first, then the null argument, then a single-row
    // UPDATE whose zero count is treated as failure.
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    if (number == null) {
      throw new CourseManagementException("Null argument");
    }
    
    int result=-1;
    String statement = "";
    
    try {
      statement = "UPDATE course SET " +
                  "number = '" + escape(number) + "' " +
                  "WHERE " +
                  "course_id = '" + idString + "';";
      result = connection.executeUpdate(statement);
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    if (result == 0) {
      throw new CourseManagementException("Operation failed "); 
    }
  }
  
  /**
  * Gets the description of this object.
  * 
  * @return String the description
  */
  public String getDescription() throws CourseManagementException {
    String statement = "";
    try {
      statement = "SELECT description FROM course WHERE course_id = '" +
                  idString + "';";
      ResultTable table = connection.executeQuery(statement);
      org.osid.sql.RowIterator rowIterator = table.getRows();
      // Unlike getTitle and getNumber, this reads only the first row, so a NULL description in
      // that row fails at once instead of the loop trying later rows.
      if (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          if (o instanceof String) { 
            return (String)o;
          }
        }
      }
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
    }
    throw new CourseManagementException("Operation failed ");
  }
  
  /**
  * Update the description of this object.
  * 
  * @param description the description
  */
  public void updateDescription(String description)
    throws CourseManagementException {
    // Follows the updateTitle pattern, writing the escaped text into the description column of
    // this course's row.
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    if (description == null) {
      throw new CourseManagementException("Null argument");
    }

    int result=-1;
    String statement = "";
    
    try {
      statement = "UPDATE course SET " +
                  "description = '" + escape(description) + "' " +
                  "WHERE " +
                  "course_id = '" + idString + "';";
      result = connection.executeUpdate(statement);

    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    if (result == 0) {
      throw new CourseManagementException("Operation failed ");
    }    
  } 

  /**
  * Gets the Id field of this object.
  * 
  * @return Id field
  */
  public Id getId() throws CourseManagementException {
    // Returns the Id given at construction without touching the database.
    return id;
  }
  
  /** Get the Type of course that this object was created for.
  * 
  * @return the Type of this object.
  */ 
    public org.osid.shared.Type getCourseType()
    throws CourseManagementException {
    String statement = "";
    try {
      // Joins course to course_type by course_type_key and selects authority, domain, keyword,
      // descr in the order tableToTypes expects.
      statement = "SELECT course_type.authority, course_type.domain, " +
      "course_type.keyword, course_type.descr " +
      "FROM course, course_type " +
      "WHERE course.course_id = '" + idString + "' " +
      "AND course.course_type_key = course_type.course_type_key;";
      ResultTable table = connection.executeQuery(statement);
      Vector v = tableToTypes(table);
      // When the join returns no row, elementAt(0) throws ArrayIndexOutOfBoundsException. The
      // catch below turns it into "Operation failed", so a course whose type key has no match
      // cannot yield a Type.
      return (org.osid.shared.Type)v.elementAt(0);
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
  }

  /** 
  * Create a new CanonicalCourse.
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
    // Creation needs maintain rights on this course, because the new row is recorded as its child
    // through course_parent_id.
    if (!isAuthorizedToMaintainData(this.id)) {
      throw new CourseManagementException("Permission denied");
    }
    if (title == null || number == null || description == null ||
        courseType == null || courseStatusType == null) {
      throw new CourseManagementException("Null argument");
    }
    // Zero credits is allowed; only negative values are rejected, and this happens before any
    // query runs.
    if (credits < 0) {
      throw new CourseManagementException("Invalid value for credits "); 
    }

    String statement = "";
    boolean found=false;

    // The 0 default is never written, because found stays false unless a real key is read and the
    // "Unknown Type" check below stops the method first.
    Integer courseTypeKey = new Integer(0);
    try {
      // Matches on domain, authority and keyword only, so the Type's description plays no part in
      // the lookup.
      statement = "SELECT course_type_key FROM course_type WHERE " +
                  " domain = '" + escape(courseType.getDomain()) + "'" +
                  " AND authority = '" + escape(courseType.getAuthority()) + "'" +
                  " AND keyword = '" + escape(courseType.getKeyword()) + "';";
      ResultTable table = connection.executeQuery(statement);
      RowIterator rowIterator = table.getRows();
      // Only the first matching row is used; if its key column is not read back as an Integer,
      // found stays false and the call ends as "Unknown Type".
      if (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          if (o instanceof Integer) {
            courseTypeKey = (Integer)o;
            found = true;
          }
        }
      }
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }

    // Both Type keys are resolved before any Id is created or row inserted, so an unknown Type
    // leaves the database unchanged.
    if (!found) {
      throw new CourseManagementException("Unknown Type "); 
    }

    Integer courseStatusTypeKey = new Integer(0);
    // found is reused for the second lookup and must be cleared here, or a successful course-type
    // lookup would hide an unknown status type.
    found = false;
    try {
      statement = "SELECT course_status_type_key " +
                  "FROM course_status_type WHERE " +
                  " domain = '" + escape(courseStatusType.getDomain()) + "'" +
                  " AND authority = '" + escape(courseStatusType.getAuthority()) + "'" +
                  " AND keyword = '" + escape(courseStatusType.getKeyword()) + "';";
      ResultTable table = connection.executeQuery(statement);
      RowIterator rowIterator = table.getRows();
      if (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          if (o instanceof Integer) {
            courseStatusTypeKey = (Integer)o;
            found = true;
          }
        }
      }
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }

    if (!found) {
      throw new CourseManagementException("Unknown Type "); 
    }

    Id id = null;
    String idString = null;
    try {
      // A fresh Id comes from the IdManager only after every check has passed; its string form
      // becomes the new row's course_id.
      id = idManager.createId();
      idString = id.getIdString();
      // this.idString is stored as course_parent_id, which is the column getCanonicalCourses and
      // getCanonicalCoursesByType filter on. Credits are appended through float-to-text
      // conversion, so 3.5f is written as 3.5.
      statement = "INSERT INTO course (course_id, course_parent_id, " +
                  "course_type_key, course_status_type_key, description, " +
                  "title, number, credits) " +
                  "VALUES " +
                  "('" + idString + "'," +
                  "'" + this.idString + "'," +
                  "'" + courseTypeKey + "'," +
                  "'" + courseStatusTypeKey + "'," +
                  "'" + escape(description) + "'," +
                  "'" + escape(title) + "'," +
                  "'" + escape(number) + "'," +
                  credits + ");";
      connection.executeUpdate(statement);
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed "); 
    }

    // The returned object is built from the new Id and shares this object's connection, log and
    // managers; the executeUpdate count is not checked before it is returned.
    return new CanonicalCourse(id, idString, connection, log, idManager,
      agentManager, authorizationManager);
  }

  /** 
  * Get all CanonicalCourses associated with this object.
  * 
  * @return CanonicalCourseIterator the CanonicalCourses associated with this object
  */
  public org.osid.coursemanagement.CanonicalCourseIterator 
    getCanonicalCourses() 
    throws CourseManagementException {
    Vector result = new Vector();
    String statement = "";
    try {
      // Finds direct children only, meaning rows whose course_parent_id equals this course;
      // grandchildren need a further call on each child.
      statement = "SELECT course_id " +
                  "FROM course " +
                  "WHERE " + 
                  "course_parent_id = '" + this.idString + "';";
      ResultTable table = connection.executeQuery(statement);
      org.osid.sql.RowIterator rowIterator = table.getRows();
      while (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          // Each child Id string is resolved through the IdManager and wrapped in a new
          // CanonicalCourse sharing this object's collaborators; rows whose id is not a String are
          // skipped.
          if (o instanceof String) { 
            String idString = (String)o;
            Id id = idManager.getId(idString);
            result.addElement(
              new CanonicalCourse(id, idString, connection, log, idManager,
                agentManager, authorizationManager));
          }
        }
      }
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed "); 
    }
    // An empty Vector gives an empty iterator, not an exception, when the course has no children.
    return new CanonicalCourseIterator(result);
  }

  /** 
  * Get all CanonicalCourses associated with this object of a particular type.
  * 
  * @param courseType the Type of CanonicalCourses to be retrieved.
  * @return CanonicalCourseIterator the CanonicalCourses associated with this object
  */
  public org.osid.coursemanagement.CanonicalCourseIterator  
    getCanonicalCoursesByType(org.osid.shared.Type courseType) 
    throws CourseManagementException {
    if (courseType == null) {
      throw new CourseManagementException("Null argument");
    }
    Vector result = new Vector();
    String statement = "";
    try {
      // Adds a join to course_type so only children whose type matches domain, authority and
      // keyword are returned. Between the closing quote of the parent id and AND there is no
      // space, so the SQL reads '...'AND.
      statement = "SELECT course.course_id " +
                  "FROM course, course_type " +
                  "WHERE course.course_parent_id = '" + this.idString + "'" +
                  "AND course.course_type_key = course_type.course_type_key " +
                  "AND course_type.domain = '" + escape(courseType.getDomain()) + "' " +
                  "AND course_type.authority = '" + escape(courseType.getAuthority()) + "' " +
                  "AND course_type.keyword = '" + escape(courseType.getKeyword()) + "';";
      ResultTable table = connection.executeQuery(statement);
      org.osid.sql.RowIterator rowIterator = table.getRows();
      while (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          if (o instanceof String) { 
            String idString = (String)o;
            Id id = idManager.getId(idString);
            result.addElement(
              new CanonicalCourse(id, idString, connection, log, idManager,
                agentManager, authorizationManager));
          }
        }
      }
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed "); 
    }
    return new CanonicalCourseIterator(result);
  }

  /** Create a CourseOffering associated with this CanonicalCourse in an existing 
  *   Term.
  * 
  * @param title the title of this object
  * @param number the number of this object
  * @param description the description of this object
  * @param termId the Id of the Term for this CourseOffering
  * @param offeringType the Type of this CourseOffering
  * @param offeringStatusType the StatusType of this CourseOffering
  * @param gradeType the grade Type of this CourseOffering
  * @return newly created CourseOffering
  */
  public org.osid.coursemanagement.CourseOffering createCourseOffering(
                                                                       String title, String number, String description, Id termId,
                                                                       org.osid.shared.Type offeringType, 
                                                                       org.osid.shared.Type offeringStatusType, 
                                                                       org.osid.shared.Type gradeType) 
    throws CourseManagementException
  {
    // Requires maintain rights on this course; the offering row records this course's id in its
    // course_id column.
    if (!isAuthorizedToMaintainData(this.id)) {
      throw new CourseManagementException("Permission denied");
    }
    if (title == null || number == null || description == null ||
        termId == null || offeringType == null ||
        offeringStatusType == null || gradeType == null) {
      throw new CourseManagementException("Null argument");
    }

    String statement = "";
    boolean found=false;

    // The offering type, offering status type and grade type are each resolved to a key in turn,
    // with the same first-row, Integer-only rule as createCanonicalCourse, and an unknown one
    // stops the call before anything is written.
    Integer offeringTypeKey = new Integer(0);
    try {
      statement = "SELECT offering_type_key FROM offering_type WHERE " +
                  " domain = '" + escape(offeringType.getDomain()) + "'" +
                  " AND authority = '" + escape(offeringType.getAuthority()) + "'" +
                  " AND keyword = '" + escape(offeringType.getKeyword()) + "';";
      ResultTable table = connection.executeQuery(statement);
      RowIterator rowIterator = table.getRows();
      if (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          if (o instanceof Integer) {
            offeringTypeKey = (Integer)o;
            found = true;
          }
        }
      }
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }

    if (!found) {
      throw new CourseManagementException("Unknown Type "); 
    }

    Integer offeringStatusTypeKey = new Integer(0);
    found = false;
    try {
      statement = "SELECT offering_status_type_key " +
                  "FROM offering_status_type WHERE " +
                  " domain = '" + escape(offeringStatusType.getDomain()) + "'" +
                  " AND authority = '" + escape(offeringStatusType.getAuthority()) + "'" +
                  " AND keyword = '" + escape(offeringStatusType.getKeyword()) + "';";
      ResultTable table = connection.executeQuery(statement);
      RowIterator rowIterator = table.getRows();
      if (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          if (o instanceof Integer) {
            offeringStatusTypeKey = (Integer)o;
            found = true;
          }
        }
      }
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }

    if (!found) {
      throw new CourseManagementException("Unknown Type "); 
    }

    Integer gradeTypeKey = new Integer(0);
    found = false;
    try {
      statement = "SELECT grade_type_key " +
                  "FROM grade_type WHERE " +
                  " domain = '" + escape(gradeType.getDomain()) + "'" +
                  " AND authority = '" + escape(gradeType.getAuthority()) + "'" +
                  " AND keyword = '" + escape(gradeType.getKeyword()) + "';";
      ResultTable table = connection.executeQuery(statement);
      RowIterator rowIterator = table.getRows();
      if (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          if (o instanceof Integer) {
            gradeTypeKey = (Integer)o;
            found = true;
          }
        }
      }
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }

    if (!found) {
      throw new CourseManagementException("Unknown Type "); 
    }

    // Only checks that some term row has this term_id; no column of it is read.
    found = false;
    try {
      statement = "SELECT term_id FROM term " +
                  "WHERE term_id = '" + escape(termId.getIdString()) + "';";
      ResultTable table = connection.executeQuery(statement);
      org.osid.sql.RowIterator rowIterator = table.getRows();
      if (rowIterator.hasNextRow()) {
        found=true;
      }
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    // An unknown term is reported as "Unknown Id", which callers can tell apart from the "Unknown
    // Type" failures above.
    if (!found) {
      throw new CourseManagementException("Unknown Id "); 
    }

    Id id = null;
    String idString = null;
    try {
      id = idManager.createId();
      idString = id.getIdString();
      // Here the three type keys are written as bare numbers, while createCanonicalCourse wraps
      // its keys in quotes.
      statement = "INSERT INTO offering (offering_id, offering_type_key, " +
                  "offering_status_type_key, description, " +
                  "title, number, course_id, term_id, grade_type_key) " +
                  "VALUES " +
                  "('" + idString + "'," +
                  offeringTypeKey + "," +
                  offeringStatusTypeKey + "," +
                  "'" + escape(description) + "'," +
                  "'" + escape(title) + "'," +
                  "'" + escape(number) + "'," +
                  "'" + this.idString + "'," +
                  "'" + escape(termId.getIdString()) + "'," +
                  gradeTypeKey + ");";
      connection.executeUpdate(statement);
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed "); 
    }
    // As in createCanonicalCourse, the insert count is not checked before the new CourseOffering
    // is returned.
    return new CourseOffering(id, idString, connection, log, idManager,
      agentManager, authorizationManager );
  }
  
  /** 
  * Get all CourseOfferings associated with this CanonicalCourse.
  *
  * @return CourseOfferingIterator the CourseOfferings associated with this object.
  */
  public org.osid.coursemanagement.CourseOfferingIterator 
    getCourseOfferings() 
    throws CourseManagementException {
    Vector result = new Vector();
    String statement = "";
    try {
      // Lists offerings whose course_id is this course, which is the link createCourseOffering
      // writes.
      statement = "SELECT offering_id " +
                  "FROM offering " +
                  "WHERE " + 
                  "course_id = '" + this.idString + "';";
      ResultTable table = connection.executeQuery(statement);
      org.osid.sql.RowIterator rowIterator = table.getRows();
      while (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          // Non-String ids are skipped; every other row becomes a CourseOffering sharing this
          // object's connection and managers.
          if (o instanceof String) { 
            String idString = (String)o;
            Id id = idManager.getId(idString);
            result.addElement(
              new CourseOffering(id, idString, connection, log, idManager,
                agentManager, authorizationManager));
          }
        }
      }
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed "); 
    }
    return new CourseOfferingIterator(result);
  }

  /** 
  * Get all CourseOfferings of a particular type associated with 
  * this CanonicalCourse.
  *
  * @param offeringType The Type of the CourseOfferings to be retrieved.
  * @return CourseOfferingIterator The CourseOfferings of the given type 
  *          associated with this object.
  */
  public org.osid.coursemanagement.CourseOfferingIterator 
    getCourseOfferingsByType(org.osid.shared.Type offeringType)
    throws CourseManagementException {
    if (offeringType == null) {
      throw new CourseManagementException("Null argument");
    }
    Vector result = new Vector();
    String statement = "";
    try {
      // Joins offering to offering_type and filters by this course. course_id is left unqualified,
      // so the statement depends on only one of the joined tables having that column.
      statement = "SELECT offering.offering_id " +
                  "FROM offering, offering_type " +
                  "WHERE offering.offering_type_key = offering_type.offering_type_key " +
                  "AND offering_type.domain = '" + escape(offeringType.getDomain()) + "' " +
                  "AND offering_type.authority = '" + escape(offeringType.getAuthority()) + "' " +
                  "AND offering_type.keyword = '" + escape(offeringType.getKeyword()) + "' " +
                  "AND course_id = '" + this.idString + "';";
      ResultTable table = connection.executeQuery(statement);
      org.osid.sql.RowIterator rowIterator = table.getRows();
      while (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          if (o instanceof String) { 
            String idString = (String)o;
            Id id = idManager.getId(idString);
            result.addElement(
              new CourseOffering(id, idString, connection, log, idManager,
                agentManager, authorizationManager));
          }
        }
      }
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed "); 
    }
    return new CourseOfferingIterator(result);

  }

  /**
  * Add an equivalent course.
  *
  * @param canonicalCourseId the Id of the equivalent course
  */
  public void addEquivalentCourse(Id canonicalCourseId)
    throws CourseManagementException {
    // Checks run in this order: permission, null argument, the target course exists, the pair is
    // not yet recorded, and then the insert.
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    if (canonicalCourseId == null) {
      throw new CourseManagementException("Null argument");
    }

    String statement = "";
    boolean found=false;

    // The target must already exist as a course row; otherwise the call ends with "Unknown Id" and
    // nothing is inserted.
    try {
      statement = "SELECT course_id FROM course " +
                  "WHERE course_id = '" + escape(canonicalCourseId.getIdString()) + "';";
      ResultTable table = connection.executeQuery(statement);
      org.osid.sql.RowIterator rowIterator = table.getRows();
      if (rowIterator.hasNextRow()) {
        found=true;
      }
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    if (!found) {
      throw new CourseManagementException("Unknown Id "); 
    }

    // Looks only for the pair in this direction, because that is the only direction the insert
    // below writes.
    boolean alreadyAdded=false;
    try {
      statement = "SELECT course_id FROM equivalent_course " +
                  "WHERE course_id = '" + idString + "' " +
                  "AND equivalent_course_id = '" + escape(canonicalCourseId.getIdString()) + "';";
      ResultTable table = connection.executeQuery(statement);
      org.osid.sql.RowIterator rowIterator = table.getRows();
      if (rowIterator.hasNextRow()) {
        alreadyAdded=true;
      }
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    if (alreadyAdded) {
      throw new CourseManagementException("Object already added "); 
    }

    int result=-1;
    try {
      // Stores one directed pair (this, other). getEquivalentCourses on the other course will not
      // list this one unless that course also adds it.
      statement =
        "INSERT INTO equivalent_course (course_id, equivalent_course_id) " +
        "VALUES ('" + idString + "', '" +
        escape(canonicalCourseId.getIdString()) + "');";
      result = connection.executeUpdate(statement);
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed "); 
    }
    // A zero count is logged together with the statement, then reported as failure.
    if (result == 0) {
      log(statement);
      throw new CourseManagementException("Operation failed "); 
    }
  }

  /**
  * Remove an equivalent course.
  *
  * @param canonicalCourseId the Id of the equivalent course
  */
  public void removeEquivalentCourse(Id canonicalCourseId)
    throws CourseManagementException {
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    if (canonicalCourseId == null) {
      throw new CourseManagementException("Null argument");
    }

    String statement = "";
    int result=-1;
    try {
      // Removes only the (this, other) pair; any reverse row added from the other course is left
      // in place.
      statement = "DELETE FROM equivalent_course " +
                  "WHERE course_id = '" + idString + "' " +
                  "AND equivalent_course_id = '" + escape(canonicalCourseId.getIdString()) + "';";
      result = connection.executeUpdate(statement);
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    // Zero deleted rows means the pair was never recorded, which is reported as "Unknown Id".
    if (result == 0) {
      log(statement);
      throw new CourseManagementException("Unknown Id "); 
    }
  }

  /** 
  * Get all courses marked as equivalent to this one.
  *
  * @return CanonicalCourseIterator All equivalent courses linked to this object
  */
  public org.osid.coursemanagement.CanonicalCourseIterator 
    getEquivalentCourses()
    throws CourseManagementException {
    Vector result = new Vector();
    String statement = "";
    try {
      // Reads only rows where this course is the source of the pair, so the result mirrors
      // addEquivalentCourse calls made on this object's course.
      statement = "SELECT equivalent_course_id " +
                  "FROM equivalent_course " +
                  "WHERE course_id = '" + this.idString + "';";
      ResultTable table = connection.executeQuery(statement);
      org.osid.sql.RowIterator rowIterator = table.getRows();
      while (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          if (o instanceof String) { 
            String idString = (String)o;
            Id id = idManager.getId(idString);
            result.addElement(
              new CanonicalCourse(id, idString, connection, log, idManager, 
                agentManager, authorizationManager));
          }
        }
      }
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed "); 
    }
    return new CanonicalCourseIterator(result);

  }

  /**
  * Add a topic attribute.
  * 
  * @param topic the topic name
  */
  public void addTopic(String topic) throws CourseManagementException {
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    if (topic == null) {
      throw new CourseManagementException("Null argument");
    }

    String statement = "";
    try {
      // Inserts without first checking for an existing identical topic, so whether a repeat is
      // accepted depends on the topic table.
      statement = "INSERT INTO topic (topic, course_id) " +
                  "VALUES ('" + escape(topic) + "', '" + idString + "');";
      connection.executeUpdate(statement);
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
  }

  /**
  * Remove a topic from this object.
  *
  * @param topic the topic to be removed
  */
  public void removeTopic(String topic)
    throws CourseManagementException {
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    if (topic == null) {
      throw new CourseManagementException("Null argument");
    }

    int result=-1;
    String statement = "";
    try {
      // Deletes every row with this exact topic text for this course; the match is against the
      // escaped value, so quotes in the topic are matched literally.
      statement = "DELETE FROM topic " +
                  "WHERE topic = '" + escape(topic) + "' " +
                  "AND course_id = '" + idString + "';";
      result = connection.executeUpdate(statement);
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    // Zero deleted rows means this course had no such topic.
    if (result == 0) {
      throw new CourseManagementException("Unknown Topic "); 
    }
  }

  /**
  * Get all of the topics for this course.
  * 
  * @return StringIterator all topics of this object
  */
  public org.osid.shared.StringIterator getTopics()
    throws CourseManagementException {
    Vector result = new Vector();
    String statement = "";
    try {
      statement = "SELECT topic FROM topic WHERE course_id = '" +
                  idString + "';";
      ResultTable table = connection.executeQuery(statement);
      org.osid.sql.RowIterator rowIterator = table.getRows();
      while (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          // Topics come back in whatever order the database returns them; non-String values are
          // skipped.
          if (o instanceof String) { 
            result.addElement((String)o);
          }
        }
      }
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed "); 
    }
    return new StringIterator(result);
  }
  
  /**
  * Gets the credits of this object.
  * 
  * @return float the credits
  */
  public float getCredits()
    throws CourseManagementException {
    String statement = "";
    try {
      statement = "SELECT credits FROM course WHERE course_id = '" + idString + 
                  "';";
      ResultTable table = connection.executeQuery(statement);
      org.osid.sql.RowIterator rowIterator = table.getRows();
      while (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          // Only a Float value is accepted; if the driver returns the column as another numeric
          // class, no row matches and the call ends in "Operation failed".
          if (o instanceof Float) { 
            return ((Float)o).floatValue();
          }
        }
      }
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
    }
    throw new CourseManagementException("Operation failed "); 
  }
  
  /**
  * Update the credits of this object.
  * 
  * @param credits the credits
  */
  public void updateCredits(float credits)
    throws CourseManagementException {
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    // Zero is allowed and negative credits are refused; the check runs after the permission check,
    // as in createCanonicalCourse.
    if (credits < 0) {
      throw new CourseManagementException("Invalid value for credits "); 
    }

    int result=-1;
    String statement = "";
    
    try {
      // Credits go in unquoted through float-to-text conversion, for example 2.0f becomes 2.0.
      statement = "UPDATE course SET " +
                  "credits = " + credits + " " +
                  "WHERE " +
                  "course_id = '" + idString + "';";
      result = connection.executeUpdate(statement);

    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    if (result == 0) {
      throw new CourseManagementException("Operation failed "); 
    }
  }

  /** Get the status of this Course.
  * 
  * @return TheStatus of this object
  */ 
  public org.osid.shared.Type getStatus()
    throws CourseManagementException {
    String statement = "";
    try {
      // Same shape as getCourseType, joining on course_status_type_key and selecting columns in
      // the order tableToTypes reads them.
      statement = "SELECT course_status_type.authority, " +
                  "course_status_type.domain, course_status_type.keyword, " +
                  "course_status_type.descr " +
                  "FROM course, course_status_type " +
                  "WHERE course.course_id = '" + idString + "' " +
                  "AND course.course_status_type_key = " +
                  "course_status_type.course_status_type_key;";
      ResultTable table = connection.executeQuery(statement);
      Vector v = tableToTypes(table);
      // No joined row means elementAt(0) throws and the catch reports "Operation failed".
      return (org.osid.shared.Type)v.elementAt(0);
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
  }

  /** Update the status type of this object.
  * 
  * @param statusType The Type of Status this object
  */
  public void updateStatus(org.osid.shared.Type statusType) 
    throws CourseManagementException {
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    if (statusType == null) {
      throw new CourseManagementException("Null argument");
    }

    String statement = "";
    boolean found=false;

    // The status Type is resolved against course_status_type with the same first-row, Integer-only
    // rule as createCanonicalCourse before the course row is touched.
    Integer statusTypeKey = new Integer(0);
    try {
      statement = "SELECT course_status_type_key " +
                  "FROM course_status_type WHERE " +
                  " domain = '" + escape(statusType.getDomain()) + "'" +
                  " AND authority = '" + escape(statusType.getAuthority()) + "'" +
                  " AND keyword = '" + escape(statusType.getKeyword()) + "';";
      ResultTable table = connection.executeQuery(statement);
      RowIterator rowIterator = table.getRows();
      if (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          if (o instanceof Integer) {
            statusTypeKey = (Integer)o;
            found = true;
          }
        }
      }
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }

    if (!found) {
      throw new CourseManagementException("Unknown Type "); 
    }

    int result=-1;

    try {
      // Writes the resolved key as a bare number; zero updated rows means this course_id no longer
      // exists.
      statement = "UPDATE course SET " +
                  "course_status_type_key = " + statusTypeKey + " " +
                  "WHERE " +
                  "course_id = '" + idString + "';";
      result = connection.executeUpdate(statement);
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed "); 
    }
    if (result == 0) {
      throw new CourseManagementException("Operation failed "); 
    }    
  }

  /**
  * Gets a DisplayName of this resource that is suitable for presentation to a user.
  *
  * @return String the displayName
  */
  public String getDisplayName()
    throws CourseManagementException {
    String statement = "";
    try {
      // Reads the title column, so the display name is always the stored title.
      statement = "SELECT title FROM course WHERE course_id = '" + idString + 
                  "';";
      ResultTable table = connection.executeQuery(statement);
      org.osid.sql.RowIterator rowIterator = table.getRows();
      while (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          if (o instanceof String) { 
            return (String)o;
          }
        }
      }
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
    }
    throw new CourseManagementException("Operation failed "); 
  }
  
  /**
  * Updates a DisplayName of this resource that is suitable for presentation 
  * to a user.
  *
  * @param displayName the displayName
  */
  public void updateDisplayName(String displayName)
    throws CourseManagementException {
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    if (displayName == null) {
      throw new CourseManagementException("Null argument");
    }
    
    int result=-1;

    String statement = "";
    try {
      // Writes the title column, so updateDisplayName and updateTitle change the same stored
      // value.
      statement = "UPDATE course SET " +
                  "title = '" + escape(displayName) + "' " +
                  "WHERE " +
                  "course_id = '" + idString + "';";
      result = connection.executeUpdate(statement);
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed "); 
    }
    if (result == 0) {
      throw new CourseManagementException("Operation failed "); 
    }    
 
  }

/**
* Gets the Properties objects for this object.
*
* @return The Properties objects for this object
*/
public PropertiesIterator getProperties() throws CourseManagementException {
 String statement = "";
  Vector results = new Vector();
  try {
    // Walks the Types returned by getPropertyTypes and builds an entry only for those equal to the
    // fixed Type built below; any other Type is skipped, so the result can be empty.
    org.osid.shared.TypeIterator typeIterator = 
      getPropertyTypes();
    while (typeIterator.hasNextType()) {
      org.osid.shared.Type nextType = typeIterator.nextType();
      // need to find the string name for the real properties type
      org.osid.shared.Type type = new Type("properties",
                                           "mit.edu",
                                           "???");
      if (nextType.isEqual(type)) {
        // The same map key is used for every row, so each row's value replaces the one before and
        // the map ends with at most one entry.
        Map map = new HashMap();
        statement = "SELECT ??? FROM ??? " +
                    "WHERE course_id = '" + idString + "';";
        ResultTable table = connection.executeQuery(statement);
        org.osid.sql.RowIterator rowIterator = table.getRows();
        while (rowIterator.hasNextRow()) {
          org.osid.shared.ObjectIterator objectIterator =
            rowIterator.nextRow().getColumns();
          if (objectIterator.hasNextObject()) {
            Object o = objectIterator.nextObject();
            if (o instanceof String) {
              String emailName = (String)o;
              map.put("???", emailName);
            }
          }
        }
        // One SharedProperties is added for each matching Type, each carrying the fixed Type
        // rather than the one read from the database.
        results.addElement(new SharedProperties(map, type));
      }
    }
    return new SharedPropertiesIterator(results);
  } catch (Throwable t) {
    // Any failure, including one from getPropertyTypes, is logged and reported as "Operation
    // failed".
    log(statement);
    log(t.getMessage());
    throw new CourseManagementException("Operation failed "); 
  }
}

/**
* Gets a Properties object of the requested type for this object.
*
* @param propertiesType the type of the desired properties
* @return A Properties object for this object
*/
public Properties getPropertiesByType(org.osid.shared.Type propertiesType)
  throws CourseManagementException {
   String statement = "";
  try {
    boolean found = false;
    org.osid.shared.TypeIterator typeIterator = 
      getPropertyTypes();
    while (typeIterator.hasNextType()) {
      org.osid.shared.Type nextType = typeIterator.nextType();
      // A null propertiesType throws NullPointerException here once at least one Type is listed,
      // and the catch below turns it into "Operation failed".
      if (propertiesType.isEqual(nextType)) {
        found = true;
        break;
      }
    }
    // This exception is thrown inside the try, so the catch below logs its message and callers
    // receive "Operation failed" rather than "Unknown Type".
    if (!found) {
      throw new CourseManagementException("Unknown Type ");
    }
      // need to find the string name for the real properties type
      org.osid.shared.Type type = new Type("properties",
                                           "mit.edu",
                                           "???");
      if (propertiesType.isEqual(type)) {
        Map map = new HashMap();
        statement = "SELECT ??? FROM ???_properties " +
                    "WHERE course_id = '" + idString + "';";
        ResultTable table = connection.executeQuery(statement);
        org.osid.sql.RowIterator rowIterator = table.getRows();
        while (rowIterator.hasNextRow()) {
          org.osid.shared.ObjectIterator objectIterator =
            rowIterator.nextRow().getColumns();
          if (objectIterator.hasNextObject()) {
            Object o = objectIterator.nextObject();
            if (o instanceof String) {
              String emailName = (String)o;
              map.put("???", emailName);
            }
          }
        }
        return new SharedProperties(map, type);
      } else {
        // A Type that is listed for this object but differs from the fixed Type gives an empty
        // SharedProperties instead of an error.
        return new SharedProperties();
      }
  } catch (Throwable t) {
    log(statement);
    log(t.getMessage());
    throw new CourseManagementException("Operation failed "); 
  }
}

/**
* Gets the types of properties that are available for this object.
*
* @return The types of properties that are available for this object
*/
public org.osid.shared.TypeIterator getPropertyTypes()
  throws CourseManagementException {
  String statement = "";
  try {
    // Joins properties_type with agent_properties rows whose agent_id equals this course's
    // idString, selecting columns in the order tableToTypes reads them.
    statement = "SELECT properties_type.authority, " +
                "properties_type.domain, properties_type.keyword, " +
                "properties_type.descr " +
                "FROM properties_type, agent_properties " +
                "WHERE agent_properties.agent_id = '" + idString + "' " +
                "AND agent_properties.properties_type_key = " +
                "properties_type.properties_type_key;";
    ResultTable table = connection.executeQuery(statement);
    Vector vector = tableToTypes(table);
    // An empty join gives an empty TypeIterator, which makes getProperties return no entries and
    // getPropertiesByType fail.
    return new TypeIterator(vector);
  } catch (Throwable t) {
    log(statement);
    log(t.getMessage());
    throw new CourseManagementException("Operation failed ");
  }
}

  /**
  * Delete a CourseOffering.
  *
  * @param courseOfferingId the Id of the CourseOffering
  */
  public void deleteCourseOffering(Id courseOfferingId)
    throws CourseManagementException {
    // Permission is checked on this course before the null check; the offering's own course_id is
    // not compared with this course.
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    if (courseOfferingId == null) {
      throw new CourseManagementException("Null argument");
    }

    String statement = "";
    int result=-1;
    try {

      // we have to also clean up CourseSections and supporting entities
      statement = "SELECT offering_id FROM offering WHERE offering_id = '" +
                  escape(courseOfferingId.getIdString()) + "';";
      ResultTable table = connection.executeQuery(statement);
      org.osid.sql.RowIterator rowIterator = table.getRows();
      // Sections are removed through the offering object only when the offering row exists, so its
      // section-level cleanup runs before the bulk deletes below.
      if (rowIterator.hasNextRow()) {
        org.osid.coursemanagement.CourseOffering offering = 
          new CourseOffering(courseOfferingId, courseOfferingId.getIdString(), 
                             connection, log, idManager,
                             agentManager, authorizationManager);
        org.osid.coursemanagement.CourseSectionIterator csi =
          offering.getCourseSections();
        // Each section is deleted by Id through CourseOffering.deleteCourseSection while walking
        // the iterator from getCourseSections.
        while (csi.hasNextCourseSection()) {
          offering.deleteCourseSection(csi.nextCourseSection().getId());
        }
      }

      statement = "DELETE FROM course_offering WHERE offering_id = '" +
                  escape(courseOfferingId.getIdString()) + "';";
      // Counts from the dependent-table deletes are discarded, because an offering may have no
      // rows in some of these tables.
      int discard = connection.executeUpdate(statement);

      statement = "DELETE FROM asset_offering WHERE offering_id = '" +
                  escape(courseOfferingId.getIdString()) + "';";
      discard = connection.executeUpdate(statement);

      statement = "DELETE FROM offering_section WHERE offering_id = '" +
                  escape(courseOfferingId.getIdString()) + "';";
      discard = connection.executeUpdate(statement);

      statement = "DELETE FROM offering_roster WHERE offering_id = '" +
                  escape(courseOfferingId.getIdString()) + "';";
      discard = connection.executeUpdate(statement);

      statement = "DELETE FROM section WHERE offering_id = '" +
                  escape(courseOfferingId.getIdString()) + "';";
      discard = connection.executeUpdate(statement);

      statement = "DELETE FROM course_grade_record WHERE offering_id = '" +
                  escape(courseOfferingId.getIdString()) + "';";
      discard = connection.executeUpdate(statement);

      // The offering row goes last, after every table keyed by offering_id; only this statement's
      // count is kept.
      statement = "DELETE FROM offering WHERE offering_id = '" +
                  escape(courseOfferingId.getIdString()) + "';";
      result = connection.executeUpdate(statement);

    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    // Zero here means no offering row had this id. The dependent deletes above have still run,
    // though for a missing offering they match nothing.
    if (result == 0) {
      throw new CourseManagementException("Unknown Id "); 
    }
  }
}
