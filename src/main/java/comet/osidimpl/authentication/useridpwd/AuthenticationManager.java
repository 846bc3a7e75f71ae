package comet.osidimpl.authentication.useridpwd;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.osid.OsidContext;
import org.osid.OsidLoader;
import org.osid.agent.Agent;
import org.osid.agent.AgentManager;
import org.osid.authentication.AuthenticationException;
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

/**
 * The OSID Autentication Manager.  The AuthenticationManager sits at the root
 * of the Authentication OSID Package. UserName and Password 
 * authentication can only performed against username and password 
 * records in the database. The agent id is read from the
 * <em> usernamepwd </em> table and stored in the <code> Context </code>.
 */
public class AuthenticationManager implements org.osid.authentication.AuthenticationManager {

   private SqlManager sqlManager = null;
   private IdManager idManager = null;
   private AgentManager agentManager = null;
   private LoggingManager loggingManager = null;
   private WritableLog log = null;
   private Connection connection = null;
	private OsidContext context = null;
	private Properties configuration = null;
   private JFrame userNameAndPasswordFormFrame = null;
   private boolean reentry = false;
   /**
    * Set only when the dialog closes with Login. While either value is null, isUserAuthenticated
    * answers false without querying.
    */
   private String username = null;
   private String password = null;
	/**
	 * Static, so once one instance verifies a login every instance answers true until some
	 * instance destroys authentication.
	 */
	private static boolean alreadyAuthenticated = false;
   /**
    * The one type this manager accepts. Arguments are compared to it with isEqual, not by
    * identity.
    */
   private org.osid.shared.Type authenticationType = new UserNamePasswordAnType();

    /**
     * Gets an <code> AuthenticationType Iterator.  This method returns the 
     * list of supported <code> AuthenticationTypes. 
     * @see org.osid.shared.Type
     */
	public org.osid.shared.TypeIterator getAuthenticationTypes() throws AuthenticationException {
		try {
			Vector v = new Vector();
	      v.addElement(authenticationType);
	      return new TypeIterator(v);
		} catch (Throwable t) {
			throw new AuthenticationException("Operation failed ");
		}
	}
    

    /**
     * Authenticates the user. This places a login form on the
     * screen asking for a username and password. 
     *
     * @param authenticationType the type of authentication to use
     * @throws  AuthenticationException if <code> authenticationType </code> is <code> null </code> or unknown
     */
	public void authenticateUser(org.osid.shared.Type authenticationType) throws AuthenticationException {
      if (authenticationType == null) throw new AuthenticationException("Null argument");
      if (!authenticationType.isEqual(new UserNamePasswordAnType())) throw new AuthenticationException("Unknown Type ");
      try {
            JPanel jPanelButtons = new JPanel();
            Object[] options = {"Cancel","Login"};
            UserNameAndPasswordForm form = new UserNameAndPasswordForm();
            String titleString = "Authentication Login";
            // Needs assignOsidContext first; a null context throws here and is reported as
            // Operation failed. A supplied title is cleared after use, so the next prompt falls
            // back to the default title.
            Object title = context.getContext("AuthenticationTargetTitle");
            if (title != null) {
               titleString = (String)title;
               context.assignContext("AuthenticationTargetTitle", null);
            }
            // 1 is the index of "Login" in options
            if (JOptionPane.showOptionDialog(new JFrame(),form,titleString,JOptionPane.DEFAULT_OPTION,JOptionPane.INFORMATION_MESSAGE,null,options,"Login") == 1) {
               // Cancel or closing the dialog leaves any earlier username and password in place.
               username = form.getUserName();
               password = form.getPassword();
            }
      } catch (Throwable t) {
         t.printStackTrace();
         throw new AuthenticationException("Operation failed ");
      }
	}

    /**
     * Gets the status of user's authentication by checking the entered
     * username and password against the database.
     *
     * @param authenticationType An <code> AuthenticationType </code>.
     * @return true if user was authenticated
     * @throws AuthenticationException if authenticationType was null or unknown, or the lookup failed
     */
	public boolean isUserAuthenticated(org.osid.shared.Type authenticationType) throws AuthenticationException {
      if (authenticationType == null) throw new AuthenticationException("Null argument");
      if (!authenticationType.isEqual(this.authenticationType)) throw new AuthenticationException("Unknown Type ");
		// Checked before the credentials, so an earlier success stands even if a later login
		// dialog changed them.
		if (alreadyAuthenticated) return true;
      // Declared outside the try so the handler can log it.
      String statement = "";
		try {
         if ((username == null) || (password == null)) return false;
         statement = "SELECT password, agent_id FROM usernamepwd WHERE username = ?;";
         // The username is bound as a parameter rather than spliced into the SQL text. A null
         // connection, when assignConfiguration has not run, fails here as Operation failed.
         ResultTable table = connection.executeQuery(statement, new Object[] {username}, new org.osid.shared.Type[1], new int[1]);
         RowIterator rowIterator = table.getRows();
         // Only the first matching row is used. No row means an unknown user, which is a failed
         // login, not an error.
         if (!rowIterator.hasNextRow()) return false;
         // Columns follow SELECT order: password first, then agent_id. A missing or non-string
         // column counts as a failed login.
         ObjectIterator objectIterator = rowIterator.nextRow().getColumns();
         if (!objectIterator.hasNextObject()) return false;
         Object passwordObject = objectIterator.nextObject();
         if (!(passwordObject instanceof String)) return false;
         String db_password = (String)passwordObject;
         // Exact, case-sensitive comparison with the stored value.
         if (!db_password.equals(password)) return false;
         if (!objectIterator.hasNextObject()) return false;
         Object agent_idObject = objectIterator.nextObject();
         if (!(agent_idObject instanceof String)) return false;
         String agent_id = (String)agent_idObject;
         Id agentId = idManager.getId(agent_id);
         // Both context entries are set before the flag, so once the flag is true user_agent_id is
         // present for getUserId.
         context.assignContext("user_agent_id", agentId);
         Agent agent = agentManager.getAgent(agentId);
         context.assignContext("user_agent", agent);
			alreadyAuthenticated = true;
         return true;
		} catch (Throwable t) {
			log(statement);
         log(t.getMessage());
			throw new AuthenticationException("Operation failed ");
		}
	}
    

    /**
     * Gets the authenticated user's id.
     *
     * @param authenticationType the type of authentication
     * @return The authenticated user's id.
     * @throws AuthenticationException if <code> authenticationType </code> is <code>null</code> or unknown, or no id is available
     */
	public Id getUserId(org.osid.shared.Type authenticationType) throws AuthenticationException {
      if (authenticationType == null) throw new AuthenticationException("Null argument");
      if (!authenticationType.isEqual(new UserNamePasswordAnType())) throw new AuthenticationException("Unknown Type ");
		try { 
			// Re-runs the check rather than trusting the context alone, so this may query the
			// database.
			if (isUserAuthenticated(authenticationType)) {
				Serializable agentId = context.getContext("user_agent_id");
				if ((agentId != null) && (agentId instanceof Id)) return (Id)agentId;
			}
		} catch (Throwable t) {
         log(t.getMessage());
			throw new AuthenticationException("Operation failed ");
		}
		// Reached when the user is not authenticated or the context holds no Id; both give the
		// same failure.
		throw new AuthenticationException("Operation failed ");
	}
    

    /**
     * Removes all authentication and associated credentials. This is
     * should be invoked if the user has decided to logout.
		 * @throws	AuthenticationException General Error
     */
	public void destroyAuthentication() throws AuthenticationException {
		// Forces a new login on the next check. The user_agent_id and user_agent context entries
		// are left as they are.
		alreadyAuthenticated = false;
		username = null;
		password = null;
	}
    

    /**
     * Removes authentication and associated credential for the specified
     * type. This is should be invoked if the user has decided to logout.
     *
     * @param authenticationType the type of authentication to destroy
     */
	public void destroyAuthenticationForType(org.osid.shared.Type authenticationType) throws AuthenticationException {
		// The type is not checked; this behaves exactly like destroyAuthentication.
		alreadyAuthenticated = false;
		username = null;
		password = null;
	}

    /**
     * Get the context being used. 
     */
	public OsidContext getOsidContext() throws AuthenticationException {
		return context;
	}

    /**
     * Assign an OSID context. 
     */
	public void assignOsidContext(OsidContext context) throws AuthenticationException {
		this.context = context;
	}

    /**
     * Assign an OSID configuration. This is a necessary condition 
     * where this implementation is specified. It is advisable to assign this
     * up front.
     * <p>
     * The following parameters are read from osid_registry.properties:
     * <p>
     * <li>"osid_20_Id_Implementation": a fully qualified class name to
     *  use for the OSID Id</li>
     * <li>"osid_20_Agent_Implementation": a fully qualified class name to
     *  use for the OSID Agent</li>
     * <li>"osid_20_Sql_Implementation": a fully qualifed class name to
     *  use for the OSID SQL</li>
     * <li>"osid_20_Logging_Implementation": a fully qualified class name to 
     *  use for the OSID Logging</li>
     * <p>
     * The following configuration parameters are expected:
     * <p>
     * <li>"log_filename": the filename to use for logging</li>
     * <li>"databaseURL": the database URL to use </li>
     * <li>"loggingFormatType_domain": the logging format type domain </li>
     * <li>"loggingFormatType_authority": the logging format type authority </li>
     * <li>"loggingFormatType_keyword": the logging format type keyword </li>
     * <li>"loggingPriorityType_domain": the logging priority type domain </li>
     * <li>"loggingPriorityType_authority": the logging priority type authority </li>
     * <li>"loggingPriorityType_keyword": the logging priority type keyword </li>
     *
     */
	public void assignConfiguration(Properties configuration) throws AuthenticationException {
		this.configuration = configuration;
      try {
         Properties osid_registry_properties = new Properties();
         // Read from the working directory, not the class path. A missing file fails the whole
         // call as Operation failed.
         try (FileInputStream in = new FileInputStream("osid_registry.properties")) { osid_registry_properties.load(in); }
         String idImplementation = osid_registry_properties.getProperty("osid_20_Id_Implementation");
         String loggingImplementation = osid_registry_properties.getProperty("osid_20_Logging_Implementation");
         String sqlImplementation = osid_registry_properties.getProperty("osid_20_Sql_Implementation");
         String agentImplementation = osid_registry_properties.getProperty("osid_20_Agent_Implementation");
         // Uses get with a cast, so a non-string value or a null configuration fails the call as
         // Operation failed.
         String logFilename = (String)configuration.get("log_filename");
         String databaseURL = (String)configuration.get("databaseURL");
         String loggingFormatTypeDomain = (String)configuration.get("loggingFormatType_domain");
         String loggingFormatTypeAuthority = (String)configuration.get("loggingFormatType_authority");
         String loggingFormatTypeKeyword = (String)configuration.get("loggingFormatType_keyword");
         String loggingPriorityTypeDomain = (String)configuration.get("loggingPriorityType_domain");
         String loggingPriorityTypeAuthority = (String)configuration.get("loggingPriorityType_authority");
         String loggingPriorityTypeKeyword = (String)configuration.get("loggingPriorityType_keyword");
         // The logging settings are checked first because no log exists yet. The later checks can
         // record their cause in the log.
         if ((loggingImplementation == null) ||
             (logFilename == null) ||
             (loggingFormatTypeDomain == null) ||
             (loggingFormatTypeAuthority == null) ||
             (loggingFormatTypeKeyword == null) ||
             (loggingPriorityTypeDomain == null) ||
             (loggingPriorityTypeAuthority == null) ||
             (loggingPriorityTypeKeyword == null)) throw new AuthenticationException("Configuration error");
         loggingManager = 
         (LoggingManager) OsidLoader.getManager("org.osid.logging.LoggingManager",loggingImplementation, context, new Properties());
			try {
	         // Reuses an existing log of that name and creates one only when opening it fails.
	         log = loggingManager.getLogForWriting(logFilename);
			} catch (LoggingException lex) {
				log = loggingManager.createLog(logFilename);
         }
			log.assignFormatType(new Type(loggingFormatTypeAuthority,loggingFormatTypeDomain,loggingFormatTypeKeyword,"") );
			log.assignPriorityType(new Type(loggingPriorityTypeAuthority,loggingPriorityTypeDomain,loggingPriorityTypeKeyword,"") );
         if (sqlImplementation == null) {
            log("no SQL Implementation configuration");
            throw new AuthenticationException("Configuration error");
         }
         if (idImplementation == null) {
            log("no Id Implementation configuration");
            throw new AuthenticationException("Configuration error");
         }
         if (agentImplementation == null) {
            log("no Agent Implementation configuration");
            throw new AuthenticationException("Configuration error");
         }
         if (databaseURL == null) {
            log("invalid database URL");
            throw new AuthenticationException("Configuration error");
         }
         sqlManager = 
         (SqlManager) OsidLoader.getManager("org.osid.sql.SqlManager",sqlImplementation, context, new Properties());
         idManager = (IdManager) OsidLoader.getManager("org.osid.id.IdManager",idImplementation, context, new Properties());
         agentManager = 
         (AgentManager) OsidLoader.getManager("org.osid.agent.AgentManager",agentImplementation, context, new Properties());
         InputStream istream;
		   Properties cometsql_properties = new Properties();
         // Loaded from the system class path. Every key becomes a context entry. If the file is
         // absent this is logged but not fatal.
         istream = ClassLoader.getSystemResourceAsStream("cometsql.properties");
         if (istream != null) {
            cometsql_properties.load(istream);
            istream.close();
            Enumeration enumeration = cometsql_properties.propertyNames();
            while (enumeration.hasMoreElements()) {
               String nextTag = (String)enumeration.nextElement();
               context.assignContext(nextTag,cometsql_properties.getProperty(nextTag));
            }
         } else log("cometsql.properties not found");
         // Opened last, after all managers load. If this fails, the managers stay set but
         // connection stays null.
         connection = sqlManager.getConnection(databaseURL);
      } catch (Throwable t) {
		   log(t.getMessage());
			// Configuration errors keep their message; every other failure is reported as
			// Operation failed.
			if (t instanceof AuthenticationException) {
				throw new AuthenticationException(t.getMessage());
			} else {
				throw new AuthenticationException("Operation failed ");
			}
      }
	}

    /**
     * Marks this implementation as OSID version 2.0.
     */
	public void osidVersion_2_0() throws AuthenticationException {
	}

   /**
    * Before the log exists, and whenever appending fails, entries are dropped without notice.
    */
   private void log(String entry) throws AuthenticationException {
      if (log != null) {
			try {
            log.appendLog(entry);
			} catch (LoggingException lex) {};
      }
   }
}
