/*
 * Adapts another course section so that enrolment changes also update an agent group and an
 * authorization. Most getters and updaters forward to the wrapped section. addStudent and
 * removeStudent first change the wrapped roster. They then add or remove the agent in the group
 * whose display name equals this section's title, which is the name
 * CourseOffering.createCourseSection gives the roster group. Last, they grant or revoke the
 * view-assets function qualified by this section's Id. Roster reads are copied into a Vector and
 * wrapped, and side-effect failures are logged and rethrown with a generic message.
 */
package comet.osidimpl.coursemanagement.groupazadapter;

import java.io.Serializable;
import java.util.Vector;

import org.osid.agent.AgentIterator;
import org.osid.agent.AgentManager;
import org.osid.agent.Group;
import org.osid.authorization.Authorization;
import org.osid.authorization.AuthorizationIterator;
import org.osid.authorization.AuthorizationManager;
import org.osid.coursemanagement.CourseManagementException;
import org.osid.id.IdManager;
import org.osid.logging.LoggingException;
import org.osid.logging.WritableLog;
import org.osid.scheduling.ScheduleItem;
import org.osid.scheduling.ScheduleItemIterator;
import org.osid.shared.Id;
import org.osid.shared.IdIterator;
import org.osid.shared.Properties;
import org.osid.shared.PropertiesIterator;
import org.osid.shared.TypeIterator;

public class CourseSection implements org.osid.coursemanagement.CourseSection {

	/**
	 * Target of every forwarding method; the roster, schedule and assets live there.
	 */
	private org.osid.coursemanagement.CourseSection courseSection = null;
	private AgentManager agentManager = null;
	private AuthorizationManager authorizationManager = null;
	private WritableLog log = null;
	private IdManager idManager = null;

	/**
	 * Id string of the function that addStudent grants per section and removeStudent revokes;
	 * resolved once in the constructor.
	 */
	private static String viewSectionAssetsFunctionIdString = "1c76bc98ff08000f99ff51920169000100";
	private Id viewSectionAssetsFunctionId = null;

	/**
	 * Only this package builds instances, as CourseOffering does for each section it returns.
	 * authorizationManager and log may be null; agentManager is called without a check in the
	 * student methods.
	 */
	protected CourseSection(
		org.osid.coursemanagement.CourseSection courseSection, 
		AgentManager agentManager,
		AuthorizationManager authorizationManager,
		IdManager idManager,
		WritableLog log) 
		throws CourseManagementException {

		this.courseSection = courseSection;
		this.agentManager = agentManager;
		this.authorizationManager = authorizationManager;
		this.log = log;
		this.idManager = idManager;

		// Failures are swallowed, including one from a null idManager, and the function Id then
		// stays null.
		try {

			viewSectionAssetsFunctionId = idManager.getId(viewSectionAssetsFunctionIdString);
		} catch (Throwable t) { }
	}

	/**
	 * Silent without a log, and drops LoggingException so that logging never aborts the calling
	 * operation.
	 */
	private void log (String entry)
		throws CourseManagementException {
		if (log != null) {
			try {
				log.appendLog(entry);
			} catch (LoggingException lex) { }
		}
	}

    public String getTitle()
        throws CourseManagementException {

		return courseSection.getTitle();
	}

    /**
     * Only the wrapped section's title changes and the roster group keeps its display name, so the
     * group searches in addStudent and removeStudent then use the new title.
     */
    public void updateTitle(String title)
        throws CourseManagementException {

		courseSection.updateTitle(title);
	}

    public String getNumber()
        throws CourseManagementException {

		return courseSection.getNumber();
	}

    public void updateNumber(String number)
        throws CourseManagementException {

		courseSection.updateNumber(number);
	}

    public String getDescription()
        throws CourseManagementException {

		return courseSection.getDescription();
	}

    public void updateDescription(String description)
        throws CourseManagementException {

		courseSection.updateDescription(description);
	}

    public Id getId()
        throws CourseManagementException {

		return courseSection.getId();
	}

    public org.osid.shared.Type getSectionType()
        throws CourseManagementException {

		return courseSection.getSectionType();
	}

    public org.osid.coursemanagement.CourseOffering getCourseOffering()
        throws CourseManagementException {

		// Returned as is, not wrapped, so student changes made through it skip this package's
		// group and authorization steps.
		return courseSection.getCourseOffering();
	}

    public void addAsset(Id assetId)
        throws CourseManagementException {

		courseSection.addAsset(assetId);
	}

    public void removeAsset(Id assetId)
        throws CourseManagementException {

		courseSection.removeAsset(assetId);
	}

    public IdIterator getAssets()
        throws CourseManagementException {

		return courseSection.getAssets();
	}

    public ScheduleItemIterator getSchedule()
        throws CourseManagementException {

		return courseSection.getSchedule();
	}

    public void updateSchedule(ScheduleItem[] scheduleItems)
        throws CourseManagementException {

		courseSection.updateSchedule(scheduleItems);
	}

    public Serializable getLocation()
        throws CourseManagementException {

		return courseSection.getLocation();
	}

    public void updateLocation(Serializable location)
        throws CourseManagementException {

		courseSection.updateLocation(location);
	}

    public void addStudent(Id agentId, org.osid.shared.Type enrollmentStatusType)
        throws CourseManagementException {

		// The wrapped enrolment happens first and is not undone if a later step throws.
		courseSection.addStudent(agentId, enrollmentStatusType);

		// Also put student in the group and authorize viewing the section's assets
		try {
			 log ("Adding student to group as a side effect of adding a student from roster");
			 org.osid.shared.Type displayNameSearchType = new Type("mit.edu", "search", "display_name");
			 // Display-name search on the section title. Only the first group found gets the
			 // member, and with none found the authorization is still granted.
			 AgentIterator ai = agentManager.getGroupsBySearch(getTitle(), displayNameSearchType);
			 if (ai.hasNextAgent()) ((Group) ai.nextAgent()).add(agentManager.getAgent(agentId));
			 log ("Member added");

			 // The qualifier is this section's Id, the same Id createCourseSection registered as a
			 // qualifier under the offering. Skipped when no AuthorizationManager was given.
			 if (authorizationManager != null) authorizationManager.createAuthorization(
							 agentId,
							 viewSectionAssetsFunctionId,
							 courseSection.getId()
							 );
		} catch (Throwable t) {
			 log (t.getMessage());
			 throw new CourseManagementException ("Operation failed ");
		} 
	}

    public void changeStudent(Id agentId, org.osid.shared.Type enrollmentStatusType)
        throws CourseManagementException {

		courseSection.changeStudent(agentId, enrollmentStatusType);
	}

    public void removeStudent(Id agentId)
        throws CourseManagementException {

		// Roster removal runs first and outside the try, so its exceptions pass through unchanged.
		courseSection.removeStudent(agentId);

		// Also remove student from the group and drop the asset view authorization
		try {
			 log ("Removing student to group as a side effect of removing a student from roster");
			 org.osid.shared.Type displayNameSearchType = new Type("mit.edu", "search", "display_name");
			 AgentIterator ai = agentManager.getGroupsBySearch(getTitle(), displayNameSearchType);
			 // Removes the agent from the first group matching the section title, if there is one.
			 if (ai.hasNextAgent()) ((Group) ai.nextAgent()).remove(agentManager.getAgent(agentId));
			 log ("Member removed");
			 // Without an AuthorizationManager nothing more is done.
			 if (authorizationManager == null) return;

			 // delete the authorization
			 log("Looking to delete authorization");
			 log("Agent Id " + agentId.getIdString());
			 log("Function Id " + viewSectionAssetsFunctionId.getIdString());
			 log("Qualifier Id " + courseSection.getId().getIdString());

			 // Looks up by the same agent, function and section-Id qualifier that addStudent
			 // granted with.
			 AuthorizationIterator authorizationIterator =
						 authorizationManager.getExplicitAZs(
										agentId,
										viewSectionAssetsFunctionId,
										courseSection.getId(), true);
			 // Only the first match is deleted.
			 if (authorizationIterator.hasNextAuthorization()) {
						 log ("Found Authorization to delete");
						 Authorization authorization = authorizationIterator.nextAuthorization();
						 log("Agent Id " + authorization.getAgentId().getIdString());
						 log("Function Id " + authorization.getFunction().getId().getIdString());
						 log("Qualifier Id " + authorization.getQualifier().getId().getIdString());
						 authorizationManager.
										deleteAuthorization(
													authorization);
			 }
			 log ("Authorization deleted");
		} catch (Throwable t) {
			 log (t.getMessage());
			 throw new CourseManagementException ("Operation failed ");
		}
	}

    /**
     * Copies the whole wrapped roster into a Vector, wrapping each record. A failure while reading
     * becomes CourseManagementException with the original message.
     */
    public org.osid.coursemanagement.EnrollmentRecordIterator getRoster()
        throws CourseManagementException {

		Vector results = new Vector();

		try {
			org.osid.coursemanagement.EnrollmentRecordIterator eri = courseSection.getRoster();

			while (eri.hasNextEnrollmentRecord()) {
				results.addElement((new EnrollmentRecord(eri.nextEnrollmentRecord())));
			}
		} catch (Throwable t) {
			throw new CourseManagementException(t.getMessage());
		}
		return (new EnrollmentRecordIterator(results));
	}


    /**
     * Same as getRoster, with the filtering done by the wrapped section.
     */
    public org.osid.coursemanagement.EnrollmentRecordIterator getRosterByType(org.osid.shared.Type enrollmentStatusType)
        throws CourseManagementException {
		
		
		Vector results = new Vector();

		try {
			org.osid.coursemanagement.EnrollmentRecordIterator eri = courseSection.getRosterByType(enrollmentStatusType);

			while (eri.hasNextEnrollmentRecord()) {
				results.addElement((new EnrollmentRecord(eri.nextEnrollmentRecord())));
			}
		} catch (Throwable t) {
			throw new CourseManagementException(t.getMessage());
		}
		return (new EnrollmentRecordIterator(results));
		
		
	}

    public org.osid.shared.Type getStatus()
        throws CourseManagementException {

		return courseSection.getStatus();
	}

    public void updateStatus(org.osid.shared.Type statusType)
        throws CourseManagementException {

		courseSection.updateStatus(statusType);
	}

    public String getDisplayName()
        throws CourseManagementException {

		return courseSection.getDisplayName();
	}

    public void updateDisplayName(String displayName)
        throws CourseManagementException {

		courseSection.updateDisplayName(displayName);
	}

    public PropertiesIterator getProperties()
        throws CourseManagementException {

		return courseSection.getProperties();
	}

    public Properties getPropertiesByType(org.osid.shared.Type propertiesType)
        throws CourseManagementException {

		return courseSection.getPropertiesByType(propertiesType);
	}

    public TypeIterator getPropertyTypes()
        throws CourseManagementException {

		return courseSection.getPropertyTypes();
	}
}
