// Stand-in: written for this project from its callers; not the published API.
package org.osid.scheduling;

/** An entry of a schedule; the project only passes these on. */
public interface ScheduleItem extends java.io.Serializable {
}
