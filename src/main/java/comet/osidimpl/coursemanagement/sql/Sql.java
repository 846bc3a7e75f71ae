/*
 * Static helpers that the course management objects call with their own Connection, log and table
 * name to read and change rows. Values are always bound as parameters through executeQuery and
 * executeUpdate, while table and column names are joined into the SQL text. On failure most
 * helpers log the statement and the error message, then throw CourseManagementException.
 * getTypeKey resolves a Type to the integer key that roster rows store, and tableToTypes and
 * tableToRecords turn result rows into Types and EnrollmentRecords.
 */
package comet.osidimpl.coursemanagement.sql;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Vector;

import org.osid.coursemanagement.CourseManagementException;
import org.osid.id.IdManager;
import org.osid.logging.LoggingException;
import org.osid.logging.WritableLog;
import org.osid.scheduling.ScheduleItem;
import org.osid.shared.Id;
import org.osid.sql.Connection;
import org.osid.sql.ResultTable;
import org.osid.sql.RowIterator;

/**
* The SQL helpers the course management classes share. An object's table
* (offering, section, term, course_group) keeps its Id string in the column
* named table + "_id".
*/
final class Sql {
  /**
   * Only static members are used; no instance is ever made.
   */
  private Sql() {
  }

  /**
   * A null log is allowed and skips logging; a LoggingException is swallowed so that a logging
   * failure never replaces the outcome of the database operation.
   */
  private static void log(WritableLog log, String entry) {
    if (log != null) {
      try {
        log.appendLog(entry);
      } catch (LoggingException lex) {
        // continue, don't fail the operation
      }
    }
  }

  /**
  * Runs a query with its values bound as parameters.
  */
  static ResultTable executeQuery(Connection connection, String statement,
    Object[] values)
    throws Exception {
    // Each value gets a matching slot in the Type and int arrays, all null and 0, so the three
    // arrays always have the same length; a values array of length 2 yields a Type[2] and an
    // int[2].
    return connection.executeQuery(statement, values,
      new org.osid.shared.Type[values.length], new int[values.length]);
  }

  /**
  * Runs an update with its values bound as parameters.
  */
  static int executeUpdate(Connection connection, String statement,
    Object[] values)
    throws Exception {
    // Returns the count the connection reports; callers here treat 0 as no matching row.
    return connection.executeUpdate(statement, values,
      new org.osid.shared.Type[values.length], new int[values.length]);
  }

  /**
  * Looks up the key of a Type in one of the type tables.
  *
  * @param typeTable the table, whose key column is named typeTable + "_key"
  * @param type the Type to look up
  * @return the key
  */
  static Integer getTypeKey(Connection connection, WritableLog log,
    String typeTable, org.osid.shared.Type type)
    throws CourseManagementException {
    // Declared before the try so the catch can log whatever text was built.
    String statement = "";
    try {
      statement = "SELECT " + typeTable + "_key FROM " + typeTable + " WHERE " +
                  " domain = ? AND authority = ? AND keyword = ?;";
      // The bound values follow the placeholder order: domain, authority, keyword.
      ResultTable table = executeQuery(connection, statement, new Object[] {
        type.getDomain(), type.getAuthority(), type.getKeyword()});
      RowIterator rowIterator = table.getRows();
      // Only the first column of the first row is read; extra matching rows are ignored.
      if (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          // A key of any class other than Integer is treated as not found.
          if (o instanceof Integer) {
            return (Integer)o;
          }
        }
      }
    } catch (Throwable t) {
      log(log, statement);
      log(log, t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    // Reached when no row matches or when the first column is not an Integer.
    throw new CourseManagementException("Unknown Type ");
  }

  /**
  * The query for one column of an object.
  */
  private static String select(String table, String column) {
    // For table term and column display_name this yields SELECT display_name FROM term WHERE
    // term_id = ?;
    return "SELECT " + column + " FROM " + table + " WHERE " + table + "_id = ?;";
  }

  /**
  * Reads the single column of the first row of a query on an object.
  */
  private static Object getObject(Connection connection, WritableLog log,
    String statement, String idString)
    throws CourseManagementException {
    // Rows are scanned in order and the first non-null first column is returned, so a row holding
    // NULL is skipped in favour of a later one.
    try {
      ResultTable table = executeQuery(connection, statement,
        new Object[] {idString});
      org.osid.sql.RowIterator rowIterator = table.getRows();
      while (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          if (o != null) {
            return o;
          }
        }
      }
    } catch (Throwable t) {
      log(log, statement);
      log(log, t.getMessage());
    }
    // Reached both after an error and when no row held a non-null value, so callers get the same
    // Operation failed for a missing object and for a database error.
    throw new CourseManagementException("Operation failed ");
  }

  /**
  * Reads one String column of an object.
  */
  static String getString(Connection connection, WritableLog log,
    String table, String idString, String column)
    throws CourseManagementException {
    Object o = getObject(connection, log, select(table, column), idString);
    // A non-null value of any other class, such as a number, is reported as Operation failed.
    if (o instanceof String) {
      return (String)o;
    }
    throw new CourseManagementException("Operation failed ");
  }

  /**
  * Reads one column of an object kept in the form
  * java.io.ObjectOutputStream writes.
  */
  static Object getSerialized(Connection connection, WritableLog log,
    String table, String idString, String column)
    throws CourseManagementException {
    String statement = select(table, column);
    Object o = getObject(connection, log, statement, idString);
    try {
      ObjectInputStream in =
        new ObjectInputStream(new ByteArrayInputStream((byte[])o));
      return in.readObject();
    } catch (Throwable t) {
      log(log, statement);
      log(log, t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
  }

  /**
  * Sets one column of an object; the caller checks the permission.
  */
  static void update(Connection connection, WritableLog log,
    String table, String idString, String column, Object value)
    throws CourseManagementException {
    // Rejected before any SQL is built, so this helper cannot set a column to NULL.
    if (value == null) {
      throw new CourseManagementException("Null argument");
    }

    int result=-1;
    String statement = "";
    try {
      statement = "UPDATE " + table + " SET " + column + " = ? WHERE " +
                  table + "_id = ?;";
      // The new value is bound first and the Id string second, matching the SET and WHERE
      // placeholders.
      result = executeUpdate(connection, statement,
        new Object[] {value, idString});
    } catch (Throwable t) {
      log(log, statement);
      log(log, t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    // Zero rows means no object has that Id string; it is reported as Operation failed, not
    // Unknown Id.
    if (result == 0) {
      throw new CourseManagementException("Operation failed ");
    }
  }

  /**
  * Reads the Type of an object kept in a type table.
  *
  * @param typeTable the type table; the object's table holds its key in
  * typeTable + "_key"
  */
  static org.osid.shared.Type getType(Connection connection, WritableLog log,
    String table, String idString, String typeTable)
    throws CourseManagementException {
    String statement = "";
    try {
      // With table term and typeTable term_type this joins term to term_type on term.term_type_key
      // = term_type.term_type_key and selects authority, domain, keyword and descr in the order
      // tableToTypes expects.
      statement = "SELECT " + typeTable + ".authority, " + typeTable + ".domain, " +
                  typeTable + ".keyword, " + typeTable + ".descr " +
                  "FROM " + table + ", " + typeTable + " " +
                  "WHERE " + table + "." + table + "_id = ? " +
                  "AND " + table + "." + typeTable + "_key = " +
                  typeTable + "." + typeTable + "_key;";
      ResultTable rows = executeQuery(connection, statement,
        new Object[] {idString});
      Vector v = tableToTypes(log, rows);
      // The first Type is returned and any others are ignored; with no matching row elementAt(0)
      // throws, which the catch turns into Operation failed.
      return (org.osid.shared.Type)v.elementAt(0);
    } catch (Throwable t) {
      log(log, statement);
      log(log, t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
  }

  /**
  * Reads the types of properties that are available for an object.
  */
  static org.osid.shared.TypeIterator getPropertyTypes(Connection connection,
    WritableLog log, String idString)
    throws CourseManagementException {
    String statement = "";
    try {
      // The Id string is matched against agent_properties.agent_id whatever object the caller
      // stands for, and each properties_type row joined to it becomes one Type.
      statement = "SELECT properties_type.authority, " +
                  "properties_type.domain, properties_type.keyword, " +
                  "properties_type.descr " +
                  "FROM properties_type, agent_properties " +
                  "WHERE agent_properties.agent_id = ? " +
                  "AND agent_properties.properties_type_key = " +
                  "properties_type.properties_type_key;";
      ResultTable table = executeQuery(connection, statement,
        new Object[] {idString});
      Vector vector = tableToTypes(log, table);
      // An Id with no matching rows gives an empty iterator, not an exception.
      return new TypeIterator(vector);
    } catch (Throwable t) {
      log(log, statement);
      log(log, t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
  }

  /**
  * Turns rows of authority, domain, keyword, descr into Types.
  */
  private static Vector tableToTypes(WritableLog log, ResultTable table)
    throws CourseManagementException {
    // Each row yields exactly one Type, even when some of its columns are missing or are not
    // Strings.
    Vector result = new Vector();
    try {
      org.osid.sql.RowIterator rowIterator = table.getRows();
      while (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        // position counts columns from 0 as authority, domain, keyword, descr; a fifth or later
        // column is read but dropped.
        int position=0;
        String domain = "";
        String authority = "";
        String keyword = "";
        String description = "";

        while (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          // A non-String column, such as SQL NULL, leaves its field at the initial value.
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
          // position advances for every column, String or not, so a NULL authority does not shift
          // the domain into the authority slot.
          position = position + 1;
        }
        // The Type constructor takes domain before authority, the reverse of the column order, so
        // a row (a, d, k, x) becomes Type(d, a, k, x).
        result.addElement(new Type(domain, authority, keyword, description));
      }
    } catch (Throwable t) {
      // No statement is known here; the calling method's catch logs its own statement after this.
      log(log, t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    return result;
  }

  /**
  * Turns rows of agent_id, authority, domain, keyword, descr into EnrollmentRecords.
  */
  private static org.osid.coursemanagement.EnrollmentRecordIterator tableToRecords(
    IdManager idManager, ResultTable table)
    throws Throwable {
    // Errors are not caught here; getRoster and getRosterByType log them and rethrow them as
    // Operation failed.
    Vector result = new Vector();
    org.osid.sql.RowIterator rowIterator = table.getRows();
    while (rowIterator.hasNextRow()) {
      org.osid.shared.ObjectIterator objectIterator =
        rowIterator.nextRow().getColumns();
      // Five slots for agent_id, authority, domain, keyword and descr; a non-String column keeps
      // its initial value, and the array relies on the roster query supplying exactly five
      // columns.
      String[] values = new String[] {"", "", "", "", ""};
      for (int position = 0; objectIterator.hasNextObject(); position++) {
        Object o = objectIterator.nextObject();
        if (o instanceof String) {
          values[position] = (String)o;
        }
      }
      // values[2] and values[1] are swapped because Type takes domain first; values[0] goes
      // through idManager.getId to become the student's Id.
      result.addElement(new EnrollmentRecord(idManager.getId(values[0]),
        new Type(values[2], values[1], values[3], values[4])));
    }
    return new EnrollmentRecordIterator(result);
  }

  /**
  * Reads the schedule of an object, kept in the form
  * java.io.ObjectOutputStream writes.
  */
  static org.osid.scheduling.ScheduleItemIterator getSchedule(
    Connection connection, WritableLog log, String table, String idString)
    throws CourseManagementException {
    // found records whether the Id string matched any row, separately from whether a schedule was
    // stored there.
    Vector result = new Vector();
    String statement = "";
    boolean found=false;
    try {
      statement = select(table, "schedule");
      ResultTable rows = executeQuery(connection, statement,
        new Object[] {idString});
      org.osid.sql.RowIterator rowIterator = rows.getRows();
      // Only the first matching row is read.
      if (rowIterator.hasNextRow()) {
        found=true;
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          // A column that is not a byte array, such as NULL, leaves the result empty rather than
          // failing.
          if (o instanceof byte[]) {
            ObjectInputStream in =
              new ObjectInputStream(new ByteArrayInputStream((byte[])o));
            // The stored object must be a ScheduleItem array; any other class fails the cast and
            // is reported as Operation failed.
            ScheduleItem[] scheduleItems = (ScheduleItem[])in.readObject();
            for (int i = 0; i < scheduleItems.length; i++) {
              result.addElement(scheduleItems[i]);
            }
          }
        }
      }
    } catch (Throwable t) {
      log(log, statement);
      log(log, t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    // Checked after the try because the catch would otherwise turn this Unknown Id into Operation
    // failed.
    if (!found) {
      throw new CourseManagementException("Unknown Id ");
    }
    return new ScheduleItemIterator(result);
  }

  /**
  * Adds an asset to an object; the caller checks the permission. The
  * assets of an object are kept in "asset_" + table.
  */
  static void addAsset(Connection connection, WritableLog log, String table,
    String idString, Id assetId)
    throws CourseManagementException {
    // Checked first so a null assetId fails with Null argument instead of a NullPointerException
    // inside the try becoming Operation failed.
    if (assetId == null) {
      throw new CourseManagementException("Null argument");
    }

    String statement = "";
    boolean alreadyAdded=false;
    try {
      // For table term this reads asset_term, matching on both term_id and asset_id, so any row
      // means the pair is already present.
      statement = "SELECT asset_id FROM asset_" + table + " " +
                  "WHERE " + table + "_id = ? AND asset_id = ?;";
      ResultTable rows = executeQuery(connection, statement,
        new Object[] {idString, assetId.getIdString()});
      alreadyAdded = rows.getRows().hasNextRow();
    } catch (Throwable t) {
      log(log, statement);
      log(log, t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    // Thrown outside the try so the catch does not replace it with Operation failed.
    if (alreadyAdded) {
      throw new CourseManagementException("Object already added ");
    }

    int result=-1;
    try {
      // Runs only after the duplicate check found no row; for table term it writes term_id and
      // asset_id into asset_term.
      statement = "INSERT INTO asset_" + table + " (" + table + "_id, asset_id) " +
                  "VALUES (?, ?);";
      result = executeUpdate(connection, statement,
        new Object[] {idString, assetId.getIdString()});
    } catch (Throwable t) {
      log(log, statement);
      log(log, t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    // No inserted row is reported as Operation failed.
    if (result == 0) {
      throw new CourseManagementException("Operation failed ");
    }
  }

  /**
  * Removes an asset from an object; the caller checks the permission.
  */
  static void removeAsset(Connection connection, WritableLog log, String table,
    String idString, Id assetId)
    throws CourseManagementException {
    if (assetId == null) {
      throw new CourseManagementException("Null argument");
    }

    int result=-1;
    String statement = "";
    try {
      statement = "DELETE FROM asset_" + table + " " +
                  "WHERE " + table + "_id = ? AND asset_id = ?;";
      result = executeUpdate(connection, statement,
        new Object[] {idString, assetId.getIdString()});
    } catch (Throwable t) {
      log(log, statement);
      log(log, t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    // Zero deleted rows covers both an unknown object and an asset that was not attached; both
    // give Unknown Id.
    if (result == 0) {
      throw new CourseManagementException("Unknown Id ");
    }
  }

  /**
  * Reads the Ids of the assets of an object.
  */
  static org.osid.shared.IdIterator getAssets(Connection connection,
    WritableLog log, IdManager idManager, String table, String idString)
    throws CourseManagementException {
    Vector result = new Vector();
    String statement = "";
    try {
      statement = "SELECT asset_id FROM asset_" + table + " WHERE " +
                  table + "_id = ?;";
      ResultTable rows = executeQuery(connection, statement,
        new Object[] {idString});
      org.osid.sql.RowIterator rowIterator = rows.getRows();
      // Each row whose first column is a String becomes an Id; rows with other values are skipped,
      // and an object with no assets gives an empty iterator.
      while (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          if (o instanceof String) {
            result.addElement(idManager.getId((String)o));
          }
        }
      }
      // Returned inside the try so a failing idManager.getId call on any row fails the whole read
      // with Operation failed.
      return new IdIterator(result);
    } catch (Throwable t) {
      log(log, statement);
      log(log, t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
  }

  /**
  * Adds a student to the roster of an object; the caller checks the
  * permission. The roster of an object is kept in table + "_roster".
  */
  static void addStudent(Connection connection, WritableLog log, String table,
    String idString, Id agentId, org.osid.shared.Type enrollmentStatusType)
    throws CourseManagementException {
    if (agentId == null || enrollmentStatusType == null) {
      throw new CourseManagementException("Null argument");
    }
    // The status Type is resolved before the roster is touched, so an unknown status fails with
    // Unknown Type and nothing is written.
    Integer enrollmentStatusTypeKey = getTypeKey(connection, log,
      "enrollment_status_type", enrollmentStatusType);

    String statement = "";
    boolean alreadyAdded=false;
    try {
      // The duplicate check matches the object and agent only, so a student already on the roster
      // under any status cannot be added again.
      statement = "SELECT agent_id FROM " + table + "_roster " +
                  "WHERE " + table + "_id = ? AND agent_id = ?;";
      ResultTable rows = executeQuery(connection, statement,
        new Object[] {idString, agentId.getIdString()});
      alreadyAdded = rows.getRows().hasNextRow();
    } catch (Throwable t) {
      log(log, statement);
      log(log, t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    if (alreadyAdded) {
      throw new CourseManagementException("Object already added ");
    }

    int result=-1;
    try {
      statement = "INSERT INTO " + table + "_roster (" + table + "_id, agent_id, " +
                  "enrollment_status_type_key) VALUES (?, ?, ?);";
      // The integer key is stored, not the Type; the bound order is Id string, agent Id string,
      // key, as in the column list.
      result = executeUpdate(connection, statement, new Object[] {idString,
        agentId.getIdString(), enrollmentStatusTypeKey});
    } catch (Throwable t) {
      log(log, statement);
      log(log, t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    if (result == 0) {
      throw new CourseManagementException("Operation failed ");
    }
  }

  /**
  * Changes the enrollment status of a student on the roster of an object;
  * the caller checks the permission.
  */
  static void changeStudent(Connection connection, WritableLog log,
    String table, String idString, Id agentId,
    org.osid.shared.Type enrollmentStatusType)
    throws CourseManagementException {
    if (agentId == null || enrollmentStatusType == null) {
      throw new CourseManagementException("Null argument");
    }
    // Resolved first, as in addStudent, so an unknown status changes nothing.
    Integer enrollmentStatusTypeKey = getTypeKey(connection, log,
      "enrollment_status_type", enrollmentStatusType);

    int result=-1;
    String statement = "";
    try {
      statement = "UPDATE " + table + "_roster SET enrollment_status_type_key = ? " +
                  "WHERE " + table + "_id = ? AND agent_id = ?;";
      result = executeUpdate(connection, statement,
        new Object[] {enrollmentStatusTypeKey, idString, agentId.getIdString()});
    } catch (Throwable t) {
      log(log, statement);
      log(log, t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    // Zero updated rows means the agent is not on that object's roster, reported as Unknown Id.
    if (result == 0) {
      throw new CourseManagementException("Unknown Id ");
    }
  }

  /**
  * Removes a student from the roster of an object; the caller checks the
  * permission.
  */
  static void removeStudent(Connection connection, WritableLog log,
    String table, String idString, Id agentId)
    throws CourseManagementException {
    if (agentId == null) {
      throw new CourseManagementException("Null argument");
    }

    int result=-1;
    String statement = "";
    try {
      statement = "DELETE FROM " + table + "_roster " +
                  "WHERE " + table + "_id = ? AND agent_id = ?;";
      result = executeUpdate(connection, statement,
        new Object[] {idString, agentId.getIdString()});
    } catch (Throwable t) {
      log(log, statement);
      log(log, t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    // Zero deleted rows means the agent was not on that object's roster.
    if (result == 0) {
      throw new CourseManagementException("Unknown Id ");
    }
  }

  /**
  * The query for the students on the roster of an object, with their
  * enrollment status, without its closing ";".
  */
  private static String roster(String table) {
    // Left without a closing semicolon so getRosterByType can append more AND conditions; for
    // table offering it reads offering_roster joined to enrollment_status_type on the status key,
    // with columns in the order tableToRecords reads them.
    return "SELECT " + table + "_roster.agent_id, " +
           "enrollment_status_type.authority, " +
           "enrollment_status_type.domain, " +
           "enrollment_status_type.keyword, " +
           "enrollment_status_type.descr " +
           "FROM " + table + "_roster, enrollment_status_type " +
           "WHERE " + table + "_roster." + table + "_id = ? " +
           "AND " + table + "_roster.enrollment_status_type_key = " +
           "enrollment_status_type.enrollment_status_type_key";
  }

  /**
  * Reads the roster of an object.
  */
  static org.osid.coursemanagement.EnrollmentRecordIterator getRoster(
    Connection connection, WritableLog log, IdManager idManager, String table,
    String idString)
    throws CourseManagementException {
    String statement = "";
    try {
      // The whole roster of every status; an object with no students gives an empty iterator.
      statement = roster(table) + ";";
      return tableToRecords(idManager, executeQuery(connection, statement,
        new Object[] {idString}));
    } catch (Throwable t) {
      log(log, statement);
      log(log, t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
  }

  /**
  * Reads the students of one enrollment status on the roster of an object.
  */
  static org.osid.coursemanagement.EnrollmentRecordIterator getRosterByType(
    Connection connection, WritableLog log, IdManager idManager, String table,
    String idString, org.osid.shared.Type enrollmentStatusType)
    throws CourseManagementException {
    if (enrollmentStatusType == null) {
      throw new CourseManagementException("Null argument");
    }
    String statement = "";
    try {
      // The appended conditions bind domain, authority and keyword after the Id string that the
      // roster query's own placeholder takes.
      statement = roster(table) + " " +
                  "AND enrollment_status_type.domain = ? " +
                  "AND enrollment_status_type.authority = ? " +
                  "AND enrollment_status_type.keyword = ?;";
      return tableToRecords(idManager, executeQuery(connection, statement,
        new Object[] {idString, enrollmentStatusType.getDomain(),
        enrollmentStatusType.getAuthority(), enrollmentStatusType.getKeyword()}));
    } catch (Throwable t) {
      log(log, statement);
      log(log, t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
  }
}
