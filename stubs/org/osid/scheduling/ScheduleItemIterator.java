// Stand-in: written for this project from its callers; not the published API.
package org.osid.scheduling;

/** Walks a sequence of ScheduleItems once. */
public interface ScheduleItemIterator extends java.io.Serializable {
    boolean hasNextScheduleItem() throws SchedulingException;

    ScheduleItem nextScheduleItem() throws SchedulingException;
}
