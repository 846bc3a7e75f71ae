/*
 * Connects authorization questions to a SQL database through OSID managers loaded by name.
 * assignConfiguration must run first, after assignOsidContext. It reads implementation names from
 * a registry file and log settings and a database URL from the given configuration. It loads
 * logging, SQL and Id managers, opens one connection, and keeps the log, connection and Id manager
 * for later calls. isUserAuthorized loads an authentication manager on its first call, makes sure
 * the user is signed in, and then checks the authorizations table. The listing methods turn query
 * rows into Type, Function, Qualifier or Authorization objects that share the same connection, log
 * and Id manager.
 */
package comet.osidimpl.authorization.useridpwd2;

import java.io.FileInputStream;
import java.util.Properties;
import java.util.Vector;

import org.osid.OsidLoader;
import org.osid.authentication.AuthenticationException;
import org.osid.authorization.AuthorizationException;
import org.osid.id.IdManager;
import org.osid.logging.LoggingException;
import org.osid.logging.LoggingManager;
import org.osid.logging.WritableLog;
import org.osid.shared.Id;
import org.osid.shared.ObjectIterator;
import org.osid.sql.Connection;
import org.osid.sql.ResultTable;
import org.osid.sql.RowIterator;
import org.osid.sql.SqlManager;

public class AuthorizationManager implements org.osid.authorization.AuthorizationManager {
    private SqlManager sqlManager = null;
    private IdManager idManager = null;

    private LoggingManager loggingManager = null;
    private WritableLog log = null;

    /**
     * Stays null until the first isUserAuthorized call loads it, so a null value means
     * authentication has not been set up yet.
     */
    private org.osid.authentication.AuthenticationManager authenticationManager  = null;
    private org.osid.shared.Type authenticationType = null;

    /**
     * Opened once at the end of assignConfiguration and handed to every Function, Qualifier and
     * Authorization built here, so all of them query through this one connection.
     */
    private Connection connection = null;

	/**
	 * Passed to every manager loaded by OsidLoader. isUserAuthorized also stores SQL credentials
	 * in it and reads the current user's id from it.
	 */
	private org.osid.OsidContext context = null;
    /**
     * Kept because isUserAuthorized reads the authentication keys from it later, not during
     * assignConfiguration.
     */
    private java.util.Properties configuration = null;

	java.util.Properties properties = new java.util.Properties();

    public org.osid.OsidContext getOsidContext() throws 
            org.osid.authorization.AuthorizationException {

        return context;
    }

    public void assignOsidContext(org.osid.OsidContext context) throws
            org.osid.authorization.AuthorizationException {

        this.context = context;
    }

    public void assignConfiguration(java.util.Properties configuration) throws
            org.osid.authorization.AuthorizationException {

        // Stored before anything else can fail, so isUserAuthorized still sees the configuration
        // even if the rest of the setup throws.
        this.configuration = configuration;

        try {
            Properties osid_registry_properties = new Properties();
            // The relative path resolves against the process working directory. A missing file
            // throws FileNotFoundException, which the catch below reports as "Operation failed ".
            // Try-with-resources closes the stream either way.
            try (FileInputStream in = new FileInputStream(
                    "osid_registry.properties")) { osid_registry_properties.load(in); }

            // The registry file supplies the implementation class names. The configuration
            // supplies the log name, the log format and priority types, and the database URL.
            String idImplementation = osid_registry_properties.
                    getProperty("osid_20_Id_Implementation");
            String authorizationImplementation = osid_registry_properties.
                    getProperty("osid_20_Authorization_Implementation");
            String loggingImplementation = osid_registry_properties.
                    getProperty("osid_20_Logging_Implementation");
            String sqlImplementation = osid_registry_properties.
                    getProperty("osid_20_Sql_Implementation");

            String logFilename = (String) configuration.
                    get("log_filename");
            String databaseURL = (String) configuration.get("databaseURL");
            String loggingFormatTypeDomain = (String) configuration.get(
                "loggingFormatType_domain");
            String loggingFormatTypeAuthority = (String) configuration.get(
                "loggingFormatType_authority");
            String loggingFormatTypeKeyword = (String) configuration.get(
                "loggingFormatType_keyword");
            String loggingPriorityTypeDomain = (String) configuration.get(
                "loggingPriorityType_domain");
            String loggingPriorityTypeAuthority = (String) configuration.get(
                "loggingPriorityType_authority");
            String loggingPriorityTypeKeyword = (String) configuration.get(
                "loggingPriorityType_keyword");

            // The logging settings are checked together and first. At this point no log exists and
            // log() does nothing, so this failure is thrown without a log entry.
            if ((loggingImplementation == null) || (logFilename == null)
                    || (loggingFormatTypeDomain == null)
                    || (loggingFormatTypeAuthority == null)
                    || (loggingFormatTypeKeyword == null)
                    || (loggingPriorityTypeDomain == null)
                    || (loggingPriorityTypeAuthority == null)
                    || (loggingPriorityTypeKeyword == null)) {
                throw new AuthorizationException("Configuration error");
            }

            loggingManager = (LoggingManager) OsidLoader.
                    getManager("org.osid.logging.LoggingManager",
                    loggingImplementation, context, new Properties());

            // An existing log of that name is reused. If getLogForWriting throws, a new log is
            // created instead.
            try {
                log = loggingManager.getLogForWriting(logFilename);
            } catch (LoggingException lex) {
                log = loggingManager.createLog(logFilename);
            }

            // The Type constructor takes authority first, then domain, keyword and an empty
            // description, so the arguments are not in the order the keys were read.
            log.assignFormatType(new Type(loggingFormatTypeAuthority,
                    loggingFormatTypeDomain, loggingFormatTypeKeyword, ""));

            log.assignPriorityType(new Type(loggingPriorityTypeAuthority,
                    loggingPriorityTypeDomain, loggingPriorityTypeKeyword, ""));

            // These checks run after the log is ready, so each reason is written to the log before
            // the exception is thrown.
            if (sqlImplementation == null) {
                log("no SQL Implementation configuration");
                throw new AuthorizationException("Configuration error");
            }

            if (idImplementation == null) {
                log("no Id Implementation configuration");
                throw new AuthorizationException("Configuration error");
            }

            if (databaseURL == null) {
                log("invalid database URL");
                throw new AuthorizationException("Configuration error");
            }

            sqlManager = (SqlManager) OsidLoader.getManager(
                    "org.osid.sql.SqlManager", sqlImplementation,
                    context, new Properties());

            idManager = (IdManager) OsidLoader.getManager(
                    "org.osid.id.IdManager", idImplementation,
                    context, new Properties());

            // The connection is opened last, only after both managers have loaded, so any earlier
            // failure leaves connection null.
            connection = sqlManager.getConnection(databaseURL);

        } catch (Throwable t) {
            // An AuthorizationException keeps its message, for example "Configuration error". Any
            // other error, such as a missing registry file, a null configuration or a loader
            // failure, becomes "Operation failed ". The message is logged first if a log exists.
            log(t.getMessage());
            if (t instanceof AuthorizationException) {
                throw new AuthorizationException(t.getMessage());
            }
            throw new AuthorizationException("Operation failed ");
        }
    }

    public void osidVersion_2_0() throws
            org.osid.authorization.AuthorizationException {
    }

    /*
     * Private methods
     */

    // Translates the output from a SqlResult to a Vector of Types.
    // This is a common utility function for the getTypes() methods
    // and can be used to
    // extract Type information from any Sql result containing
    // domain, authority, keyword and description parameters.
    private Vector tableToTypes(ResultTable table) throws
            org.osid.authorization.AuthorizationException {

        String statement = "";
        Vector result = new Vector();
        Object o;

        try {

            // Each row becomes one Type. An empty table gives an empty Vector.
            RowIterator rowIterator = table.getRows();
            while (rowIterator.hasNextRow()) {

                ObjectIterator objectIterator = rowIterator.nextRow().
                        getColumns();

                int position = 0;
                String domain = "";
                String authority = "";
                String keyword = "";
                String description = "";

                // The position advances for every column, even one that is not a String, so a null
                // column leaves its field as "" without shifting the later ones. Columns past the
                // fourth are ignored. Example: a row (d, a, k, null) gives domain d, authority a,
                // keyword k and description "".
                while (objectIterator.hasNextObject()) {

                    o = objectIterator.nextObject();
                    if (o instanceof String) {
                        if (position == 0) {
                            domain = (String) o;
                        } else if (position == 1) {
                            authority = (String) o;
                        } else if (position == 2) {
                            keyword = (String) o;
                        } else if (position == 3) {
                            description = (String) o;
                        }
                    }
                    position++;
                }
                result.addElement(new Type(authority, domain, keyword,
                        description));
            }
            return result;

        } catch (Throwable t) {
            // Any failure while reading rows is logged and reported as "Operation failed ".
            log(t.getMessage());
            throw new AuthorizationException("Operation failed ");
        }
    }

    private void log(String s) throws
            org.osid.authorization.AuthorizationException {

        // This is a no-op until assignConfiguration has created the log. A LoggingException is
        // swallowed, so a logging failure never changes the caller's result.
        if (log != null) {
            try {
                log.appendLog(s);
            } catch (LoggingException lex) {
            }
        }
    }

    // Doubles single quotes so a value can sit inside a SQL string literal.
    private static String quote(String value) {
        // For example, O'Brien becomes O''Brien. A null value stays null, and string concatenation
        // then writes it as the text null.
        return (value == null) ? null : value.replace("'", "''");
    }

    /*
     * Authorization Management
     */

    public org.osid.authorization.Authorization
            createDatedAuthorization(org.osid.shared.Id agentId,
                                     org.osid.shared.Id functionId,
                                     org.osid.shared.Id qualifierId,
                                     long effectiveDate,
                                     long expirationDate) throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    public org.osid.authorization.Authorization
            createAuthorization(org.osid.shared.Id agentId,
                                org.osid.shared.Id functionId,
                                org.osid.shared.Id qualifierId) throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    public org.osid.authorization.Function createFunction(org.osid.shared.Id
            functionId, String displayName, String description,
            org.osid.shared.Type functionType,
            org.osid.shared.Id qualifierHierarchyId) throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    public org.osid.authorization.Qualifier createRootQualifier(org.osid.shared.
            Id qualifierId, String displayName, String description,
            org.osid.shared.Type qualifierType,
            org.osid.shared.Id qualifierHierarchyId) throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    public org.osid.authorization.Qualifier createQualifier(org.osid.shared.Id qualifierId,
            String displayName, String description,
            org.osid.shared.Type qualifierType,
            org.osid.shared.Id parentId) throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    public void deleteAuthorization(org.osid.authorization.Authorization
            authorization) throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    public void deleteFunction(org.osid.shared.Id functionId) throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    public void deleteQualifier(org.osid.shared.Id qualifierId) throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    public boolean isAuthorized(org.osid.shared.Id agentId,
            org.osid.shared.Id functionId,
            org.osid.shared.Id qualifierId) throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    /**
     * Authenticates the current user if needed, then returns true exactly when the authorizations
     * table has a row for that user, function and qualifier whose dates, where set, take in
     * today. It returns false without a query only when authentication still fails after one
     * prompt.
     */
    public boolean isUserAuthorized(org.osid.shared.Id functionId,
            org.osid.shared.Id qualifierId) throws
            org.osid.authorization.AuthorizationException {

        log("Entering AuthorizationManager.isUserAuthorized()");

        // This check is outside the try, so the caller receives "Null argument" itself rather than
        // "Operation failed ".
        if (functionId == null || qualifierId == null) {
            throw new AuthorizationException("Null argument");
        }

        // Declared outside the try so the catch can log the SQL that failed. It is still "" if the
        // failure happened before the query was built.
        String statement = "";

        try {

            // This runs on the first call only. It needs the configuration and context from the
            // assign methods. A null configuration makes configuration.get throw, which ends in
            // "Operation failed ".
            if (authenticationManager == null) {
                log("First time authenticating");
                String authenticationImplementation =
                        (String) configuration.get(
                        "authentication_implementation");

                String authenticationDomain = (String) configuration.get(
                        "authenticationType_domain");
                String authenticationAuthority = (String) configuration.get(
                        "authenticationType_authority");
                String authenticationKeyword = (String) configuration.get(
                        "authenticationType_keyword");

                if (authenticationImplementation == null) {
                    log(
                            "Failed to find entries for Authentication implementation in AuthorizationManager.properties");
                    // This is an AuthenticationException. It is caught by the Throwable handler
                    // below, so the caller sees "Operation failed ", not "Configuration error".
                    throw new AuthenticationException("Configuration error");
                }

                this.authenticationManager = (org.osid.authentication.
                        AuthenticationManager) org.osid.OsidLoader.
                        getManager(
                                "org.osid.authentication.AuthenticationManager",
                                authenticationImplementation, context,
                                new java.util.Properties());

                // The three type parts are not null-checked; whatever the configuration holds is
                // passed through.
                authenticationType = new Type(authenticationAuthority,
                                              authenticationDomain,
                                              authenticationKeyword, "");

                // This file is found on the class path through the system class loader, unlike the
                // registry file, which is read from the working directory. If the file is absent,
                // this is only logged and setup continues.
                Properties cometsql_properties = new Properties();
                java.io.InputStream istream = ClassLoader.
                                              getSystemResourceAsStream(
                                                      "cometsql.properties");
                if (istream != null) {
                    cometsql_properties.load(istream);
                    istream.close();

                    // Stored under the keys sqlusername and sqlpassword in the shared context.
                    context.assignContext("sqlusername",
                        cometsql_properties.getProperty("sqlusername"));
                    context.assignContext("sqlpassword",
                        cometsql_properties.getProperty("sqlpassword"));
                } else {
                    log("cometsql.properties not found");
                }
            }

            log(
            "AuthenticationManager available; checking if user is authenticated");

            log("AuthenticationType is " + authenticationType.getDomain() +
                " , " + authenticationType.getAuthority() + " , " +
                authenticationType.getKeyword());

            // The user is prompted at most once per call: authenticateUser runs once and the check
            // is repeated. If it still fails, the method returns false without querying.
            if (!authenticationManager.isUserAuthenticated(authenticationType)) {
                log(
                        "User authenticated failed; trying to authenticate user");

                authenticationManager.authenticateUser(authenticationType);

                log("Authentication data input process complete");

                if (!authenticationManager.isUserAuthenticated(
                        authenticationType)) {
                    log("User authenticated failed second time");
                    return false;
                } else {
                    log("User authenticated successful second time");
                }
            } else {
                log("User authenticated right away");

            }


            // The user's id must already be in the context under user_agent_id and must be an Id.
            // This class never sets it.
            java.io.Serializable userAgentId = context.getContext("user_agent_id");
            if ((userAgentId == null) || (!(userAgentId instanceof org.osid.shared.Id))) {
                log("no userid in context");
                // The Throwable handler below catches this, so the caller sees "Operation failed
                // ", not "Permission denied".
                throw new AuthorizationException("Permission denied");
            }

            // All three id strings are quoted before being embedded. Only the existence of a row
            // whose dates, where set, take in today matters, not its contents.
            statement = "SELECT agent_id FROM authorizations WHERE  agent_id = '" +
                        quote(((org.osid.shared.Id) userAgentId).getIdString()) + "'" +
                        " AND function_id = '" + quote(functionId.getIdString()) +
                        "'" + " AND qualifier_id = '" + quote(qualifierId.getIdString()) +
                        "'" + " AND (effective_date IS NULL OR effective_date <= CURRENT_DATE)" +
                        " AND (expiration_date IS NULL OR expiration_date >= CURRENT_DATE);";

            ResultTable table = connection.executeQuery(statement);

            RowIterator rowIterator = table.getRows();
            // The result is true if at least one matching row exists; how many rows match does not
            // matter. Example: a row whose expiration_date was yesterday does not match, so the
            // method returns false.
            return rowIterator.hasNextRow();

        } catch (Throwable t) {
            // The statement is logged before the error message, so the log shows which query
            // failed.
            log(statement);
            log(t.getMessage());
            throw new AuthorizationException("Operation failed ");
        }
    }

    /*
     * Function Administration
     */

    public org.osid.shared.TypeIterator getFunctionTypes() throws
            org.osid.authorization.AuthorizationException {

        String statement = "";

        try {
            // The column order domain, authority, keyword, descr matches positions 0 to 3 in
            // tableToTypes.
            statement = "SELECT domain, authority, keyword, descr FROM function_type;";
            ResultTable table = connection.executeQuery(statement);
            Vector vector = tableToTypes(table);
            return new TypeIterator(vector);

        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AuthorizationException("Operation failed ");
        }
    }

    public org.osid.authorization.FunctionIterator getFunctions(org.osid.shared.
            Type functionType) throws
            org.osid.authorization.AuthorizationException {

        if (functionType == null) {
            throw new AuthorizationException("Null argument");
        }

        Vector result = new Vector();
        String statement = "";

        try {
            // The type's three parts select the function_type row, and the join returns the ids of
            // functions with that type key. Example: domain d, authority a and keyword k become
            // function_type.domain = 'd' AND function_type.authority = 'a' AND
            // function_type.keyword = 'k'.
            statement =
                    "SELECT function.function_id FROM function, function_type " +
                    "WHERE function.function_type_key = function_type.function_type_key AND function_type.domain = '" +
                    quote(functionType.getDomain()) + "' " +
                    "AND function_type.authority = '" +
                    quote(functionType.getAuthority()) + "' " +
                    "AND function_type.keyword = '" +
                    quote(functionType.getKeyword()) + "';";

            ResultTable table = connection.executeQuery(statement);

            RowIterator rowIterator = table.getRows();
            // Only the first column of each row is read. Rows where it is not a String are
            // skipped. Each id becomes a Function that shares this manager's connection, log and
            // Id manager. The Function constructor throws if any of these is null, which ends here
            // as "Operation failed ".
            while (rowIterator.hasNextRow()) {

                ObjectIterator objectIterator = rowIterator.nextRow().
                        getColumns();

                Object o;
                if (objectIterator.hasNextObject()) {
                    o = objectIterator.nextObject();
                    if (o instanceof String) {
                        String function_id_string = (String) o;
                        Id id = idManager.getId(function_id_string);
                        result.addElement(
                                new Function(id,
                                             function_id_string, connection,
                                             log, idManager));
                    }
                }
            }

        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AuthorizationException("Operation failed ");
        }
        // Returns an empty iterator when no function has the given type.
        return new FunctionIterator(result);
    }

    public org.osid.authorization.Function getFunction(org.osid.shared.Id functionId) throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    public boolean agentExists(org.osid.shared.Id agentId) throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    /*
     * Qualifier Administration
     */

    public org.osid.shared.TypeIterator getQualifierTypes() throws
            org.osid.authorization.AuthorizationException {

        String statement = "";

        try {
            // Same column order as getFunctionTypes, read by the same tableToTypes helper.
            statement = "SELECT domain, authority, keyword, descr FROM qualifier_type;";
            ResultTable table = connection.executeQuery(statement);

            Vector vector = tableToTypes(table);

            return new TypeIterator(vector);

        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AuthorizationException("Operation failed ");
        }
    }

    public org.osid.authorization.QualifierIterator getRootQualifiers(org.osid.
            shared.Id qualifierHierarchyId) throws
            org.osid.authorization.AuthorizationException {

        if (qualifierHierarchyId == null) {
            throw new AuthorizationException("Null argument");
        }

        Vector result = new Vector();

        String statement = "";

        try {
            // The query reads every qualifier_id in the qualifier table with no filter.
            statement = "SELECT qualifier_id FROM qualifier;";
            ResultTable table = connection.executeQuery(statement);

            RowIterator rowIterator = table.getRows();
            while (rowIterator.hasNextRow()) {

                ObjectIterator objectIterator = rowIterator.nextRow().
                        getColumns();

                Object o;
                // As in getFunctions: the first column only, non-String values skipped, and each
                // Qualifier shares the connection, log and Id manager.
                if (objectIterator.hasNextObject()) {
                    o = objectIterator.nextObject();
                    if (o instanceof String) {
                        String qualifier_id_string = (String) o;
                        org.osid.shared.Id id = idManager.getId(
                                qualifier_id_string);
                        result.addElement(
                                new Qualifier(id,
                                              qualifier_id_string, connection,
                                              log, idManager));
                    }
                }
            }

        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AuthorizationException("Operation failed ");
        }

        return new QualifierIterator(result);
    }

    public org.osid.authorization.QualifierIterator getQualifierChildren(org.osid.
            shared.Id qualifierId) throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    public org.osid.authorization.QualifierIterator getQualifierDescendants(org.osid.
            shared.Id qualifierId) throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    public org.osid.authorization.Qualifier getQualifier(org.osid.shared.Id qualifierId) throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    /*
     * Query by Function, Qualifier
     */

    public org.osid.shared.IdIterator getWhoCanDo(org.osid.shared.Id functionId,
            org.osid.shared.Id qualifierId) throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    public org.osid.authorization.AuthorizationIterator getExplicitUserAZs(org.osid.
            shared.Id functionId, org.osid.shared.Id qualifierId,
            boolean isActiveNow) throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    public org.osid.authorization.AuthorizationIterator getExplicitUserAZsByFuncType(org.osid.
            shared.Type functionType, org.osid.shared.Id qualifierId,
            boolean isActiveNow) throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    public org.osid.authorization.AuthorizationIterator getAllUserAZs(org.osid.
            shared.Id functionId, org.osid.shared.Id qualifierId,
            boolean isActiveNow) throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    public org.osid.authorization.AuthorizationIterator getAllUserAZsByFuncType(org.osid.
            shared.Type functionType, org.osid.shared.Id qualifierId,
            boolean isActiveNow) throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    public org.osid.authorization.AuthorizationIterator getExplicitAZs(org.osid.
            shared.Id agentId, org.osid.shared.Id functionId,
            org.osid.shared.Id qualifierId, boolean isActiveNow) throws
            org.osid.authorization.AuthorizationException {

        // At least one id is non-null past this check, so the WHERE clause built below always has
        // a condition.
        if (agentId == null && functionId == null && qualifierId == null) {
            throw new AuthorizationException("Null argument");
        }

        String statement = "";
        Vector result = new Vector();
        Object o;

        try {
            String agent_id_string = (agentId == null) ? null : agentId.getIdString();
            String function_id_string = (functionId == null) ? null :
                                        functionId.getIdString();
            String qualifier_id_string = (qualifierId == null) ? null :
                                         qualifierId.getIdString();

            // Each non-null id adds one condition, and " AND " is placed only after the first.
            // Example: agentId null, function f1 and qualifier q1 give WHERE function_id = 'f1'
            // AND qualifier_id = 'q1'.
            String whereClause = "WHERE ";
            boolean includeAnd = false;
            if (agent_id_string != null) {
                whereClause += "agent_id = '" + quote(agent_id_string) + "'";
                includeAnd = true;
            }
            if (functionId != null) {
                whereClause += (includeAnd ? " AND " : "") + "function_id = '" +
                               quote(function_id_string) + "'";
                includeAnd = true;
            }
            if (qualifierId != null) {
                whereClause += (includeAnd ? " AND " : "") + "qualifier_id = '" +
                               quote(qualifier_id_string) + "'";
                includeAnd = true;
            }
            statement =
                    "SELECT agent_id, function_id, qualifier_id FROM authorizations "
                    + whereClause + ";";

            ResultTable table = connection.executeQuery(statement);

            RowIterator rowIterator = table.getRows();
            while (rowIterator.hasNextRow()) {

                ObjectIterator objectIterator = rowIterator.nextRow().
                        getColumns();

                // Reset on every row, so a non-String column yields "" instead of the previous
                // row's value.
                agent_id_string = "";
                function_id_string = "";
                qualifier_id_string = "";

                // The three columns are read in SELECT order without checking hasNextObject, so
                // each row is expected to have all three.
                o = objectIterator.nextObject();
                if (o instanceof String) {
                    agent_id_string = (String) o;
                }

                o = objectIterator.nextObject();
                if (o instanceof String) {
                    function_id_string = (String) o;
                }

                o = objectIterator.nextObject();
                if (o instanceof String) {
                    qualifier_id_string = (String) o;
                }

                // The Authorization receives the raw id strings plus the shared connection, log
                // and Id manager.
                result.addElement(new Authorization(agent_id_string,
                        function_id_string, qualifier_id_string, connection,
                        log, idManager));
            }

        } catch (Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AuthorizationException("Operation failed ");
        }
        // Returns an empty iterator when no row matches.
        return new AuthorizationIterator(result);
    }

    public org.osid.authorization.AuthorizationIterator getExplicitAZsByFuncType(org.osid.
            shared.Id agentId, org.osid.shared.Type functionType,
            org.osid.shared.Id qualifierId, boolean isActiveNow) throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    public org.osid.authorization.AuthorizationIterator getAllAZs(org.osid.shared.
            Id agentId, org.osid.shared.Id functionId,
            org.osid.shared.Id qualifierId, boolean isActiveNow) throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    public org.osid.authorization.AuthorizationIterator getAllAZsByFuncType(org.osid.
            shared.Id agentId, org.osid.shared.Type functionType,
            org.osid.shared.Id qualifierId, boolean isActiveNow) throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    /*
     * Qualifier Hierarchy
     */

    public org.osid.shared.IdIterator getQualifierHierarchies() throws
            org.osid.authorization.AuthorizationException {

        throw new AuthorizationException("Unimplemented method ");
    }

    public boolean supportsDesign() throws
            org.osid.authorization.AuthorizationException {

        return false;
    }

    public boolean supportsMaintenance() throws
            org.osid.authorization.AuthorizationException {

        return false;
    }

    public org.osid.authorization.AuthorizationIterator getExplicitUserAZsForImplicitAZ(org.osid.
            authorization.Authorization implicitAuthorization) throws
            org.osid.authorization.AuthorizationException {
        throw new AuthorizationException("Unimplemented method ");
    }

} // ends class AuthorizationManager
