/*
 * Holds the description of one result column, fixed by the constructor and read back through the
 * getters; ResultTable collects these from its RowIterator into a ResultMetaDataIterator.
 */
package comet.osidimpl.sql.remote;

import org.osid.shared.Type;
import org.osid.sql.SqlException;

public class ResultMetaData implements org.osid.sql.ResultMetaData
{
    /**
     * The fields are package-private, so other classes in this package can read them directly
     * without the getters.
     */
    boolean are_nulls_allowed = false;
    int columnDisplaySize = 0;
    int columnIndex = 0;
    String columnName = null;
    Type columnType = null;
    String tableName = null;

    /**
     * Stores each argument as given, including nulls, with no checks, so columnType and the
     * strings are the caller's own objects.
     */
    public ResultMetaData(boolean are_nulls_allowed, int columnDisplaySize, 
                          int columnIndex, String columnName, Type columnType, 
                          String tableName)
    throws SqlException
    {
        this.are_nulls_allowed = are_nulls_allowed;
        this.columnDisplaySize = columnDisplaySize;
        this.columnIndex = columnIndex;
        this.columnName = columnName;
        this.columnType = columnType;
        this.tableName = tableName;
    }

    public int getColumnIndex()
        throws SqlException
    {
        return columnIndex;
    }

    public int getColumnDisplaySize()
        throws SqlException
    {
        return columnDisplaySize;
    }
    
    public String getColumnName()
        throws SqlException
    {
        return columnName;
    }
    
    public Type getColumnType()
        throws SqlException
    {
        return  columnType;
    }

    public String getTableName()
        throws SqlException
    {
        return  tableName;
    }

    public boolean areNullsAllowed()
        throws SqlException
    {
        return are_nulls_allowed;
    }
}
