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
import org.osid.shared.Id;
import org.osid.shared.Properties;
import org.osid.shared.PropertiesIterator;
import org.osid.sql.Connection;
import org.osid.sql.ResultTable;

/**
 * One row of the offering table, keyed by idString. Every getter queries the database again;
 * nothing is cached here.
 */
public class CourseOffering
  implements org.osid.coursemanagement.CourseOffering {
  private Id id = null;
  private String idString = null;
  private Connection connection = null;
  private WritableLog log = null;
  private IdManager idManager = null;
  private AgentManager agentManager = null;
  private AuthorizationManager authorizationManager = null;

  /**
   * These are the same Id strings the manager uses. They are resolved in the constructor.
   */
  private static String maintainDataFunctionIdString = "14e4cb87ff08000f99ff51920168000100";
  private Id maintainDataFunctionId = null;
  private static String qualifierHierarchyIdString = "a68e2b87ff08000f99ff51920168000100";
  private Id qualifierHierarchyId = null;

  /**
   * Any failure counts as a denial, and only a plain denial is logged.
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
   * The fields are set before the null check, but the object is not returned if any argument is
   * null. Unlike in the manager, log must not be null here.
   */
  protected CourseOffering(Id id, String idString, Connection connection,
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
      // A failure here becomes "Operation failed" and is not logged.
      maintainDataFunctionId =
        this.idManager.getId(maintainDataFunctionIdString);
      qualifierHierarchyId =
        this.idManager.getId(qualifierHierarchyIdString);

    } catch (Throwable t) {
      throw new CourseManagementException("Operation failed ");
    }
  }

  /**
  * Sets one column of this offering.
  */
  private void update(String column, Object value)
    throws CourseManagementException {
    // Authorization is checked before the write. The column is a name in the offering table.
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    Sql.update(connection, log, "offering", idString, column, value);
  }

  /**
  * Get the title of this object.
  *
  * @return String the title
  */
  public String getTitle() throws CourseManagementException {
    return Sql.getString(connection, log, "offering", idString, "title");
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
    return Sql.getString(connection, log, "offering", idString, "number");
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
    return Sql.getString(connection, log, "offering", idString, "description");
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

  /** Get the Type of this CourseOffering.
  *
  * @return the Type of this object.
  */
  public org.osid.shared.Type getOfferingType()
    throws CourseManagementException {
    return Sql.getType(connection, log, "offering", idString, "offering_type");
  }

  /**
  * Get the CanonicalCourse this CourseOffering was created for.
  *
  * @return CanonicalCourse
  */
  public org.osid.coursemanagement.CanonicalCourse getCanonicalCourse()
    throws CourseManagementException {
    // Reads the course_id stored in this offering's row. Any failure to build the course becomes
    // "Operation failed".
    String courseIdString = Sql.getString(connection, log, "offering", idString,
      "course_id");
    try {
      return new CanonicalCourse(idManager.getId(courseIdString), courseIdString,
        connection, log, idManager, agentManager, authorizationManager);
    } catch (Throwable t) {
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
  }

  /**
  * Create a CourseSection of this CourseOffering.
  *
  * @param title the title of the section
  * @param number the number of the section
  * @param description the description of the section
  * @param sectionType the Type of the section
  * @param sectionStatusType the status Type of the section
  * @param location the location of the section
  * @return newly created CourseSection
  */
  public org.osid.coursemanagement.CourseSection createCourseSection(
    String title, String number, String description,
    org.osid.shared.Type sectionType, org.osid.shared.Type sectionStatusType,
    Serializable location)
    throws CourseManagementException {
    if (!isAuthorizedToMaintainData(this.id)) {
      throw new CourseManagementException("Permission denied");
    }
    // A null location is rejected here, while createTerm accepts a null schedule.
    if (title == null || number == null || description == null ||
        sectionType == null || sectionStatusType == null || location == null) {
      throw new CourseManagementException("Null argument");
    }

    Integer sectionTypeKey = Sql.getTypeKey(connection, log,
      "section_type", sectionType);
    Integer sectionStatusTypeKey = Sql.getTypeKey(connection, log,
      "section_status_type", sectionStatusType);

    Id id = null;
    String idString = null;
    String statement = "";
    try {
      // the location is kept in the form java.io.ObjectOutputStream writes
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(bytes);
      out.writeObject(location);
      out.close();

      // The Id is created after serialization, so a location that cannot be serialized consumes no
      // Id.
      id = idManager.createId();
      idString = id.getIdString();
      statement = "INSERT INTO section (section_id, offering_id, " +
                  "section_type_key, section_status_type_key, title, " +
                  "number, description, location) " +
                  "VALUES (?, ?, ?, ?, ?, ?, ?, ?);";
      Sql.executeUpdate(connection, statement, new Object[] {idString,
        this.idString, sectionTypeKey, sectionStatusTypeKey, title, number,
        description, bytes.toByteArray()});
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
    return new CourseSection(id, idString, connection, log, idManager,
      agentManager, authorizationManager);
  }

  /**
  * Delete a CourseSection of this CourseOffering, with its roster and assets.
  *
  * @param courseSectionId the Id of the CourseSection
  */
  public void deleteCourseSection(Id courseSectionId)
    throws CourseManagementException {
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    if (courseSectionId == null) {
      throw new CourseManagementException("Null argument");
    }

    String statement = "";
    int result=-1;
    try {
      String sectionIdString = courseSectionId.getIdString();
      // The section must belong to this offering. A section of another offering gives "Unknown Id"
      // and nothing is deleted.
      statement = "SELECT section_id FROM section " +
                  "WHERE section_id = ? AND offering_id = ?;";
      ResultTable table = Sql.executeQuery(connection, statement,
        new Object[] {sectionIdString, idString});
      if (table.getRows().hasNextRow()) {
        // Roster and asset rows go before the section row, so none are left naming a deleted
        // section.
        statement = "DELETE FROM section_roster WHERE section_id = ?;";
        Sql.executeUpdate(connection, statement, new Object[] {sectionIdString});

        statement = "DELETE FROM asset_section WHERE section_id = ?;";
        Sql.executeUpdate(connection, statement, new Object[] {sectionIdString});

        statement = "DELETE FROM section WHERE section_id = ?;";
        // result is the number of rows deleted. 0 means the section row was gone by the time of
        // the delete, which is reported as "Unknown Id".
        result = Sql.executeUpdate(connection, statement,
          new Object[] {sectionIdString});
      } else {
        result = 0;
      }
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
  * Turns a table of section ids into CourseSections.
  */
  private org.osid.coursemanagement.CourseSectionIterator tableToSections(
    ResultTable table)
    throws Throwable {
    // Reads only the first column and skips non-String values. Failures propagate unwrapped, so
    // callers must log them and convert them.
    Vector result = new Vector();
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
            new CourseSection(id, idString, connection, log, idManager,
              agentManager, authorizationManager));
        }
      }
    }
    return new CourseSectionIterator(result);
  }

  /**
  * Get all CourseSections of this CourseOffering.
  *
  * @return CourseSectionIterator
  */
  public org.osid.coursemanagement.CourseSectionIterator getCourseSections()
    throws CourseManagementException {
    String statement = "";
    try {
      statement = "SELECT section_id FROM section WHERE offering_id = ?;";
      return tableToSections(Sql.executeQuery(connection, statement,
        new Object[] {idString}));
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
  }

  /**
  * Get all CourseSections of a Type of this CourseOffering.
  *
  * @param sectionType the Type of the CourseSections
  * @return CourseSectionIterator
  */
  public org.osid.coursemanagement.CourseSectionIterator
    getCourseSectionsByType(org.osid.shared.Type sectionType)
    throws CourseManagementException {
    if (sectionType == null) {
      throw new CourseManagementException("Null argument");
    }
    String statement = "";
    try {
      // Sections are matched on the type's three parts and on this offering; sections of other
      // offerings with the same Type are left out.
      statement = "SELECT section.section_id " +
                  "FROM section, section_type " +
                  "WHERE section.section_type_key = section_type.section_type_key " +
                  "AND section_type.domain = ? " +
                  "AND section_type.authority = ? " +
                  "AND section_type.keyword = ? " +
                  "AND section.offering_id = ?;";
      return tableToSections(Sql.executeQuery(connection, statement, new Object[] {
        sectionType.getDomain(), sectionType.getAuthority(),
        sectionType.getKeyword(), idString}));
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
  }

  /**
  * Add an asset to this CourseOffering.
  *
  * @param assetId the Id of the asset
  */
  public void addAsset(Id assetId) throws CourseManagementException {
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    Sql.addAsset(connection, log, "offering", idString, assetId);
  }

  /**
  * Remove an asset from this CourseOffering.
  *
  * @param assetId the Id of the asset
  */
  public void removeAsset(Id assetId) throws CourseManagementException {
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    Sql.removeAsset(connection, log, "offering", idString, assetId);
  }

  /**
  * Get the assets of this CourseOffering.
  *
  * @return IdIterator the Ids of the assets
  */
  public org.osid.shared.IdIterator getAssets()
    throws CourseManagementException {
    return Sql.getAssets(connection, log, idManager, "offering", idString);
  }

  /** Get the grade Type of this CourseOffering.
  *
  * @return the grade Type
  */
  public org.osid.shared.Type getCourseGradeType()
    throws CourseManagementException {
    return Sql.getType(connection, log, "offering", idString, "grade_type");
  }

  /** Update the grade Type of this CourseOffering.
  *
  * @param courseGradeType the grade Type
  */
  public void updateCourseGradeType(org.osid.shared.Type courseGradeType)
    throws CourseManagementException {
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    // Authorization is checked before the null check, as elsewhere in this class.
    if (courseGradeType == null) {
      throw new CourseManagementException("Null argument");
    }
    // The key comes from the grade_type table and is written to grade_type_key.
    Sql.update(connection, log, "offering", idString, "grade_type_key",
      Sql.getTypeKey(connection, log, "grade_type", courseGradeType));
  }

  /**
  * Get the Term of this CourseOffering.
  *
  * @return Term
  */
  public org.osid.coursemanagement.Term getTerm()
    throws CourseManagementException {
    // Reads the term_id stored in this offering's row. Any failure to build the Term becomes
    // "Operation failed".
    String termIdString = Sql.getString(connection, log, "offering", idString,
      "term_id");
    try {
      return new Term(idManager.getId(termIdString), termIdString,
        connection, log, idManager, agentManager, authorizationManager);
    } catch (Throwable t) {
      log(t.getMessage());
      throw new CourseManagementException("Operation failed ");
    }
  }

  /** Get the status of this CourseOffering.
  *
  * @return the status Type of this object
  */
  public org.osid.shared.Type getStatus()
    throws CourseManagementException {
    return Sql.getType(connection, log, "offering", idString,
      "offering_status_type");
  }

  /** Update the status of this CourseOffering.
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
    Sql.update(connection, log, "offering", idString,
      "offering_status_type_key",
      Sql.getTypeKey(connection, log, "offering_status_type", statusType));
  }

  /**
  * Add a student to the roster of this CourseOffering.
  *
  * @param agentId the Id of the student
  * @param enrollmentStatusType the enrollment status of the student
  */
  public void addStudent(Id agentId, org.osid.shared.Type enrollmentStatusType)
    throws CourseManagementException {
    if (!isAuthorizedToMaintainData(id)) {
      throw new CourseManagementException("Permission denied");
    }
    Sql.addStudent(connection, log, "offering", idString, agentId,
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
    Sql.changeStudent(connection, log, "offering", idString, agentId,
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
    Sql.removeStudent(connection, log, "offering", idString, agentId);
  }

  /**
  * Get the roster of this CourseOffering.
  *
  * @return EnrollmentRecordIterator
  */
  public org.osid.coursemanagement.EnrollmentRecordIterator getRoster()
    throws CourseManagementException {
    return Sql.getRoster(connection, log, idManager, "offering", idString);
  }

  /**
  * Get the students of one enrollment status on the roster of this CourseOffering.
  *
  * @param enrollmentStatusType the enrollment status
  * @return EnrollmentRecordIterator
  */
  public org.osid.coursemanagement.EnrollmentRecordIterator getRosterByType(
    org.osid.shared.Type enrollmentStatusType)
    throws CourseManagementException {
    return Sql.getRosterByType(connection, log, idManager, "offering", idString,
      enrollmentStatusType);
  }

  /**
  * Gets a DisplayName of this resource that is suitable for presentation to a user.
  *
  * @return String the displayName
  */
  public String getDisplayName()
    throws CourseManagementException {
    // The display name is the title column, so updateDisplayName and updateTitle overwrite each
    // other.
    return Sql.getString(connection, log, "offering", idString, "title");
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
    // Gives one empty Properties object per type that getPropertyTypes lists. No values are read.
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
        // Types are compared with isEqual. A type that is not listed falls through to "Unknown
        // Type".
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
    return Sql.getPropertyTypes(connection, log, idString);
  }
}
