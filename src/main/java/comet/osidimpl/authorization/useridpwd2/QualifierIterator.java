/*
 * Hands out the Qualifier objects of a caller-supplied Vector in index order through one
 * forward-only cursor. The Vector is kept by reference, so elements added before the cursor
 * reaches the end are returned too, and a null Vector makes every call throw.
 */
package comet.osidimpl.authorization.useridpwd2;

import java.util.Vector;

import org.osid.authorization.AuthorizationException;

public class QualifierIterator implements org.osid.authorization.QualifierIterator {

  private Vector vector = new Vector();
  private int    i      = 0;

  public QualifierIterator(Vector vector) throws AuthorizationException {

    this.vector = vector;

  }


  public boolean hasNextQualifier()
   throws AuthorizationException {

    return(i < vector.size());

  }


  public org.osid.authorization.Qualifier nextQualifier()
   throws AuthorizationException {

    // Past the end this throws, so callers should check hasNextQualifier first.
    if (i < vector.size())
      return ((org.osid.authorization.Qualifier)(vector.elementAt(i++)));
    else 
      throw new AuthorizationException("Iterator has no more elements ");
  }

}
