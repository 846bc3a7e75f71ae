package comet.osidimpl.coursemanagement.groupazadapter;

import org.osid.coursemanagement.CourseManagementException;
import org.osid.scheduling.ScheduleItemIterator;
import org.osid.shared.Id;

/*
 *-----------------------------------------------------------------------------
 * Name:		Term.java
 * Description:	Term.
 * 
 * COMET OSID Wrapper Implemenation
 * The Term interface is used for retrieval and update of information about a Term.
 *-----------------------------------------------------------------------------
 */
public class Term implements org.osid.coursemanagement.Term
{

	/**
	 * Every call is passed on to this wrapped term. This class adds no state or checks of its own.
	 */
	private org.osid.coursemanagement.Term term = null;

	/*
	 *-------------------------------------------------------------------------
	 * Create a new Term object.
	 *
	 * @param term Term
	 * 
	 * @exception CourseManagementException
	 * @return Term
	 *-------------------------------------------------------------------------
	 */
	protected Term(org.osid.coursemanagement.Term term)
		throws CourseManagementException
	{
		// The term is not checked for null. A null term constructs fine but fails with a
		// NullPointerException on the first call.
		this.term = term;
	}

	/*
	 *-------------------------------------------------------------------------
	 * Get the id for this object.
	 *
	 * @exception CourseManagementException
	 * @return Id
	 *-------------------------------------------------------------------------
	 */
	public Id getId()
		throws CourseManagementException
	{
		// The Id comes from the wrapped term, so two wrappers around the same term report the same
		// Id.
		return term.getId();
	}

	/*
	 *-------------------------------------------------------------------------
	 * Get the type of this term.
	 *
	 * @exception CourseManagementException
	 * @return org.osid.shared.Type
	 *-------------------------------------------------------------------------
	 */
	public org.osid.shared.Type getType()
		throws CourseManagementException
	{
		return term.getType();
	}

	/*
	 *-------------------------------------------------------------------------
	 * Get the schedule for this term.
	 *
	 * @exception CourseManagementException
	 * @return org.osid.scheduling.ScheduleItemIterator
	 *-------------------------------------------------------------------------
	 */
	public ScheduleItemIterator getSchedule()
		throws CourseManagementException
	{
		return term.getSchedule();
	}

	/*
	 *-------------------------------------------------------------------------
	 * Get the display name for this term.
	 *
	 * @exception CourseManagementException
	 * @return String
	 *-------------------------------------------------------------------------
	 */
	public String getDisplayName()
		throws CourseManagementException
	{
		return term.getDisplayName();
	}

	/*
	 *-------------------------------------------------------------------------
	 * Update the display name.
	 *
	 * @param displayName String
	 *
	 * @exception CourseManagementException
	 *-------------------------------------------------------------------------
	 */
	public void updateDisplayName(String displayName)
		throws CourseManagementException
	{
		// The change goes straight to the wrapped term. Any CourseManagementException it throws
		// reaches the caller unchanged.
		term.updateDisplayName(displayName);
	}
}
