/*
 * Presents one row of the qualifier table, found by a qualifier id string, as an OSID
 * authorization qualifier. Each getter builds a SQL statement with the id quoted by doubling
 * single quotes. It runs the statement on the shared connection and reads the first column of the
 * result. getQualifierType instead joins to qualifier_type and turns the row into a Type through
 * tableToTypes. Nothing is cached, so every call goes to the database, and failures are written to
 * the log and rethrown as an AuthorizationException with a fixed message.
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

public class Qualifier implements org.osid.authorization.Qualifier {
  private Connection connection = null;
  private WritableLog log = null;
  private IdManager idManager = null;
  private Id id = null;
  private String  idString = null;
	
  /**
   * All five arguments are required. The fields are assigned before the check, but the object is
   * never handed out when any argument is null, so later methods can rely on them being set.
   */
  protected Qualifier (Id id, String qualifierIdString, Connection connection, WritableLog log, IdManager idManager)throws AuthorizationException{
    this.id = id;
    this.idString = qualifierIdString;
    this.connection = connection;
    this.log = log;
    this.idManager = idManager;

    if ((id == null) || (idString == null) || (connection == null) || (log == null) || (idManager == null)) {
      throw new AuthorizationException("Null argument");
    }
  }

  /**
   * Logging failures are swallowed so that a broken log never replaces the error being reported;
   * callers still throw their own exception afterwards.
   */
  private void log(String entry) throws AuthorizationException {
    if (log != null) {
      try	{
	log.appendLog(entry);
      } catch (LoggingException lex)	{
      }
    }
  }

  /**
   * Turns each row into a Type by column position: 0 is domain, 1 is authority, 2 is keyword and 3
   * is description, matching the select order in getQualifierType. A column that is not a String,
   * such as a SQL null, keeps its empty-string default but still advances the position. Columns
   * past the fourth are ignored.
   */
  private Vector tableToTypes(ResultTable table) throws AuthorizationException {
    String statement = "";
    Vector result = new Vector();
		
    try	{
      RowIterator rowIterator = table.getRows();
      while (rowIterator.hasNextRow()) {
	ObjectIterator objectIterator = rowIterator.nextRow().getColumns();

	int position = 0;
	String domain = "";
	String authority = "";
	String keyword = "";
	String description = "";
	while (objectIterator.hasNextObject())	{
	  Object o = objectIterator.nextObject();
	  if (o instanceof String) {
	    if (position == 0) {
	      domain = (String)o;
	    }
	    else if (position == 1) {
	      authority = (String)o;
	    }
	    else if (position == 2) {
	      keyword = (String)o;
	    }
	    else if (position == 3) {
	      description = (String)o;
	    }
	  }
	  position++;
	}
	// The constructor takes authority before domain, so a row ("d", "a", "k", null) yields
	// authority "a", domain "d", keyword "k" and description "".
	Type type = new Type(authority, domain, keyword, description); 
	result.addElement(type);
      }
      return(result);
    } catch (Throwable t) {
      log(t.getMessage());
      throw new AuthorizationException("Operation failed " );
    }
  }

  /**
   * Checks that the qualifier row exists, then returns a fresh Id built from idString by the
   * IdManager rather than the id field. Returns null when no row has a String in its first column.
   */
  public Id getId() throws AuthorizationException {
    String statement = "";
		
    try {
      statement = "SELECT qualifier_id FROM qualifier WHERE qualifier_id = '" + 
	idString.replace("'", "''") + 
	"';";

      ResultTable table = connection.executeQuery(statement);		
      RowIterator rowIterator = table.getRows();
			
      while (rowIterator.hasNextRow()) {
	ObjectIterator objectIterator = rowIterator.nextRow().getColumns();
	if (objectIterator.hasNextObject()) {
	  Object o = objectIterator.nextObject();
	  if (o instanceof String) {
	    return(idManager.getId(idString));
	  }
	}
      }
      return(null);
    } catch (Throwable t) {
      // Both the statement and the cause's message go to the log, while the thrown exception
      // carries only a fixed message.
      log(statement);
      log(t.getMessage());
      throw new AuthorizationException("Operation failed " );
    }
  }
	
  /**
   * Returns display_name from the first row whose first column is a String. A row holding SQL null
   * is skipped, and with no other row the result is null.
   */
  public String getReferenceName() throws AuthorizationException {
    String statement = "";

    try {
      statement = "SELECT display_name FROM qualifier WHERE qualifier_id = '" + 
	idString.replace("'", "''") + 
	"';";

      ResultTable table = connection.executeQuery(statement);		
      RowIterator rowIterator = table.getRows();

      while (rowIterator.hasNextRow()) {
	ObjectIterator objectIterator = rowIterator.nextRow().getColumns();
	if (objectIterator.hasNextObject()) {
	  Object o = objectIterator.nextObject();
	  if (o instanceof String) {
	    return((String)o);
	  }
	}
      }
      return(null);
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new AuthorizationException("Operation failed " );
    }
  }
	
  /**
   * Same lookup as getReferenceName but for the description column, with the same null result when
   * no String value is found.
   */
  public String getDescription() throws AuthorizationException {
    String statement = "";

    try {
      statement = "SELECT description FROM qualifier WHERE qualifier_id = '" + 
	idString.replace("'", "''") + 
	"';";

      ResultTable table = connection.executeQuery(statement);		
      RowIterator rowIterator = table.getRows();

      while (rowIterator.hasNextRow()) {
	ObjectIterator objectIterator = rowIterator.nextRow().getColumns();
	if (objectIterator.hasNextObject()) {
	  Object o = objectIterator.nextObject();
	  if (o instanceof String) {
	    return((String)o);
	  }
	}
      }
      return(null);
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new AuthorizationException("Operation failed " );
    }
  }

  public boolean isParent() throws AuthorizationException{
    throw new AuthorizationException("Unimplemented method ");
  }
	
  /**
   * Only the first joined row is used. When the qualifier has no matching type row, elementAt(0)
   * throws on the empty Vector, and the catch turns that into the usual AuthorizationException.
   */
  public org.osid.shared.Type getQualifierType() throws AuthorizationException {
    String statement = "";
		
    try {
      statement = "SELECT qualifier_type.domain," +
	"qualifier_type.authority, " +
	"qualifier_type.keyword, " +
	"qualifier_type.descr " +
	"FROM qualifier, qualifier_type WHERE " +
	"qualifier.qualifier_id = '" + 
	idString.replace("'", "''") + 
	"' AND " +
	"qualifier.qualifier_type_key = " +
	"qualifier_type. qualifier_type_key;";

      ResultTable table = connection.executeQuery(statement);		
      Vector v = tableToTypes(table);
      return((org.osid.shared.Type)v.elementAt(0));
	} 
	catch(Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new AuthorizationException("Operation failed " );
    }
  }
	
  /**
   * A null description is rejected before any SQL is built.
   */
  public void updateDescription( String description )throws AuthorizationException {
    if (description == null) {
      throw new AuthorizationException("Null argument");
    }

    int result = -1;
    String statement = "";
		
    try	{
      // single quotes are doubled so the text stays inside the SQL literal
      statement = "UPDATE qualifier SET " +
	"description = " +
	"'" + description.replace("'", "''") + "' " +
	"WHERE qualifier_id = " + 
	"'" + idString.replace("'", "''") + "'" + ";";

      result  = connection.executeUpdate(statement);
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new AuthorizationException("Operation failed " );
    }

    // Zero affected rows means no qualifier has this id. The check sits outside the try, so this
    // failure is thrown without a log entry.
    if (result == 0) {
      throw new AuthorizationException("Operation failed " );
    }
  }
	
  public void addParent(Id parentQualifierId )throws AuthorizationException {
    throw new AuthorizationException("Unimplemented method ");
  }
	
  public void removeParent( Id parentQualifierId )throws AuthorizationException {
    throw new AuthorizationException("Unimplemented method ");
  }

  public void changeParent( Id oldParentId, Id newParentId ) throws AuthorizationException {
    throw new AuthorizationException("Unimplemented method ");
  }

  public boolean isChildOf(Id parentId) throws AuthorizationException {
    throw new AuthorizationException("Unimplemented method ");
  }

  public boolean isDescendantOf(Id ancestorId) throws AuthorizationException {
    throw new AuthorizationException("Unimplemented method ");
  }
	
  public org.osid.authorization.QualifierIterator getChildren()throws AuthorizationException {
    throw new AuthorizationException("Unimplemented method ");
  }
	
  public org.osid.authorization.QualifierIterator getParents()throws AuthorizationException{
    throw new AuthorizationException("Unimplemented method ");
  }
}
