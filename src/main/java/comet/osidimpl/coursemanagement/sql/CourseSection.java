package comet.osidimpl.coursemanagement.sql;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

import org.osid.agent.AgentManager;
import org.osid.authorization.AuthorizationManager;
import org.osid.coursemanagement.CourseManagementException;
import org.osid.id.IdManager;
import org.osid.logging.LoggingException;
import org.osid.logging.WritableLog;
import org.osid.scheduling.ScheduleItem;
import org.osid.shared.Id;
import org.osid.shared.Properties;
import org.osid.shared.PropertiesIterator;
import org.osid.sql.Connection;
import org.osid.sql.ResultTable;
import org.osid.sql.RowIterator;

public class CourseSection
  implements org.osid.coursemanagement.CourseSection {
  private Id id = null;
  private String idString = null;
  private Connection connection = null;
  private WritableLog log = null;
  private IdManager idManager = null;
  private AgentManager agentManager = null;
  private AuthorizationManager authorizationManager = null;

  private static String viewDataFunctionIdString = "882c2b87ff08000f99ff51920168000100";
  private Id viewDataFunctionId = null;
  private static String maintainDataFunctionIdString = "14e4cb87ff08000f99ff51920168000100";
  private Id maintainDataFunctionId = null;
  private static String qualifierHierarchyIdString = "a68e2b87ff08000f99ff51920168000100";
  private Id qualifierHierarchyId = null;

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

  private Vector tableToTypes(ResultTable table)
    throws CourseManagementException {
    Vector result = new Vector();
    try {
      org.osid.sql.RowIterator rowIterator = table.getRows();
      while (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        int position=0;
        String domain = "";
        String authority = "";
        String keyword = "";
        String description = "";

        while (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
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
        result.addElement(new Type(domain, authority, keyword, description));
      }
    } catch (Throwable t) {
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    return result;
  }

  /**
  * Runs a query with its values bound as parameters.
  */
  private ResultTable executeQuery(String statement, Object[] values)
    throws Exception {
    return connection.executeQuery(statement, values,
      new org.osid.shared.Type[values.length], new int[values.length]);
  }

  /**
  * Runs an update with its values bound as parameters.
  */
  private int executeUpdate(String statement, Object[] values)
    throws Exception {
    return connection.executeUpdate(statement, values,
      new org.osid.shared.Type[values.length], new int[values.length]);
  }

  protected CourseSection(Id id, String idString, Connection connection,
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
  * Looks up the key of a Type in one of the type tables.
  *
  * @param typeTable the table, whose key column is named typeTable + "_key"
  * @param type the Type to look up
  * @return the key
  */
  private Integer getTypeKey(String typeTable, org.osid.shared.Type type)
    throws CourseManagementException {
    String statement = "";
    try {
      statement = "SELECT " + typeTable + "_key FROM " + typeTable + " WHERE " +
                  " domain = ? AND authority = ? AND keyword = ?;";
      ResultTable table = executeQuery(statement, new Object[] {
        type.getDomain(), type.getAuthority(), type.getKeyword()});
      RowIterator rowIterator = table.getRows();
      if (rowIterator.hasNextRow()) {
        org.osid.shared.ObjectIterator objectIterator =
          rowIterator.nextRow().getColumns();
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          if (o instanceof Integer) {
            return (Integer)o;
          }
        }
      }
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    throw new CourseManagementException("Unknown Type ");
  }

  /**
  * Reads the single column of the first row of a query on this section.
  */
  private Object getObject(String statement)
    throws CourseManagementException {
    try {
      ResultTable table = executeQuery(statement, new Object[] {idString});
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
      log(statement);
      log(t.getMessage());
    }
    throw new CourseManagementException("Operation failed ");
  }

  /**
  * Reads the single String column of the first row of a query on this section.
  */
  private String getString(String statement)
    throws CourseManagementException {
    Object o = getObject(statement);
    if (o instanceof String) {
      return (String)o;
    }
    throw new CourseManagementException("Operation failed ");
  }

  /**
  * Reads an object kept in the form java.io.ObjectOutputStream writes.
  */
  private Object getSerialized(String statement)
    throws CourseManagementException {
    Object o = getObject(statement);
    try {
      ObjectInputStream in =
        new ObjectInputStream(new ByteArrayInputStream((byte[])o));
      return in.readObject();
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
  }

  /**
  * Sets one column of this section.
  */
  private void update(String column, Object value)
    throws CourseManagementException {
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    if (value == null) {
      throw new CourseManagementException("Null argument");
    }

    int result=-1;
    String statement = "";
    try {
      statement = "UPDATE section SET " + column + " = ? WHERE section_id = ?;";
      result = executeUpdate(statement, new Object[] {value, idString});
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
  * Sets one column of this section to an object in the form
  * java.io.ObjectOutputStream writes.
  */
  private void updateSerialized(String column, Serializable value)
    throws CourseManagementException {
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    if (value == null) {
      throw new CourseManagementException("Null argument");
    }
    byte[] bytes = null;
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ObjectOutputStream objectOut = new ObjectOutputStream(out);
      objectOut.writeObject(value);
      objectOut.close();
      bytes = out.toByteArray();
    } catch (Throwable t) {
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    update(column, bytes);
  }

  /**
  * Reads the Type of this section kept in a type table.
  *
  * @param typeTable the type table; section holds its key in typeTable + "_key"
  */
  private org.osid.shared.Type getType(String typeTable)
    throws CourseManagementException {
    String statement = "";
    try {
      statement = "SELECT " + typeTable + ".authority, " + typeTable + ".domain, " +
                  typeTable + ".keyword, " + typeTable + ".descr " +
                  "FROM section, " + typeTable + " " +
                  "WHERE section.section_id = ? " +
                  "AND section." + typeTable + "_key = " +
                  typeTable + "." + typeTable + "_key;";
      ResultTable table = executeQuery(statement, new Object[] {idString});
      Vector v = tableToTypes(table);
      return (org.osid.shared.Type)v.elementAt(0);
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
  }

  /**
  * Get the title of this object.
  *
  * @return String the title
  */
  public String getTitle() throws CourseManagementException {
    return getString("SELECT title FROM section WHERE section_id = ?;");
  }

  /**
  * Update the title of this object.
  *
  * @param title the title of this object
  */
  public void updateTitle(String title) throws CourseManagementException {
    update("title", title);
  }

  /**
  * Gets the number of this object.
  *
  * @return String the number
  */
  public String getNumber() throws CourseManagementException {
    return getString("SELECT number FROM section WHERE section_id = ?;");
  }

  /**
  * Update the number of this object.
  *
  * @param number the number
  */
  public void updateNumber(String number) throws CourseManagementException {
    update("number", number);
  }

  /**
  * Gets the description of this object.
  *
  * @return String the description
  */
  public String getDescription() throws CourseManagementException {
    return getString("SELECT description FROM section WHERE section_id = ?;");
  }

  /**
  * Update the description of this object.
  *
  * @param description the description
  */
  public void updateDescription(String description)
    throws CourseManagementException {
    update("description", description);
  }

  /**
  * Gets the Id field of this object.
  *
  * @return Id field
  */
  public Id getId() throws CourseManagementException {
    return id;
  }

  /** Get the Type of this CourseSection.
  *
  * @return the Type of this object.
  */
  public org.osid.shared.Type getSectionType()
    throws CourseManagementException {
    return getType("section_type");
  }

  /**
  * Get the CourseOffering this CourseSection belongs to.
  *
  * @return CourseOffering
  */
  public org.osid.coursemanagement.CourseOffering getCourseOffering()
    throws CourseManagementException {
    String offeringIdString = getString(
      "SELECT offering_id FROM section WHERE section_id = ?;");
    try {
      return new CourseOffering(idManager.getId(offeringIdString),
        offeringIdString, connection, log, idManager, agentManager,
        authorizationManager);
    } catch (Throwable t) {
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
  }

  /**
  * Add an asset to this CourseSection.
  *
  * @param assetId the Id of the asset
  */
  public void addAsset(Id assetId) throws CourseManagementException {
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    if (assetId == null) {
      throw new CourseManagementException("Null argument");
    }

    String statement = "";
    boolean alreadyAdded=false;
    try {
      statement = "SELECT asset_id FROM asset_section " +
                  "WHERE section_id = ? AND asset_id = ?;";
      ResultTable table = executeQuery(statement,
        new Object[] {idString, assetId.getIdString()});
      alreadyAdded = table.getRows().hasNextRow();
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
      statement = "INSERT INTO asset_section (section_id, asset_id) " +
                  "VALUES (?, ?);";
      result = executeUpdate(statement,
        new Object[] {idString, assetId.getIdString()});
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
  * Remove an asset from this CourseSection.
  *
  * @param assetId the Id of the asset
  */
  public void removeAsset(Id assetId) throws CourseManagementException {
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    if (assetId == null) {
      throw new CourseManagementException("Null argument");
    }

    int result=-1;
    String statement = "";
    try {
      statement = "DELETE FROM asset_section " +
                  "WHERE section_id = ? AND asset_id = ?;";
      result = executeUpdate(statement,
        new Object[] {idString, assetId.getIdString()});
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    if (result == 0) {
      throw new CourseManagementException("Unknown Id ");
    }
  }

  /**
  * Get the assets of this CourseSection.
  *
  * @return IdIterator the Ids of the assets
  */
  public org.osid.shared.IdIterator getAssets()
    throws CourseManagementException {
    Vector result = new Vector();
    String statement = "";
    try {
      statement = "SELECT asset_id FROM asset_section WHERE section_id = ?;";
      ResultTable table = executeQuery(statement, new Object[] {idString});
      org.osid.sql.RowIterator rowIterator = table.getRows();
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
      return new IdIterator(result);
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
  }

  /** Get the schedule of this CourseSection.
  *
  * @return the ScheduleItems of this CourseSection
  */
  public org.osid.scheduling.ScheduleItemIterator getSchedule()
    throws CourseManagementException {
    Vector result = new Vector();
    String statement = "";
    try {
      statement = "SELECT schedule FROM section WHERE section_id = ?;";
      ResultTable table = executeQuery(statement, new Object[] {idString});
      org.osid.sql.RowIterator rowIterator = table.getRows();
      if (!rowIterator.hasNextRow()) {
        throw new CourseManagementException("Unknown Id ");
      }
      org.osid.shared.ObjectIterator objectIterator =
        rowIterator.nextRow().getColumns();
      if (objectIterator.hasNextObject()) {
        Object o = objectIterator.nextObject();
        if (o instanceof byte[]) {
          ObjectInputStream in =
            new ObjectInputStream(new ByteArrayInputStream((byte[])o));
          ScheduleItem[] scheduleItems = (ScheduleItem[])in.readObject();
          for (int i = 0; i < scheduleItems.length; i++) {
            result.addElement(scheduleItems[i]);
          }
        }
      }
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    return new ScheduleItemIterator(result);
  }

  /** Update the schedule of this CourseSection.
  *
  * @param scheduleItems the ScheduleItems of this CourseSection
  */
  public void updateSchedule(ScheduleItem[] scheduleItems)
    throws CourseManagementException {
    updateSerialized("schedule", scheduleItems);
  }

  /** Get the location of this CourseSection.
  *
  * @return the location
  */
  public Serializable getLocation()
    throws CourseManagementException {
    return (Serializable)getSerialized(
      "SELECT location FROM section WHERE section_id = ?;");
  }

  /** Update the location of this CourseSection.
  *
  * @param location the location
  */
  public void updateLocation(Serializable location)
    throws CourseManagementException {
    updateSerialized("location", location);
  }

  /**
  * Add a student to the roster of this CourseSection.
  *
  * @param agentId the Id of the student
  * @param enrollmentStatusType the enrollment status of the student
  */
  public void addStudent(Id agentId, org.osid.shared.Type enrollmentStatusType)
    throws CourseManagementException {
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    if (agentId == null || enrollmentStatusType == null) {
      throw new CourseManagementException("Null argument");
    }
    Integer enrollmentStatusTypeKey =
      getTypeKey("enrollment_status_type", enrollmentStatusType);

    String statement = "";
    boolean alreadyAdded=false;
    try {
      statement = "SELECT agent_id FROM section_roster " +
                  "WHERE section_id = ? AND agent_id = ?;";
      ResultTable table = executeQuery(statement,
        new Object[] {idString, agentId.getIdString()});
      alreadyAdded = table.getRows().hasNextRow();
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
      statement = "INSERT INTO section_roster (section_id, agent_id, " +
                  "enrollment_status_type_key) VALUES (?, ?, ?);";
      result = executeUpdate(statement, new Object[] {idString,
        agentId.getIdString(), enrollmentStatusTypeKey});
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
  * Change the enrollment status of a student on the roster.
  *
  * @param agentId the Id of the student
  * @param enrollmentStatusType the new enrollment status
  */
  public void changeStudent(Id agentId, org.osid.shared.Type enrollmentStatusType)
    throws CourseManagementException {
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    if (agentId == null || enrollmentStatusType == null) {
      throw new CourseManagementException("Null argument");
    }
    Integer enrollmentStatusTypeKey =
      getTypeKey("enrollment_status_type", enrollmentStatusType);

    int result=-1;
    String statement = "";
    try {
      statement = "UPDATE section_roster SET enrollment_status_type_key = ? " +
                  "WHERE section_id = ? AND agent_id = ?;";
      result = executeUpdate(statement, new Object[] {enrollmentStatusTypeKey,
        idString, agentId.getIdString()});
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    if (result == 0) {
      throw new CourseManagementException("Unknown Id ");
    }
  }

  /**
  * Remove a student from the roster.
  *
  * @param agentId the Id of the student
  */
  public void removeStudent(Id agentId)
    throws CourseManagementException {
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    if (agentId == null) {
      throw new CourseManagementException("Null argument");
    }

    int result=-1;
    String statement = "";
    try {
      statement = "DELETE FROM section_roster " +
                  "WHERE section_id = ? AND agent_id = ?;";
      result = executeUpdate(statement,
        new Object[] {idString, agentId.getIdString()});
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    if (result == 0) {
      throw new CourseManagementException("Unknown Id ");
    }
  }

  /**
  * Turns rows of agent_id, authority, domain, keyword, descr into EnrollmentRecords.
  */
  private org.osid.coursemanagement.EnrollmentRecordIterator tableToRecords(
    ResultTable table)
    throws Throwable {
    Vector result = new Vector();
    org.osid.sql.RowIterator rowIterator = table.getRows();
    while (rowIterator.hasNextRow()) {
      org.osid.shared.ObjectIterator objectIterator =
        rowIterator.nextRow().getColumns();
      String[] values = new String[] {"", "", "", "", ""};
      for (int position = 0; objectIterator.hasNextObject(); position++) {
        Object o = objectIterator.nextObject();
        if (o instanceof String) {
          values[position] = (String)o;
        }
      }
      result.addElement(new EnrollmentRecord(idManager.getId(values[0]),
        new Type(values[2], values[1], values[3], values[4])));
    }
    return new EnrollmentRecordIterator(result);
  }

  /**
  * Get the roster of this CourseSection.
  *
  * @return EnrollmentRecordIterator
  */
  public org.osid.coursemanagement.EnrollmentRecordIterator getRoster()
    throws CourseManagementException {
    String statement = "";
    try {
      statement = "SELECT section_roster.agent_id, " +
                  "enrollment_status_type.authority, " +
                  "enrollment_status_type.domain, " +
                  "enrollment_status_type.keyword, " +
                  "enrollment_status_type.descr " +
                  "FROM section_roster, enrollment_status_type " +
                  "WHERE section_roster.section_id = ? " +
                  "AND section_roster.enrollment_status_type_key = " +
                  "enrollment_status_type.enrollment_status_type_key;";
      return tableToRecords(executeQuery(statement, new Object[] {idString}));
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
  }

  /**
  * Get the students of one enrollment status on the roster of this CourseSection.
  *
  * @param enrollmentStatusType the enrollment status
  * @return EnrollmentRecordIterator
  */
  public org.osid.coursemanagement.EnrollmentRecordIterator getRosterByType(
    org.osid.shared.Type enrollmentStatusType)
    throws CourseManagementException {
    if (enrollmentStatusType == null) {
      throw new CourseManagementException("Null argument");
    }
    String statement = "";
    try {
      statement = "SELECT section_roster.agent_id, " +
                  "enrollment_status_type.authority, " +
                  "enrollment_status_type.domain, " +
                  "enrollment_status_type.keyword, " +
                  "enrollment_status_type.descr " +
                  "FROM section_roster, enrollment_status_type " +
                  "WHERE section_roster.section_id = ? " +
                  "AND section_roster.enrollment_status_type_key = " +
                  "enrollment_status_type.enrollment_status_type_key " +
                  "AND enrollment_status_type.domain = ? " +
                  "AND enrollment_status_type.authority = ? " +
                  "AND enrollment_status_type.keyword = ?;";
      return tableToRecords(executeQuery(statement, new Object[] {idString,
        enrollmentStatusType.getDomain(), enrollmentStatusType.getAuthority(),
        enrollmentStatusType.getKeyword()}));
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
  }

  /** Get the status of this CourseSection.
  *
  * @return the status Type of this object
  */
  public org.osid.shared.Type getStatus()
    throws CourseManagementException {
    return getType("section_status_type");
  }

  /** Update the status of this CourseSection.
  *
  * @param statusType the status Type
  */
  public void updateStatus(org.osid.shared.Type statusType)
    throws CourseManagementException {
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    if (statusType == null) {
      throw new CourseManagementException("Null argument");
    }
    update("section_status_type_key",
      getTypeKey("section_status_type", statusType));
  }

  /**
  * Gets a DisplayName of this resource that is suitable for presentation to a user.
  *
  * @return String the displayName
  */
  public String getDisplayName()
    throws CourseManagementException {
    return getString("SELECT title FROM section WHERE section_id = ?;");
  }

  /**
  * Updates a DisplayName of this resource that is suitable for presentation
  * to a user.
  *
  * @param displayName the displayName
  */
  public void updateDisplayName(String displayName)
    throws CourseManagementException {
    update("title", displayName);
  }

  /**
  * Gets the Properties objects for this object.
  *
  * @return The Properties objects for this object
  */
  public PropertiesIterator getProperties() throws CourseManagementException {
    Vector results = new Vector();
    try {
      org.osid.shared.TypeIterator typeIterator = getPropertyTypes();
      while (typeIterator.hasNextType()) {
        results.addElement(new SharedProperties(new HashMap(),
          typeIterator.nextType()));
      }
      return new SharedPropertiesIterator(results);
    } catch (Throwable t) {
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
    if (propertiesType == null) {
      throw new CourseManagementException("Null argument");
    }
    boolean found = false;
    try {
      org.osid.shared.TypeIterator typeIterator = getPropertyTypes();
      while (typeIterator.hasNextType()) {
        if (propertiesType.isEqual(typeIterator.nextType())) {
          found = true;
          break;
        }
      }
      if (found) {
        return new SharedProperties(new HashMap(), propertiesType);
      }
    } catch (Throwable t) {
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    throw new CourseManagementException("Unknown Type ");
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
      statement = "SELECT properties_type.authority, " +
                  "properties_type.domain, properties_type.keyword, " +
                  "properties_type.descr " +
                  "FROM properties_type, agent_properties " +
                  "WHERE agent_properties.agent_id = ? " +
                  "AND agent_properties.properties_type_key = " +
                  "properties_type.properties_type_key;";
      ResultTable table = executeQuery(statement, new Object[] {idString});
      Vector vector = tableToTypes(table);
      return new TypeIterator(vector);
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
  }
}
