/*
 * Represents one course group stored in SQL and lets callers list, add and remove its canonical
 * courses. Membership lives in course_group_course as (course_group_id, course_id) pairs keyed by
 * this group's id string, while name and type go through the Sql helper. Every method that changes
 * data first calls isAuthorizedToMaintainData. That method asks the AuthorizationManager about a
 * fixed function Id and qualifier-hierarchy Id, both resolved in the constructor. Courses returned
 * by getCourses share this group's connection, log and managers.
 */
package comet.osidimpl.coursemanagement.sql;

import java.util.Vector;

import org.osid.agent.AgentManager;
import org.osid.authorization.AuthorizationManager;
import org.osid.coursemanagement.CourseManagementException;
import org.osid.id.IdManager;
import org.osid.logging.LoggingException;
import org.osid.logging.WritableLog;
import org.osid.shared.Id;
import org.osid.sql.Connection;
import org.osid.sql.ResultTable;

public class CourseGroup
  implements org.osid.coursemanagement.CourseGroup {
  private Id id = null;
  private String idString = null;
  private Connection connection = null;
  private WritableLog log = null;
  private IdManager idManager = null;
  private AgentManager agentManager = null;
  private AuthorizationManager authorizationManager = null;

  /**
   * Turned into maintainDataFunctionId by the constructor; the hierarchy string below is handled
   * the same way.
   */
  private static String maintainDataFunctionIdString = "14e4cb87ff08000f99ff51920168000100";
  private Id maintainDataFunctionId = null;
  private static String qualifierHierarchyIdString = "a68e2b87ff08000f99ff51920168000100";
  private Id qualifierHierarchyId = null;

  private boolean isAuthorizedToMaintainData(Id qualifierId)
    throws CourseManagementException {
    // Returns false both when the user is denied and when the check itself throws; only a denial
    // is logged.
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

  protected CourseGroup(Id id, String idString, Connection connection,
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

    // All seven arguments are required; the fields are set first, but a failed check throws before
    // the object can be used.
    if (id == null ||
        idString == null ||
        connection == null ||
        log == null ||
        idManager == null ||
        agentManager == null ||
        authorizationManager == null) {
      throw new CourseManagementException("Null argument");
    }

    try {
      // The fixed id strings are resolved once per instance; any resolution failure ends
      // construction with Operation failed.
      maintainDataFunctionId =
        this.idManager.getId(maintainDataFunctionIdString);
      qualifierHierarchyId =
        this.idManager.getId(qualifierHierarchyIdString);

    } catch (Throwable t) {
      throw new CourseManagementException("Operation failed ");
    }
  }

  /**
  * Gets the Id field of this object.
  *
  * @return Id field
  */
  public Id getId() throws CourseManagementException {
    return id;
  }

  /** Get the Type of this CourseGroup.
  *
  * @return the Type of this object.
  */
  public org.osid.shared.Type getType()
    throws CourseManagementException {
    return Sql.getType(connection, log, "course_group", idString,
      "course_group_type");
  }

  /**
  * Add a CanonicalCourse to this CourseGroup.
  *
  * @param canonicalCourseId the Id of the CanonicalCourse
  */
  public void addCourse(Id canonicalCourseId)
    throws CourseManagementException {
    // Authorization is checked before the argument, so an unauthorized caller gets Permission
    // denied even for a null Id.
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    if (canonicalCourseId == null) {
      throw new CourseManagementException("Null argument");
    }

    String statement = "";
    boolean found=false;
    boolean alreadyAdded=false;
    try {
      // First confirms the course exists, then that the pair is not already in the group;
      // statement holds the last query tried so the catch can log it.
      statement = "SELECT course_id FROM course WHERE course_id = ?;";
      ResultTable table = Sql.executeQuery(connection, statement,
        new Object[] {canonicalCourseId.getIdString()});
      found = table.getRows().hasNextRow();

      statement = "SELECT course_id FROM course_group_course " +
                  "WHERE course_group_id = ? AND course_id = ?;";
      table = Sql.executeQuery(connection, statement,
        new Object[] {idString, canonicalCourseId.getIdString()});
      alreadyAdded = table.getRows().hasNextRow();
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    // Both queries run before either flag is examined, and a missing course is reported ahead of a
    // duplicate.
    if (!found) {
      throw new CourseManagementException("Unknown Id ");
    }
    if (alreadyAdded) {
      throw new CourseManagementException("Object already added ");
    }

    int result=-1;
    try {
      statement = "INSERT INTO course_group_course (course_group_id, course_id) " +
                  "VALUES (?, ?);";
      result = Sql.executeUpdate(connection, statement,
        new Object[] {idString, canonicalCourseId.getIdString()});
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    // An insert that affects no rows is treated as a failure.
    if (result == 0) {
      throw new CourseManagementException("Operation failed ");
    }
  }

  /**
  * Remove a CanonicalCourse from this CourseGroup.
  *
  * @param canonicalCourseId the Id of the CanonicalCourse
  */
  public void removeCourse(Id canonicalCourseId)
    throws CourseManagementException {
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    if (canonicalCourseId == null) {
      throw new CourseManagementException("Null argument");
    }

    int result=-1;
    String statement = "";
    try {
      statement = "DELETE FROM course_group_course " +
                  "WHERE course_group_id = ? AND course_id = ?;";
      result = Sql.executeUpdate(connection, statement,
        new Object[] {idString, canonicalCourseId.getIdString()});
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    // Removing a course that is not in the group deletes no rows and is reported as Unknown Id.
    if (result == 0) {
      throw new CourseManagementException("Unknown Id ");
    }
  }

  /**
  * Get all CanonicalCourses in this CourseGroup.
  *
  * @return CanonicalCourseIterator the CanonicalCourses in this group
  */
  public org.osid.coursemanagement.CanonicalCourseIterator getCourses()
    throws CourseManagementException {
    Vector result = new Vector();
    String statement = "";
    try {
      statement = "SELECT course_id FROM course_group_course " +
                  "WHERE course_group_id = ?;";
      ResultTable table = Sql.executeQuery(connection, statement,
        new Object[] {idString});
      org.osid.sql.RowIterator rowIterator = table.getRows();
      while (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        // Only the first column is read; rows whose value is null or not a String are skipped.
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          if (o instanceof String) {
            // These locals shadow the fields of the same names and hold the member course's id,
            // not the group's.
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
  * Gets a DisplayName of this CourseGroup that is suitable for presentation to a user.
  *
  * @return String the displayName
  */
  public String getDisplayName()
    throws CourseManagementException {
    // Delegates to the Sql helper with the course_group table and the display_name column.
    return Sql.getString(connection, log, "course_group", idString, "display_name");
  }

  /**
  * Updates the DisplayName of this CourseGroup.
  *
  * @param displayName the displayName
  */
  public void updateDisplayName(String displayName)
    throws CourseManagementException {
    // Permission is checked before the update, and displayName, null included, goes to the helper
    // unchecked.
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    Sql.update(connection, log, "course_group", idString, "display_name",
      displayName);
  }
}
