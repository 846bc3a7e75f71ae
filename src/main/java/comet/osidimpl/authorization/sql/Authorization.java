/*
 * Represents a single authorization row, named by the agent, function and qualifier id strings
 * given at construction, and reads or writes its columns in the authorizations table on demand
 * through the OSID SQL connection. Nothing is cached: each getter builds a SELECT that matches all
 * three ids, takes the first column of the first row, and converts it to milliseconds or an Id.
 * Failures are written to the supplied log and surface as AuthorizationException. getFunction and
 * getQualifier turn the stored strings into Ids and wrap them in objects that share the same
 * connection, log and IdManager. isActiveNow combines the two date getters, and both date updates
 * go through updateDate.
 */
package comet.osidimpl.authorization.sql;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.osid.authorization.AuthorizationException;
import org.osid.id.IdManager;
import org.osid.logging.LoggingException;
import org.osid.logging.WritableLog;
import org.osid.shared.Id;
import org.osid.shared.ObjectIterator;
import org.osid.sql.Connection;
import org.osid.sql.ResultTable;
import org.osid.sql.RowIterator;


public class Authorization implements org.osid.authorization.Authorization {

    private Connection connection = null;
    private WritableLog log = null;
    private IdManager idManager = null;
    private String agentIdString = null;
    private String functionIdString = null;
    private String qualifierIdString = null;



    /**
     * Only the connection, log and IdManager are required; the three id strings may be null, and
     * escape passes null through, so a query would then compare against the literal text null.
     */
    protected Authorization(String agentIdString,
			    String functionIdString,
			    String qualifierIdString,
			    Connection connection,
			    WritableLog log,
			    IdManager idManager)
	throws AuthorizationException {

	this.agentIdString = agentIdString;
	this.functionIdString = functionIdString;
	this.qualifierIdString = qualifierIdString;
	this.connection = connection;
	this.idManager = idManager;
	this.log = log;

	if (connection == null || log == null || idManager == null) {
	    throw new AuthorizationException("Null argument");
	}
    }


    /**
     * Logging errors are swallowed so that a broken log never replaces the AuthorizationException
     * the caller is about to receive.
     */
    private void log(String entry)
	throws AuthorizationException {

	if (log != null) {
	    try {
		log.appendLog(entry); 
	    } catch (LoggingException lex) {}
	}
    }


    // Doubles single quotes so a value cannot end the SQL string literal.
    private static String escape(String value) {
	// Example: O'Brien becomes O''Brien, which the SQL literal reads back as O'Brien; null is
	// returned unchanged.
	return value == null ? null : value.replace("'", "''");
    }


    private Vector tableToTypes(ResultTable table) 
	throws AuthorizationException {

	String statement = "";
	Vector result = new Vector();

	try {

	    RowIterator rowIterator = table.getRows();
	    
	    while (rowIterator.hasNextRow()) {

		ObjectIterator objectIterator = rowIterator.nextRow().getColumns(); 

		int position = 0;
		String domain = "";
		String authority = "";
		String keyword = "";
		String description = "";

		while (objectIterator.hasNextObject()) {

		    Object o = objectIterator.nextObject();

		    if (o instanceof String) {

			if (position == 0) {
			    domain = (String)o;
			} else if (position == 1) {
			    authority = (String)o;
			} else if (position == 2) {
			    keyword = (String)o;
			} else if (position == 3) {
			    description = (String)o;
			}
		    }

		    position++;
		}

		result.addElement(new Type(authority, domain, keyword, description));
	    }

	    return result;

	} catch (Throwable t) {
	    
	    log(t.getMessage());
	    throw new AuthorizationException("Operation failed ");
	}
    }


    public long getEffectiveDate()
	throws AuthorizationException {

	String statement = "";

	try {

	    // All three ids must match, so the query targets a single authorization; if several rows
	    // match, only the first is read.
	    statement = "SELECT effective_date FROM authorizations WHERE agent_id = '" + 
		escape(agentIdString) + "'" + 
		" AND function_id = '" + 
		escape(functionIdString) + "'" + 
		" AND qualifier_id = '" + 
		escape(qualifierIdString) + "';";

	    ResultTable table = connection.executeQuery(statement);
	    RowIterator rowIterator = table.getRows();

	    // No row, an empty column list, or a null or non-Date value all fall through to the
	    // exception after the try block, the same as a query error.
	    if (rowIterator.hasNextRow()) {
		ObjectIterator objectIterator = rowIterator.nextRow().getColumns(); 

		if (objectIterator.hasNextObject()) {
		    Object o = objectIterator.nextObject(); 

		    if (o instanceof Date) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime((Date)o);
			// The Calendar step is a round trip: the result equals the Date's own epoch
			// milliseconds, so a Date one day after the epoch gives 86400000.
			return calendar.getTimeInMillis();
		    }
		}
	    }

	} catch (Throwable t) {
	    // The statement is logged before the message so the log shows which query failed; the
	    // throw after the block covers both this path and the no-data path.
	    log(statement);
	    log(t.getMessage());
	}

	throw new AuthorizationException("Operation failed ");
    }


    public long getExpirationDate()
	throws AuthorizationException {

	String statement = "";

	try {

	    // Same lookup as getEffectiveDate, on expiration_date instead.
	    statement = "SELECT expiration_date FROM authorizations WHERE agent_id = '" + 
		escape(agentIdString) + "'" + 
		" AND function_id = '" + 
		escape(functionIdString) + "'" + 
		" AND qualifier_id = '" + 
		escape(qualifierIdString) + "';";

	    ResultTable table = connection.executeQuery(statement);
	    RowIterator rowIterator = table.getRows();

	    if (rowIterator.hasNextRow()) {
		ObjectIterator objectIterator = rowIterator.nextRow().getColumns(); 
		
		
		if (objectIterator.hasNextObject()) {
		    Object o = objectIterator.nextObject(); 
		    
		    if (o instanceof Date) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime((Date)o);
			return calendar.getTimeInMillis();
		    } 
		}
	    }

	} catch (Throwable t) {
	    log(statement);
	    log(t.getMessage());
	}
	
	throw new AuthorizationException("Operation failed ");
    }


    public Id getModifiedBy()
	throws AuthorizationException {

	String statement = "";

	try {

	    statement = "SELECT modified_by FROM authorizations WHERE agent_id = '" + 
		escape(agentIdString) + "'" + 
		" AND function_id = '" + 
		escape(functionIdString) + "'" + 
		" AND qualifier_id = '" + 
		escape(qualifierIdString) + "';";

	    ResultTable table = connection.executeQuery(statement);
	    RowIterator rowIterator = table.getRows();

	    if (rowIterator.hasNextRow()) {
		ObjectIterator objectIterator = rowIterator.nextRow().getColumns(); 

		if (objectIterator.hasNextObject()) { 
		    Object o = objectIterator.nextObject(); 
		    
		    if (o instanceof String) {
			// modified_by holds an id string, turned back into an Id through the shared IdManager;
			// an error from getId is caught below and reported as Unknown Id.
			return idManager.getId((String)o);
		    }
		}
	    }

	} catch (Throwable t) {
	    log(statement);
	    log(t.getMessage());
	}
	
	// Reached on no row, a non-string value or any caught error, so Unknown Id does not by itself
	// mean the row is absent.
	throw new AuthorizationException("Unknown Id ");
    }


    public long getModifiedDate()
	throws AuthorizationException {

	String statement = "";

	try {

	    // The column read here is modified_by_date.
	    statement = "SELECT modified_by_date FROM authorizations WHERE agent_id = '" + 
		escape(agentIdString) + "'" + 
		" AND function_id = '" + 
		escape(functionIdString) + "'" + 
		" AND qualifier_id = '" + 
		escape(qualifierIdString) + "';";

	    ResultTable table = connection.executeQuery(statement);
	    RowIterator rowIterator = table.getRows();

	    if (rowIterator.hasNextRow()) {
		ObjectIterator objectIterator = rowIterator.nextRow().getColumns(); 

		if (objectIterator.hasNextObject()) { 
		    Object o = objectIterator.nextObject(); 

		    if (o instanceof Date) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime((Date)o);
			return calendar.getTimeInMillis();
		    } 
		}
	    }

	} catch (Throwable t) {
	    log(statement);
	    log(t.getMessage());
	}
	
	throw new AuthorizationException("Operation failed ");
    }


    public org.osid.authorization.Function getFunction() 
	throws AuthorizationException {

	try {

	    // Only the Id conversion happens now; the Function constructor runs no query, so a
	    // function id missing from the table is not noticed until one of its getters runs.
	    Id functionId = idManager.getId(functionIdString);
	    return new Function(functionId, functionIdString, connection, log, idManager);
	    
	} catch (Throwable t) {

	    log(t.getMessage());
	    throw new AuthorizationException("Unknown Id ");
	} 
    } 


    public org.osid.authorization.Qualifier getQualifier()
	throws AuthorizationException {

	try {

	    Id qualifierId = idManager.getId(qualifierIdString);
	    // Same steps as getFunction, applied to the qualifier id string.
	    return new Qualifier(qualifierId, qualifierIdString, connection, log, idManager);
	    
	} catch (Throwable t) {

	    log(t.getMessage());
	    throw new AuthorizationException("Unknown Id ");
	} 
    } 


    public Id getAgentId()
        throws AuthorizationException {
	
	try {

	    return idManager.getId(agentIdString);
	    
	} catch (Throwable t) {

	    // Unlike the other lookups, this one names the failing id in the log.
	    log("Failed to get agent with id " + agentIdString);
	    log(t.getMessage());
	    throw new AuthorizationException("Unknown Id ");
	} 
    }
    

    public boolean isActiveNow()
	throws AuthorizationException {

	try {

	    // Two separate queries; a failure in either, including a missing row, is caught below and
	    // rethrown as Operation failed.
	    long effective = getEffectiveDate();
	    long expiration = getExpirationDate();
	    long now = Calendar.getInstance().getTimeInMillis();

	    // Both bounds are inclusive: with effective 1000 and expiration 2000, a now of 2000 counts
	    // as active and a now of 2001 does not.
	    return now >= effective && now <= expiration;

	} catch (Throwable t) {

	    // This path prints the message to standard output instead of writing it to the
	    // WritableLog.
	    System.out.println(t.getMessage());
	    throw new AuthorizationException("Operation failed ");
	}

    }


    public boolean isExplicit()
	throws AuthorizationException {

	// Answers true without consulting the table.
	return true;
    }


    public void updateExpirationDate(long expirationDate)
	throws AuthorizationException {
	updateDate("expiration_date", expirationDate);
    }


    public void updateEffectiveDate(long effectiveDate)
	throws AuthorizationException {
	updateDate("effective_date", effectiveDate);
    }


    // Writes the day of date into column, as createDatedAuthorization writes its dates.
    private void updateDate(String column, long date)
	throws AuthorizationException {

	int result = -1;
	String statement = "";

	try {

	    Calendar calendar = Calendar.getInstance();
	    calendar.setTimeInMillis(date);
	    // Builds month/day/year text, adding 1 because Calendar.MONTH counts from 0, and uses the
	    // default time zone; the time of day is dropped, so any millis on the fifth of March give
	    // 3/5/ followed by the year.
	    String day = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DATE) + "/" + calendar.get(Calendar.YEAR);

	    // The day and the three ids travel as bound parameters, and CAST turns the text into a
	    // DATE in the database; only the column name is concatenated, and it comes from the two
	    // fixed callers above.
	    statement = "UPDATE authorizations SET " + column + " = CAST(? AS DATE)" + 
		" WHERE agent_id = ? AND function_id = ? AND qualifier_id = ?;";

	    // The Type and int arrays each have four slots, one per placeholder; the Type entries are
	    // null and the ints are zero.
	    result = connection.executeUpdate(statement, new Object[] {day, agentIdString, functionIdString, qualifierIdString}, new org.osid.shared.Type[4], new int[4]);

	} catch (Throwable t) {
	    log(statement);
	    log(t.getMessage());
	    throw new AuthorizationException("Operation failed ");
	}

	// An update count of zero means no row matched all three ids.
	if (result == 0) {
	    throw new AuthorizationException("Unknown Id ");
	}
    }
}
