/*
 * Walks an array of column values in order, as Row.getColumns hands them out; hasNextObject
 * reports whether an element remains and nextObject returns it and advances.
 */
package comet.osidimpl.sql.remote;

import java.io.Serializable;

import org.osid.shared.SharedException;

public class ObjectIterator implements org.osid.shared.ObjectIterator
{
    private Object[] objs = null;
    private int index = 0;
    private int offset = 0;

    public ObjectIterator(Object[] objs)
    {
        this.objs = objs;
    }
    
    public boolean hasNextObject () throws SharedException
    {
        if (null != objs)
        {
            if (index < objs.length)
            {
                return true;
            }
            else
            {
                /* prepare for a new iterator */
                offset += index;
                index = 0;
                objs = null;
            }
        }
        
        return false;
    }
    
    public Serializable nextObject ()
    throws SharedException
    {
        if (null != objs)
        {
            return (Serializable) objs[index++];
        }
        else
        {
            throw new SharedException("LOCAL NEXT OBJECT FAILED");
        }
    }
}
