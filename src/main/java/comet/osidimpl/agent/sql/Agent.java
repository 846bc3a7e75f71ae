/*
 * Reads one agent's data from SQL tables through an org.osid.sql Connection. Each public getter
 * sends a fixed statement through query, which binds the agent's id string as the sole parameter.
 * It then decodes the result with firstString for single values or tableToTypes for type rows.
 * Failures are logged, with the statement first where it is known, and reported as AgentException.
 * getProperties and getPropertiesByType both start from getPropertyTypes and build mailing-list
 * properties through mailingList.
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

/**
 * Each instance holds only the agent's id and the shared connection. Every getter queries the
 * database again, so results reflect the current rows, not a snapshot taken at construction.
 */
public class Agent implements org.osid.agent.Agent {

    /**
     * Checked for null by the constructor; getId builds its result from idString instead of
     * returning this field.
     */
    private Id id = null;

    /**
     * Bound as the only parameter of every statement this class runs.
     */
    private String idString = null;

    private IdManager idManager = null;

    private WritableLog log = null;

    private Connection connection = null;

    /**
     * Columns are read by position as authority, domain, keyword, description, as Group reads them.
     */
    private Vector tableToTypes(ResultTable table) throws AgentException {
        // Holds one Type per result row; on any failure it is discarded and an AgentException is
        // thrown instead.
        Vector result = new Vector();

        try {
            RowIterator rowIterator = table.getRows();
            while (rowIterator.hasNextRow()) {
                org.osid.shared.ObjectIterator objectIterator = rowIterator.nextRow().getColumns();
                // Counts every column, String or not, so a column's position alone decides which
                // field it fills.
                int position = 0;
                String domain = "";
                String authority = "";
                String keyword = "";
                String description = "";

                while (objectIterator.hasNextObject()) {
                    Object value = objectIterator.nextObject();
                    // A null or non-String value leaves its field as the empty string, and columns
                    // past the fourth are ignored, so a row (a, NULL, k, d) gives Type(a, "", k,
                    // d).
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
                    position++;
                }

                result.addElement(new Type(authority, domain, keyword, description));
            }
        } catch (Throwable t) {
            // Only the message is logged here, since the statement is not known; the callers log
            // it.
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }

        return result;
    }

    private void log(String entry) throws AgentException {
        // A LoggingException is swallowed so a logging failure never replaces the error being
        // reported.
        if (log != null) {
            try {
                log.appendLog(entry);
            } catch (LoggingException lex) {
            }
        }
    }

    // Runs a query whose only parameter is this agent's id
    private ResultTable query(String statement) throws Exception {
        // Each statement passed in must have exactly one placeholder to match this single bound
        // value.
        return connection.executeQuery(statement, new Object[] {idString}, null, null);
    }

    // Returns the first column of the first row that holds a String, or null
    private String firstString(ResultTable table) throws Exception {
        RowIterator rowIterator = table.getRows();
        while (rowIterator.hasNextRow()) {
            org.osid.shared.ObjectIterator objectIterator = rowIterator.nextRow().getColumns();
            // A row with no columns, or whose first value is null or not a String, is skipped and
            // the next row is tried.
            if (objectIterator.hasNextObject()) {
                Object value = objectIterator.nextObject();
                if (value instanceof String) {
                    return (String) value;
                }
            }
        }
        return null;
    }

    /**
     * All five arguments are required, as for Group.
     */
    protected Agent(Id id, String idString, Connection connection, WritableLog log, IdManager idManager) throws AgentException {
        // The fields are set before the check, but a failed check throws, so no caller gets the
        // partly built object.
        this.id = id;
        this.idString = idString;
        this.connection = connection;
        this.log = log;
        this.idManager = idManager;

        if (id == null || idString == null || connection == null || log == null || idManager == null) {
            throw new AgentException("Null argument");
        }
    }

    public String getDisplayName() throws AgentException {
        String statement = "SELECT display_name FROM agent WHERE agent_id = ?;";
        String displayName = null;

        // A query failure is logged but not thrown here; it falls through to the null check, so a
        // missing row, a NULL display_name and a failed query all end in the same exception.
        try {
            displayName = firstString(query(statement));
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
        }
        if (displayName == null) {
            throw new AgentException("Operation failed ");
        }
        return displayName;
    }

    /**
     * The query only confirms that the agent row still exists. The returned Id is built from
     * idString through the IdManager.
     */
    public Id getId() throws AgentException {
        String statement = "SELECT agent_id FROM agent WHERE agent_id = ?;";

        try {
            // A missing row and any failure, including one from the IdManager, both fall through
            // to the throw below.
            if (firstString(query(statement)) != null) {
                return idManager.getId(idString);
            }
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
        }

        throw new AgentException("Operation failed ");
    }

    public org.osid.shared.Type getType() throws AgentException {
        String statement =
                "SELECT agent_type.authority, agent_type.domain, agent_type.keyword,"
                        + " agent_type.descr FROM agent, agent_type WHERE agent.agent_id = ?"
                        + " AND agent.agent_type_key = agent_type.agent_type_key;";

        try {
            Vector types = tableToTypes(query(statement));
            // With no matching row elementAt(0) throws ArrayIndexOutOfBoundsException, which the
            // catch turns into AgentException; with several rows the first wins.
            return (org.osid.shared.Type) types.elementAt(0);
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }
    }

    // The mailing-list properties stored for this id
    private Properties mailingList(org.osid.shared.Type type) throws Exception {
        Map map = new HashMap();
        // Matches the agent's id string against the group_id column.
        String mailingList = firstString(query("SELECT mailing_list FROM mailing_list_properties WHERE group_id = ?;"));
        // With no row or a NULL value the map stays empty, and an empty Properties of this type is
        // returned.
        if (mailingList != null) {
            map.put("mailing_list", mailingList);
        }
        return new SharedProperties(map, type);
    }

    /**
     * As for Group, only the mailing-list properties type is filled in; other types are skipped.
     */
    public PropertiesIterator getProperties() throws AgentException {
        Vector results = new Vector();

        try {
            org.osid.shared.TypeIterator typeIterator = getPropertyTypes();
            org.osid.shared.Type type = new Type("properties", "mit.edu", "mailing_list");

            // Each occurrence of the mailing-list type among the agent's types adds one entry, so
            // a duplicated type row yields duplicate entries.
            while (typeIterator.hasNextType()) {
                if (typeIterator.nextType().isEqual(type)) {
                    results.addElement(mailingList(type));
                }
            }
            return new SharedPropertiesIterator(results);
        } catch (Throwable t) {
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }
    }

    /**
     * A type the agent has that is not the mailing-list type yields an empty Properties.
     */
    public Properties getPropertiesByType(org.osid.shared.Type propertiesType) throws AgentException {
        if (propertiesType == null) {
            throw new AgentException("Null argument");
        }

        boolean found = false;
        org.osid.shared.Type type = new Type("properties", "mit.edu", "mailing_list");

        try {
            org.osid.shared.TypeIterator typeIterator = getPropertyTypes();
            // Stops at the first type equal to the requested one.
            while (!found && typeIterator.hasNextType()) {
                found = propertiesType.isEqual(typeIterator.nextType());
            }
            if (found) {
                return propertiesType.isEqual(type) ? mailingList(type) : new SharedProperties();
            }
        } catch (Throwable t) {
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }

        // This throw is outside the try, so an unknown type keeps its Unknown Type message instead
        // of being rewrapped.
        throw new AgentException("Unknown Type ");
    }

    /**
     * Types come from the agent's rows in agent_properties joined to properties_type. An agent
     * with none gives an empty iterator.
     */
    public org.osid.shared.TypeIterator getPropertyTypes() throws AgentException {
        String statement =
                "SELECT properties_type.authority, properties_type.domain,"
                        + " properties_type.keyword, properties_type.descr"
                        + " FROM properties_type, agent_properties"
                        + " WHERE agent_properties.agent_id = ?"
                        + " AND agent_properties.properties_type_key ="
                        + " properties_type.properties_type_key;";

        try {
            // tableToTypes already logs the error message when it fails, so that message can
            // appear twice in the log.
            return new TypeIterator(tableToTypes(query(statement)));
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }
    }
}
