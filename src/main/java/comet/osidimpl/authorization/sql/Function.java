/*
 * Represents one row of the function table, keyed by the id string given at construction, and
 * reads each attribute with its own SELECT when asked. Getters return the first string value found
 * and return null when no usable row matches. Query and conversion errors are logged together with
 * the statement and rethrown as AuthorizationException. getFunctionType joins function to
 * function_type and builds a type through tableToTypes. updateDescription is the one writer and
 * requires the update to touch a row.
 */
package comet.osidimpl.authorization.sql;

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


public class Function implements org.osid.authorization.Function {

    private Connection connection = null;
    private WritableLog log = null;
    private IdManager idManager = null;
    private Id id = null;
    private String idString = null;


    /**
     * Unlike Authorization, every argument must be non-null, including the id and its string form;
     * nothing checks that the two name the same function.
     */
    protected Function(Id id, 
		       String idString,
		       Connection connection, 
		       WritableLog log,
		       IdManager idManager)
	throws AuthorizationException {

	this.id = id;
	this.idString = idString;
	this.connection = connection;
	this.log = log;
	this.idManager = idManager;

	if (id == null || idString == null || connection == null || log == null || idManager == null) {
	    throw new AuthorizationException("Null argument");
	}
    }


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
	return value == null ? null : value.replace("'", "''");
    }


    /**
     * Reads each row's first four columns by position (0 domain, 1 authority, 2 keyword, 3
     * description); a non-string or absent column leaves an empty string, and any further columns
     * are ignored.
     */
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

		    // The position advances even for a skipped value, so a null domain does not shift
		    // authority into the domain slot.
		    position++;
		}

		// The constructor takes authority before domain, hence the order differs from the column
		// order.
		result.addElement(new Type(authority, domain, keyword, description));
	    }

	    return result;

	} catch (Throwable t) {
	    
	    log(t.getMessage());
	    throw new AuthorizationException("Operation failed ");
	}
    }


    public Id getId()
	throws AuthorizationException {

	String statement = "";

	try {

	    // This only tests that the row exists; the selected value itself is not used.
	    statement = "SELECT function_id FROM function WHERE function_id = '" + 
		escape(idString) + "';";

	    ResultTable table = connection.executeQuery(statement);
	    RowIterator rowIterator = table.getRows();

	    // A row whose first column is not a String is skipped and the next row is tried; if no row
	    // qualifies the method returns null, not an exception.
	    while (rowIterator.hasNextRow()) {
		ObjectIterator objectIterator = rowIterator.nextRow().getColumns(); 

		if (objectIterator.hasNextObject()) {
		    Object o = objectIterator.nextObject(); 

		    if (o instanceof String) {
			// The Id is built from the stored idString, not from the column value.
			return idManager.getId(idString);
		    }
		}
	    }

	    return null;

	} catch (Throwable t) {
	    log(statement);
	    log(t.getMessage());
	    throw new AuthorizationException("Operation failed ");
	}
    }


    public String getReferenceName()
	throws AuthorizationException {

	String statement = "";

	try {

	    statement = "SELECT display_name FROM function WHERE function_id = '" + 
		escape(idString) + "';";

	    ResultTable table = connection.executeQuery(statement);
	    RowIterator rowIterator = table.getRows();

	    while (rowIterator.hasNextRow()) { 
		ObjectIterator objectIterator = rowIterator.nextRow().getColumns(); 

		if (objectIterator.hasNextObject()) {
		    Object o = objectIterator.nextObject(); 

		    if (o instanceof String) {
			return (String)o;
		    }
		}
	    }

	    return null;

	} catch (Throwable t) {
	    log(statement);
	    log(t.getMessage());
	    throw new AuthorizationException("Operation failed ");
	}
    }


    public String getDescription()
	throws AuthorizationException {

	String statement = "";

	try {

	    statement = "SELECT description FROM function WHERE function_id = '" + 
		escape(idString) + "';";

	    ResultTable table = connection.executeQuery(statement);
	    RowIterator rowIterator = table.getRows();

	    while (rowIterator.hasNextRow()) { 
		ObjectIterator objectIterator = rowIterator.nextRow().getColumns(); 

		if (objectIterator.hasNextObject()) {
		    Object o = objectIterator.nextObject(); 

		    if (o instanceof String) {
			return (String)o;
		    }
		}
	    }

	    return null;

	} catch (Throwable t) {
	    log(statement);
	    log(t.getMessage());
	    throw new AuthorizationException("Operation failed ");
	}
    }


    public org.osid.shared.Type getFunctionType()
	throws AuthorizationException {

	String statement = "";

	try {
	    // The column order domain, authority, keyword, descr must match the positions tableToTypes
	    // expects.
	    statement = "SELECT function_type.domain," +
		"function_type.authority, " + 
		"function_type.keyword, " + 
		"function_type.descr FROM function, function_type WHERE " + 
		"function.function_id = '" + 
		escape(idString) + "' " + 
		"AND function.function_type_key = function_type. function_type_key" +
		";";

	    ResultTable table = connection.executeQuery(statement);
	    Vector v = tableToTypes(table);

	    // An empty join result makes elementAt(0) throw, which the catch turns into Operation
	    // failed; with several matches the first row is used.
	    return (org.osid.shared.Type)v.elementAt(0);

	} catch (Throwable t) {
	    log(statement);
	    log(t.getMessage());
	    throw new AuthorizationException("Operation failed ");
	}
    }


    public Id getQualifierHierarchyId()
	throws AuthorizationException {

	String statement = "";

	try {

	    statement = "SELECT qualifier_hierarchy_id FROM function WHERE function_id = '" + 
		escape(idString) + "';";

	    ResultTable table = connection.executeQuery(statement);
	    RowIterator rowIterator = table.getRows();

	    while (rowIterator.hasNextRow()) { 
		ObjectIterator objectIterator = rowIterator.nextRow().getColumns(); 


		if (objectIterator.hasNextObject()) {
		    Object o = objectIterator.nextObject(); 

		    if (o instanceof String) {
			// Unlike getId, the value read from the column is what gets converted.
			return idManager.getId((String)o);
		    }
		}
	    }

	    return null;

	} catch (Throwable t) {
	    log(statement);
	    log(t.getMessage());
	    throw new AuthorizationException("Operation failed ");
	}
    }


    public void updateDescription (String description)
	throws AuthorizationException {

	// Null is rejected up front because escape would pass it through and the text null would be
	// written.
	if (description == null) {
	    throw new AuthorizationException("Null argument");
	}

	int result = -1;
	String statement = "";

	try {

	    statement = "UPDATE function SET description = '" + 
		escape(description) + 
		"' WHERE function_id = '" + 
		escape(idString) + "';";

	    result = connection.executeUpdate(statement);

	} catch (Throwable t) {
	    log(statement);
	    log(t.getMessage());
	    throw new AuthorizationException("Operation failed ");
	}

	// Zero rows updated means no function has this id; it is reported with the same message as a
	// query error.
	if (result == 0) {
	    throw new AuthorizationException("Operation failed ");
	}
    }
}
