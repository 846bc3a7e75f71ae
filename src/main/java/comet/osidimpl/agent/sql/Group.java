/*
 * Represents one group stored in a SQL database, answering each call by building a SQL string
 * keyed on the group's id string, running it on the shared Connection and reading the columns of
 * the returned ResultTable. Text values are passed through escape before being embedded in quoted
 * literals. Membership lives in the group_member table, where each row holds a member id and an
 * isgroup flag. The subgroup-aware methods walk that tree by recursively calling themselves on
 * child Group objects built from those rows. Errors raised while talking to the store are logged
 * together with the failing statement, then surfaced as AgentException.
 */
package comet.osidimpl.agent.sql;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.osid.agent.AgentException;
import org.osid.id.IdManager;
import org.osid.logging.LoggingException;
import org.osid.logging.WritableLog;
import org.osid.shared.Id;
import org.osid.shared.Properties;
import org.osid.shared.PropertiesIterator;
import org.osid.sql.Connection;
import org.osid.sql.ResultTable;
import org.osid.sql.RowIterator;

public class Group implements org.osid.agent.Group {

    private Id id = null;

    /**
     * Key matched against group_id in every query this class issues; child groups found in
     * group_member get their own key from the member_id column.
     */
    private String idString = null;

    private IdManager idManager = null;

    /**
     * Receives the failing SQL statement and the error message in each catch block, and is handed
     * on unchanged to every child Group and Agent.
     */
    private WritableLog log = null;

    /**
     * Shared with every Group and Agent created by getMembers and getGroups, so a recursive
     * traversal runs entirely on this one connection.
     */
    private Connection connection = null;

    /**
     * Turns rows of four type columns into Type objects, mapping column 0 to authority, 1 to
     * domain, 2 to keyword and 3 to description, in row order. Callers must select the columns in
     * exactly that order.
     */
    private Vector tableToTypes(ResultTable table) throws AgentException {
        String statement = "";
        Vector result = new Vector();

        try {
            RowIterator rowIterator = table.getRows();
            while (rowIterator.hasNextRow()) {
                org.osid.shared.ObjectIterator objectIterator = rowIterator.nextRow().getColumns();
                // Column index within the current row; it decides which Type field a value fills.
                int position = 0;
                String domain = "";
                String authority = "";
                String keyword = "";
                String description = "";

                while (objectIterator.hasNextObject()) {
                    Object value = objectIterator.nextObject();
                    // A value that is not a String, such as a SQL NULL, leaves that field as the
                    // empty string.
                    if (value instanceof String) {
                        if (position == 0) {
                            authority = (String) value;
                        } else if (position == 1) {
                            domain = (String) value;
                        } else if (position == 2) {
                            keyword = (String) value;
                        } else if (position == 3) {
                            description = (String) value;
                        }
                    }
                    // Advances even for skipped values so later columns keep their slots: a row
                    // ("a", NULL, "k", "d") yields Type("a", "", "k", "d").
                    position++;
                }

                result.addElement(new Type(authority, domain, keyword, description));
            }
        } catch (Throwable t) {
            // Only the message is logged here because the statement that produced the table was
            // built by the caller, which logs it itself.
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }

        return result;
    }

    /**
     * Appends one entry to the log when one is set.
     */
    private void log(String entry) throws AgentException {
        if (log != null) {
            try {
                // A LoggingException is swallowed so that a failed log write never replaces the
                // error that is being reported.
                log.appendLog(entry);
            } catch (LoggingException lex) {
            }
        }
    }

    // Doubles single quotes so a value can be placed inside a quoted SQL literal
    private static String escape(String value) {
        // Example: it's becomes it''s. A null value stays null, and Java string concatenation then
        // embeds the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Fields are assigned before the check, but any null argument still ends construction with
     * AgentException, so a successfully built Group always has all five set.
     */
    protected Group(Id id, String idString, Connection connection, WritableLog log, IdManager idManager) throws AgentException {
        this.id = id;
        this.idString = idString;
        this.connection = connection;
        this.log = log;
        this.idManager = idManager;

        if (id == null || idString == null || connection == null || log == null || idManager == null) {
            throw new AgentException("Null argument");
        }
    }

    /**
     * Returns the display_name of the first matching row whose first column is a String.
     */
    public String getDisplayName() throws AgentException {
        String statement = "";

        try {
            statement = "SELECT display_name FROM groups WHERE group_id = '" + escape(idString) + "';";
            ResultTable table = connection.executeQuery(statement);
            RowIterator rowIterator = table.getRows();
            while (rowIterator.hasNextRow()) {
                org.osid.shared.ObjectIterator objectIterator = rowIterator.nextRow().getColumns();
                if (objectIterator.hasNextObject()) {
                    Object value = objectIterator.nextObject();
                    if (value instanceof String) {
                        return (String) value;
                    }
                }
            }
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
        }

        // Reached both after a logged exception and when the query returns no row or only
        // non-String values, so a missing group and a store error look the same to the caller.
        throw new AgentException("Operation failed ");
    }

    /**
     * Same lookup as getDisplayName, reading the description column instead.
     */
    public String getDescription() throws AgentException {
        String statement = "";

        try {
            statement = "SELECT description FROM groups WHERE group_id = '" + escape(idString) + "';";
            ResultTable table = connection.executeQuery(statement);
            RowIterator rowIterator = table.getRows();
            while (rowIterator.hasNextRow()) {
                org.osid.shared.ObjectIterator objectIterator = rowIterator.nextRow().getColumns();
                if (objectIterator.hasNextObject()) {
                    Object value = objectIterator.nextObject();
                    if (value instanceof String) {
                        return (String) value;
                    }
                }
            }
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
        }

        throw new AgentException("Operation failed ");
    }

    /**
     * Confirms the group row exists before returning an Id.
     */
    public Id getId() throws AgentException {
        String statement = "";

        try {
            statement = "SELECT group_id FROM groups WHERE group_id = '" + escape(idString) + "';";
            ResultTable table = connection.executeQuery(statement);
            RowIterator rowIterator = table.getRows();
            while (rowIterator.hasNextRow()) {
                org.osid.shared.ObjectIterator objectIterator = rowIterator.nextRow().getColumns();
                if (objectIterator.hasNextObject()) {
                    Object value = objectIterator.nextObject();
                    if (value instanceof String) {
                        // The Id is rebuilt from idString through the IdManager once the row is
                        // seen, not read from the query result.
                        return idManager.getId(idString);
                    }
                }
            }
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
        }

        throw new AgentException("Operation failed ");
    }

    /**
     * Joins the group to group_type through group_type_key and converts the row with tableToTypes.
     */
    public org.osid.shared.Type getType() throws AgentException {
        String statement = "";

        try {
            statement =
                    "SELECT group_type.authority, group_type.domain, group_type.keyword,"
                            + " group_type.descr FROM groups, group_type WHERE groups.group_id = '"
                            + escape(idString)
                            + "' AND groups.group_type_key = group_type.group_type_key;";
            ResultTable table = connection.executeQuery(statement);

            Vector types = tableToTypes(table);
            // With no matching row the vector is empty and elementAt(0) throws; the catch below
            // turns that into AgentException.
            return (org.osid.shared.Type) types.elementAt(0);
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }
    }

    /**
     * Overwrites the stored description; a null description is rejected before any SQL runs.
     */
    public void updateDescription(String description) throws AgentException {
        if (description == null) {
            throw new AgentException("Null argument");
        }

        int result = -1;
        String statement = "";

        try {
            statement = "UPDATE groups SET description = '" + escape(description) + "' WHERE group_id = '" + escape(idString) + "';";
            result = connection.executeUpdate(statement);
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }
        // Zero affected rows means no group row matched idString, which is reported as failure.
        if (result == 0) {
            throw new AgentException("Operation failed ");
        }
    }

    /**
     * Adds an agent or group as a direct member in two steps: a SELECT that checks for an existing
     * membership row, then an INSERT.
     */
    public void add(org.osid.agent.Agent memberOrGroup) throws AgentException {
        if (memberOrGroup == null) {
            throw new AgentException("Null argument");
        }

        // Stored as the literal text true or false; getMembers and getGroups read this column back
        // expecting a Boolean.
        String isGroup = (memberOrGroup instanceof org.osid.agent.Group) ? "true" : "false";
        String statement = "";
        boolean alreadyAdded;

        try {
            statement =
                    "SELECT group_id FROM group_member WHERE group_id = '"
                            + escape(idString)
                            + "' AND member_id = '"
                            + escape(memberOrGroup.getId().getIdString())
                            + "';";
            ResultTable table = connection.executeQuery(statement);
            RowIterator rowIterator = table.getRows();
            // If we have another row, we're already added...
            alreadyAdded = (rowIterator.hasNextRow()) ? true : false;
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }

        // A duplicate membership is refused rather than inserting a second identical row.
        if (alreadyAdded) {
            throw new AgentException("Object already added ");
        }

        try {
            statement =
                    "INSERT INTO group_member (group_id, member_id, isgroup)"
                            + " VALUES ('"
                            + escape(idString)
                            + "','"
                            + escape(memberOrGroup.getId().getIdString())
                            + "','"
                            + isGroup
                            + "');";
            // The update count is not checked here, unlike remove and updateDescription.
            connection.executeUpdate(statement);
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }
    }

    /**
     * Deletes the direct membership row; members that belong only through a subgroup are not
     * touched.
     */
    public void remove(org.osid.agent.Agent memberOrGroup) throws AgentException {
        if (memberOrGroup == null) {
            throw new AgentException("Null argument");
        }

        String statement = "";
        int result = -1;

        try {
            statement =
                    "DELETE FROM group_member WHERE group_id = '"
                            + escape(idString)
                            + "'"
                            + " AND member_id = '"
                            + escape(memberOrGroup.getId().getIdString())
                            + "';";
            result = connection.executeUpdate(statement);
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }

        // Zero deleted rows means the agent was not a direct member of this group.
        if (result == 0) {
            throw new AgentException("Unknown Id ");
        }
    }

    /**
     * Builds a Group or Agent for each direct member row, then, when includeSubgroups is set,
     * appends the recursive members of each direct subgroup.
     */
    public org.osid.agent.AgentIterator getMembers(boolean includeSubgroups) throws AgentException {
        String statement = "";
        Vector result = new Vector();

        try {
            statement = "SELECT member_id, isgroup FROM group_member WHERE group_id = '" + escape(this.idString) + "';";
            ResultTable table = connection.executeQuery(statement);

            RowIterator rowIterator = table.getRows();
            while (rowIterator.hasNextRow()) {
                org.osid.shared.ObjectIterator objectIterator = rowIterator.nextRow().getColumns();

                // Get the Id of this member
                if (objectIterator.hasNextObject()) {
                    Object value = objectIterator.nextObject();
                    // Rows whose first column is not a String are skipped.
                    if (value instanceof String) {
                        String idString = (String) value;
                        org.osid.shared.Id id = idManager.getId(idString);

                        // Get whether this Agent is a group or not...
                        value = objectIterator.nextObject();
                        boolean isGroup = false;
                        // The second column must be a Boolean; otherwise the row is dropped
                        // without adding anything.
                        if (value instanceof Boolean) {
                            isGroup = ((Boolean) value).booleanValue();
                            if (isGroup) {
                                result.addElement(new Group(id, idString, connection, log, idManager));
                            } else {
                                result.addElement(new Agent(id, idString, connection, log, idManager));
                            }
                        }
                    }
                }
            }
            // Subgroups themselves were already added above as direct members; this step adds what
            // lies beneath them.
            if (includeSubgroups) {
                // Find all of the subgroups that belong to this group and
                // collect their members as well
                org.osid.agent.AgentIterator groupIterator = this.getGroups(false);
                while (groupIterator.hasNextAgent()) {
                    org.osid.agent.AgentIterator memberIterator =
                            ((org.osid.agent.Group) groupIterator.nextAgent()).getMembers(true);
                    while (memberIterator.hasNextAgent()) {
                        // Results are not de-duplicated, so an agent reachable through two
                        // subgroups appears twice.
                        result.addElement(memberIterator.nextAgent());
                    }
                }
            }

            return new AgentIterator(result);
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }
    }

    /**
     * Same row scan as getMembers but keeps only rows flagged as groups; with includeSubgroups it
     * also appends every nested group found through recursive getGroups(true).
     */
    public org.osid.agent.AgentIterator getGroups(boolean includeSubgroups) throws AgentException {
        String statement = "";
        Vector result = new Vector();

        try {
            statement = "SELECT member_id, isgroup FROM group_member WHERE group_id = '" + escape(this.idString) + "';";
            ResultTable table = connection.executeQuery(statement);

            RowIterator rowIterator = table.getRows();
            while (rowIterator.hasNextRow()) {
                org.osid.shared.ObjectIterator objectIterator = rowIterator.nextRow().getColumns();

                // Get the Id of this member
                if (objectIterator.hasNextObject()) {
                    Object value = objectIterator.nextObject();
                    if (value instanceof String) {
                        String idString = (String) value;
                        org.osid.shared.Id id = idManager.getId(idString);

                        // Get whether this Agent is a group or not...
                        value = objectIterator.nextObject();
                        boolean isGroup = false;
                        if (value instanceof Boolean) {
                            isGroup = ((Boolean) value).booleanValue();
                            if (isGroup) {
                                result.addElement(new Group(id, idString, connection, log, idManager));
                            }
                        }
                    }
                }
            }
            if (includeSubgroups) {
                // Find all of the subgroups that belong to this group and
                // collect their subgroups as well
                org.osid.agent.AgentIterator groupIterator = this.getGroups(false);
                while (groupIterator.hasNextAgent()) {
                    org.osid.agent.AgentIterator subgroupIterator =
                            ((org.osid.agent.Group) groupIterator.nextAgent()).getGroups(true);
                    while (subgroupIterator.hasNextAgent()) {
                        result.addElement(subgroupIterator.nextAgent());
                    }
                }
            }

            return new AgentIterator(result);
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }
    }

    /**
     * Checks direct membership first and descends into subgroups only if asked and the direct
     * check failed.
     */
    public boolean contains(org.osid.agent.Agent memberOrGroup, boolean searchSubgroups) throws AgentException {
        if (memberOrGroup == null) {
            throw new AgentException("Null argument");
        }

        String statement = "";
        boolean found = false;

        try {
            statement = "SELECT member_id FROM group_member WHERE group_id = '" + escape(idString)
                    + "' AND member_id = '" + escape(memberOrGroup.getId().getIdString()) + "';";
            ResultTable table = connection.executeQuery(statement);
            RowIterator rowIterator = table.getRows();

            // Any returned row counts as found, regardless of its content.
            found = rowIterator.hasNextRow();

            // Only search the subgroups if it was not found directly
            if (searchSubgroups && !found) {
                // Ask each subgroup of this group to search...
                org.osid.agent.AgentIterator groupIterator = this.getGroups(false);
                // Stops at the first subgroup that reports containment; each subgroup searches its
                // own subgroups because true is passed down.
                while (groupIterator.hasNextAgent()) {
                    boolean subgroupContains =
                            ((org.osid.agent.Group) groupIterator.nextAgent()).contains(memberOrGroup, true);
                    if (subgroupContains) {
                        return true;
                    }
                }
            }
            return found;
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }
    }

    /**
     * Only the mailing-list properties type is backed by data; other types assigned to the group
     * produce no entry in the result.
     */
    public PropertiesIterator getProperties() throws AgentException {
        String statement = "";
        Vector results = new Vector();

        try {
            org.osid.shared.TypeIterator typeIterator = getPropertyTypes();

            while (typeIterator.hasNextType()) {
                org.osid.shared.Type nextType = typeIterator.nextType();
                // The Type to compare against is rebuilt on each pass and also becomes the type of
                // the returned SharedProperties.
                org.osid.shared.Type type = new Type("properties", "mit.edu", "mailing_list");

                // Is this for us?
                if (nextType.isEqual(type)) {
                    Map map = new HashMap();
                    statement =
                            "SELECT mailing_list FROM mailing_list_properties"
                                    + " WHERE group_id = '"
                                    + escape(idString)
                                    + "';";
                    ResultTable table = connection.executeQuery(statement);
                    RowIterator rowIterator = table.getRows();

                    while (rowIterator.hasNextRow()) {
                        org.osid.shared.ObjectIterator objectIterator = rowIterator.nextRow().getColumns();
                        if (objectIterator.hasNextObject()) {
                            Object value = objectIterator.nextObject();
                            if (value instanceof String) {
                                String mailingList = (String) value;
                                // Every row writes the same key, so with several rows the last one
                                // read wins: rows "a" then "b" leave mailing_list as "b".
                                map.put("mailing_list", mailingList);
                            }
                        }
                    }
                    // Added even when no row matched, giving a SharedProperties with an empty map.
                    results.addElement(new SharedProperties(map, type));
                }
            }
            return new SharedPropertiesIterator(results);
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }
    }

    /**
     * Confirms the requested type is assigned to this group via getPropertyTypes before reading
     * data; a type not assigned ends in AgentException.
     */
    public Properties getPropertiesByType(org.osid.shared.Type propertiesType) throws AgentException {
        String statement = "";

        try {
            boolean found = false;
            org.osid.shared.TypeIterator typeIterator = getPropertyTypes();

            // Find out if we have this type at all...
            while (typeIterator.hasNextType()) {
                org.osid.shared.Type nextType = typeIterator.nextType();
                if (propertiesType.isEqual(nextType)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                throw new AgentException("Unknown Type ");
            }

            org.osid.shared.Type type = new Type("properties", "mit.edu", "mailing_list");

            // Is this for us?
            if (propertiesType.isEqual(type)) {
                Map map = new HashMap();
                statement =
                        "SELECT mailing_list FROM mailing_list_properties"
                                + " WHERE group_id = '"
                                + escape(idString)
                                + "';";
                ResultTable table = connection.executeQuery(statement);
                RowIterator rowIterator = table.getRows();

                while (rowIterator.hasNextRow()) {
                    org.osid.shared.ObjectIterator objectIterator = rowIterator.nextRow().getColumns();
                    if (objectIterator.hasNextObject()) {
                        Object value = objectIterator.nextObject();
                        if (value instanceof String) {
                            String mailingList = (String) value;
                            map.put("mailing_list", mailingList);
                        }
                    }
                }
                return new SharedProperties(map, type);
            }
            // A type assigned to the group but other than the mailing-list type gets an empty
            // SharedProperties carrying its default type.
            return new SharedProperties();
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }
    }

    /**
     * Lists the properties types linked to this group through groupx_properties, selecting columns
     * in the order tableToTypes expects.
     */
    public org.osid.shared.TypeIterator getPropertyTypes() throws AgentException {
        String statement = "";

        try {
            statement =
                    "SELECT properties_type.authority, properties_type.domain,"
                            + " properties_type.keyword, properties_type.descr"
                            + " FROM properties_type, groupx_properties"
                            + " WHERE groupx_properties.group_id = '"
                            + escape(idString)
                            + "'"
                            + " AND groupx_properties.properties_type_key ="
                            + " properties_type.properties_type_key;";
            ResultTable table = connection.executeQuery(statement);

            Vector vector = tableToTypes(table);
            return new TypeIterator(vector);
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }
    }
}
