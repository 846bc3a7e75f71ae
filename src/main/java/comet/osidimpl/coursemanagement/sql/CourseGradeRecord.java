/*
 * Represents one grade row of the course_grade_record table, keyed by idString, and reads or
 * writes its columns through an org.osid.sql Connection with one SQL statement per call. Nothing
 * is cached: each getter queries again, keeps the first String found in the first column of the
 * rows, and turns an empty result or any Throwable into a CourseManagementException after logging.
 * The two update methods first ask the AuthorizationManager for permission, then run an UPDATE and
 * treat zero affected rows as failure. The constructor requires all six collaborators, because the
 * methods depend on them.
 */
package comet.osidimpl.coursemanagement.sql;

import java.io.Serializable;
import java.util.Vector;

import org.osid.authorization.AuthorizationManager;
import org.osid.coursemanagement.CourseManagementException;
import org.osid.id.IdManager;
import org.osid.logging.LoggingException;
import org.osid.logging.WritableLog;
import org.osid.shared.Id;
import org.osid.sql.Connection;
import org.osid.sql.ResultTable;
import org.osid.sql.RowIterator;

/*
 *-----------------------------------------------------------------------------
 * Name:		CourseGradeRecord.java
 * Description:	A CourseGradeRecord represents a grade assigned to a single Student for a CourseOffering.
 * 
 * SQL OSID Implemenation
 *-----------------------------------------------------------------------------
 */
public class CourseGradeRecord implements org.osid.coursemanagement.CourseGradeRecord
{
	/**
	 * id is returned by getId and passed as the qualifier to authorization checks; idString is the
	 * record key as text, spliced into every WHERE clause.
	 */
	private Id id = null;
	private String idString = null;
	private Connection connection = null;
	/**
	 * Receives failed statements, exception messages and permission denials; see log() for how
	 * failures are handled.
	 */
	private WritableLog log = null;
	private IdManager idManager = null;
	private AuthorizationManager authorizationManager = null;
	/**
	 * Text forms of authorization Ids; the Id field after each one holds the parsed form once
	 * idManager has resolved it.
	 */
	private static String viewDataFunctionIdString = "882c2b87ff08000f99ff51920168000100";
	private Id viewDataFunctionId = null;
	private static String maintainDataFunctionIdString = "14e4cb87ff08000f99ff51920168000100";
	private Id maintainDataFunctionId = null;
	private static String viewOfficialPostedGradesFunctionIdString = "7ceacd87ff08000f99ff51920168000100";
	private Id viewOfficialPostedGradesFunctionId = null;
	private static String maintainOfficialPostedGradesFunctionIdString = "488ccd87ff08000f99ff51920168000100";
	private Id maintainOfficialPostedGradesFunctionId = null;
	private static String maintainAuthorizationsIdString = "b188b137ff08000f99ff51920168000100";
	private Id maintainAuthorizationsId = null;
	private static String qualifierHierarchyIdString = "a68e2b87ff08000f99ff51920168000100";
	private Id qualifierHierarchyId = null;

	/**
	 * Returns true only when the AuthorizationManager grants the function. A denial is logged, and
	 * any Throwable from the check is swallowed, so a failing check counts as no permission.
	 */
	private boolean isAuthorizedToViewData(Id qualifierId)
		throws CourseManagementException
	{
		try
		{
			boolean result = authorizationManager.isUserAuthorized(viewDataFunctionId, qualifierHierarchyId);
			if (result)
			{
				return true;
			}
			else
			{
				log("Permission denied");
			}
		}
		catch (Throwable t)
		{
		};

		return false;
	}

	/**
	 * Same pattern as the view check: a grant returns true, while a denial or any exception yields
	 * false.
	 */
	private boolean isAuthorizedToMaintainData(Id qualifierId)
		throws CourseManagementException
	{
		try
		{
			boolean result = authorizationManager.isUserAuthorized(maintainDataFunctionId, qualifierHierarchyId);
			if (result)
			{
				return true;
			}
			else
			{
				log("Permission denied");
			}
		}
		catch (Throwable t)
		{
		};

		return false;
	}

	private boolean isAuthorizedToViewOfficialPostedGrades(Id qualifierId)
		throws CourseManagementException
	{
		try
		{
			// Callers in this class pass the record's own id as the qualifier.
			boolean result = authorizationManager.isUserAuthorized(viewOfficialPostedGradesFunctionId, qualifierId);
			if (result)
			{
				return true;
			}
			else
			{
				log("Permission denied");
			}
		}
		catch (Throwable t)
		{
		};

		return false;
	}

	/**
	 * Gate used by both update methods; exceptions from the manager are treated as denial, not
	 * propagated.
	 */
	private boolean isAuthorizedToMaintainOfficialPostedGrades(Id qualifierId)
		throws CourseManagementException
	{
		try
		{
			boolean result = authorizationManager.isUserAuthorized(maintainOfficialPostedGradesFunctionId, qualifierId);
			if (result)
			{
				return true;
			}
			else
			{
				log("Permission denied");
			}
		}
		catch (Throwable t)
		{
		};

		return false;
	}

	/**
	 * Does nothing when no log is set, and drops LoggingException so a logging failure never
	 * replaces the error being reported.
	 */
	private void log(String entry)
		throws CourseManagementException
	{
		if (log != null)
		{
			try
			{
				this.log.appendLog(entry);
			}
			catch (LoggingException lex)
			{
			}
		}
	}

	/**
	 * Converts each result row into a Type by reading columns by position: 0 authority, 1 domain,
	 * 2 keyword, 3 description. Non-String cells leave that field as the empty string, and columns
	 * past the fourth are ignored.
	 */
	private Vector tableToTypes(ResultTable table)
		throws CourseManagementException
	{
		String statement = "";
		Vector result = new Vector();

		try
		{
			RowIterator rowIterator = table.getRows();

			while (rowIterator.hasNextRow())
			{
				org.osid.shared.ObjectIterator objectIterator = rowIterator.nextRow().getColumns();
				int position = 0;
				String domain = "";
				String authority = "";
				String keyword = "";
				String description = "";	

				while (objectIterator.hasNextObject())
				{
					Object o = objectIterator.nextObject();

					if (o instanceof String)
					{
						if (position == 0)
						{
							authority = (String)o;
						}
						else if (position == 1)
						{
							domain= (String)o;
						}
						else if (position == 2)
						{
							keyword = (String)o;
						}
						else if (position == 3)
						{
							description = (String)o;
						}
					}

					// Advances even for non-String cells so later columns keep their positions;
					// for example, the row ["x", null, "k"] leaves the second field empty and
					// keyword "k".
					position++;
				}

				result.addElement(new Type(domain, authority, keyword, description));
			}
	
			return result;
		}
		catch (Throwable t)
		{
			// Any failure while iterating is logged and rethrown as a generic exception, so the
			// caller sees only "Operation failed".
			log(t.getMessage());
			throw new CourseManagementException("Operation failed ");
		}
	}

	/*
	 *-------------------------------------------------------------------------
	 * Create a new CourseGradeRecord object.
	 *
	 * @param id Id
	 * @param idString String
	 * @param connection Connection
	 * @param log WritableLog
	 * @param idManager IdManager
	 * @param authorizationManager AuthorizationManager
	 * @exception CourseManagementException
	 * @return CourseGradeRecord
	 *-------------------------------------------------------------------------
	 */
	protected CourseGradeRecord(Id id, String idString, Connection connection, WritableLog log, IdManager idManager, AuthorizationManager authorizationManager)
		throws CourseManagementException
	{
		this.id = id;
		this.idString = idString;
		this.connection = connection;
		this.log = log;
		this.idManager = idManager;
		this.authorizationManager = authorizationManager;

		// The fields are assigned before this check, but a null argument still aborts
		// construction, so no half-built object is returned.
		if ((id == null) || (idString == null) || (connection == null) || (log == null) || (idManager == null) || (authorizationManager == null))
		{
			throw new CourseManagementException("Null argument");
		}

		try
		{
			// Resolves the Id that isAuthorizedToMaintainOfficialPostedGrades checks; if idManager
			// rejects the string, construction fails.
			maintainOfficialPostedGradesFunctionId = idManager.getId(maintainOfficialPostedGradesFunctionIdString);
		}
		catch (Throwable t)
		{
			throw new CourseManagementException("Operation failed ");
		}
	}

	/*
	 *-------------------------------------------------------------------------
	 * Get the CourseGrade.
	 *
	 * @exception CourseManagementException
	 * @return Serializable
	 *-------------------------------------------------------------------------
	 */
	public Serializable getCourseGrade()
		throws CourseManagementException
	{
		String statement = "";

		try
		{
			statement =
				new StringBuffer()
            .append("SELECT course_grade FROM course_grade_record WHERE course_grade_record_id = '")
            .append(this.idString)
            .append("';")
				.toString();
	
			ResultTable table = connection.executeQuery(statement);
			RowIterator rowIterator = table.getRows();

			while (rowIterator.hasNextRow())
			{
				org.osid.shared.ObjectIterator objectIterator = rowIterator.nextRow().getColumns();

				// Only the first column of a row is read. A non-String value moves on to the next
				// row, and if no row yields a String, control falls through to the throw below.
				if (objectIterator.hasNextObject())

				{
					Object	o = objectIterator.nextObject();
					
					if (o instanceof String)
					{
						return ((String)o);
					}
				}
			}
		}
		catch (Throwable t)
		{
			// Errors are logged but not rethrown here; control drops to the shared failure throw
			// after the try.
			log(statement);
			log(t.getMessage());
		}

		throw new CourseManagementException("Operation failed ");
	}

	/*
	 *-------------------------------------------------------------------------
	 * Update the CourseGrade.
	 *
	 * @param grade Serializable
	 * @exception CourseManagementException
	 *-------------------------------------------------------------------------
	 */
	public void updateCourseGrade(Serializable grade)
		throws CourseManagementException
	{
		// Permission is checked before the argument, so an unauthorized caller gets "Permission
		// denied" even when the grade is null.
		if (!isAuthorizedToMaintainOfficialPostedGrades(id))
		{
			throw new CourseManagementException("Permission denied");
		}
	
		if (grade == null)
		{
			throw new CourseManagementException("Null argument");
		}

		int result = -1;
		String statement = "";

		try
		{
			// quotes are doubled so the value stays inside the SQL string literal
			statement =
				new StringBuffer()
		    .append("UPDATE course_grade_record SET course_grade = '")
        .append(grade.toString().replace("'", "''"))
        .append("' WHERE course_grade_record_id = '")
        .append(idString)
        .append("';")
      	.toString();

			// executeUpdate returns the affected row count; result stays -1 only when the call
			// throws, and the catch handles that case.
			result = connection.executeUpdate(statement);
		}
		catch (Throwable t)
		{
			log(statement);
			log(t.getMessage());
			throw new CourseManagementException("Operation failed ");
		}
		
		// Zero rows means no record has this key, so the update is reported as failed rather than
		// silently ignored.
		if (result == 0)
		{
			log(statement);
			throw new CourseManagementException("Operation failed ");
		}

		return;
	}

	/*
	 *-------------------------------------------------------------------------
	 * Get the Id of this object.
	 *
	 * @exception CourseManagementException
	 * @return Id
	 *-------------------------------------------------------------------------
	 */
	public Id getId()
		throws CourseManagementException
	{
		// Returns the Id given to the constructor without querying the database.
		return id;
	}

	/*
	 *-------------------------------------------------------------------------
	 * Get the Id of the CourseOffering for this grade.
	 *
	 * @exception CourseManagementException
	 * @return Id
	 *-------------------------------------------------------------------------
	 */
	public Id getCourseOffering()
		throws CourseManagementException
	{
		String statement = "";

		try
		{
			statement =
				new StringBuffer()
				.append("SELECT offering_id FROM course_grade_record WHERE course_grade_record_id = '")
				.append(idString)
				.append("';")
				.toString();
	
			ResultTable table = connection.executeQuery(statement);
			RowIterator rowIterator = table.getRows();

			while (rowIterator.hasNextRow())
			{
				org.osid.shared.ObjectIterator objectIterator = rowIterator.nextRow().getColumns();

				if (objectIterator.hasNextObject())

				{
					Object	o = objectIterator.nextObject();
					
					if (o instanceof String)
					{
						String idString = (String)o;
						// The stored offering_id text is turned back into an Id by idManager; a
						// failure to parse it lands in the catch.
						Id id = idManager.getId(idString);
						return (id);
					}
				}
			}
		}
		catch (Throwable t)
		{
			log(statement);
			log(t.getMessage());
		}

		throw new CourseManagementException("Operation failed ");
	}

	/*
	 *-------------------------------------------------------------------------
	 * Get the Id of the Student for this grade.
	 *
	 * @exception CourseManagementException
	 * @return Id
	 *-------------------------------------------------------------------------
	 */
	public Id getStudent()
		throws CourseManagementException
	{
		String statement = "";

		try
		{
			statement =
				new StringBuffer()
				.append("SELECT agent_id FROM course_grade_record WHERE course_grade_record_id = '")
				.append(this.idString)
				.append("';")
				.toString();

			ResultTable table = connection.executeQuery(statement);
			RowIterator rowIterator = table.getRows();

			while (rowIterator.hasNextRow())
			{
				org.osid.shared.ObjectIterator objectIterator = rowIterator.nextRow().getColumns();

				if (objectIterator.hasNextObject())

				{
					Object	o = objectIterator.nextObject();
					
					if (o instanceof String)
					{
						String idString = (String)o;
						// The agent_id text is resolved through idManager in the same way as
						// getCourseOffering.
						Id id = idManager.getId(idString);
						return (id);
					}
				}
			}
		}
		catch (Throwable t)
		{
			log(statement);
			log(t.getMessage());
			// Unlike getCourseGrade, this getter rethrows directly from the catch.
			throw new CourseManagementException("Operation failed ");
		}

		// Reached when no row has a String first column; this getter also logs the statement in
		// that case.
		log(statement);
		throw new CourseManagementException("Operation failed ");
	}

	/*
	 *-------------------------------------------------------------------------
	 * Get the CourseGradeType of this grade.
	 *
	 * @exception CourseManagementException
	 * @return org.osid.shared.Type
	 *-------------------------------------------------------------------------
	 */
	public org.osid.shared.Type getCourseGradeType()
		throws CourseManagementException
	{
		String statement = "";

		try
		{
			// Joins the record to course_grade_type on grade_type_key and selects authority,
			// domain, keyword and descr, the column order that tableToTypes reads.
			statement =
				new StringBuffer()
				.append("SELECT course_grade_type.authority, course_grade_type.domain, course_grade_type.keyword, course_grade_type.descr ")
				.append("FROM course_grade_record, course_grade_type ")
				.append("WHERE  course_grade_record.course_grade_record_id = '")
				.append(idString)
				.append("' ")
				.append("AND ")
				.append("course_grade_record.grade_type_key = course_grade_type.course_grade_type_key;")
				.toString();

			ResultTable table = connection.executeQuery(statement);
			Vector v = tableToTypes(table);
			// Takes only the first Type. An empty result makes elementAt(0) throw
			// ArrayIndexOutOfBoundsException, which the catch converts into
			// CourseManagementException.
			return ((org.osid.shared.Type)v.elementAt(0));
		}
		catch (Throwable t)
		{
			log(statement);
			log(t.getMessage());
			throw new CourseManagementException("Operation failed ");
		}
	}

	/*
	 *-------------------------------------------------------------------------
	 * Get the display name for this object.
	 *
	 * @exception CourseManagementException
	 * @return String
	 *-------------------------------------------------------------------------
	 */
	public String getDisplayName()
		throws CourseManagementException
	{
		String statement = "";

		try
		{
			statement =
				new StringBuffer()
				.append("SELECT display_name FROM course_grade_record WHERE course_grade_record_id = '")
				.append(idString)
				.append("';")
				.toString();
	
			ResultTable table = connection.executeQuery(statement);
			RowIterator rowIterator = table.getRows();

			while (rowIterator.hasNextRow())
			{
				org.osid.shared.ObjectIterator objectIterator = rowIterator.nextRow().getColumns();

				if (objectIterator.hasNextObject())

				{
					Object	o = objectIterator.nextObject();
					
					if (o instanceof String)
					{
						// Returns the first String display_name; a NULL column skips that row, and
						// with no usable row the method throws below.
						return ((String)o);
					}
				}
			}
		}
		catch (Throwable t)
		{
			log(statement);
			log(t.getMessage());
		}
	
		throw new CourseManagementException("Operation failed ");
	}

	/*
	 *-------------------------------------------------------------------------
	 * Update the CourseGrades display name.
	 *
	 * @param displayName String
	 * @exception CourseManagementException
	 *-------------------------------------------------------------------------
	 */
	public void updateDisplayName(String displayName)
		throws CourseManagementException
	{
		// Renaming requires the same official-grade maintain permission as changing the grade
		// itself.
		if (!isAuthorizedToMaintainOfficialPostedGrades(id))
		{
			throw new CourseManagementException("Permission denied");
		}
	
		if (displayName == null)
		{
			throw new CourseManagementException("Null argument");
		}

		int result = -1;
		String statement = "";

		try
		{
			// quotes are doubled so the value stays inside the SQL string literal
			statement =
				new StringBuffer()
		    .append("UPDATE course_grade_record SET display_name = '")
        .append(displayName.replace("'", "''"))
        .append("' WHERE course_grade_record_id = '")
        .append(idString)
        .append("';")
      	.toString();

			// The affected-row count decides success below; exceptions from the connection are
			// logged along with the statement.
			result = connection.executeUpdate(statement);
		}
		catch (Throwable t)
		{
			log(statement);
			log(t.getMessage());
			throw new CourseManagementException("Operation failed ");
		}
	
		// Zero affected rows means the key matched nothing; unlike updateCourseGrade, this path
		// throws without logging the statement.
		if (result == 0)
		{
			throw new CourseManagementException("Operation failed ");
		}

		return;
	}
}
