/*
 * Iterates a Vector of column descriptions with a cursor that only moves forward; ResultTable
 * builds one per query and reads its vector's size directly to count columns.
 */
package comet.osidimpl.sql.remote;

import java.util.Vector;

import org.osid.sql.SqlException;

public class ResultMetaDataIterator
    implements org.osid.sql.ResultMetaDataIterator
{
    Vector vector = new Vector();
    private int i = 0;


    protected ResultMetaDataIterator(Vector vector)
        throws SqlException
    {
        this.vector = vector;
    }

    public boolean hasNextResultMetaData()
        throws SqlException
    {
        return i < vector.size();
    }

    public org.osid.sql.ResultMetaData nextResultMetaData()
        throws SqlException
    {
        try 
        {
            // This SqlException is caught below, so a call past the end returns null instead of
            // throwing.
            if (i >= vector.size())
                throw new SqlException("NO_MORE_ITERATOR_ELEMENTS");

            return (org.osid.sql.ResultMetaData)vector.elementAt(i++);
        }
        catch (Exception ex)
        {
            return null;
        }
    }
}
