/*
 * Runs a query for a Connection and holds its rows and column descriptions.
 * Connection.executeQuery calls the static executeQuery methods, and each builds a new
 * ResultTable. The five-argument constructor hands the SQL and parameters to a RowIterator, then
 * copies that iterator's ResultMetaData array into a Vector wrapped by a ResultMetaDataIterator.
 * getResultMetaData returns that same iterator every time, so its elements can be walked only once
 * per table.
 */
package comet.osidimpl.sql.remote;

import java.io.Serializable;
import java.util.Vector;

import org.osid.shared.Type;
import org.osid.sql.SqlException;

public class ResultTable
    implements org.osid.sql.ResultTable
{
    private org.osid.sql.Connection connection = null;
    private RowIterator rows = null;
    private org.osid.sql.ResultMetaDataIterator resultMetaDatas = null;
    private String sql = null;
    private Object[] objs = null;
    private int[] scales = null;
    private Type[] targetSqlTypes = null;
    private static final Serializable[] NOARGS = new Serializable[0];
    private static final String[] NOARGSTYPES = new String[0];


    /**
     * Counts the metadata iterator's elements without moving it, so getResultMetaData still
     * yields them all.
     */
    public int getColumnCount()
        throws SqlException
    {
        try
        {
          // A table built by the two-argument constructor has no metadata iterator, so it reports
          // 0 columns.
          if (null == resultMetaDatas)
          {
            return 0;
          }
          else
          {
            return ((ResultMetaDataIterator) resultMetaDatas).vector.size();
          }
        }
        catch(Exception ex)
        {
          ex.printStackTrace();
          throw new SqlException(ex.getMessage());
        }
    }

    public org.osid.sql.ResultMetaDataIterator getResultMetaData()
        throws SqlException
    {
        return resultMetaDatas;
    }

    public org.osid.sql.RowIterator getRows()
        throws SqlException
    {
        return rows;
    }

    public org.osid.sql.Connection getConnection()
        throws SqlException
    {
        return connection;
    }

    /**
     * Used when the rows already exist; no column descriptions are attached, so getResultMetaData
     * returns null.
     */
    public ResultTable(org.osid.sql.Connection connection, RowIterator rows)
        throws SqlException
    {
        this.connection = connection;
        this.rows = rows;

    }

    public ResultTable(org.osid.sql.Connection connection, 
            String sql, 
            Object[] objs,
            Type[] targetSqlTypes, 
            int[] scales)
    throws SqlException
    {       
        this.connection = connection;
        
        this.rows = new RowIterator(this, 
                                    sql, 
                                    objs, 
                                    targetSqlTypes, 
                                    scales);
        
        // The cast requires the returned array's runtime type to be this package's ResultMetaData
        // array; each element becomes one column, in array order.
        ResultMetaData[] rmd = (ResultMetaData[]) this.rows.getResultMetaDatas();
        
        Vector v = new Vector();
        
        for (int i=0; i < rmd.length; i++)
            v.add(rmd[i]);
        
        this.resultMetaDatas = new ResultMetaDataIterator(v);
    }
        

    static org.osid.sql.ResultTable executeQuery(org.osid.sql.Connection connection, String sql)
        throws SqlException
    {
        // A plain query passes null for the parameters, their types and their scales.
        return new ResultTable(connection, sql, null, null, null);
    }

    static org.osid.sql.ResultTable executeQuery
        (org.osid.sql.Connection connection, String sql, Object[] objs, 
                 Type[] targetSqlTypes, int[] scales)
            throws SqlException
    {
        return new ResultTable(connection, sql, objs, 
                               targetSqlTypes, scales);
    }    
}
