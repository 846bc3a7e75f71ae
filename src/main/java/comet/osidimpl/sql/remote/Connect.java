package comet.osidimpl.sql.remote;

import java.sql.DriverManager;

/**
 * Holds the parameters for one JDBC connection, opened on demand.
 */
public class Connect extends Thread implements Cloneable {

	private static final int MAXRETRIES = 3;

	protected String databaseURL = null;

	protected String username = null;

	protected String password = null;

	protected java.sql.Connection conn = null;

	static int count = 0;

	public Connect(String driverName, String databaseURL, String username,
			String password) {

		// Load the JDBC driver and keep the connection parameters

		try {
			// A missing driver is only printed, and construction continues.
			Class.forName(driverName);

		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		}

		this.databaseURL = databaseURL;
		this.username = username;
		this.password = password;

	}

	// Clients should note that when this function returns null, an exception
	// has occured...

	public java.sql.Connection getConnection() {

		try {

			// Opens the connection once. Later calls return the same connection.
			if (null == conn) {

				conn = DriverManager.getConnection(databaseURL, username,
						password);

				return conn;
			}

			return conn;

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	// Opens a new connection; the given manager is not used

	public void run(org.osid.sql.SqlManager sqlManager) {
		try {

			// count is static, so it is shared by all instances. It grows even when connecting
			// fails.
			++count;

			// This overload is not Thread.run(), so start() never calls it.
			conn = DriverManager.getConnection(databaseURL, username, password);

		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}
}
