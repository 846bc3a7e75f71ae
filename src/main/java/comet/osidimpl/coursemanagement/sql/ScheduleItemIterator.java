/*
 * Walks a Vector of ScheduleItems in order, as Sql.getSchedule builds it, using i as the next
 * index; the constructor declares no exception, and reading past the end throws
 * SchedulingException.
 */
package comet.osidimpl.coursemanagement.sql;

import java.util.Vector;

import org.osid.scheduling.ScheduleItem;
import org.osid.scheduling.SchedulingException;

public class ScheduleItemIterator implements org.osid.scheduling.ScheduleItemIterator
{
	Vector vector = new Vector();
	int i = 0;

	protected ScheduleItemIterator(Vector vector)
	{
		this.vector = vector;
	}

	public boolean hasNextScheduleItem()
		throws SchedulingException
	{
		return (i < vector.size());
	}

	public ScheduleItem nextScheduleItem()
		throws SchedulingException
	{
		if (i < vector.size())
		{
			return (ScheduleItem)vector.elementAt(i++);
		}
		else
		{
			throw new SchedulingException("Iterator has no more elements ");
		}
	}
}
