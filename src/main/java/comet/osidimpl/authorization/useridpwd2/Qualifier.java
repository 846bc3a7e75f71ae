/*
 * Represents one authorization qualifier by its Id string and answers queries about it by reading
 * the qualifier table through the given SQL connection on every call, with nothing cached. The
 * constructor stores the Id, its string form, the connection, the log and the Id manager, and
 * rejects any null among them so later methods can use them unchecked. getId and getReferenceName
 * each build a SELECT keyed on qualifier_id and read the first column of the result. On any error
 * they log the statement and the message, then throw a generic AuthorizationException.
 */
package comet.osidimpl.authorization.useridpwd2;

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

  private Connection  connection  = null;
  private WritableLog log         = null;
  private IdManager   idManager   = null;
  private Id          id          = null;
  /**
   * Text form of the Id; it is the value the SQL compares against qualifier_id and the value getId
   * hands back to the Id manager.
   */
  private String      idString    = null;

  protected Qualifier (Id id, String idString, Connection conn, WritableLog log, IdManager idManager) throws AuthorizationException {

    this.id = id;
    this.idString = idString;
    this.connection = conn;
    this.log = log;
    this.idManager = idManager;

    // The fields are assigned before this check, but a throw here discards the half-built object,
    // so no caller can reach a method with a null field.
    if (id == null || idString == null || conn == null || log == null || idManager == null)
      throw new AuthorizationException("Null argument");
  }


  /**
   * Logging failures are swallowed so that writing an error entry can never replace the
   * AuthorizationException the caller is about to throw.
   */
  private void log(String entry) throws AuthorizationException {
    if (log != null) {
      try {
        log.appendLog(entry);
      } catch (LoggingException lex) {;}
    }
  }

  // columns are read in the order: domain, authority, keyword, description
  private Vector tableToTypes(ResultTable table) throws AuthorizationException {
  
    String statement = "";
    Vector result = new Vector();

    try {
      ObjectIterator objectIterator;
      RowIterator rowIterator = table.getRows();
      while (rowIterator.hasNextRow()) {
        objectIterator = rowIterator.nextRow().getColumns();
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


  public org.osid.shared.Id getId ()
    throws AuthorizationException {

    // Declared outside the try so the catch block can log the exact SQL text that was sent.
    String statement = "";

    try {
      // Single quotes in the Id string are doubled so they stay inside the SQL string literal; for
      // example, ab'c is sent as 'ab''c'.
      statement = "SELECT qualifier_id FROM qualifier WHERE qualifier_id = '"+idString.replace("'", "''")+"';";
      ResultTable table = connection.executeQuery(statement);
      ObjectIterator objectIterator;
      RowIterator rowIterator = table.getRows();
      // Only the first column of each row is examined, and the loop moves on to later rows only
      // when that column is missing or not a String.
      while (rowIterator.hasNextRow()) {
        objectIterator = rowIterator.nextRow().getColumns();
        if (objectIterator.hasNextObject()) {
          Object o = objectIterator.nextObject();
          if (o instanceof String) {
            // A String in the first column only proves that the row exists; the returned Id is
            // rebuilt from the stored idString through the Id manager, not from the column value.
            return idManager.getId(idString);
          }
        }
      }
      // No rows, or no row whose first column is a String, gives null rather than an exception.
      return null;
    } catch (Throwable t) {
      log(statement);
      log(t.getMessage());
      throw new AuthorizationException("Operation failed ");
    }
  }


  public String getReferenceName ()
     throws AuthorizationException {

    String statement = "";

    try {
      // Same lookup as getId, but it returns the display_name of the first row that carries it as
      // a String, or null when no row does.
      statement = "SELECT display_name FROM qualifier WHERE qualifier_id = '"+idString.replace("'", "''")+"';";
      ResultTable table = connection.executeQuery(statement);
      ObjectIterator objectIterator;
      RowIterator rowIterator = table.getRows();
      while (rowIterator.hasNextRow()) {
        objectIterator = rowIterator.nextRow().getColumns();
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


  public String getDescription ()
    throws AuthorizationException {

    throw new AuthorizationException("Unimplemented method ");
  }


  public boolean isParent ()
     throws AuthorizationException {

    throw new AuthorizationException("Unimplemented method ");
  }


  public org.osid.shared.Type getQualifierType ()
     throws AuthorizationException {

    throw new AuthorizationException("Unimplemented method ");
  }


  public void updateDisplayName (String displayName)
     throws  AuthorizationException {

    throw new AuthorizationException("Unimplemented method ");
  }


  public void updateDescription (String description)
     throws AuthorizationException {

    throw new AuthorizationException("Unimplemented method ");
  }


  public void addParent (org.osid.shared.Id parentQualifierId)
     throws AuthorizationException {

    throw new AuthorizationException("Unimplemented method ");
  }


  public void removeParent (org.osid.shared.Id parentQualifierId)
     throws AuthorizationException {

    throw new AuthorizationException("Unimplemented method ");
  }


  public void changeParent (org.osid.shared.Id oldParentId, org.osid.shared.Id newParentId)
     throws AuthorizationException {

    throw new AuthorizationException("Unimplemented method ");
  }


  public boolean isChildOf (org.osid.shared.Id parentId)
     throws AuthorizationException {

    throw new AuthorizationException("Unimplemented method ");
  }


  public boolean isDescendantOf (org.osid.shared.Id ancestorId)
     throws AuthorizationException {

    throw new AuthorizationException("Unimplemented method ");
  }


  public org.osid.authorization.QualifierIterator getChildren ()
     throws AuthorizationException {

    throw new AuthorizationException("Unimplemented method ");
  }


  public org.osid.authorization.QualifierIterator getParents ()
     throws AuthorizationException {

    throw new AuthorizationException("Unimplemented method ");
  }

}
