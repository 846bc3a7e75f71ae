/*
 * Reads a byte range from one cell of a query result, found by zero-based row and column indexes
 * into a RowIterator's result set. getBytesWrapper saves pos and len in fields, then picks a path.
 * When the table's Connection has a remote invocation manager, getBytesRemotely has that manager
 * invoke getBytesWrapper by name on this object. Otherwise getBytesLocally places the result set
 * with next or first, and getBytesFromResultSet steps to the row.
 */
package comet.osidimpl.sql.remote;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.osid.OsidException;
import org.osid.OsidRomiManager;
import org.osid.sql.SqlException;

public class Blob implements org.osid.sql.Blob, Serializable {

	private static final String GETBYTES = "getBytesWrapper";
	private static final String POSITION = "position";
	private static final long INVALIDPOSITION = -1;
	private RowIterator rows = null;
	private int row = 0;
	private int col = 0;
	private long pos = INVALIDPOSITION;
	private int len = 0;
	private long start = INVALIDPOSITION;
	private long length = INVALIDPOSITION;

	public Blob(RowIterator rows, long length, int row, int col)
			throws SqlException {
		this.rows = rows;
		this.row = row;
		this.col = col;
		this.length = length;
	}

	public long length() throws SqlException {
		return length;
	}

	public org.osid.shared.ByteValueIterator getBytes(long pos, int len)
			throws SqlException {

		// Boxed so that this call and the remote call both go through getBytesWrapper(Long,
		// Integer).
		return getBytesWrapper(new Long(pos), new Integer(len));
	}

	public org.osid.shared.ByteValueIterator getBytesWrapper(Long pos,
			Integer len) throws SqlException {

		// Saved before a path is chosen because both paths read pos and len from these fields, not
		// from parameters.
		this.pos = pos.longValue();
		this.len = len.intValue();

		Connection connection = (Connection) rows.getTable().getConnection();

		org.osid.shared.ByteValueIterator bytes = null;

		if (null != connection.getRomiManager()) {

			bytes = getBytesRemotely();

		} else {

			bytes = getBytesLocally();

		}

		return bytes;

	}

	public org.osid.shared.ByteValueIterator getBytes() throws SqlException {
		return null;
	}

	public org.osid.shared.ByteValueIterator getBytesWrapper()
			throws SqlException {
		return null;
	}

	public org.osid.shared.ByteValueIterator getBytesRemotely()
			throws SqlException {

		// The type names come from the boxed values, java.lang.Long and java.lang.Integer, so the
		// call names getBytesWrapper, which takes those types.
		Serializable[] args = new Serializable[2];
		args[0] = new Long(pos);
		args[1] = new Integer(len);

		String[] argstypes = new String[2];
		argstypes[0] = args[0].getClass().getName();
		argstypes[1] = args[1].getClass().getName();

		try {
			Connection connection = (Connection) rows.getTable().getConnection();
			OsidRomiManager romiManager = connection.getRomiManager();

			// The manager receives this object, the method name and the type names, and its result
			// is cast to the byte iterator type.
			return (org.osid.shared.ByteValueIterator) romiManager.invoke(
					this, GETBYTES, argstypes, args);

		} catch (OsidException ex) {
			ex.printStackTrace();

			throw new SqlException(ex.getMessage());
		}

	}

	public org.osid.shared.ByteValueIterator getBytesLocally()
			throws SqlException {

		ResultSet rs = null;

		try {

			rs = rows.getResultSet();

			// Forward-only sets can only advance, so next reaches a row; scrollable sets are moved
			// back with first. An empty set skips the return and falls through to the close below.
			switch (rs.getType()) {

			case ResultSet.TYPE_FORWARD_ONLY:

				if (rs.next())
					return getBytesFromResultSet(rs);

				break;

			case ResultSet.TYPE_SCROLL_INSENSITIVE:

				rs.setFetchDirection(ResultSet.FETCH_FORWARD);

				if (rs.first())
					return getBytesFromResultSet(rs);

				break;

			case ResultSet.TYPE_SCROLL_SENSITIVE:

				rs.setFetchDirection(ResultSet.FETCH_FORWARD);
				rs.first();

				if (rs.first())
					return getBytesFromResultSet(rs);
			}

			Statement statement = rs.getStatement();
			rs.close();
			statement.close();
		}

		catch (SQLException ex) {
			// The result set is closed before the error is rethrown; the message is the fixed text
			// followed directly by the driver message, with no separator.
			if (null != rs) {
				try {
					rs.close();
				} catch (SQLException e) {
					throw new SqlException(e.getMessage());
				}
			}

			String message = new String("LOCAL BLOB GET BYTES FAILED");
			message += ex.getMessage();

			throw new SqlException(message);
		}

		return null;
	}

	private org.osid.shared.ByteValueIterator getBytesFromResultSet(ResultSet rs)
			throws SqlException {

		int cursor = 0;
		boolean isRowAvailable = true;

		try {
			while (isRowAvailable) {

				// cursor counts rows from the current one, so row 2 costs two next calls; if the
				// rows run out before that, null is returned.
				if (cursor == row) {
					// JDBC columns start at 1, so column index 0 reads column 1.
					java.sql.Blob blob = (java.sql.Blob) rs.getObject(col + 1);
					return new ByteValueIterator(blob.getBytes(this.pos, len));
				}

				++cursor;
				isRowAvailable = rs.next();
			}

		} catch (Exception ex) {

			ex.printStackTrace();
			throw new SqlException(ex.getMessage());
		}

		return null;
	}

}
