package comet.osidimpl.sql.remote;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;

import org.osid.OsidException;
import org.osid.OsidRomiManager;
import org.osid.shared.Type;
import org.osid.sql.SqlException;

/**
* OSID sql.RowIterator in the COMET package.
*
*/
public
	class RowIterator 
		implements org.osid.sql.RowIterator
{
	private ResultMetaData[] resultMetaDataArray = null;
	private Object[] rows = null;
	protected org.osid.sql.ResultTable table = null;
	private String sql = null;
	private Object[] objs = null;
	private int[] scales = null;
	private int index = 0;
	private int offset = 0;
	private Type[] targetSqlTypes = null;
	private static final Serializable[] NOARGS = new Serializable[]{};
	private static final String[] NOARGSTYPES = new String[]{};
	private static final String GETROWS = "getRows";
  /**
   * This field is static and not final, so changing it alters the batch size for every iterator.
   */
  protected static int MAXNUMBEROFROWS = 1000;

	/**
	 * Constructor.
   *
   * @param rows
   * @exception SqlException
   */
	protected RowIterator(Object[] rows) 
		throws SqlException
	{
		// No table is set here, so hasNextRow ends at the last row of this array, and
		// resultMetaDataArray stays null.
		this.rows = rows;
	}
	
	
	/**
	 * Constructor.
   *
   * @param table
   * @param sql
   * @param objs
   * @param targetSqlTypes
   * @param scales
   * @exception SqlException
   */
	protected RowIterator(org.osid.sql.ResultTable table, String sql, Object[] objs, 
  Type[] targetSqlTypes, int[] scales) 
		throws SqlException
	{
		this.table = table;
		this.sql = sql;
		this.objs = objs;
		this.targetSqlTypes = targetSqlTypes;
		this.scales = scales;
		// Rows and metadata each run the query. Both need table and sql assigned first.
		this.rows = getRows();
		this.resultMetaDataArray = getResultMetaDatas();
	}
	
	
	/**
	 * Return rows
   *
   * @exception SqlException
   */
	protected Object[] getRows()
		throws SqlException
	{
		// A ROMI manager on the connection means the rows are fetched by calling getRows on a
		// remote copy of this object. Without one, the query runs here.
		ResultTable tableImpl = (ResultTable) table;
		Connection connection = (Connection) tableImpl.getConnection();
		
		if (null != connection.getRomiManager())
			return getRowsRemotely();
		else
			return getRowsLocally();
	}
	

	/**
	 * Return rows
   *
   * @exception SqlException
   */
	protected Object[] getRowsRemotely()
		throws SqlException
	{
		ResultTable tableImpl = (ResultTable) table;
		Connection connection = (Connection) tableImpl.getConnection();

		try {
			OsidRomiManager romiManager = connection.getRomiManager();
			Object[] rows = (Object[]) 
				romiManager.invoke(this, GETROWS, NOARGSTYPES, NOARGS);		
			// Blob and Clob cells made by the remote copy read through that copy, which has no ROMI
			// manager, so they are made again on this iterator.
			for (int i=0; null != rows && rows.length != i; i++) {
				Object[] columns = (Object[]) rows[i];
				for (int j=0; columns.length != j; j++) {
					if (columns[j] instanceof Blob)
						columns[j] = new Blob(this, ((Blob) columns[j]).length(), offset + i, j);
					else if (columns[j] instanceof Clob)
						columns[j] = new Clob(this, ((Clob) columns[j]).length(), offset + i, j);
				}
			}
			return rows;
		}	catch(OsidException ex) {
			ex.printStackTrace();
			throw new SqlException(ex.getMessage());			
		}
	}
	

	/**
	 * Return rows
   *
   * @exception SqlException
   */
	protected Object[] getRowsLocally()
		throws SqlException
	{
		ResultSet rs = null;
		try {
			rs = getResultSet();
			rs.getMetaData();
			rows = createRows(rs);

			// The statement is taken before rs.close(), because JDBC result set methods throw once
			// the set is closed.
			Statement statement = rs.getStatement();
			rs.close();
			statement.close();
			return rows;
		} catch (Exception ex) {
			if (null != rs)
				try { rs.getStatement().close(); } catch (Exception e) {}
			throw new SqlException(ex.getMessage());
		}   
	}
	
	
	/**
	 * Return table
   *
   * @exception SqlException
   */
	protected org.osid.sql.ResultTable getTable()
		throws SqlException
	{
		return table;
	}
	
	
	/**
	 * Return resultSet
   *
   * @exception SqlException
   */
	protected ResultSet getResultSet()
		throws SqlException
	{
		// With no sql this returns null. getRowsLocally then fails with a NullPointerException
		// wrapped as SqlException.
		if (null != sql)
			return getQuery();
		return null;
	}
	
	
	/**
	 * Return resultSet
   *
   * @exception SqlException
   */
	private ResultSet getQuery()
		throws SqlException 
	{
    Statement opened = null;
    try {
      java.sql.Connection connection = getConnection();
			ResultSet rs = null;
			// If objs is null, the SQL runs as a plain statement. Otherwise it is prepared and
			// objs are bound as its parameters.
			if (null == objs) {
				Statement statement = connection.createStatement();
				opened = statement;
				rs = statement.executeQuery(sql);
			} else {			
				PreparedStatement statement = connection.prepareStatement(sql);
				opened = statement;

				for (int i=0; objs.length != i; i++) {
          // Parameters are bound 1-based, each with its target type and scale if given.
          Connection.setObject(statement, i, objs, targetSqlTypes, scales);
				}
				rs = statement.executeQuery();
			}
			return rs;
		} catch (Exception ex) {
      ex.printStackTrace();
			if (null != opened)
				try { opened.close(); } catch (Exception e) {}
			throw new SqlException(ex.getMessage());
		}
	}
	
	
	/**
	 * Return rows
   *
   * @param rs 
   */
	private Object[] createRows(ResultSet rs)
		throws SqlException
	{
		try {
			int rsType = rs.getType();
			
			// Forward-only result sets advance with next(), and scrollable ones go to first(). Any
			// other type yields no rows.
			if (ResultSet.TYPE_FORWARD_ONLY == rsType) {
				if (rs.next())
					return createCells(rs);
				else 
					return null;
			} else if (ResultSet.TYPE_SCROLL_INSENSITIVE == rsType) {
				if (rs.first()) 
					return createCells(rs);
				else 
					return null;
			} else if (ResultSet.TYPE_SCROLL_SENSITIVE == rsType) {
				rs.first();
				if (rs.first()) 
					return createCells(rs);
				else 
					return null;				
			}
			return null;
		} catch (Exception ex) {
			String message = "GET ROWS FAILED";
			message += ex.getMessage();
			throw new SqlException(message);
		}
	}
	
	
	/**
	 * Return database connection
   *
   * @exception SqlException
   */
	protected java.sql.Connection getConnection()
		throws SqlException
	{
		ResultTable tableImpl = (ResultTable) table;
		Connection conn = (Connection) tableImpl.getConnection();
		return conn.getConnection();
	}
	
	
	/**
	 * Return rows
   *
   * @param rs
   * @exception SqlException
   */
	private Object[] createCells(ResultSet rs) 
		throws SqlException
	{
    int cursor = 0;	
    try {
			// A batch holds at most MAXNUMBEROFROWS rows. Each entry is an Object[] of column
			// values in column order.
			Object[] rows = new Object[MAXNUMBEROFROWS];
 			boolean isRowAvailable = true;
      int rowsAdded = 0;
      while (isRowAvailable) {
        // skip rows already returned in earlier batches
        if (cursor >= offset) {

          ResultSetMetaData rsMeta = rs.getMetaData();
          int numberOfColumns = rsMeta.getColumnCount();
          Object[] columns = new Object[numberOfColumns];
          for (int i=0; columns.length != i; i++) {
            Object obj = rs.getObject(i+1);
            columns[i] = createCell(obj, cursor, i);
          }
          rows[rowsAdded] = columns;
          rowsAdded++;
        }
        // This check comes before cursor++ and rs.next(), so a full batch stops on its last copied
        // row and never reads past it. For example, with offset 1000 the query is rerun, rows
        // 0..999 are skipped, and rows 1000..1999 are copied.
        if (MAXNUMBEROFROWS == rowsAdded)
          break;
        cursor++;
				isRowAvailable = rs.next();
			}
      // An empty batch is returned as null, which hasNextRow reads as the end of the result.
      if (0 == rowsAdded)
        return null;
      else if (MAXNUMBEROFROWS > rowsAdded) {
        Object[] newRows = new Object[rowsAdded];
        for (int j=0; rowsAdded != j; j++) 
          newRows[j] = rows[j];
        rows = newRows;
      }
			return rows;
		} catch (Exception ex) {
			throw new SqlException(ex.getMessage());
		}
	}
	
	
	/**
	 * Create new cell object
   *
   * @param original
   * @param row 
   * @param col
   * @exception SqlException
   */
  private Object createCell(Object original, int row, int col)
		throws Exception
  {
    // A BLOB or CLOB cell becomes the package's Blob or Clob, which reads the cell again on
    // request; row counts from the first row of the query.
    if (original instanceof java.sql.Blob)
      return new Blob(this, ((java.sql.Blob) original).length(), row, col);
    if (original instanceof java.sql.Clob)
      return new Clob(this, ((java.sql.Clob) original).length(), row, col);
    return original;
  }
	
	
	/**
	 * Returns resultMetaDataArray for resultTable
   *
   * @exception SqlException
   */
	protected ResultMetaData[] getResultMetaDatas()
		throws SqlException
	{
		ResultTable tableImpl = (ResultTable) table;
		Connection connection = (Connection) tableImpl.getConnection();

		if (null != connection.getRomiManager())
			return getResultMetaDatasRemotely();
		else 
			return getResultMetaDatasLocally();
	}
	

	/**
	 * Returns resultMetaDataArray for resultTable
   *
   * @exception SqlException
   */
	private ResultMetaData[] getResultMetaDatasLocally()
		throws SqlException
	{
		try {
			// This runs the query a second time, only to read its column metadata.
			ResultSet rs = getResultSet();
			ResultSetMetaData rsMeta = rs.getMetaData();
			int numberOfColumns = rsMeta.getColumnCount();
			ResultMetaData[] metaDatas = new ResultMetaData[numberOfColumns];
			
			for (int i=0; i<numberOfColumns; i++) {
				boolean areNullsAllowed = false;
				// Only columnNullable counts as nullable. Unknown nullability is treated as not
				// nullable.
				if (rsMeta.isNullable(i+1) == ResultSetMetaData.columnNullable)
					areNullsAllowed = true;
				int columnDisplaySize = rsMeta.getColumnDisplaySize(i+1);
				int columnIndex = i + 1;
				String columnName = rsMeta.getColumnName(i+1);
				rsMeta.getColumnType(i+1);
				// The column type is always null here.
				Type columnType = null; 
				String tableName = rsMeta.getTableName(i+1);
				ResultMetaData resultMetaData = new ResultMetaData(areNullsAllowed, columnDisplaySize, columnIndex, columnName, columnType, tableName);
				metaDatas[i] = resultMetaData;
			}
			
			Statement statement = rs.getStatement();
			rs.close();
			statement.close();
			return metaDatas;
		} catch (Exception ex) {
			throw new SqlException(ex.getMessage());
		}
	}
	

	/**
	 * Returns resultMetaDataArray for resultTable
   *
   * @exception SqlException
   */
	private ResultMetaData[] getResultMetaDatasRemotely()
		throws SqlException
	{
		ResultTable tableImpl = (ResultTable) table;
		Connection connection =  (Connection) tableImpl.getConnection();
		try {
			OsidRomiManager romiManager = connection.getRomiManager();
			return (ResultMetaData[]) 
				romiManager.invoke(this, "getResultMetaDatas", NOARGSTYPES, NOARGS);		
		}	catch(OsidException ex) {
			ex.printStackTrace();
			throw new SqlException(ex.getMessage());
		}
	}
	
	
	
	/**
	 * Return true if there are more rows in this result.
   *
   * @exception SqlException
   */
	public boolean hasNextRow()
		throws SqlException
	{
		if (null != rows) {                   
			if (index < rows.length) 
				return true;
			// After a batch is used up, offset grows by its size and the next batch reruns the
			// query from the start. For example, after two full batches offset is 2000 and
			// createCells skips the first 2000 rows.
			offset += index;
			index = 0;
			rows = null;
			if (null != table) {  
				// The new batch is stored here, as a remote call fills only the copy's rows field.
				rows = getRows();
				return (null != rows) ? true : false;
			} else {
				return false;
			}
		}
		return false;
	}


	/**
	 * Return the next row in this result.
   *
   * @exception SqlException
   */
	public org.osid.sql.Row nextRow()
		throws SqlException
	{
		if (null != rows) {
			// Callers must check hasNextRow first. Otherwise index can run past rows.length and
			// throw ArrayIndexOutOfBoundsException.
			Object[] columns = (Object[])rows[index++];
			String[] names = new String[resultMetaDataArray.length];	
			
			for (int i=0; i<resultMetaDataArray.length; i++) 
				names[i] = resultMetaDataArray[i].getColumnName();		
			
			return new Row(columns, names);
		}
		else throw new SqlException("LOCAL GETROWS FAILED");
	}
	
}
