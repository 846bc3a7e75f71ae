package comet.osidimpl.sql.remote;

import java.util.Properties;

import org.osid.OsidContext;
import org.osid.OsidLoader;
import org.osid.OsidRomiManager;
import org.osid.OsidTransactionManager;
import org.osid.sql.SqlException;

/**
* OSID sql.Manager in the COMET package.
*
*/
public
	class SqlManager 
	implements org.osid.sql.SqlManager, OsidTransactionManager 
{
	/**
	 * Being transient, the ROMI manager is left out when this object is serialized.
	 */
	private transient OsidRomiManager romiManager = null;
	private String driverName = null;
	OsidContext context = null;
	Properties configuration = null;
	
	
	/**
	 * mark, rollback and commit do nothing, so no transaction state is kept.
	 */
	public void mark() 
		throws SqlException
	{}
	
	
	public void rollback() 
		throws SqlException 
	{}
	
	
	public void commit() 
		throws SqlException
	{}
	
	
	/**
	 *	Get name of the driver the underlying sql layer is using. 
   *
   * @exception SqlException
   */
	public String getDriverName() 
		throws SqlException
	{
		return driverName;
	}
	
	
	/**
	 *	Setup the driver to use. 
   *
   * @exception SqlException
   */
	public void setDriverName(String driverName) 
		throws SqlException
	{
		this.driverName = driverName;
	}
	
	
	/**
	 * Return OsidContext associated with this object.
   *
   * @exception SqlException
   */
	public org.osid.OsidContext getOsidContext()
		throws org.osid.sql.SqlException
	{
		return this.context;
	}
	
	
	/**
	 * Assign OsidContext to this object.
   *
   * @param context
   * @exception org.osid.sql.SqlException
   */
	public void assignOsidContext(OsidContext context)
		throws org.osid.sql.SqlException
	{
		this.context = context;
	}
	
	
	/** 
	 * Pass name/value pair configuration properties
	 *
   * @param configuration
   * @exception org.osid.sql.SqlException
   */
	public void assignConfiguration(Properties configuration) 
		throws org.osid.sql.SqlException
	{
		this.configuration = configuration;
		try {
			if (null != this.configuration) {
        // A ROMI manager is built only when both keys are present. Otherwise romiManager keeps its
        // previous value, and with none, rows and metadata are read locally.
        String romiApi = (String) this.configuration.get("RomiClientAPI");
				String romiImpl = (String) this.configuration.get("RomiClientIMPL");
				
				if ((null != romiApi) && (null != romiImpl))
					romiManager = 
						(OsidRomiManager) 
						OsidLoader.getManager(romiApi, romiImpl, context, new Properties());

        // A missing DRIVERNAME sets driverName to null.
        String driverName = (String) this.configuration.get("DRIVERNAME");
			
				setDriverName(driverName);
			}
		} catch (Throwable ex) {
			throw new SqlException(ex.getMessage());
		}
	}
	
	
	/**
	 * Returns romiManager
   *
   * @return romiManager
   */
	public OsidRomiManager getRomiManager()
		throws SqlException
	{
		return romiManager;
	}
	
	
	/**
	 * Get specification version
   *
   */
  public void osidVersion_2_0() throws SqlException {}
	
	
	/**
	 * Create a connection for the jdbc:<subprotocol>:<subname> database url.
   *
   * @param databaseURL A database url of the form jdbc:<subprotocol>:<subname>
   * @exception SqlException
   */
  public org.osid.sql.Connection getConnection(String databaseURL) 
		throws SqlException
	{
		// Each call creates a new Connection bound to this manager.
		return new Connection(this, databaseURL); 
	}
	
}
