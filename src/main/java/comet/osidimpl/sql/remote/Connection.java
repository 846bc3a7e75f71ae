package comet.osidimpl.sql.remote;

import java.io.InputStream;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;

import org.osid.OsidException;
import org.osid.OsidRomiManager;
import org.osid.shared.Type;
import org.osid.shared.TypeIterator;
import org.osid.sql.SqlException;

import osid.authentication.impl.UserNameAndPassword;

/**
 * <p>
 * A <em>Connection</em> to an SQL database that is created by a
 * <em>SqlManager</em>.
 * </p>
 * 
 * <p>
 * Updates are issued through the Romi Manager of the SqlManager when one is
 * available; otherwise they are executed on a local JDBC connection.
 * </p>
 *
 * <p>
 * Local JDBC connections are cached in the <em>RuntimeContext</em>; the
 * credentials are looked up in the <em>OsidContext</em>.
 * </p>
 *
 */
public class Connection implements org.osid.sql.Connection {
  
  private static final String EXECUTEUPDATE = "executeUpdate";
  private static final String COLUMN_TYPE = "COLUMN_TYPE";

  private static final String EMPTYSTRING = "";
  
  private static final String DEFAULTCONNECTION = "";

  private static final String DEFAULTDATABASEURLPREFIX = "jdbc:oracle:oci8:@";
  
  /**
   * used to derive databaseURL when databaseURL is empty
   */
  private String database = DEFAULTCONNECTION;

  /**
   * The user name to use when connecting to the SQL Database Server.
   */
  private String username = DEFAULTCONNECTION;

  /**
   * The full URL of the SQL Server.
   */  
  private String databaseURL = DEFAULTCONNECTION;
  
  /**
   * the Id of this Connection which allows multiple connections
   * to be made to the same DB server.
   */
  private String id = DEFAULTCONNECTION;
  
  private static final String DEFAULTDRIVERNAME = 
    "oracle.jdbc.driver.OracleDriver";

  /**
   * the SQL Db driver
   */
  private String driverName = DEFAULTDRIVERNAME;
  
  /**
   * the password to use when connecting to the SQL Server
   */  
  private String password = DEFAULTCONNECTION;

  private Object cacheId = null;

  /**
   * constant string used in runtime context
   */
  protected static String connstr = ".Connection";

  /**
   * the auto commit setting of this SQL Connection
   */  
  private Boolean autoCommit = new Boolean(true);

  /**
   * holds the JDBC types
   */
  /* derived from java.sql.Types */
  private static int[] types = {
    Types.ARRAY, Types.BIGINT, 
    Types.BINARY, Types.BIT, 
    Types.BLOB, Types.CHAR, 
    Types.CLOB, Types.DATE, 
    Types.DECIMAL, Types.DISTINCT, 
    Types.DOUBLE, Types.FLOAT, 
    Types.INTEGER, Types.JAVA_OBJECT, 
    Types.LONGVARBINARY, Types.LONGVARCHAR, 
    Types.NULL, Types.NUMERIC, 
    Types.OTHER, Types.REAL, 
    Types.REF, Types.SMALLINT, 
    Types.STRUCT, Types.TIME, 
    Types.TIMESTAMP, Types.TINYINT, 
    Types.VARBINARY, Types.VARCHAR
  };

  /** 
   * holds the JDBC
   * type names for the types
   */
  /* derived from java.sql.Types */
  private static String[] typeNames = {
    "java.sql.Types.ARRAY", "java.sql.Types.BIGINT", 
    "java.sql.Types.BINARY", "java.sql.Types.BIT", 
    "java.sql.Types.BLOB", "java.sql.Types.CHAR", 
    "java.sql.Types.CLOB", "java.sql.Types.DATE", 
    "java.sql.Types.DECIMAL", "java.sql.Types.DISTINCT", 
    "java.sql.Types.DOUBLE", "java.sql.Types.FLOAT", 
    "java.sql.Types.INTEGER", "java.sql.Types.JAVA_OBJECT", 
    "java.sql.Types.LONGVARBINARY", "java.sql.Types.LONGVARCHAR", 
    "java.sql.Types.NULL", "java.sql.Types.NUMERIC", 
    "java.sql.Types.OTHER", "java.sql.Types.REAL", 
    "java.sql.Types.REF", "java.sql.Types.SMALLINT", 
    "java.sql.Types.STRUCT", "java.sql.Types.TIME", 
    "java.sql.Types.TIMESTAMP", "java.sql.Types.TINYINT", 
    "java.sql.Types.VARBINARY", "java.sql.Types.VARCHAR"
  };

  private SqlManager sqlManager = null;
  
  // **************************
  // Constructors
  // **************************

  public Connection (SqlManager sqlManager, String databaseURL)
      throws SqlException {
    String exStr = "INVALIDUSERNAME";

    this.sqlManager = sqlManager;
    String driverName = sqlManager.getDriverName();
    try
    {
      // Get the tag for this connection
      int index = databaseURL.length() - 1;
      int i;
      // The loop stops one position after the first character below 'A', so substring(index + 2)
      // starts at the first character of the tag.
      do
      {
        i = index;
        index--;
      }
      while (databaseURL.charAt(i) >= 'A');
      String tag = databaseURL.substring(index + 2);

      // Credentials are looked up per tag, so different databases reached through the same OSID
      // context can use different accounts.
      username = (String)
        sqlManager.getOsidContext().getContext("sqlusername_" + tag);
      password = (String)
        sqlManager.getOsidContext().getContext("sqlpassword_" + tag);

      // An empty password is accepted here; only a null password or an empty or null username
      // moves on to the next source.
      if (username == null || password == null || username.length() == 0)
      {
        // No username or password associated with this OSID context (domain),
        // so check the application properties file.  If there is nothing
        // there, prompt for a username and password
        Properties cometsql_properties = new Properties();
        // The properties file is read from the system class path; its absence is only reported and
        // falls through to the interactive prompt.
        InputStream istream =
          ClassLoader.getSystemResourceAsStream("cometsql.properties");
        if (istream != null)
        {
          cometsql_properties.load(istream);
          istream.close();
          username = cometsql_properties.getProperty("sqlusername_"
                                                     + tag);
          password = cometsql_properties.getProperty("sqlpassword_"
                                                     + tag);
        }
        else
        {
            System.out.println("cometsql.properties not found");
        }
        
        // Still no usable credentials, so the user is prompted; the password comes back as a char
        // array and is copied into a String.
        if (username == null || password == null || username.length() == 0)
        {
          UserNameAndPassword userNameAndPassword = new UserNameAndPassword ();
          Object[] nap = userNameAndPassword.getNameAndPassword ();
          username = (String) nap[0];
          password = new String ((char[])nap[1]);
        }
      }
      
      // These null checks run after databaseURL has already been dereferenced above, so a null URL
      // surfaces as the wrapped exception from the catch, not as INVALIDDATABASEURL.
      if (null == username)
      {
          throw new SqlException(exStr);
      }
      else
      {
          if (null == password)
          {
            exStr = "INVALIDPASSWORD";
            throw new SqlException(exStr);
          }

          else
          {
            if (null == databaseURL)
            {
              exStr = "INVALIDDATABASEURL";
              throw new SqlException(exStr);
            }
            else
            {
              if (null == driverName)
              {
                exStr = "INVALIDDRIVERNAME";
                throw new SqlException(exStr);
              }
              else
              {
                // The setters compare against the current field values and reset the cache key
                // when they differ, so the key is rebuilt from the final credentials.
                setDatabaseURL(databaseURL);
                setDriverName(driverName);
                setUsername(username);
                setPassword(new String(password));
                
		setSqlManager(this.sqlManager);
              }
            }
          }
      }
    }
    catch (Throwable ex)
    {
      ex.printStackTrace();
      throw new SqlException(ex.getMessage());
    }
  }
  
  // **************************
  // Getters & Setters
  // **************************

  /**
   * <p>
   * Get the database name for the connection.
   * </p>
   *
   * @return The name of the database the contextual <CODE>Connection</CODE> is 
   * connected.
   *
   * @throws org.osid.sql.SqlException
   */
  public String getDatabase ()
      throws SqlException {
    return database;
  }

  public String getDatabaseURL ()
      throws SqlException {
    return databaseURL;
  }
  
  /**
   * The URL is part of the cache key, so any change must drop the cached key before the next
   * lookup.
   */
  public void setDatabaseURL (String databaseURL)
      throws SqlException {
    /* update the database url and reset the cacheId
     * when it changes; a null URL is stored as an empty string.
     */
    if (!this.databaseURL.equals(databaseURL))
    {
      resetCacheId();
      this.databaseURL = EMPTYSTRING;
    
      if (null != databaseURL)
      {
          this.databaseURL = databaseURL;
      }
    }
  }

  public String getDriverName ()
      throws SqlException {
    return driverName;
  }

  public void setDriverName (String driverName)
      throws SqlException {
    /* update the driver name */
    this.driverName = driverName;
  }

  public String getPassword ()
      throws SqlException {
    return password;
  }

  /**
   * The password is part of the cache key; changing it makes later lookups miss the cached JDBC
   * connection for the old password.
   */
  public void setPassword (String password)
      throws SqlException {
    /* update the password and reset the cacheId
     * when it changes; a null password is stored as an empty string.
     */
    if (!this.password.equals(password))
    {
      resetCacheId();
      this.password = EMPTYSTRING;
    
      if (null != password)
      {
          this.password = password;
      }
    }
  }

  /**
   * The key is an array of database, URL, username, password, id and the ".Connection" marker. It
   * is built once and reused until a setter resets it, so it stays the same object stored in
   * RuntimeContext.
   */
  private synchronized Object getCacheId()
      throws SqlException {
    if (null == cacheId)
    {
      Object objs[] = { getDatabase(), getDatabaseURL(), getUsername(),
                        getPassword(), getId(), connstr };
      cacheId = objs;
    }

    return cacheId;
  }

  private void resetCacheId()
      throws SqlException {
    cacheId = null;
  }  
  
  /**
   *
   * Get the OSID Romi Manager 
   * @return org.osid.OsidRomiManager
   * @throws SqlException
   *
   */
  public OsidRomiManager getRomiManager()
     throws SqlException {
      if (null != sqlManager)
      {
        return sqlManager.getRomiManager();
      }
      else
      {
        return null;
      }
  }

  /**
   * <p>
   * Get the username to be used for the connection.
   * </p>
   *
   * @return The user name used for the connection.
   *
   * @throws org.osid.sql.SqlException
   */
  public String getUsername ()
      throws SqlException {
    return username;
  }

  /**
   * <p>
   * Get the identifier of the connetion to this SQL Db.
   * </p>
   * 
   *
   * @return the identifier of this Connection
   *
   * @throws SqlException
   */
  public String getId ()
      throws SqlException {
    return id;
  }

  /**
   * <p>
   * Get the auto commit value for this connection.  AutoCommit mode is
   * true by default.
   * </p>
   *
   * @return The auto commit mode of this Connection
   *
   * @throws org.osid.sql.SqlException
   */
  public Boolean getAutoCommit ()
      throws SqlException {
      return autoCommit;
  }


  /**
   * A changed mode closes the cached JDBC connection first; the next getConnection opens a new one
   * and applies the new mode. A failure is printed and thrown, and then the mode is left unchanged.
   */
  public void setAutoCommit (Boolean autoCommit)
      throws SqlException {
    try
    {
      // A null argument differs from the current value, so the connection is reset and autoCommit
      // becomes null, which later fails when unboxed.
      if (!this.autoCommit.equals(autoCommit))
      {
        resetConnection();
        this.autoCommit = autoCommit;
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      throw new SqlException(ex.getMessage());
    }
  }


  /**
   * <p>
   * Execute a query. This method returns the results of the query in a
   * ResultTable component.
   * </p>
   *
   * @param sqlQuery The English SQL statement that will return a result set.
   *
   * @return The results of the SQLQuery as a ResultTable component.
   *
   * @throws org.osid.sql.SqlException Thrown if an error occurs during query
   * execution or if a problem occurs retrieving the results.
   */
  public org.osid.sql.ResultTable executeQuery (String sqlQuery)
      throws SqlException {
    return ResultTable.executeQuery(this, sqlQuery);
  }

  /**
   * <p>
   * Execute a query. This method returns the results of
   * the query in a ResultTable component.
   * A prepared statement is used to execute the query.
   * The prepared statement takes parameters (objects) and
   * their corresponding SQL Types and scales.
   * </p>
   *
   * @param sqlQuery
   *          SQL query string
   * @param objs
   *          Objects to be passed as parameters
   * @param targetSqlTypes
   *          Target SQL Types of the parameters
   * @param scales
   *          Scales for the parameters
   *
   * @return
   *          The results of the SQLQuery as a ResultTable component.
   *
   * @throws 
   *          SqlException
   */

  public org.osid.sql.ResultTable executeQuery (String sqlQuery, 
          Object[] objs, Type[] targetSqlTypes, int[] scales) 
              throws SqlException {
    return ResultTable.executeQuery(this, sqlQuery, objs, 
            targetSqlTypes, scales);
   } 

  /**
   * <p>
   * Not implemented; always returns null.
   * </p>
   *
   * @param query The SQL statement.
   * @param arguments The arguments for the "?" placeholders.
   *
   * @return null
   *
   * @throws org.osid.sql.SqlException
   */
  public org.osid.sql.ResultTable executeQueryWithArgs (String query, 
      String arguments[])
      throws SqlException {
      return null;
  }

  /**
   * <p>
   * Execute a command (insert, update or delete statement) that does not return
   * data.
   * </p>
   *
   * @param command The SQL Command string.
   *
   * @return The number of rows affected
   *
   * @throws org.osid.sql.SqlException Thrown if an error occurs while
   * modifying data.
   */
  
  /*
   * This implementation has two private methods which help execute the update
   * locally and remotely.  The update is executed remotely whenever a
   * Romi Manager is available.
   */
  public int executeUpdate (String command)
      throws SqlException {
      
      // Any Romi Manager, whenever present, wins over the local JDBC path.
      OsidRomiManager romiManager = getRomiManager();
      
      if (null != romiManager)
      {
          return executeUpdateRemotely(romiManager, command);
      }
      else
      {
          return executeUpdateLocally(command);
      }
  }

  /**
   * <p>
   * Execute a command (insert, update or delete statement) that does not return
   * data. A prepared statement is created using
   * the SQL command passed. The statement takes parameters (objects) and
   * their corresponding SQL Types and scales.
   * </p>
   *
   * @param sql
   *          SQL command string
   * @param objs
   *          Objects to be passed as parameters
   * @param targetSqlTypes
   *          Target SQL Types of the parameters
   * @param scales
   *          Number of digits after the decimal point used by the parameters
   * @return
   *          The number of rows affected.
   * @throws <CODE>org.osid.sql.SqlException</CODE>
   *          Thrown if an error occurs while modifying data.
   */
  public int executeUpdate (String sql, Object[] objs, 
                            Type[] targetSqlTypes, int[] scales)
      throws SqlException {
      
      OsidRomiManager romiManager = getRomiManager();
      
      if (null != romiManager)
      {
          return executeUpdateRemotely (romiManager, sql,
                                        objs, targetSqlTypes, scales);
      }
      else
      {
          return executeUpdateLocally (sql, objs, targetSqlTypes, scales);
      }
  }

  /**
   * <p>
   * Not implemented; always returns -1.
   * </p>
   *
   * @param sqlStatement The SQL Command string.
   * @param arguments The arguments for the "?" placeholders.
   * @return -1
   * @throws org.osid.sql.SqlException
   */
  public int executeUpdateWithArgs (String sqlStatement, String[] arguments)
      throws SqlException {
      return -1;
  }

  
  /*
   * This method uses a Romi Manager to execute the update on the remote host
   */
  private int executeUpdateRemotely (OsidRomiManager romiManager,
                                     String sql, 
                                     Object[] objs, 
                                     Type[] targetSqlTypes, 
                                     int[] scales)
              throws SqlException {
      // Argument type names and values are sent in parallel arrays in call order; a null objs,
      // targetSqlTypes or scales fails here with a NullPointerException before anything is sent.
      String[] argsTypes = new String[4];
      Serializable[] args = new Serializable[4];
      
      argsTypes[0] = sql.getClass().getName();
      argsTypes[1] = objs.getClass().getName();
      argsTypes[2] = targetSqlTypes.getClass().getName();
      argsTypes[3] = scales.getClass().getName();
      
      args[0] = sql;
      args[1] = (Serializable) objs;
      args[2] = targetSqlTypes;
      args[3] = scales;
      
      try 
      {
          // The remote side is expected to return a Number holding the affected row count; a null
          // result fails on intValue.
          Number num =  (Number) romiManager.invoke(this, EXECUTEUPDATE, 
                                                    argsTypes, args);
          
          return num.intValue();
      }
      catch(OsidException ex)
      {
          ex.printStackTrace();
          throw new SqlException(ex.getMessage());
      }      
    }
  
  /*
   * This method uses a local resources to execute the update
   * using a jdbc driver
   */
  private int executeUpdateLocally (String sql, 
                                    Object[] objs, 
                                    Type[] targetSqlTypes, 
                                    int[] scales)
              throws SqlException 
  {
     PreparedStatement statement = null;
     
     try 
     {
        // The connection comes from the shared cache and is not closed here, only the statement.
        java.sql.Connection conn = this.getConnection();
        statement = conn.prepareStatement(sql);
        
        // Parameters are 1-based in JDBC, each bound with its target type and scale if given.
        for (int i=0; objs.length != i; i++)
            setObject (statement, i, objs, targetSqlTypes, scales);
        
        int rowCount = statement.executeUpdate();
        
        /* close and null the statement */
        statement.close();
        statement = null;
        
        return rowCount;
     }
     
     catch (Exception ex) 
     {
         if (null != statement)
         {
             try 
             { 
                 statement.close();
             }
             
             catch (Exception e) 
             {
                 throw new SqlException(e.getMessage());
             }
         }
       
        throw new SqlException(ex.getMessage());
     }
  }
  
  /*
   * Binds objs[i] as parameter i+1. A Type given for it names its JDBC type by its keyword, as in
   * typeNames, and scales, if given, its scale; without a Type the driver takes the value as it is.
   */
  static void setObject (PreparedStatement statement, int i, Object[] objs,
                         Type[] targetSqlTypes, int[] scales)
      throws SQLException {
    if (null == targetSqlTypes || null == targetSqlTypes[i])
    {
      statement.setObject (i+1, objs[i]);
      return;
    }
    int type = types[Arrays.asList(typeNames).indexOf(targetSqlTypes[i].getKeyword())];
    if (null == scales)
      statement.setObject (i+1, objs[i], type);
    else
      statement.setObject (i+1, objs[i], type, scales[i]);
  }

  /*
   * This method uses a Romi Manager to execute the update on the remote host
   */
  private int executeUpdateRemotely (OsidRomiManager romiManager, String sql)
          throws SqlException 
  {
     try
     {
        String argsTypes[] =
        { 
            sql.getClass().getName() 
        };
      
        Serializable args[] =
        { 
            sql 
        };
        
        Number num = (Number) romiManager.invoke(this, EXECUTEUPDATE, argsTypes, args);
        
        return num.intValue();
     }
     
     catch (OsidException ex)
     {
         ex.printStackTrace();
         throw new SqlException(ex.getMessage());
     }
  }
  
  /*
   * This method uses a local resources to execute the update using a jdbc driver
   */
  private int executeUpdateLocally(String sql)
         throws SqlException {
                  
      Statement statement = null;
      try 
      {
          // Only SQLException is caught, so a SqlException from getConnection passes straight
          // through.
          java.sql.Connection conn = this.getConnection();
          statement = conn.createStatement();
          
          int rowCount = statement.executeUpdate(sql);
          
          statement.close();
          statement = null;
          
          return rowCount;
      }
      
      catch (SQLException ex) 
      {
          if (null != statement)
          {
              try { statement.close();}
              catch (Exception e) {throw new SqlException(e.getMessage());}
          }
          
          throw new SqlException(ex.getMessage());
      }
    }

  /**
  * <p>
  * Not implemented; always throws.
  * </p>
  *
  * @return never returns
  *
  * @throws org.osid.sql.SqlException Always thrown.
  */

  public TypeIterator getSqlTypes ()
      throws SqlException {
      throw new SqlException("IMPLEMENT LATER");
  }

  /**
   * <p>
   * Open a connection to the SQL Database Server, or reuse the cached one.
   * </p>
   *
   * @throws org.osid.sql.SqlException Thrown if a problem occurs during the
   * attempt to create a new connection to the SQL Db server.
   */
  public void connect ()
      throws SqlException {
    getConnection();
  }

  protected java.sql.Connection getConnection()
      throws SqlException {
    try
    {
      // Cached JDBC connections are shared by every Connection whose key fields match, including
      // ones created separately.
      java.sql.Connection conn = getConnectionFromCache();

      if (null == conn)
      {

        /* create the database url string */
        String dbURL = DEFAULTDATABASEURLPREFIX + getDatabase();

        if (! DEFAULTCONNECTION.equals(getDatabaseURL()))
        {
            dbURL = getDatabaseURL();
        }

        Connect connect = new Connect(getDriverName(),
                                      dbURL,
                                      getUsername(),
                                      getPassword());

        conn = connect.getConnection();

        /* set the current auto commit state */
        conn.setAutoCommit(getAutoCommit());

        /* cache the connection */
        RuntimeContext.setProperty(getCacheId(), conn);
      }

      return conn;
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
      throw new SqlException(ex.getMessage());
    }
  }

  /**
   * <p>
   * Close an existing connection.
   * </p>
   *
   * @throws org.osid.sql.SqlException Thrown if a problem occurs attempting to
   * close an existing connection.
   */
  public void disconnect()
    throws SqlException
  {
      resetConnection();
  }

  /**
   * <p>
   * Resets an existing connection used by the
   * org.osid.sql.Connection instance. This will result in getConnection
   * to return a new connection opened from driver.
   * </p>
   *
   * @throws org.osid.sql.SqlException Thrown if a problem occurs attempting to
   * close an existing connection
   */
  protected void resetConnection()
    throws SqlException
  {
      try
      {
        // The entry is found by content; getConnectionFromCache makes its key this Connection's.
        java.sql.Connection conn = getConnectionFromCache();

          if (null != conn)
          {
              conn.close();
              RuntimeContext.setProperty(getCacheId(), null);
          }
      }
      catch(Exception ex)
      {
        ex.printStackTrace();
        throw new SqlException(ex.getMessage());
      }
  }

  /**
   * <p>
   * Commit all of the currently queued changes to the SQL Db server when
   * autoCommit is set to false.
   * </p>
   *
   * @throws org.osid.sql.SqlException Thrown if a problem occurs attempting to
   * commit negociated changes.
   */
  public void commit() throws SqlException {
    try
    {
      // Only commit when auto commit is off. On failure the
      // current connection is reset, so a new one is retrieved
      // when getConnection() is called again.
      
      if (!this.getAutoCommit())
          this.getConnection().commit();
    }
    catch(Exception ex)
    {
      // The failed connection is dropped so later calls open a fresh one; a failure while
      // resetting replaces this exception.
      this.resetConnection();
      throw new SqlException(ex.getMessage());
    }
  }

  /**
   * <p>
   * Rollback  all changes since the last commit to the SQL Db server.
   * 
   * </p>
   *
   * @throws org.osid.sql.SqlException Thrown if a problem occurs attempting to
   * lanch the rollback.
   */
  public void rollback()
    throws SqlException
  {
      try
      {
        // Only roll back when auto commit is off. On failure the
        // current connection is reset, so a new one is retrieved
        // when getConnection() is called again.

        if (!this.getAutoCommit())
            this.getConnection().rollback();
      }
      catch(Exception ex)
      {
          this.resetConnection();
          throw new SqlException(ex.getMessage());
      }
  }
  
  /**
   * <p>
   * get a Connection object from cache
   * </p>
   * @return 
   *        the Connection object matching the current Connection object.
   * @throws 
   *        SqlException
   */
  protected java.sql.Connection getConnectionFromCache()
    throws SqlException
  {
    // Every key in RuntimeContext is cast to Object[], so the context must hold only keys of this
    // shape; any other key fails with ClassCastException.
    Enumeration keys = RuntimeContext.getKeys();

    if (null != keys)
    {
      while (keys.hasMoreElements())
      {
          /* get this Connection */
        Object test[] = (Object[]) keys.nextElement();

        /* test the equivalence of the elements in this Connection
         */
        if (this.getDatabase().equals((String)test[0]) && 
            this.getDatabaseURL().equals((String)test[1]) &&
            this.getUsername().equals((String)test[2]) &&
            this.getPassword().equals((String)test[3]) &&
            this.getId().equals((String)test[4]) &&
            connstr.equals((String)test[5]))
        {
            cacheId = test;
            return (java.sql.Connection) RuntimeContext.getProperty(test);
        }
      }
    }

    return null;
  }
  
  protected void setSqlManager (SqlManager sqlManager)
    throws SqlException {
      this.sqlManager = sqlManager;
  }

  private void setUsername (String username)
    throws SqlException {  
    /* update the username and reset the cacheId
     * when it changes; a null username is stored as an empty string.
     */
    
    if (!this.username.equals(username))
    {
      resetCacheId();
      this.username = EMPTYSTRING;
      
      if (null != username)
      {
          this.username = username;
      }
    }
  }

}
