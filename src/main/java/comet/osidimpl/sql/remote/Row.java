package comet.osidimpl.sql.remote;

import java.io.Serializable;

import org.osid.sql.SqlException;

public class Row implements org.osid.sql.Row {
  private Object[] columns;
  private String[] names;

  // **************************
  // Constructors
  // **************************
  public Row(Object[] columns, String[] names)
      throws SqlException {
      this.columns = columns;
      this.names = names;
  }

  // **************************
  // Getters
  // **************************
  /**
   * <p>
   * Get the column by its index order number.
   * </p>
   *
   * @param columnIndex The Column Index to be retrieved.
   * @return The requested column expressed as a Serializable object.
   * @throws SqlException Thrown if the index cannot be found.
   */
  public Serializable getColumnByIndex(int columnIndex)
            throws SqlException {
    try
    {
      if (null == columns || columns.length == 0)
      {
          throw new SqlException("NOT A VALID ROW");
      }

      // columnIndex is 1-based, like JDBC; 0 or an index past the end becomes a SqlException.
      return (Serializable) columns[columnIndex-1];
    }
    catch (Exception ex)
    {
        throw new SqlException(ex.getMessage());
    }
  }

  /**
   * <p>
   * Get a column by its column name.
   * </p>
   *
   * @param columnName The Column Name to be retrieved.
   * @return The requested column expressed as a Serializable object.
   * @throws SqlException Thrown if the column name cannot be found.
   */
  public Serializable getColumnByName (String columnName)
    throws SqlException {
    try
    {
        if (null == columns || columns.length == 0 || null == names || names.length == 0)
        {
            throw new SqlException("NOT A VALID ROW");
        }

        for (int i = 0; i < names.length; i++) { 
            // Names are compared after trimming both sides and are case sensitive; the first match
            // wins. A null columnName is reported as a SqlException.
            if(columnName.trim().equals(names[i].trim())) {
                return (Serializable) columns[i];
            } 
        }        
        throw new SqlException("NOT A VALID ROW");
    } 
    catch (Exception ex) {
        ex.printStackTrace();
        throw new SqlException(ex.getMessage());
    }
    
  }

  public org.osid.shared.ObjectIterator getColumns()
      throws SqlException {
    try
    {
      if (null == columns)
      {
          throw new SqlException("NOT A VALID ROW");
      }

      // The iterator uses the row's own array, so it yields the live column values.
      return new ObjectIterator(columns);
    }
    catch (Exception ex)
    {
        throw new SqlException(ex.getMessage());
    }


  }
}
