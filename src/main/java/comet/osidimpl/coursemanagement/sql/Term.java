/*
 * Represents one row of the term table, found by its Id string, and passes each read to Sql with
 * table term and the connection and log it was given. Only updateDisplayName changes data, and it
 * first asks the authorization manager whether the user may perform a fixed function Id on a fixed
 * qualifier Id. The constructor rejects any null argument and turns the two fixed Id strings into
 * Ids, which that check then uses.
 */
package comet.osidimpl.coursemanagement.sql;

import org.osid.agent.AgentManager;
import org.osid.authorization.AuthorizationManager;
import org.osid.coursemanagement.CourseManagementException;
import org.osid.id.IdManager;
import org.osid.logging.LoggingException;
import org.osid.logging.WritableLog;
import org.osid.shared.Id;
import org.osid.sql.Connection;

public class Term
  implements org.osid.coursemanagement.Term {
  private Id id = null;
  private String idString = null;
  private Connection connection = null;
  private WritableLog log = null;
  private IdManager idManager = null;
  private AgentManager agentManager = null;
  private AuthorizationManager authorizationManager = null;

  private static String maintainDataFunctionIdString = "14e4cb87ff08000f99ff51920168000100";
  private Id maintainDataFunctionId = null;
  private static String qualifierHierarchyIdString = "a68e2b87ff08000f99ff51920168000100";
  private Id qualifierHierarchyId = null;

  /**
   * Any exception from the authorization manager counts as a refusal, so a failed check denies
   * rather than throws; only an explicit false answer is logged.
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

  protected Term(Id id, String idString, Connection connection,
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

    // All seven references are required; the fields are assigned first, but a null still stops
    // construction here.
    if (id == null ||
        idString == null ||
        connection == null ||
        log == null ||
        idManager == null ||
        agentManager == null ||
        authorizationManager == null) {
      throw new CourseManagementException("Null argument");
    }

    // A failure to build either fixed Id is reported as Operation failed, since later
    // authorization checks depend on both.
    try {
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

  /** Get the Type of this Term.
  *
  * @return the Type of this object.
  */
  public org.osid.shared.Type getType()
    throws CourseManagementException {
    // Resolved through the term_type_key column of the term row and the term_type table.
    return Sql.getType(connection, log, "term", idString, "term_type");
  }

  /** Get the schedule of this Term.
  *
  * @return the ScheduleItems of this Term
  */
  public org.osid.scheduling.ScheduleItemIterator getSchedule()
    throws CourseManagementException {
    // An Id with no term row gives Unknown Id; a term with no stored schedule gives an empty
    // iterator.
    return Sql.getSchedule(connection, log, "term", idString);
  }

  /**
  * Gets a DisplayName of this Term that is suitable for presentation to a user.
  *
  * @return String the displayName
  */
  public String getDisplayName()
    throws CourseManagementException {
    // A NULL or non-String display_name is reported as Operation failed.
    return Sql.getString(connection, log, "term", idString, "display_name");
  }

  /**
  * Updates the DisplayName of this Term.
  *
  * @param displayName the displayName
  */
  public void updateDisplayName(String displayName)
    throws CourseManagementException {
    // Checked here because Sql.update leaves permission to the caller; a null displayName is then
    // rejected by Sql.update.
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    Sql.update(connection, log, "term", idString, "display_name", displayName);
  }
}
