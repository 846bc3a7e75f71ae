/*
 * Stores and looks up authorization data in a SQL database through the OSID SQL, Id, logging and
 * authentication managers. The context must be assigned first, and assignConfiguration must then
 * succeed before any other call. That method reads the registry file and the configuration, loads
 * the helper managers and opens the one shared connection. Each create, delete and query method
 * builds a SQL statement by concatenating values passed through escape and runs it on that
 * connection. Query results become Function, Qualifier, Authorization or Type objects that share
 * the same connection, log and Id manager, and are returned wrapped in this package's iterators.
 * Errors are written to the log when one exists, then rethrown as AuthorizationException, usually
 * with the generic message "Operation failed ".
 */
package comet.osidimpl.authorization.sql;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.osid.OsidContext;
import org.osid.OsidLoader;
import org.osid.authentication.AuthenticationManager;
import org.osid.authorization.AuthorizationException;
import org.osid.id.IdManager;
import org.osid.logging.LoggingException;
import org.osid.logging.LoggingManager;
import org.osid.logging.WritableLog;
import org.osid.shared.Id;
import org.osid.sql.Connection;
import org.osid.sql.ResultTable;
import org.osid.sql.SqlManager;

/**
 * One instance holds one database connection and one set of helper managers, all filled in by
 * assignConfiguration. Many interface methods throw "Unimplemented method " instead of doing any
 * work.
 */
public class AuthorizationManager implements org.osid.authorization.AuthorizationManager {

    /**
     * Loaded by assignConfiguration from the registry entry; it is used only to open the
     * connection.
     */
    private SqlManager          sqlManager            = null;
    /**
     * Turns Id strings back into Id objects, both for the two constants below and for every row
     * that the query methods read.
     */
    private IdManager           idManager             = null;
    private LoggingManager      loggingManager        = null;
    /**
     * Stays null until assignConfiguration has set up the logging manager; log() does nothing
     * while it is null, so failures before that point are never recorded.
     */
    private WritableLog         log                   = null;
    /**
     * Loaded in assignConfiguration; isUserAuthorized asks it whether the current user is
     * authenticated and, if not, to authenticate them.
     */
    private AuthenticationManager   authenticationManager      = null;
    /**
     * Null marks that isUserAuthorized has not run yet; the first call builds it from
     * configuration keys and then leaves it set for every later call.
     */
    private org.osid.shared.Type    authenticationType         = null;
    /**
     * Opened last in assignConfiguration and handed to every Function, Qualifier and Authorization
     * this class creates, so they all share it.
     */
    private Connection          connection            = null;
    /**
     * Given to each loaded manager and read for the "user_agent_id" entry; isUserAuthorized also
     * writes the SQL user name and password into it.
     */
    private OsidContext         context               = null;
    /**
     * Kept after assignConfiguration returns, because isUserAuthorized reads the authentication
     * type keys from it on its first call.
     */
    private Properties          configuration         = null;
    
    Properties                  properties            = new Properties();

    // Function and qualifier a user needs to maintain authorizations
    private static String MAINTAIN_AUTHORIZATION_SYSTEM_FUNCTION_ID_STRING = "b188b137ff08000f99ff51920168000100";
    /**
     * Both strings are turned into Id objects by the Id manager in assignConfiguration and are
     * never used as raw text after that.
     */
    private static String AUTHORIZATION_SYSTEM_QUALIFIER_ID_STRING = "149ab137ff08000f99ff51920168000100";

    /**
     * Null until assignConfiguration succeeds; before that, the permission check in
     * createDatedAuthorization and deleteAuthorization receives nulls and fails with "Null
     * argument".
     */
    private Id MAINTAIN_AUTHORIZATION_SYSTEM_FUNCTION_ID = null;
    private Id AUTHORIZATION_SYSTEM_QUALIFIER_ID = null;

    private Id userAgentId                    = null;

    /**
    *      Retrieve the <code>OsidContext</code> for this service.
    * 
    *  @exception org.osid.authorization.AuthorizationException
    *                   Thrown by an OSID implementation.
    *  @return the <code>OsidContext</code> 
    */
    public OsidContext getOsidContext()
        throws org.osid.authorization.AuthorizationException {
        // Returns null if assignOsidContext has not been called yet.
        return context;
    }
    
    /**
    *      Assign the <code>OsidContext</code> for this service.
    * 
    *  @exception org.osid.authorization.AuthorizationException
    *                   Thrown by an OSID implementation.
    */
    public void assignOsidContext(OsidContext context)
        throws org.osid.authorization.AuthorizationException {
        // No check is made on the value; it must be set before assignConfiguration, which passes
        // it to OsidLoader and to the later context reads and writes.
        this.context = context;
    }
    
    /**
    *      Assign configuration data for this service.
    * 
    *  @exception org.osid.authorization.AuthorizationException
    *                   Thrown by an OSID implementation.
    */
    public void assignConfiguration(Properties configuration)
        throws org.osid.authorization.AuthorizationException {
        
        // Stored before the try block, so the reference is kept even when the rest of the setup
        // fails.
        this.configuration = configuration;
        
        try {
            System.out.println("here");
            /* read registry properties */
            Properties osid_registry_properties = new Properties();
            // The registry file is opened by a relative name, so it is looked for in the process's
            // working directory. If it is missing, the exception goes to the catch below and
            // becomes "Operation failed ". The try-with-resources closes the stream.
            try (FileInputStream in = new FileInputStream("osid_registry.properties")) { osid_registry_properties.load(in); }

            /* look for entries specific to our configuration */
            String idImplementation = osid_registry_properties.getProperty( "osid_20_Id_Implementation" );
            // Each registry entry names the implementation class that OsidLoader will load for one
            // OSID; the null checks come later.
            String authenticationImplementation = osid_registry_properties.getProperty( "osid_20_Authentication_Implementation" );
            String loggingImplementation = osid_registry_properties.getProperty( "osid_20_Logging_Implementation" );
            String sqlImplementation = osid_registry_properties.getProperty( "osid_20_Sql_Implementation" );

            // A configuration value that is not a String causes a ClassCastException, which the
            // outer catch turns into "Operation failed ".
            String logFilename = (String)configuration.get("log_filename");
            String databaseURL = (String)configuration.get("databaseURL");
            
            String loggingFormatTypeDomain = (String)configuration.get("loggingFormatType_domain");
            String loggingFormatTypeAuthority = (String)configuration.get("loggingFormatType_authority");
            String loggingFormatTypeKeyword = (String)configuration.get("loggingFormatType_keyword");
            String loggingPriorityTypeDomain = (String)configuration.get("loggingPriorityType_domain");
            String loggingPriorityTypeAuthority = (String)configuration.get("loggingPriorityType_authority");
            String loggingPriorityTypeKeyword = (String)configuration.get("loggingPriorityType_keyword");
                                    
            // These checks come before any logging is set up, so this failure leaves no log entry:
            // log is still null at this point.
            if ((loggingImplementation == null)||(logFilename == null)||
                (loggingFormatTypeDomain == null)||(loggingFormatTypeAuthority == null)||(loggingFormatTypeKeyword == null)||
                (loggingPriorityTypeDomain == null)||(loggingPriorityTypeAuthority == null)||(loggingPriorityTypeKeyword == null)) {
                throw new AuthorizationException("Configuration error");
            }

            // The loader receives an empty Properties object, not this manager's configuration.
            loggingManager = (LoggingManager)OsidLoader.getManager("org.osid.logging.LoggingManager", loggingImplementation, context, new Properties());
            
            // Opening an existing log is tried first; a LoggingException, for example when no log
            // of that name exists yet, falls through to creating the log.
            try {
                log = loggingManager.getLogForWriting(logFilename);
            } catch (LoggingException lex) {
                log = loggingManager.createLog(logFilename);
            }
            // This package's Type constructor takes authority, domain, keyword and then
            // description, which is a different order from the configuration reads above; the
            // description is left empty.
            log.assignFormatType(new comet.osidimpl.authorization.sql.Type(loggingFormatTypeAuthority, loggingFormatTypeDomain, loggingFormatTypeKeyword,""));
            log.assignPriorityType(new comet.osidimpl.authorization.sql.Type(loggingPriorityTypeAuthority, loggingPriorityTypeDomain, loggingPriorityTypeKeyword,""));

            // The remaining checks run once the log exists, so each one records its own reason
            // before it throws "Configuration error".
            if (sqlImplementation == null) {
            	log("no SQL Implementation configuration");
                throw new AuthorizationException("Configuration error");
            }

            if (idImplementation == null) {
            	log("no Id Implementation configuration");
                throw new AuthorizationException("Configuration error");
            }

            if (authenticationImplementation == null) {
            	log("no Authentication Implementation configuration");
                throw new AuthorizationException("Configuration error");
            }

            if (databaseURL == null) {
            	log("invalid database URL");
                throw new AuthorizationException("Configuration error");
            }

            // The managers are loaded only after all the checks have passed, so a configuration
            // error never loads any of them.
            sqlManager = (SqlManager)OsidLoader.getManager("org.osid.sql.SqlManager",sqlImplementation,context, new Properties());
            idManager  = (IdManager)OsidLoader.getManager("org.osid.id.IdManager",idImplementation,context, new Properties());

    		// The Id manager must be loaded before these lookups; if either lookup fails, the
    		// outer catch reports "Operation failed ".
    		MAINTAIN_AUTHORIZATION_SYSTEM_FUNCTION_ID = idManager.getId(MAINTAIN_AUTHORIZATION_SYSTEM_FUNCTION_ID_STRING);
    		AUTHORIZATION_SYSTEM_QUALIFIER_ID = idManager.getId(AUTHORIZATION_SYSTEM_QUALIFIER_ID_STRING);

            this.authenticationManager  = (AuthenticationManager)OsidLoader.getManager("org.osid.authentication.AuthenticationManager",authenticationImplementation,context, new Properties());

            // The connection is opened last. If any earlier step throws, it stays null, and every
            // later SQL method then fails inside its own catch with "Operation failed ".
            connection = sqlManager.getConnection(databaseURL);
            } catch (Throwable t) {
                log(t.getMessage());
                if (t instanceof AuthorizationException) {
                    throw new AuthorizationException(t.getMessage());
                }
                throw new AuthorizationException("Operation failed ");
            }
        
    }
    
    /**
    *  Marks this implementation as supporting OSID version 2.0.
    * 
    *  @exception org.osid.authorization.AuthorizationException
    *                       Thrown by an OSID implementation.
    */
    public void osidVersion_2_0() 
        throws org.osid.authorization.AuthorizationException {
    }
    
    /**
     * Reads each row's columns by position: 0 is the domain, 1 the authority, 2 the keyword and 3
     * the description, which matches the SELECT order in getFunctionTypes and getQualifierTypes. A
     * column that is not a String leaves that field as "" but still moves the position forward, so
     * later columns keep their slots. Columns after the fourth are ignored. An empty table gives
     * an empty Vector.
     */
    private java.util.Vector tableToTypes(org.osid.sql.ResultTable table)
        throws org.osid.authorization.AuthorizationException {
        String  statement = "";
        java.util.Vector result = new java.util.Vector();
        try {
            org.osid.sql.RowIterator rowIterator = table.getRows();
            while (rowIterator.hasNextRow()) {
                org.osid.shared.ObjectIterator objectIterator = rowIterator.nextRow().getColumns();
                int position = 0;
                String  domain = "";
                String  authority = "";
                String  keyword = "";
                String  description = "";
                while (objectIterator.hasNextObject()) {
                    Object  o = objectIterator.nextObject();
                    if (o instanceof java.lang.String) {
                        if (position == 0) {
                            domain = (String)o;
                        } else if (position == 1) {
                            authority = (String)o;
                        } else if (position == 2) {
                            keyword = (String)o;
                        } else if (position == 3) {
                            description = (String)o;
                        }   
                    }
                    position ++;
                }
                // Arguments go to the constructor in its own order: authority, domain, keyword,
                // description.
                result.addElement(new comet.osidimpl.authorization.sql.Type(authority, domain, keyword, description));
            }
            
            return result;
        } catch(Throwable t) {
            // Any failure while walking the rows is logged and reported only as "Operation failed
            // ".
            log(t.getMessage());
            throw new AuthorizationException("Operation failed ");
        }
    }
    
    
    /**
     * Logging is best effort. It does nothing before the log exists, and a LoggingException is
     * swallowed so that writing a log entry never interrupts the caller.
     */
    private void log(String entry)
        throws org.osid.authorization.AuthorizationException {
        if (log != null) {
            try {
                log.appendLog(entry);
            } catch (LoggingException lex) {
            }
        }
    }

    /* doubles single quotes so a value cannot end its SQL string literal */
    private static String escape(String value) {
        // For example, O'Neil becomes O''Neil; a null value is returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
    *  Creates a dated authorization. The current user must be authorized
    *  to maintain the authorization system.
    *
    *  @param      agentId
    *                  <code>Id</code> of the Agent
    *      @param      functionId
    *                  <code>Id</code> of the Function
    *      @param      qualifierId
    *                  <code>Id</code> of the Qualifier of the <code>Authorization</code>
    *      @param      effectiveDate
    *                  Date in milliseconds from the epoch of the effective date of the <code>Authorization</code>.
    *      @param      expirationDate
    *                  Date in milliseconds from the epoch of the expiration date of the <code>Authorization</code>.
    *  @return     The new <code>Authorization</code> object.
    *  @exception org.osid.authorization.AuthorizationException
    *                       Permission denied, a null argument, an effective
    *                       date after the expiration date or a failed operation.
    */
    public org.osid.authorization.Authorization createDatedAuthorization(org.osid.shared.Id agentId, org.osid.shared.Id functionId, org.osid.shared.Id qualifierId, long effectiveDate, long expirationDate)
        throws org.osid.authorization.AuthorizationException {
        // The permission check runs before any argument check, so an unauthorized caller gets
        // "Permission denied" even when the arguments are null. The check may itself prompt the
        // user to authenticate.
        if (!isUserAuthorized(MAINTAIN_AUTHORIZATION_SYSTEM_FUNCTION_ID, AUTHORIZATION_SYSTEM_QUALIFIER_ID)) {
            log("Permission denied");
            throw new AuthorizationException("Permission denied");
        }

        // Nulls are rejected only after the permission check has passed.
        if ((agentId == null)||(functionId == null)||(qualifierId == null)) {
            log("Permission denied");
            throw new AuthorizationException("Null argument");
        }
        
        // Only an effective date strictly later than the expiration date is rejected; equal values
        // are accepted.
        if (effectiveDate > expirationDate) {
            log("Effective date must precede expiration date ");
            throw new AuthorizationException("Effective date must precede expiration date ");
        }
        
        String  statement = "";
        try {
            String  agentIdString = agentId.getIdString();
            String  functionIdString = functionId.getIdString();
            String  qualifierIdString = qualifierId.getIdString();
            
            // Calendar uses the default time zone. Calendar.MONTH counts from 0, hence the +1, and
            // nothing is zero-padded: month index 2, day 5 gives "3/5/" followed by the year. This
            // first value is today's date, stored as modified_by_date.
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            String modifiedDate = (calendar.get(java.util.Calendar.MONTH) + 1) + "/" + calendar.get(java.util.Calendar.DATE) + "/" + calendar.get(java.util.Calendar.YEAR);
            // isUserAuthorized has just confirmed that this context entry is an Id; had it not
            // been, the permission check above would already have failed.
            String modifiedBy = ((Id)getOsidContext().getContext("user_agent_id")).getIdString();
            
            // The same Calendar is reused. Each millisecond value is cut down to month, day and
            // year, so the time of day is dropped before the insert.
            calendar.setTimeInMillis(effectiveDate);
            String  start = (calendar.get(java.util.Calendar.MONTH) + 1) + "/" + calendar.get(java.util.Calendar.DATE) + "/" + calendar.get(java.util.Calendar.YEAR);
            calendar.setTimeInMillis(expirationDate);
            String  end = (calendar.get(java.util.Calendar.MONTH) + 1) + "/" + calendar.get(java.util.Calendar.DATE) + "/" + calendar.get(java.util.Calendar.YEAR);
            
            // The dates are inserted as M/D/YYYY string literals, and the database decides how to
            // read them. The Id strings and modifiedBy go through escape, while the dates contain
            // only digits and slashes.
            statement = "INSERT INTO authorizations (agent_id,function_id,qualifier_id,effective_date,expiration_date,modified_by,modified_by_date) VALUES ('" + escape(agentIdString) + "','" + escape(functionIdString) + "','" + escape(qualifierIdString) + "','" + start + "','" + end + "','" + escape(modifiedBy) + "','" + modifiedDate + "');";
            
            // The returned row count is not checked here; a failed insert reaches the catch as an
            // exception.
            connection.executeUpdate(statement);
            
            // The new Authorization is built from the Id strings together with the shared
            // connection, log and Id manager.
            return new Authorization(agentIdString, functionIdString, qualifierIdString, connection, log, idManager);
        } catch(Throwable t) {
            log(statement );
            log(t.getMessage());
            throw new AuthorizationException("Operation failed ");
        }
    }
    
    /**
    *  Creates an authorization which takes effect immediately and
    *      expires one year from creation.
    *
    *  @param      agentId
    *                  <code>Id</code> of the Agent.
    *      @param      functionId
    *                  <code>Id</code> of the Function.
    *      @param      qualifierId
    *                  <code>Id</code> of the Qualifier.
    *  @return     The new <code>Authorization</code> object.
    *  @exception org.osid.authorization.AuthorizationException
    *                       The authorization could not be created.
    */
    public org.osid.authorization.Authorization createAuthorization(org.osid.shared.Id agentId, org.osid.shared.Id functionId, org.osid.shared.Id qualifierId)
        throws org.osid.authorization.AuthorizationException {
        
        // The authorization takes effect now and expires one calendar year later. Calendar.add
        // does the year arithmetic, including leap days.
        try {
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            long effectiveDate = calendar.getTimeInMillis();
            calendar.add(java.util.Calendar.YEAR, 1);
            long expirationDate = calendar.getTimeInMillis();
            
            return createDatedAuthorization(agentId, functionId, qualifierId, effectiveDate, expirationDate);
        } catch(Throwable t) {
            // Every exception from createDatedAuthorization, including "Permission denied" and
            // "Null argument", is replaced here, so the caller sees only "Operation failed ".
            throw new AuthorizationException("Operation failed ");
        }
    }
    
    /**
    *  Define a function of a known function type.
    *
    *  @param      functionId
    *                   <code>Id</code> of the Function.
    *          @param      displayName
    *                    The name of the Function.
    *          @param      description
    *                    The description of the Function.
    *          @param      functionType
    *                    The Type of the Function.
    *          @param      qualifierHierarchyId
    *                   <code>Id</code> of the QualifierHierarchy, may be null.
        * @return     A new <code>Function</code>
        * @exception org.osid.authorization.AuthorizationException
        *                       A null argument, an unknown type or a failed operation.
        */
        public org.osid.authorization.Function createFunction (Id functionId, String displayName, String description,
           org.osid.shared.Type functionType, Id qualifierHierarchyId)    throws
  org.osid.authorization.AuthorizationException
  {
      // qualifierHierarchyId is left out of this check because the hierarchy is optional; the
      // insert below changes shape when it is null.
      if ((functionId == null)||(displayName == null)||(description == null)||(functionType == null)) {
        throw new AuthorizationException("Null argument");
      }          

            //  get the function type key
          boolean found = false;
          String statement = null;
          // This placeholder value is never inserted, because a type that is not found throws
          // "Unknown Type " first.
          java.lang.Integer functionTypeKey = new java.lang.Integer (0);

          try
          {
            // The type's three parts select its row. Only the first column of the first row is
            // used, and it must be an Integer; any other value, such as a Long from a different
            // driver, leaves found false.
            statement = "SELECT function_type_key FROM function_type" +
                    " WHERE " +
                    " domain = '" + escape(functionType.getDomain()) + "'" +
                    " AND authority = '" + escape(functionType.getAuthority()) + "'" +
                    " AND keyword = '" + escape(functionType.getKeyword()) + "';";
            ResultTable table = connection.executeQuery (statement);
            org.osid.sql.RowIterator rowIterator = table.getRows();
            if (rowIterator.hasNextRow())
            {
              org.osid.shared.ObjectIterator objectIterator = rowIterator.nextRow().getColumns ();
              if (objectIterator.hasNextObject())
              {
                java.lang.Object o = objectIterator.nextObject();
                if (o instanceof java.lang.Integer)
                {
                  functionTypeKey = (java.lang.Integer) o;
                  found = true;
                }
              }
            }
          }
          catch (Throwable t)
          {
            log (statement);
            log (t.getMessage());
            throw new AuthorizationException("Operation failed ");
          }


          // Thrown outside the try, so the caller receives "Unknown Type " instead of the generic
          // failure message.
          if (!found) throw new AuthorizationException("Unknown Type ");

          try {
            String functionIdString = functionId.getIdString();

            // With no hierarchy, the qualifier_hierarchy_id column is left out of the column list
            // altogether.
            if (qualifierHierarchyId == null) {
                statement = "INSERT INTO function (display_name,description,function_type_key,function_id) VALUES ('" +
                            escape(displayName) + "','" + escape(description) + "'," + functionTypeKey + ",'" + escape(functionIdString) + "');";

            } else {
                String qhId = qualifierHierarchyId.getIdString();
                statement = "INSERT INTO function" +
                        " (display_name,description,function_type_key,function_id,qualifier_hierarchy_id)" +
                        " VALUES ('" +
                        escape(displayName) + "','" + escape(description) + "'," + functionTypeKey + ",'" + escape(functionIdString) + "','" + escape(qhId) + "');";
        
            }

            connection.executeUpdate(statement);
            // The Function receives both the caller's Id object and its string form, along with
            // the shared connection, log and Id manager.
            return new Function(functionId, functionIdString, connection, log, idManager);
          } catch(Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AuthorizationException("Operation failed ");
          }    
  }

     
    /**
    *  Create a root qualifier of a known qualifier type in the given
    *      qualifier hierarchy.
    *
    *  @param      qualifierId
    *                    <code>Id</code> of the Qualifier
    *          @param      displayName
    *                    The name of the Qualifier.
    *          @param      description
    *                    The description of the Qualifier.
    *          @param      qualifierType
    *                    The Type of the Qualifier.
    *          @param      qualifierHierarchyId
    *                    <code>Id</code> of the QualifierHierarchy.
    *  @return     A new <code>Qualifier</code>
        * @exception org.osid.authorization.AuthorizationException
        *                       A null argument, an unknown type or a failed operation.
    */
    public org.osid.authorization.Qualifier createRootQualifier(
                          org.osid.shared.Id qualifierId,
                          java.lang.String displayName,
                          java.lang.String description,
                          org.osid.shared.Type qualifierType,
                          org.osid.shared.Id qualifierHierarchyId)
        throws org.osid.authorization.AuthorizationException {

      // All five arguments are required here, the hierarchy included, unlike createFunction.
      if ((qualifierId == null)||(displayName == null)||(description == null)||(qualifierType == null)||(qualifierHierarchyId == null)) {
        throw new AuthorizationException("Null argument");
      }          

            //  get the qualifier type key
          boolean found = false;
          String statement = null;
          java.lang.Integer qualifierTypeKey = new java.lang.Integer (0);

          try
          {
            // This is the same type-key lookup that createFunction and createQualifier use; a
            // change to one copy has to be made in the others too.
            statement = "SELECT qualifier_type_key FROM qualifier_type" +
                    " WHERE " +
                    " domain = '" + escape(qualifierType.getDomain()) + "'" +
                    " AND authority = '" + escape(qualifierType.getAuthority()) + "'" +
                    " AND keyword = '" + escape(qualifierType.getKeyword()) + "';";
            ResultTable table = connection.executeQuery (statement);
            org.osid.sql.RowIterator rowIterator = table.getRows();
            if (rowIterator.hasNextRow())
            {
              org.osid.shared.ObjectIterator objectIterator = rowIterator.nextRow().getColumns ();
              if (objectIterator.hasNextObject())
              {
                java.lang.Object o = objectIterator.nextObject();
                if (o instanceof java.lang.Integer)
                {
                  qualifierTypeKey = (java.lang.Integer) o;
                  found = true;
                }
              }
            }
          }
          catch (Throwable t)
          {
            log (statement);
            log (t.getMessage());
            throw new AuthorizationException("Operation failed ");
          }


          // Thrown outside the try, so an unknown type is reported as "Unknown Type " rather than
          // "Operation failed ".
          if (!found) throw new AuthorizationException("Unknown Type ");

          try {
            String qualifierIdString = qualifierId.getIdString();
            // A root qualifier row gets a qualifier_hierarchy_id and no parent_id; createQualifier
            // fills in the opposite pair.
            statement = "INSERT INTO qualifier" +
                        " (display_name,description,qualifier_type_key,qualifier_id,qualifier_hierarchy_id)" +
                        " VALUES ('" +
                         escape(displayName) + "','" + escape(description) + "'," + qualifierTypeKey + ",'" + escape(qualifierIdString) + "','" + escape(qualifierHierarchyId.getIdString()) + "');";

            connection.executeUpdate(statement);

            // The returned Qualifier shares the connection, log and Id manager with this manager.
            return new  comet.osidimpl.authorization.sql.Qualifier(qualifierId, qualifierIdString, connection, log, idManager);
          } catch(Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AuthorizationException("Operation failed ");
          }    
   

    }
    
    /**
    *  Creates a Qualifier of a known qualifier type and attaches it to
    *      a parent qualifier.
    *
    *  @param      qualifierId
    *                    <code>Id</code> of the Qualifier
    *          @param      displayName
    *                    The name of the Qualifier.
    *          @param      description
    *                    The description of the Qualifier.
    *          @param      qualifierType
    *                    The Type of the Qualifier.
    *              @param      parentId
    *                   <code>Id</code> of the parent Qualifier.
    *  @return     A new <code>Qualifier</code>
    *  @exception org.osid.authorization.AuthorizationException
    *                       A null argument, an unknown type or a failed operation.
    */
    public org.osid.authorization.Qualifier createQualifier(
                          org.osid.shared.Id qualifierId,
                          java.lang.String displayName,
                          java.lang.String description,
                          org.osid.shared.Type qualifierType,
                          org.osid.shared.Id parentId)
        throws org.osid.authorization.AuthorizationException {

      // The parent Id takes the place of the hierarchy Id here, and every argument is required.
      if ((qualifierId == null)||(displayName == null)||(description == null)||(qualifierType == null)||(parentId == null)) {
        throw new AuthorizationException("Null argument");
      }          

            //  get the qualifier type key
          boolean found = false;
          String statement = null;
          java.lang.Integer qualifierTypeKey = new java.lang.Integer (0);

          try
          {
            // This is the same lookup as in createRootQualifier: the first column of the first
            // row, which must be an Integer.
            statement = "SELECT qualifier_type_key FROM qualifier_type" +
                    " WHERE " +
                    " domain = '" + escape(qualifierType.getDomain()) + "'" +
                    " AND authority = '" + escape(qualifierType.getAuthority()) + "'" +
                    " AND keyword = '" + escape(qualifierType.getKeyword()) + "';";
            ResultTable table = connection.executeQuery (statement);
            org.osid.sql.RowIterator rowIterator = table.getRows();
            if (rowIterator.hasNextRow())
            {
              org.osid.shared.ObjectIterator objectIterator = rowIterator.nextRow().getColumns ();
              if (objectIterator.hasNextObject())
              {
                java.lang.Object o = objectIterator.nextObject();
                if (o instanceof java.lang.Integer)
                {
                  qualifierTypeKey = (java.lang.Integer) o;
                  found = true;
                }
              }
            }
          }
          catch (Throwable t)
          {
            log (statement);
            log (t.getMessage());
            throw new AuthorizationException("Operation failed ");
          }

          // An unknown type throws before any insert is tried.
          if (!found) throw new AuthorizationException("Unknown Type ");
          try {
            String qualifierIdString = qualifierId.getIdString();
            // A child qualifier row records parent_id and no qualifier_hierarchy_id; the parent's
            // existence is not checked before the insert.
            statement = "INSERT INTO qualifier (display_name,description,qualifier_type_key,qualifier_id,parent_id) VALUES ('" +
                    escape(displayName) + "','" + escape(description) + "'," + qualifierTypeKey + ",'" + escape(qualifierIdString) + "','" + escape(parentId.getIdString()) + "');";

            connection.executeUpdate(statement);
            return new  comet.osidimpl.authorization.sql.Qualifier(qualifierId, qualifierIdString, connection, log, idManager);
               
          } catch(Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AuthorizationException("Operation failed ");
          }    
        }
    
    /**
    *  Deletes an authorization. The current user must be authorized
    *  to maintain the authorization system.
    *
    *  @param      authorization
    *                  <code>Authorization</code> to be deleted.
    *  @exception org.osid.authorization.AuthorizationException
    *                       A null argument, permission denied, an unknown authorization or a failed operation.
    */
    public void deleteAuthorization(org.osid.authorization.Authorization authorization)
        throws org.osid.authorization.AuthorizationException {

      // Unlike createDatedAuthorization, the null check comes before the permission check, so a
      // null argument is rejected without any authentication step.
      if (authorization == null) {
        throw new AuthorizationException("Null argument");
      }          

      if (!isUserAuthorized(MAINTAIN_AUTHORIZATION_SYSTEM_FUNCTION_ID, AUTHORIZATION_SYSTEM_QUALIFIER_ID)) {
        log("Permission denied");
        throw new AuthorizationException("Permission denied");
      }

      String statement = "";
      int result = -1;
      try
      {
        // The match keys are read from the given object's getters, so any Authorization
        // implementation whose agent, function and qualifier Ids can be read will work.
        String agentIdString = authorization.getAgentId().getIdString();
        String functionIdString = authorization.getFunction().getId().getIdString();
        String qualifierIdString = authorization.getQualifier().getId().getIdString();

        // Every row that matches all three Ids is deleted, so duplicate rows go together.
        statement = "DELETE FROM authorizations"+
                    " WHERE agent_id = '" + escape(agentIdString) + "'" +
                    " AND function_id = '" + escape(functionIdString) + "'" +
                    " AND qualifier_id = '" + escape(qualifierIdString) + "';";

        result = connection.executeUpdate (statement);
      }
      catch(Throwable t)
      {
        log(statement);
        log(t.getMessage());
        throw new AuthorizationException("Operation failed ");
      }
      // executeUpdate returns the number of rows affected, and 0 means nothing matched. The
      // initial -1 never reaches this test, because the catch always throws first.
      if (result == 0) throw new AuthorizationException("Unknown Id ");

      
    
    }
    
    /**
    *  Delete a given function.
    *
    *  @param      functionId
    *                  <code>Id</code> of the <code>Function</code> to be deleted.
    *  @exception org.osid.authorization.AuthorizationException
    *                       A null argument, an unknown Id or a failed operation.
    */
    public void deleteFunction(org.osid.shared.Id functionId)
        throws org.osid.authorization.AuthorizationException {

      // Only null is rejected; an Id that does not exist is caught by the row-count test after the
      // delete.
      if (functionId == null) {
        throw new AuthorizationException("Null argument");
      }          

      String statement = "";
      int result = -1;
      try
      {
        // Every function row carrying this Id is removed.
        statement = "DELETE FROM function"+
                    " WHERE function_id = '" + escape(functionId.getIdString()) + "';";

        result = connection.executeUpdate (statement);
      }
      catch(Throwable t)
      {
        log(statement);
        log(t.getMessage());
        throw new AuthorizationException("Operation failed ");
      }
      // Zero rows deleted means no function had this Id, which is reported as "Unknown Id ".
      if (result == 0) throw new AuthorizationException("Unknown Id ");

    
    }
    
    /**
    *  Deletes a qualifier.
    *
    *  @param      qualifierId
    *                  <code>Id</code> of the Qualifier to be deleted.
    *  @exception org.osid.authorization.AuthorizationException
    *                       A null argument, an unknown Id or a failed operation.
    */
    public void deleteQualifier(org.osid.shared.Id qualifierId)
        throws org.osid.authorization.AuthorizationException {
      if (qualifierId== null) {
        throw new AuthorizationException("Null argument");
      }          

      String statement = "";
      int result = -1;
      try
      {
        // Every qualifier row carrying this Id is removed; no other table is touched.
        statement = "DELETE FROM qualifier"+
                    " WHERE qualifier_id = '" + escape(qualifierId.getIdString()) + "';";

        result = connection.executeUpdate (statement);
      }
      catch(Throwable t)
      {
        log(statement);
        log(t.getMessage());
        throw new AuthorizationException("Operation failed ");
      }
      // As in deleteFunction, zero affected rows becomes "Unknown Id ", thrown outside the try.
      if (result == 0) throw new AuthorizationException("Unknown Id ");
      
      
    
    
    }
    
    /**
    *  Not implemented.
    *
    *  @exception org.osid.authorization.AuthorizationException
    *                       Always thrown.
    */
    public boolean isAuthorized (Id agentId, Id functionId, Id qualifierId)
       throws org.osid.authorization.AuthorizationException {
    
      // Always throws, whatever the arguments.
      throw new AuthorizationException("Unimplemented method ");

    }

    /**
    *  Checks whether the current user holds an explicit authorization for
    *      the given function and qualifier whose dates, where set, take in
    *      today. The user is authenticated first
    *      if necessary; the agent Id is taken from the context entry
    *      "user_agent_id".
        *  
        *  @exception org.osid.authorization.AuthorizationException
        *                       A null argument, no user in the context or a failed operation.
        *  @param functionId ID of the functional task
        *      @param qualifierId id of the context.
        *  @return     true if request is approved. false otherwise
        */
        public boolean isUserAuthorized (Id functionId, Id qualifierId)
       throws org.osid.authorization.AuthorizationException {

            // Logged on every call, before the null check.
            log("Entering AuthorizationManager.isUserAuthorized()");
            
            if (functionId == null ||
                qualifierId == null) {
                throw new AuthorizationException("Null argument");
            }
    
            String  statement = "";
            try {
                // Set up the authentication type on first use
                if ( authenticationType == null ) {
                    log("First time authenticating");
                    
                    String   authenticationDomain = (String)configuration.get("authenticationType_domain");
                    String   authenticationAuthority = (String)configuration.get("authenticationType_authority");
                    String   authenticationKeyword = (String)configuration.get("authenticationType_keyword");
                    
                    // authenticationType is set before the properties file is read, so if the read
                    // throws, later calls skip this block and never retry it.
                    authenticationType = new comet.osidimpl.authorization.sql.Type(authenticationAuthority, authenticationDomain, authenticationKeyword, "");
                    
                    Properties cometsql_properties = new Properties();
                    // The file is found through the system class loader. When it is present, its
                    // two values are copied into the shared context, where other managers can read
                    // them; when it is absent, that fact is only logged.
                    InputStream istream = ClassLoader.getSystemResourceAsStream("cometsql.properties");
                    if (istream != null) {
                        cometsql_properties.load(istream);
                        istream.close();
                        context.assignContext("sqlusername", cometsql_properties.getProperty("sqlusername"));
                        context.assignContext("sqlpassword", cometsql_properties.getProperty("sqlpassword"));
                    } else {
                        log("cometsql.properties not found");
                    }

                    log("AuthenticationType is " + authenticationType.getDomain()
                            + " , " + authenticationType.getAuthority()
                            + " , " + authenticationType.getKeyword());
                }
           
                log("AuthenticationManager available; checking if user is authenticated");

                // The user gets one chance to authenticate. A second failed check returns false
                // rather than throwing, so the callers in this class report "Permission denied".
                if (authenticationManager.isUserAuthenticated(authenticationType)) {
                    log("User authenticated right away");
                } else {
                    log("User authenticated failed; trying to authenticate user");
                    authenticationManager.authenticateUser(authenticationType);
                    log("Authentication data input process complete");

                    if (authenticationManager.isUserAuthenticated(authenticationType)) {
                        log("User authenticated successful second time");
                    } else {
                        log("User authenticated failed second time");
                        return false;
                    }
                }
                
                // Get the Agent Id
                java.io.Serializable agentId = context.getContext("user_agent_id");
                
                // This throw sits inside the try, so the catch below logs it and replaces it with
                // "Operation failed ".
                if (agentId == null ||
                    !(agentId instanceof Id)) {
                    log("no userid in context");
                    throw new AuthorizationException("Permission denied");
                }
                
                // A row must match the agent, function and qualifier exactly and cover the
                // database's CURRENT_DATE. A null date leaves that side open: with a null
                // effective_date and an expiration_date of tomorrow, the row matches today.
                statement = "SELECT agent_id FROM authorizations WHERE " +
                            " agent_id = '" + escape(((Id)agentId).getIdString()) + "'" +
                            " AND function_id = '" + escape(functionId.getIdString()) + "'" +
                            " AND qualifier_id = '" + escape(qualifierId.getIdString()) + "'" +
                            " AND (effective_date IS NULL OR effective_date <= CURRENT_DATE)" +
                            " AND (expiration_date IS NULL OR expiration_date >= CURRENT_DATE);";
                                     
                org.osid.sql.ResultTable table = connection.executeQuery (statement);
                
                org.osid.sql.RowIterator rowIterator = table.getRows();
                // One or more matching rows means authorized; the contents of the row are never
                // read.
                return rowIterator.hasNextRow ();
            } catch (Throwable t) {
                log (statement);
                log (t.getMessage());
                throw new AuthorizationException("Operation failed ");
            }
        
    }

    /**
    *  Describes the types of functions.
    *          
    *  @exception org.osid.authorization.AuthorizationException
    *                       Error occurred
        *  @return     A new <code>TypeIterator</code>
        */
    public org.osid.shared.TypeIterator getFunctionTypes()
        throws org.osid.authorization.AuthorizationException {
        String  statement = "";
        try {
            // The column order is the one tableToTypes relies on: domain, authority, keyword,
            // descr.
            statement = "SELECT domain, authority, keyword, descr FROM function_type;";
            org.osid.sql.ResultTable table = connection.executeQuery (statement);
            java.util.Vector vector = tableToTypes(table);
            return new comet.osidimpl.authorization.sql.TypeIterator(vector);
        } catch(Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AuthorizationException("Operation failed ");
        }
    }  

    /**
    *  Lists the Functions of a given type
    *
    *  @param      functionType
    *                    the type of <code>Function</code> desired
    *      
    *  @return     All the Functions of that type
    *      @exception org.osid.authorization.AuthorizationException
    *                       A null argument or a failed operation.
    */
    public org.osid.authorization.FunctionIterator getFunctions(org.osid.shared.Type functionType)
        throws org.osid.authorization.AuthorizationException {
            if (functionType == null) {
        throw new AuthorizationException("Null argument");
      }          

            java.util.Vector result = new java.util.Vector();
            
            String  statement = "";
            try {
                // function is joined to function_type on the type key, and the function Ids whose
                // type matches all three parts of functionType are selected.
                statement = "SELECT function.function_id FROM function, function_type WHERE " +
                            "function.function_type_key = function_type.function_type_key " +
                            "AND function_type.domain = '" + escape(functionType.getDomain()) + "' " +
                            "AND function_type.authority = '" + escape(functionType.getAuthority()) + "' " +
                            "AND function_type.keyword = '" + escape(functionType.getKeyword()) + "';";
           
                org.osid.sql.ResultTable table = connection.executeQuery (statement);
                org.osid.sql.RowIterator rowIterator = table.getRows();
                
                while (rowIterator.hasNextRow ()) {

                    org.osid.shared.ObjectIterator objectIterator = rowIterator.nextRow().getColumns();
                    if (objectIterator.hasNextObject()) {
                        java.lang.Object o = objectIterator.nextObject();
                        // A row whose first column is not a String is skipped without any message;
                        // each Id string is turned back into an Id by the Id manager.
                        if (o instanceof java.lang.String) {
              String idString = (String)o;
              org.osid.shared.Id id = idManager.getId(idString);
                            result.addElement(new Function(id, idString, connection, log, idManager));
                        }
                    }
                }
            } catch (Throwable t) {
                log (statement);
                log (t.getMessage());
                throw new AuthorizationException("Operation failed ");
            }

            // No matching functions gives an empty iterator, not an exception.
            return new comet.osidimpl.authorization.sql.FunctionIterator(result);
    }

    /**
    *  Not implemented.
    *
    *  @exception org.osid.authorization.AuthorizationException
    *                       Always thrown.
    */
    public org.osid.authorization.Function getFunction(org.osid.shared.Id functionId)
        throws org.osid.authorization.AuthorizationException {

    // Always throws; the Id is never looked up.
    throw new AuthorizationException("Unimplemented method ");
    }
    
    /**
    *  Not implemented.
    *
    *  @exception org.osid.authorization.AuthorizationException
    *                       Always thrown.
        */
        public boolean agentExists(org.osid.shared.Id agentId)
               throws org.osid.authorization.AuthorizationException {

      // Always throws without using its argument.
      throw new AuthorizationException("Unimplemented method ");

    }         

    
    /**
    *  Describes the types of qualifiers.
    *          
    *  @exception org.osid.authorization.AuthorizationException
    *                       Error occurred
        * @return     A new <code>TypeIterator</code>
        */
    public org.osid.shared.TypeIterator getQualifierTypes()
        throws org.osid.authorization.AuthorizationException {
        String  statement = "";
        try {
            // The column order matches the positions that tableToTypes reads.
            statement = "SELECT domain, authority, keyword, descr FROM qualifier_type;";
            org.osid.sql.ResultTable table = connection.executeQuery (statement);
            java.util.Vector vector = tableToTypes(table);
            return new comet.osidimpl.authorization.sql.TypeIterator(vector);
        } catch(Throwable t) {
            log(statement);
            log(t.getMessage());
            throw new AuthorizationException("Operation failed ");
        }
    }

    /**
    *  Returns every qualifier in the database; the hierarchy Id is only
    *  checked for null.
    *
    *  @exception org.osid.authorization.AuthorizationException
    *                       A null argument or a failed operation.
        *  @param      qualifierHierarchyId
        *               Id of the qualifier hierarchy
        *  @return     The qualifiers found
    */
    public org.osid.authorization.QualifierIterator getRootQualifiers(org.osid.shared.Id qualifierHierarchyId)
       throws org.osid.authorization.AuthorizationException {

            // Only null is rejected; the hierarchy Id plays no part in the query.
            if (qualifierHierarchyId == null) {
            throw new AuthorizationException("Null argument");
      }          

        java.util.Vector result = new java.util.Vector();
            
            String  statement = "";
            try {
                // Root and child qualifiers alike are returned, because no column of the row is
                // filtered.
                statement = "SELECT qualifier_id FROM qualifier;";

            org.osid.sql.ResultTable table = connection.executeQuery (statement);
            org.osid.sql.RowIterator rowIterator = table.getRows();
                
            while (rowIterator.hasNextRow ()) {
                org.osid.shared.ObjectIterator objectIterator = rowIterator.nextRow().getColumns();
                if (objectIterator.hasNextObject()) {
                    java.lang.Object o = objectIterator.nextObject();
                      if (o instanceof java.lang.String) {
                        String  idString = (String)o;
                        org.osid.shared.Id id = idManager.getId(idString);
                        
                        // Each qualifier gets the caller's shared connection, log and Id manager,
                        // like those from createQualifier.
                        result.addElement(new Qualifier(id, idString, connection, log, idManager));
                    }
                }
              }
            } catch (Throwable t) {
                log (statement);
                log (t.getMessage());
                throw new AuthorizationException("Operation failed ");
            }

        // An empty table gives an empty iterator.
        return new comet.osidimpl.authorization.sql.QualifierIterator(result);
    }
    
    /**
    *  Not implemented.
    *
    *  @exception org.osid.authorization.AuthorizationException
    *                       Always thrown.
        */
    public org.osid.authorization.QualifierIterator getQualifierChildren (org.osid.shared.Id qualifierId)
                throws org.osid.authorization.AuthorizationException {
        throw new AuthorizationException("Unimplemented method ");
    }

    /**
    *  Not implemented.
    *
    *  @exception org.osid.authorization.AuthorizationException
    *                       Always thrown.
        */
    public org.osid.authorization.QualifierIterator getQualifierDescendants (org.osid.shared.Id qualifierId)
                throws org.osid.authorization.AuthorizationException {
        throw new AuthorizationException("Unimplemented method ");
    }
    
    /**
    *  Not implemented.
    *
    *  @exception org.osid.authorization.AuthorizationException
    *                       Always thrown.
        */
        public org.osid.authorization.Qualifier getQualifier(org.osid.shared.Id qualifierId)
            throws org.osid.authorization.AuthorizationException {
        throw new AuthorizationException("Unimplemented method ");
    }
    
    
    /**
    *  Not implemented.
    *
    *  @exception org.osid.authorization.AuthorizationException
    *                       Always thrown.
        */
        public org.osid.shared.IdIterator getWhoCanDo(org.osid.shared.Id functionId, org.osid.shared.Id qualifierId)
        throws org.osid.authorization.AuthorizationException {
        // Always throws, even for null arguments.
        throw new AuthorizationException("Unimplemented method ");
    }
    
    /**
    *  Not implemented.
    *
    *  @exception org.osid.authorization.AuthorizationException
    *                       Always thrown.
        */
        public org.osid.authorization.AuthorizationIterator getExplicitUserAZs(org.osid.shared.Id functionId, org.osid.shared.Id qualifierId, boolean isActiveNow)
            throws org.osid.authorization.AuthorizationException {
        throw new AuthorizationException("Unimplemented method ");
    }  
    
    /**
    *  Not implemented.
    *
    *  @exception org.osid.authorization.AuthorizationException
    *                       Always thrown.
    */
    public org.osid.authorization.AuthorizationIterator getExplicitUserAZsByFuncType(org.osid.shared.Type functionType, org.osid.shared.Id qualifierId, boolean isActiveNow)
            throws org.osid.authorization.AuthorizationException {
        throw new AuthorizationException("Unimplemented method ");
    }  
    
    /**  
    *  Not implemented.
    *
    *  @exception org.osid.authorization.AuthorizationException
    *                       Always thrown.
        */
        public org.osid.authorization.AuthorizationIterator getAllUserAZs(org.osid.shared.Id functionId, org.osid.shared.Id qualifierId, boolean isActiveNow)
            throws org.osid.authorization.AuthorizationException {
                throw new AuthorizationException("Unimplemented method ");
    }  
    
    /**  
    *  Not implemented.
    *
    *  @exception org.osid.authorization.AuthorizationException
    *                       Always thrown.
        */
        public org.osid.authorization.AuthorizationIterator getAllUserAZsByFuncType(org.osid.shared.Type functionType, org.osid.shared.Id qualifierId, boolean isActiveNow)
            throws org.osid.authorization.AuthorizationException {
        throw new AuthorizationException("Unimplemented method ");
    }      
    
    /**  
    *  Lists the explicit authorizations matching the given agent, function
    *      and qualifier. Null arguments are left out of the search, but at
    *      least one must be given. isActiveNow is ignored.
        *
    *  @exception org.osid.authorization.AuthorizationException
    *                       All arguments null or a failed operation.
        *  @param agentId ID of the agent
        *      @param functionId ID of the functional task
          *      @param qualifierId ID of the qualifier
          *      @param isActiveNow not used
        *  @return     All the authorizations found
        */
        public org.osid.authorization.AuthorizationIterator getExplicitAZs(org.osid.shared.Id agentId, org.osid.shared.Id functionId, org.osid.shared.Id qualifierId, boolean isActiveNow)
            throws org.osid.authorization.AuthorizationException {
            // Any single non-null Id is enough to build a WHERE clause; only the case where all
            // three are null is rejected.
            if (agentId == null && functionId == null && qualifierId == null) {
        throw new AuthorizationException("Null argument");
      }          

            java.util.Vector result = new java.util.Vector();
            
      String  statement = "";
      try {
        String  agentIdString = agentId == null ? null : agentId.getIdString();
        String  functionIdString = functionId == null ? null : functionId.getIdString();
        String  qualifierIdString = qualifierId == null ? null : qualifierId.getIdString();
        
        // The clause grows one condition at a time, and includeAnd adds " AND " from the second
        // condition on. With only functionId and qualifierId given, the clause becomes WHERE
        // function_id = 'f' AND qualifier_id = 'q'.
        String  whereClause = "WHERE ";
        boolean includeAnd = false;
        
        if (agentIdString != null) {
          whereClause += "agent_id = '" + escape(agentIdString) + "'";
          includeAnd = true;
        }

        if (functionId != null) {
          whereClause += (includeAnd ? " AND " : "") + "function_id = '" + escape(functionIdString) + "'";
          includeAnd = true;
        }

        if (qualifierId != null) {
          whereClause += (includeAnd ? " AND " : "") + "qualifier_id = '" + escape(qualifierIdString) + "'";
          includeAnd = true;
        }
        
        // Exactly three columns are selected, in the order the loop below reads them; no date
        // condition is added, so expired authorizations are included.
        statement = "SELECT agent_id, function_id, qualifier_id FROM authorizations " +
                     whereClause + ";";
            
        org.osid.sql.ResultTable table = connection.executeQuery (statement);
        org.osid.sql.RowIterator rowIterator = table.getRows();
            
        while (rowIterator.hasNextRow ()) {
          org.osid.shared.ObjectIterator objectIterator = rowIterator.nextRow().getColumns();
          
          // The strings are reset for each row, so a column that is not a String gives "" instead
          // of the previous row's value.
          agentIdString = "";
          functionIdString = "";
          qualifierIdString = "";
          
          // nextObject is called three times without hasNextObject, which relies on the three
          // columns in the SELECT above.
          java.lang.Object o = objectIterator.nextObject();
          if (o instanceof java.lang.String) {
            agentIdString = (String)o;
          }
                    
          o = objectIterator.nextObject();
          if (o instanceof java.lang.String) {
            functionIdString = (String)o;
          }
                    
          o = objectIterator.nextObject();
          if (o instanceof java.lang.String) {
            qualifierIdString = (String)o;
          }
                    
          // Each Authorization is built from the row's strings, not from the caller's Ids, so it
          // reflects what is stored.
          result.addElement(new Authorization(agentIdString, functionIdString, qualifierIdString, connection, log, idManager));
        }
      } catch (Throwable t) {
        log (statement);
        log (t.getMessage());
        throw new AuthorizationException("Operation failed ");
      }
      
      // No matching rows gives an empty iterator rather than an exception.
      return new comet.osidimpl.authorization.sql.AuthorizationIterator(result);
    }  
    
    /**  
    *  Not implemented.
    *
    *  @exception org.osid.authorization.AuthorizationException
    *                       Always thrown.
        */
        public org.osid.authorization.AuthorizationIterator getExplicitAZsByFuncType(org.osid.shared.Id agentId, org.osid.shared.Type functionType, org.osid.shared.Id qualifierId, boolean isActiveNow)
            throws org.osid.authorization.AuthorizationException {
        throw new AuthorizationException("Unimplemented method ");
    }  
    
    /**  
    *  Not implemented.
    *
    *  @exception org.osid.authorization.AuthorizationException
    *                       Always thrown.
        */
        public org.osid.authorization.AuthorizationIterator getAllAZs(org.osid.shared.Id agentId, org.osid.shared.Id functionId, org.osid.shared.Id qualifierId, boolean isActiveNow)
            throws org.osid.authorization.AuthorizationException {
        throw new AuthorizationException("Unimplemented method ");
    }  
    
    /**  
    *  Not implemented.
    *
    *  @exception org.osid.authorization.AuthorizationException
    *                       Always thrown.
  */
        public org.osid.authorization.AuthorizationIterator getAllAZsByFuncType(org.osid.shared.Id agentId, org.osid.shared.Type functionType, org.osid.shared.Id qualifierId, boolean isActiveNow)
            throws org.osid.authorization.AuthorizationException {
            throw new AuthorizationException("Unimplemented method ");
    }  
    
    /**
    *  Not implemented.
    *
    *  @exception org.osid.authorization.AuthorizationException
    *                       Always thrown.
    */
        public org.osid.shared.IdIterator getQualifierHierarchies()
               throws org.osid.authorization.AuthorizationException {
        throw new AuthorizationException("Unimplemented method ");
    }   
    
    /**
    *  This implementation does not support design.
    *      
    *  @exception org.osid.authorization.AuthorizationException
    *              Error occurred
    *  @return     false
    */
    public boolean supportsDesign()
           throws org.osid.authorization.AuthorizationException {
        // A fixed value that does not depend on the configuration.
        return false;
    }

    /**  
    *  This implementation does not support maintenance.
    *
    *  @exception org.osid.authorization.AuthorizationException
    *              Error occurred
    *  @return     false
  */
    public boolean supportsMaintenance()
           throws org.osid.authorization.AuthorizationException {
        // A fixed value; the create and delete methods above still run whatever this method
        // returns.
        return false;
    }   

    /**
    *  Not implemented.
    *
    *  @exception org.osid.authorization.AuthorizationException
    *                        Always thrown.
          */
          public org.osid.authorization.AuthorizationIterator getExplicitUserAZsForImplicitAZ(org.osid.authorization.Authorization implicitAuthorization)
                  throws org.osid.authorization.AuthorizationException {
        // Throws without reading its argument, so even null gives "Unimplemented method " instead
        // of "Null argument".
        throw new AuthorizationException("Unimplemented method ");
    }
  
}
