/*
 * Walks a caller-supplied Vector of authorization Function objects from front to back with one
 * cursor, so each element is handed out once and a fresh iterator is needed to start over.
 */
package comet.osidimpl.authorization.useridpwd2;

import java.util.Vector;

import org.osid.authorization.AuthorizationException;

public class FunctionIterator implements org.osid.authorization.FunctionIterator {

  private Vector vector = new Vector();
  private int    i      = 0;

  public FunctionIterator(Vector vector) throws AuthorizationException {

    this.vector = vector;

  }


  public boolean hasNextFunction()
   throws AuthorizationException {

    return(i < vector.size());

  }


  public org.osid.authorization.Function nextFunction()
   throws AuthorizationException {

    // Calling this past the end throws rather than returning null, and an element that is not a
    // Function fails the cast with ClassCastException.
    if (i < vector.size())
      return ((org.osid.authorization.Function)(vector.elementAt(i++)));
    else 
      throw new AuthorizationException("Iterator has no more elements ");
  }

}
