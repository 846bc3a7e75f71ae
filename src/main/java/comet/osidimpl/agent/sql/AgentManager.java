/*
 * Implements the OSID agent manager on top of a SQL database. assignConfiguration reads
 * osid_registry.properties and the supplied configuration, loads the logging, SQL and Id managers
 * through OsidLoader, opens one connection and sets up a writable log. Each data method builds a
 * SQL statement from escaped string values, runs it on that shared connection and turns the rows
 * into Agent, Group or Type objects, which receive the same connection, log and Id manager. The
 * required order is assignOsidContext, then assignConfiguration, then any data method; before
 * configuration the connection is null, so data calls end in "Operation failed ". Failures are
 * logged together with the failing statement and surface as AgentException messages.
 */
package comet.osidimpl.agent.sql;

import java.io.FileInputStream;
import java.util.Properties;
import java.util.Vector;

import org.osid.OsidContext;
import org.osid.OsidLoader;
import org.osid.agent.AgentException;
import org.osid.id.IdManager;
import org.osid.logging.LoggingException;
import org.osid.logging.LoggingManager;
import org.osid.logging.WritableLog;
import org.osid.shared.Id;
import org.osid.shared.ObjectIterator;
import org.osid.sql.Connection;
import org.osid.sql.ResultTable;
import org.osid.sql.Row;
import org.osid.sql.RowIterator;
import org.osid.sql.SqlManager;

public class AgentManager implements org.osid.agent.AgentManager {

    /**
     * Loaded in assignConfiguration; used only to open the connection below.
     */
    private SqlManager sqlManager = null;
    /**
     * Mints new Ids on create and rebuilds Id objects from stored id strings on every read; each
     * returned Agent or Group also gets this instance.
     */
    private IdManager idManager = null;
    private LoggingManager loggingManager = null;
    /**
     * Stays null until assignConfiguration gets or creates the log, so the private log helper
     * silently drops anything written before then.
     */
    private WritableLog log = null;
    /**
     * The single connection opened in assignConfiguration; every statement in this class and every
     * Agent or Group handed out runs on it.
     */
    private Connection connection = null;
    private OsidContext context = null;
    private Properties configuration = null;
    private Properties properties = new Properties();
    /**
     * The only search type getAgentsBySearch accepts; it holds the same domain, authority and
     * keyword as groupSearchType.
     */
    private org.osid.shared.Type agentSearchType = new Type("mit.edu", "search", "display_name");
    /**
     * The only search type getGroupsBySearch accepts; compared with isEqual against the caller's
     * type.
     */
    private org.osid.shared.Type groupSearchType = new Type("mit.edu", "search", "display_name");


    /**
     * Gets the OsidContext for this request.
     *
     * @return an osid context
     * @throws org.osid.agent.AgentException Operation failed.
     */
    public OsidContext getOsidContext()
    throws org.osid.agent.AgentException {
        // Returns null until assignOsidContext has been called.
        return (this.context);
    }


    /**
     * Assigns an OsidContext  to this OsidManager . This method
     *                  must be the first method invoked after instantiation.
     *
     *
     * @param context an OsidContext.
     * @throws org.osid.agent.AgentException Operation failed.
     *
     */
    public void assignOsidContext(OsidContext context)
    throws org.osid.agent.AgentException {
        // assignConfiguration passes this context to every OsidLoader.getManager call, so it must
        // be set before configuration.
        this.context = context;
    }


    /**
     * Assigns the configuration properties to this <code>OsidManager</code>.
     *
     * @param configuration a set of configuration properties
     * @throws org.osid.agent.AgentException with the message "Configuration error"
     * or "Operation failed "
     */
    public void assignConfiguration(Properties configuration) throws AgentException {
        // Stored before any check, so the field holds the new properties even when configuration
        // then fails.
        this.configuration = configuration;

        try {
            // read in the properties from the osid registry to determine which
            // implementations of each manager this package will be using. Then, using those
            // implementations, load the necessary managers
            Properties osid_registry_properties = new Properties();
            // A relative path, so the file is looked up in the process working directory; if it is
            // missing the exception reaches the outer catch as "Operation failed ", and nothing is
            // logged because the log does not exist yet.
            try (FileInputStream in = new FileInputStream("osid_registry.properties")) { osid_registry_properties.load(in); }

            // Registry keys naming the implementation class for each OSID manager; a missing key
            // yields null.
            String idImplementation = osid_registry_properties.getProperty("osid_20_Id_Implementation");
            String authorizationImplementation = osid_registry_properties.getProperty("osid_20_Authorization_Implementation");
            String loggingImplementation = osid_registry_properties.getProperty("osid_20_Logging_Implementation");
            String sqlImplementation = osid_registry_properties.getProperty("osid_20_Sql_Implementation");
            String agentImplementation = osid_registry_properties.getProperty("osid_20_Agent_Implementation");

            // Each configuration value is cast to String, so a non-String value throws
            // ClassCastException and ends as "Operation failed "; a null configuration ends the
            // same way.
            String logFilename = (String)configuration.get("log_filename");
            String databaseURL = (String)configuration.get("databaseURL");
            String loggingFormatTypeDomain = (String)configuration.get("loggingFormatType_domain");
            String loggingFormatTypeAuthority = (String)configuration.get("loggingFormatType_authority");
            String loggingFormatTypeKeyword = (String)configuration.get("loggingFormatType_keyword");
            String loggingPriorityTypeDomain = (String)configuration.get("loggingPriorityType_domain");
            String loggingPriorityTypeAuthority = (String)configuration.get("loggingPriorityType_authority");
            String loggingPriorityTypeKeyword = (String)configuration.get("loggingPriorityType_keyword");

            // Only the entries needed to build the log are checked here, because no log exists yet
            // to record which one is missing; the other checks below come after the log is ready
            // so they can be logged.
            if (loggingImplementation == null || logFilename == null ||
                loggingFormatTypeDomain == null || loggingFormatTypeAuthority == null ||
                loggingFormatTypeKeyword == null || loggingPriorityTypeDomain == null ||
                loggingPriorityTypeAuthority == null || loggingPriorityTypeKeyword == null) {
                throw new AgentException("Configuration error");
            }

            // A fresh empty Properties is passed, so none of this manager's configuration reaches
            // the logging implementation.
            this.loggingManager = (LoggingManager)OsidLoader.getManager(
                    "org.osid.logging.LoggingManager", loggingImplementation,
                    this.context, new Properties());

            // Reuses an existing log of this name if there is one; a LoggingException from the
            // lookup is taken to mean it does not exist, and a new log is created.
            try {
                // first, attempt to get this datafile as an already existing
                // log
                this.log =
                        this.loggingManager.getLogForWriting(logFilename);
            } catch(LoggingException lex) {
                this.log = this.loggingManager.createLog(logFilename);
            }

            // Format and priority types are built from the configured triples, with an empty
            // description.
            this.log.assignFormatType(new Type(loggingFormatTypeDomain,
                                               loggingFormatTypeAuthority,
                                               loggingFormatTypeKeyword, ""));
            this.log.assignPriorityType(new Type(loggingPriorityTypeDomain,
                                                 loggingPriorityTypeAuthority,
                                                 loggingPriorityTypeKeyword, ""));

            // From here on, configuration errors are written to the log before being thrown.
            if (sqlImplementation == null) {
                log("no SQL Implementation configuration");
                throw new AgentException("Configuration error");
            }

            if (idImplementation == null) {
                log("no Id Implementation configuration");
                throw new AgentException("Configuration error");
            }

            if (databaseURL == null) {
                log("invalid database URL");
                throw new AgentException("Configuration error");
            }

            this.sqlManager = (SqlManager)OsidLoader.getManager("org.osid.sql.SqlManager",
                    sqlImplementation, this.context, new Properties());

            // Opened once and kept for the manager's lifetime; no other method opens or closes a
            // connection.
            this.connection = this.sqlManager.getConnection(databaseURL);

            // next, load the id manager from the OSID loader, using the implementation
            // that has been specified in the osid registry properties
            this.idManager = (IdManager)OsidLoader.getManager("org.osid.id.IdManager",
                    idImplementation, this.context, new Properties());

        } catch (Throwable t) {
            // Whether the log exists depends on how far setup got; an earlier failure is simply
            // not recorded.
            log(t.getMessage());

            // The catch also receives the "Configuration error" exceptions thrown above; their
            // message is kept, while every other Throwable becomes "Operation failed ".
            if (t instanceof AgentException) {
                throw new AgentException(t.getMessage());
            } else {
                throw new AgentException("Operation failed ");
            }
        }

        this.configuration = configuration;
    }


    /**
     * Marks this implementation as implementing OSID v2.0; does nothing.
     *
     * @throws org.osid.agent.AgentException Operation failed.
     */
    public void osidVersion_2_0()
    throws org.osid.agent.AgentException {
        // Nothing to do; the method only exists to mark OSID 2.0 support.
        return;
    }

    /**
     * Turns a result table into a Vector of Types by reading each row's columns by position: 0
     * into authority, 1 into domain, 2 into keyword, 3 into description. Columns past the fourth
     * are ignored, and any read failure is logged and rethrown as "Operation failed ". The getter
     * methods select authority, domain, keyword, descr in that order to line up with these
     * positions.
     */
    private Vector tableToTypes(ResultTable table)
    throws AgentException {
        String statement = "";
        Vector result = new Vector();
        try {
            RowIterator rowIterator = table.getRows();

            while (rowIterator.hasNextRow()) {
                Row row = rowIterator.nextRow();
                ObjectIterator objectIterator = row.getColumns();
                int position = 0;
                // Defaults to empty strings, so a missing or non-String column leaves that part
                // empty rather than null.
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
                    // Advances for every column, including non-String ones, so a null in column 1
                    // still leaves keyword at position 2.
                    position++;
                }
                // Every row yields one Type, even a row with no String columns, which gives a Type
                // whose parts are all empty.
                result.addElement(new Type(authority, domain, keyword, description));
            }
        } catch (Throwable t) {
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }
        return result;
    }

    /**
     * Writes one entry when the log exists and swallows LoggingException, so a logging failure
     * never replaces the error being reported.
     */
    private void log(String entry)
    throws AgentException {
        if (this.log != null) {
            try {
                this.log.appendLog(entry);
            } catch (LoggingException lex) {}
        }
    }

    // doubles single quotes so a value can be placed inside a SQL string literal
    private static String escape(String value) {
        // For example O'Brien becomes O''Brien; null stays null, and Java concatenation then puts
        // the text null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * Creates an agent.
     *
     *
     * @param displayName  the display name
     * @param agentType  the agent type
     * @param properties  initial properties of the agent
     * @return a new agent
     * @throws org.osid.agent.AgentException with the message "Null argument",
     * "Unknown Type " or "Operation failed "
     */
    public org.osid.agent.Agent createAgent(String displayName, org.osid.shared.Type agentType, org.osid.shared.Properties properties)
    throws org.osid.agent.AgentException {
        // properties is not checked, so null is accepted for it.
        if (displayName == null || agentType == null) {
            throw new AgentException("Null argument");
        }

        String statement = "";
        boolean found = false;
        // Only used once found is set; otherwise the method throws "Unknown Type " before the
        // insert.
        Integer agentTypeKey = new Integer(0);
        try {
            statement = "SELECT agent_type_key FROM agent_type WHERE "
                    + " domain = '" + escape(agentType.getDomain()) + "'"
                    + " AND authority = '" + escape(agentType.getAuthority()) + "'"
                    + " AND keyword = '" + escape(agentType.getKeyword()) + "';";
            // Looks up the numeric key for the type's domain, authority and keyword triple; the
            // description plays no part in the match.
            ResultTable table = connection.executeQuery(statement);
            RowIterator rowIterator = table.getRows();

            // Only the first matching row is read; a first column that is not an Integer is
            // treated the same as no match.
            if (rowIterator.hasNextRow()) {
                Row row = rowIterator.nextRow();
                ObjectIterator objectIterator = row.getColumns();

                if (objectIterator.hasNextObject()) {
                    Object o = objectIterator.nextObject();
                    if (o instanceof Integer) {
                        agentTypeKey = (Integer)o;
                        found = true;
                    }
                }
            }
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }
        // Checked outside the try so this message is not turned into "Operation failed ".
        if (!found) {
            throw new AgentException("Unknown Type ");
        }

        Id id = null;
        String idString = null;
        try {
            // A new Id is minted before the insert; if the insert fails the Id is simply not used.
            id = idManager.createId();
            idString = id.getIdString();
            // The type key is written as a quoted literal, for example '7' for key 7.
            statement = "INSERT INTO agent (agent_id, agent_type_key, display_name) VALUES ("
                    + "'" + escape(idString) + "'," 
                    + "'" + agentTypeKey + "',"
                    + "'" + escape(displayName) + "');";
            connection.executeUpdate(statement);
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }

        // The returned agent shares this manager's connection, log and Id manager.
        return(new Agent(id, idString, connection, log, idManager));
    }


    /**
     * Deletes the agent with the specified <code>Id</code> .
     *
     *
     * @param agentId  the <code>Id</code> of the agent to delete
     * @throws org.osid.agent.AgentException with the message "Null argument",
     * "Operation failed " or "Unknown Id "
     */
    public void deleteAgent(org.osid.shared.Id agentId)
    throws org.osid.agent.AgentException {
        if (agentId == null) {
            throw new AgentException("Null argument");
        }

        int result = -1;
        String statement = "";
        try {
            statement = "DELETE FROM agent WHERE agent_id = '"
                    + escape(agentId.getIdString()) + "';";
            // Keeps the number of agent rows removed; zero means no agent had this id.
            result = connection.executeUpdate(statement);

            // Removes the agent's group memberships; this runs, and its count is ignored, even
            // when no agent row matched.
            statement = "DELETE FROM group_member WHERE member_id = '"
                    + escape(agentId.getIdString()) + "';";
            connection.executeUpdate(statement);

        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }

        // Reported only after both deletes ran; an exception inside the try has already thrown
        // "Operation failed ".
        if (result == 0) {
            throw new AgentException("Unknown Id ");
        }
    }


    /**
     * Gets an existing agent using the specified <code>Id</code>.
     *
     *
     * @param agentId  the <code>Id</code> by which to get the agent
     * @return an agent
     * @throws org.osid.agent.AgentException with the message "Null argument",
     * "Operation failed " or "Unknown Id "
     */
    public org.osid.agent.Agent getAgent(org.osid.shared.Id agentId)
    throws org.osid.agent.AgentException {
        if (agentId == null) {
            throw new AgentException("Null argument");
        }

        String statement = "";
        try {
            statement = "SELECT agent_id FROM agent WHERE "
                    + "agent_id = '" + escape(agentId.getIdString()) + "';";
            // At most one row is expected for an id, but the loop below takes the first row whose
            // first column is a String.
            ResultTable table = connection.executeQuery(statement);
            RowIterator rowIterator = table.getRows();

            while (rowIterator.hasNextRow()) {
                Row row = rowIterator.nextRow();
                ObjectIterator objectIterator = row.getColumns();

                if (objectIterator.hasNextObject()) {
                    Object o = objectIterator.nextObject();
                    if (o instanceof String) {
                        String idString = (String)o;
                        // The Id object is rebuilt from the stored string rather than reusing the
                        // caller's agentId.
                        Id id = idManager.getId(idString);
                        return(new Agent(id, idString, connection, log, idManager));
                    }
                }
            }
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }
        // Reached when no row had a String first column, including an empty result; it lies
        // outside the try, so the message is kept.
        throw new AgentException("Unknown Id ");
    }


    /**
     * Gets all agents. If there are no agents, an empty
     *                        iterator is returned.
     *
     * @return a list of agents
     * @throws org.osid.agent.AgentException Operation failed.
     */
    public org.osid.agent.AgentIterator getAgents()
    throws org.osid.agent.AgentException {
        Vector result = new Vector();

        String statement = "";
        try {
            // Unfiltered; builds one Agent per row whose first column is a String, so an empty
            // table gives an empty iterator.
            statement = "SELECT agent_id FROM agent;";
            ResultTable table = connection.executeQuery(statement);
            RowIterator rowIterator = table.getRows();

            while (rowIterator.hasNextRow()) {
                Row row = rowIterator.nextRow();
                ObjectIterator objectIterator = row.getColumns();

                if (objectIterator.hasNextObject()) {
                    Object o = objectIterator.nextObject();
                    if (o instanceof String) {
                        String idString = (String)o;
                        Id id = idManager.getId(idString);
                        result.addElement(new Agent(id, idString, connection, log, idManager));
                    }
                }
            }
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }

        // Returned after the try, so a partly filled list is never returned when a row fails.
        return(new AgentIterator(result));
    }


    /**
     * Gets the agent types supported by this service. If there are no
     *                        agent types, an empty iterator is returned.
     *
     * @return a list of agent types
     * @throws org.osid.agent.AgentException Operation failed.
     */
    public org.osid.shared.TypeIterator getAgentTypes()
    throws org.osid.agent.AgentException {
        String statement = "";
        try {
            // Column order matches the positions tableToTypes reads; its own failure is logged
            // there and again here before becoming "Operation failed ".
            statement = "SELECT authority, domain, keyword, descr FROM agent_type;";
            ResultTable table = connection.executeQuery(statement);
            Vector vector = tableToTypes(table);
            return(new TypeIterator(vector));
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }
    }


    /**
     * Creates a group.
     *
     *
     * @param displayName  the display name
     * @param groupType  the group type
     * @param description  the group description
     * @param properties  initial properties of the group
     * @return a new group
     * @throws org.osid.agent.AgentException with the message "Null argument",
     * "Unknown Type " or "Operation failed "
     */
    public org.osid.agent.Group createGroup(String displayName, org.osid.shared.Type groupType, String description, org.osid.shared.Properties properties)
    throws org.osid.agent.AgentException {
        // Unlike createAgent, description is also required; properties may still be null.
        if (displayName == null || groupType == null || description == null) {
            throw new AgentException("Null argument");
        }

        String statement = "";
        boolean found = false;
        Integer groupTypeKey = new Integer(0);
        try {
            // Same first-row, Integer-only key lookup as createAgent, against group_type.
            statement = "SELECT group_type_key FROM group_type WHERE "
                    + " domain = '" + escape(groupType.getDomain()) + "'"
                    + " AND authority = '" + escape(groupType.getAuthority()) + "'"
                    + " AND keyword = '" + escape(groupType.getKeyword()) + "';";
            ResultTable table = connection.executeQuery(statement);
            RowIterator rowIterator = table.getRows();

            if (rowIterator.hasNextRow()) {
                Row row = rowIterator.nextRow();
                ObjectIterator objectIterator = row.getColumns();

                if (objectIterator.hasNextObject()) {
                    Object o = objectIterator.nextObject();
                    if (o instanceof Integer) {
                        groupTypeKey = (Integer)o;
                        found = true;
                    }
                }
            }
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }
        if (!found) {
            throw new AgentException("Unknown Type ");
        }

        Id id = null;
        String idString = null;
        try {
            id = idManager.createId();
            idString = id.getIdString();
            // The row goes into the table named groups; description is escaped like the display
            // name.
            statement = "INSERT INTO groups (group_id, group_type_key, display_name, description) VALUES ("
                    + "'" + escape(idString) + "'," 
                    + "'" + groupTypeKey + "',"
                    + "'" + escape(displayName) + "',"
                    + "'" + escape(description) + "');";
            connection.executeUpdate(statement);
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }

        return(new Group(id, idString, connection, log, idManager));
    }


    /**
     * Deletes the group with the specified <code>Id</code> .
     *
     *
     * @param groupId  the <code>Id</code> of the group to delete
     * @throws org.osid.agent.AgentException with the message "Null argument",
     * "Operation failed " or "Unknown Id "
     */
    public void deleteGroup(org.osid.shared.Id groupId)
    throws org.osid.agent.AgentException {
        if (groupId == null) {
            throw new AgentException("Null argument");
        }

        int result = -1;
        String statement = "";
        try {
            statement = "DELETE FROM groups WHERE group_id = '"
                    + escape(groupId.getIdString()) + "';";
            // Counts the group rows removed; zero later becomes "Unknown Id ".
            result = connection.executeUpdate(statement);

            // Removes rows where this group is itself a member of another group.
            statement = "DELETE FROM group_member WHERE member_id = '"
                    + escape(groupId.getIdString()) + "';";
            int discard = connection.executeUpdate(statement);

            // Removes rows listing this group's own members; the member agents and groups
            // themselves are kept.
            statement = "DELETE FROM group_member WHERE group_id = '"
                    + escape(groupId.getIdString()) + "';";
            discard = connection.executeUpdate(statement);
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }

        if (result == 0) {
            throw new AgentException("Unknown Id ");
        }
    }


    /**
     * Gets an existing group using the specified <code>Id</code>.
     *
     *
     * @param groupId  the <code>Id</code> by which to get the group
     * @return a group
     * @throws org.osid.agent.AgentException with the message "Null argument",
     * "Operation failed " or "Unknown Id "
     */
    public org.osid.agent.Group getGroup(org.osid.shared.Id groupId)
    throws org.osid.agent.AgentException {
        if (groupId == null) {
            throw new AgentException("Null argument");
        }

        String statement = "";

        try {
            statement = "SELECT group_id FROM groups WHERE "
                    + "group_id = '" + escape(groupId.getIdString()) + "';";
            ResultTable table = connection.executeQuery(statement);
            RowIterator rowIterator = table.getRows();

            // Returns on the first row whose first column is a String; any other row is skipped.
            while (rowIterator.hasNextRow()) {
                Row row = rowIterator.nextRow();
                ObjectIterator objectIterator = row.getColumns();

                if (objectIterator.hasNextObject()) {
                    Object o = objectIterator.nextObject();
                    if (o instanceof String) {
                        String idString = (String)o;
                        Id id = idManager.getId(idString);
                        return(new Group(id, idString, connection, log, idManager));
                    }
                }
            }
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }
        // Reached for an empty result or when no row had a String first column.
        throw new AgentException("Unknown Id ");
    }


    /**
     * Gets all groups.
     *
     * @return a list of groups
     * @throws org.osid.agent.AgentException Operation failed.
     */
    public org.osid.agent.AgentIterator getGroups()
    throws org.osid.agent.AgentException {
        Vector result = new Vector();
        String statement = "";

        try {
            // Groups come back in the same AgentIterator type used for agents.
            statement = "SELECT group_id FROM groups;";
            ResultTable table = connection.executeQuery(statement);
            RowIterator rowIterator = table.getRows();

            while (rowIterator.hasNextRow()) {
                Row row = rowIterator.nextRow();
                ObjectIterator objectIterator = row.getColumns();

                if (objectIterator.hasNextObject()) {
                    Object o = objectIterator.nextObject();
                    if (o instanceof String) {
                        String idString = (String)o;
                        Id id = idManager.getId(idString);
                        result.addElement(new Group(id, idString, connection, log, idManager));
                    }
                }
            }
            // Returned inside the try, unlike getAgents, but with the same effect: any failure
            // while building the list throws instead.
            return(new AgentIterator(result));

        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }
    }


    /**
     * Gets the group types supported by this service.
     *
     * @return a list of group types
     * @throws org.osid.agent.AgentException Operation failed.
     */
    public org.osid.shared.TypeIterator getGroupTypes()
    throws org.osid.agent.AgentException {
        String statement = "";
        try {
            // Same column order as getAgentTypes so tableToTypes maps each column into the right
            // part.
            statement = "SELECT authority, domain, keyword, descr FROM group_type;";
            ResultTable table = connection.executeQuery(statement);
            Vector vector = tableToTypes(table);
            return(new TypeIterator(vector));
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }
    }


    /**
     * Gets all agents of a particular type.
     *
     *
     * @param agentType  the type of agent to match
     * @return a list of agents
     * @throws org.osid.agent.AgentException with the message "Null argument"
     * or "Operation failed "
     */
    public org.osid.agent.AgentIterator getAgentsByType(org.osid.shared.Type agentType)
    throws org.osid.agent.AgentException {
        if (agentType == null) {
            throw new AgentException("Null argument");
        }

        Vector result = new Vector();

        String statement = "";
        try {
            // Joins agent to agent_type on the type key and filters by the type's authority,
            // domain and keyword, so an unknown type gives an empty iterator rather than "Unknown
            // Type ".
            statement = "SELECT agent.agent_id FROM agent, agent_type"
                    + " WHERE agent.agent_type_key = agent_type.agent_type_key"
                    + " AND agent_type.authority = '" + escape(agentType.getAuthority()) + "' "
                    + "AND agent_type.domain = '" + escape(agentType.getDomain()) + "' "
                    + "AND agent_type.keyword = '" + escape(agentType.getKeyword()) + "';";

            ResultTable table = connection.executeQuery(statement);
            RowIterator rowIterator = table.getRows();

            while (rowIterator.hasNextRow()) {
                Row row = rowIterator.nextRow();
                ObjectIterator objectIterator = row.getColumns();

                if (objectIterator.hasNextObject()) {
                    Object o = objectIterator.nextObject();
                    if (o instanceof String) {
                        String idString = (String)o;
                        Id id = idManager.getId(idString);
                        result.addElement(new Agent(id, idString, connection, log, idManager));
                    }
                }
            }
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }

        return(new AgentIterator(result));
    }


    /**
     * Gets all groups of a particular type.
     *
     *
     * @param groupType  the type of group to match
     * @return a list of groups
     * @throws org.osid.agent.AgentException with the message "Null argument"
     * or "Operation failed "
     */
    public org.osid.agent.AgentIterator getGroupsByType(org.osid.shared.Type groupType)
    throws org.osid.agent.AgentException {
        if (groupType == null) {
            throw new AgentException("Null argument");
        }

        Vector result = new Vector();

        String statement = "";
        try {
            // Same join as getAgentsByType, using groups and group_type.
            statement = "SELECT groups.group_id FROM groups, group_type"
                    + " WHERE groups.group_type_key = group_type.group_type_key"
                    + " AND group_type.authority = '" + escape(groupType.getAuthority()) + "' "
                    + "AND group_type.domain = '" + escape(groupType.getDomain()) + "' "
                    + "AND group_type.keyword = '" + escape(groupType.getKeyword()) + "';";

            ResultTable table = connection.executeQuery(statement);
            RowIterator rowIterator = table.getRows();

            while (rowIterator.hasNextRow()) {
                Row row = rowIterator.nextRow();
                ObjectIterator objectIterator = row.getColumns();

                if (objectIterator.hasNextObject()) {
                    Object o = objectIterator.nextObject();
                    if (o instanceof String) {
                        String idString = (String)o;
                        Id id = idManager.getId(idString);
                        result.addElement(new Group(id, idString, connection, log, idManager));
                    }
                }
            }
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }

        return(new AgentIterator(result));
    }


    /**
     * Gets all agents matching a search.
     *
     *
     * @param searchCriteria  a serializable search
     * @param agentSearchType  the type of search to perform
     * @return a list of agents
     * @throws org.osid.agent.AgentException with the message "Null argument",
     * "Unknown Type " or "Operation failed "
     */
    public org.osid.agent.AgentIterator getAgentsBySearch(java.io.Serializable searchCriteria, org.osid.shared.Type agentSearchType)
    throws org.osid.agent.AgentException {
        if (searchCriteria == null || agentSearchType == null) {
            throw new AgentException("Null argument");
        }

        // The parameter hides the field of the same name, so this. is needed to compare against
        // the supported search type.
        if (!agentSearchType.isEqual(this.agentSearchType)) {
            throw new AgentException("Unknown Type ");
        }

        // The criteria must be a String display name; any other Serializable is rejected with the
        // same message as a wrong search type.
        if (!(searchCriteria instanceof String)) {
            throw new AgentException("Unknown Type ");
        }

        String statement = "";
        Vector result = new Vector();
        try {
            String displayName = (String)searchCriteria;
            // Exact equality on display_name with no wildcards; names that differ from the
            // criteria by any character do not match.
            statement = "SELECT agent_id FROM agent WHERE "
                    + "display_name = '" + escape(displayName) + "';";
            ResultTable table = connection.executeQuery(statement);
            RowIterator rowIterator = table.getRows();

            while (rowIterator.hasNextRow()) {
                Row row = rowIterator.nextRow();
                ObjectIterator objectIterator = row.getColumns();

                if (objectIterator.hasNextObject()) {
                    Object o = objectIterator.nextObject();
                    if (o instanceof String) {
                        String idString = (String)o;
                        Id id = idManager.getId(idString);
                        result.addElement(new Agent(id, idString, connection, log, idManager));
                    }
                }
            }
            // An empty result gives an empty iterator, not an exception.
            return(new AgentIterator(result));
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }
    }


    /**
     * Gets all groups matching a search.
     *
     *
     * @param searchCriteria  a serializable search
     * @param groupSearchType  the type of search to perform
     * @return a list of groups
     * @throws org.osid.agent.AgentException with the message "Null argument",
     * "Unknown Type " or "Operation failed "
     */
    public org.osid.agent.AgentIterator getGroupsBySearch(java.io.Serializable searchCriteria, org.osid.shared.Type groupSearchType)
    throws org.osid.agent.AgentException {
        if (searchCriteria == null || groupSearchType == null) {
            throw new AgentException("Null argument");
        }

        // Compared with this.groupSearchType because the parameter hides the field.
        if (!groupSearchType.isEqual(this.groupSearchType)) {
            throw new AgentException("Unknown Type ");
        }

        if (!(searchCriteria instanceof String)) {
            throw new AgentException("Unknown Type ");
        }

        String statement = "";
        Vector result = new Vector();
        try {
            // The criteria is used as an exact display_name value for groups.
            statement = "SELECT group_id FROM groups WHERE "
                    + "display_name = '" + escape((String)searchCriteria) + "';";
            ResultTable table = connection.executeQuery(statement);
            RowIterator rowIterator = table.getRows();

            while (rowIterator.hasNextRow()) {
                Row row = rowIterator.nextRow();
                ObjectIterator objectIterator = row.getColumns();

                if (objectIterator.hasNextObject()) {
                    Object o = objectIterator.nextObject();
                    if (o instanceof String) {
                        String idString = (String)o;
                        Id id = idManager.getId(idString);
                        result.addElement(new Group(id, idString, connection, log, idManager));
                    }
                }
            }
            return(new AgentIterator(result));
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }
    }


    /**
     * Gets the types of agent searching offered by this service.
     *
     * @return a list of search agent types
     * @throws org.osid.agent.AgentException Operation failed.
     */
    public org.osid.shared.TypeIterator getAgentSearchTypes()
    throws org.osid.agent.AgentException {
        String statement = "";
        try {
            // The list is read from the agent_search_type table, while getAgentsBySearch accepts
            // only the type held in the agentSearchType field.
            statement = "SELECT authority, domain, keyword, descr FROM agent_search_type;";
            ResultTable table = connection.executeQuery(statement);
            Vector vector = tableToTypes(table);
            return(new TypeIterator(vector));
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }
    }


    /**
     * Gets the types of group searching offered by this service.
     *
     * @return a list of group search types
     * @throws org.osid.agent.AgentException Operation failed.
     */
    public org.osid.shared.TypeIterator getGroupSearchTypes()
    throws org.osid.agent.AgentException {
        String statement = "";
        try {
            // The list is read from the group_search_type table, while getGroupsBySearch accepts
            // only the type held in the groupSearchType field.
            statement = "SELECT authority, domain, keyword, descr FROM group_search_type;";
            ResultTable table = connection.executeQuery(statement);
            Vector vector = tableToTypes(table);
            return(new TypeIterator(vector));
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }
    }


    /**
     * Gets the type of properties of agents and groups.
     *
     * @return a list of property types
     * @throws org.osid.agent.AgentException Operation failed.
     */
    public org.osid.shared.TypeIterator getPropertyTypes()
    throws org.osid.agent.AgentException {
        String statement = "";
        try {
            // Reads property types from properties_type, shared by agents and groups, with the
            // same column order as the other type lists.
            statement = "SELECT authority, domain, keyword, descr FROM properties_type;";
            ResultTable table = connection.executeQuery(statement);
            Vector vector = tableToTypes(table);
            return(new TypeIterator(vector));
        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AgentException("Operation failed ");
        }

    }
}
