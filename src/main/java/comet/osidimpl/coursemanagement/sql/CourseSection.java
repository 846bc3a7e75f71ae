package comet.osidimpl.coursemanagement.sql;

import java.io.ByteArrayOutputStream;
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

/**
 * Course section whose fields live in the "section" table row keyed by idString. Reads go straight
 * to the database, and every write first passes the maintain-data authorization check.
 */
public class CourseSection
  implements org.osid.coursemanagement.CourseSection {
  private Id id = null;
  private String idString = null;
  private Connection connection = null;
  private WritableLog log = null;
  private IdManager idManager = null;
  private AgentManager agentManager = null;
  private AuthorizationManager authorizationManager = null;

  /**
   * Fixed Id strings for the authorization function and qualifier hierarchy. The constructor turns
   * them into Ids once per instance.
   */
  private static String maintainDataFunctionIdString = "14e4cb87ff08000f99ff51920168000100";
  private Id maintainDataFunctionId = null;
  private static String qualifierHierarchyIdString = "a68e2b87ff08000f99ff51920168000100";
  private Id qualifierHierarchyId = null;

  /**
   * Returns false, and never throws, when the user lacks the function or the check itself fails.
   * Only a plain denial is logged. The check is made against the fixed function and hierarchy Ids.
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

  /**
   * Every argument is required, and any null gives "Null argument". A failure resolving the two
   * authorization Ids gives "Operation failed".
   */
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

    // Resolved here so each later write check reuses these Ids instead of converting the strings
    // again.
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
  * Sets one column of this section.
  */
  private void update(String column, Object value)
    throws CourseManagementException {
    // Authorization comes first, so a denied caller never reaches the database.
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    Sql.update(connection, log, "section", idString, column, value);
  }

  /**
  * Sets one column of this section to an object in the form
  * java.io.ObjectOutputStream writes.
  */
  private void updateSerialized(String column, Serializable value)
    throws CourseManagementException {
    // Checked before the null test, so an unauthorized caller sees "Permission denied" even for a
    // null value.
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
      // Closing flushes the stream's buffer. Taking the bytes before this could store a truncated
      // object.
      objectOut.close();
      bytes = out.toByteArray();
    } catch (Throwable t) {
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    Sql.update(connection, log, "section", idString, column, bytes);
  }

  /**
  * Get the title of this object.
  *
  * @return String the title
  */
  public String getTitle() throws CourseManagementException {
    return Sql.getString(connection, log, "section", idString, "title");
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
    return Sql.getString(connection, log, "section", idString, "number");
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
    return Sql.getString(connection, log, "section", idString, "description");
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
    return Sql.getType(connection, log, "section", idString, "section_type");
  }

  /**
  * Get the CourseOffering this CourseSection belongs to.
  *
  * @return CourseOffering
  */
  public org.osid.coursemanagement.CourseOffering getCourseOffering()
    throws CourseManagementException {
    // The offering is rebuilt from the stored offering_id with this section's connection and
    // managers, so it uses the same authorization.
    String offeringIdString = Sql.getString(connection, log, "section", idString,
      "offering_id");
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
    Sql.addAsset(connection, log, "section", idString, assetId);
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
    Sql.removeAsset(connection, log, "section", idString, assetId);
  }

  /**
  * Get the assets of this CourseSection.
  *
  * @return IdIterator the Ids of the assets
  */
  public org.osid.shared.IdIterator getAssets()
    throws CourseManagementException {
    return Sql.getAssets(connection, log, idManager, "section", idString);
  }

  /** Get the schedule of this CourseSection.
  *
  * @return the ScheduleItems of this CourseSection
  */
  public org.osid.scheduling.ScheduleItemIterator getSchedule()
    throws CourseManagementException {
    return Sql.getSchedule(connection, log, "section", idString);
  }

  /** Update the schedule of this CourseSection.
  *
  * @param scheduleItems the ScheduleItems of this CourseSection
  */
  public void updateSchedule(ScheduleItem[] scheduleItems)
    throws CourseManagementException {
    // The whole array is serialized into one column, replacing any earlier schedule.
    updateSerialized("schedule", scheduleItems);
  }

  /** Get the location of this CourseSection.
  *
  * @return the location
  */
  public Serializable getLocation()
    throws CourseManagementException {
    return (Serializable)Sql.getSerialized(connection, log, "section", idString,
      "location");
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
    Sql.addStudent(connection, log, "section", idString, agentId,
      enrollmentStatusType);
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
    Sql.changeStudent(connection, log, "section", idString, agentId,
      enrollmentStatusType);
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
    Sql.removeStudent(connection, log, "section", idString, agentId);
  }

  /**
  * Get the roster of this CourseSection.
  *
  * @return EnrollmentRecordIterator
  */
  public org.osid.coursemanagement.EnrollmentRecordIterator getRoster()
    throws CourseManagementException {
    return Sql.getRoster(connection, log, idManager, "section", idString);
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
    return Sql.getRosterByType(connection, log, idManager, "section", idString,
      enrollmentStatusType);
  }

  /** Get the status of this CourseSection.
  *
  * @return the status Type of this object
  */
  public org.osid.shared.Type getStatus()
    throws CourseManagementException {
    return Sql.getType(connection, log, "section", idString, "section_status_type");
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
    // Checked after authorization, in the same order as updateSerialized.
    if (statusType == null) {
      throw new CourseManagementException("Null argument");
    }
    // The column holds the key looked up in the section_status_type table, not the Type itself.
    // The lookup runs before the write.
    Sql.update(connection, log, "section", idString, "section_status_type_key",
      Sql.getTypeKey(connection, log, "section_status_type", statusType));
  }

  /**
  * Gets a DisplayName of this resource that is suitable for presentation to a user.
  *
  * @return String the displayName
  */
  public String getDisplayName()
    throws CourseManagementException {
    // Display name and title share the "title" column, so updating either one changes both.
    return Sql.getString(connection, log, "section", idString, "title");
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
    // Each available property type yields a Properties object with an empty map. No property
    // values are read from the database.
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
    // Only a type listed by getPropertyTypes is accepted.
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
    // Thrown outside the try, so an unlisted type reports "Unknown Type" rather than "Operation
    // failed".
    throw new CourseManagementException("Unknown Type ");
  }

  /**
  * Gets the types of properties that are available for this object.
  *
  * @return The types of properties that are available for this object
  */
  public org.osid.shared.TypeIterator getPropertyTypes()
    throws CourseManagementException {
    return Sql.getPropertyTypes(connection, log, idString);
  }
}
