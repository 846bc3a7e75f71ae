/*
 * Hands out the characters of an array one at a time; a null array reports no values at once, and
 * once hasNextCharValue finds the array used up it releases it, so later checks return false and
 * nextCharValue throws.
 */
package comet.osidimpl.sql.remote;

import org.osid.shared.SharedException;

public class CharValueIterator implements org.osid.shared.CharValueIterator {

    private char[] bytes = null;
    private int index = 0;
    private int offset = 0;

    public CharValueIterator(char[] bytes) {

        this.bytes = bytes;
    }

    public boolean hasNextCharValue() throws SharedException {

        if (null != bytes) {

            if (index < bytes.length) {
                return true;

            } else {
                // offset grows by the number of characters read, e.g. 3 for a three-character
                // array.
                offset += index;
                index = 0;
                bytes = null;
            }
        }

        return false;
    }

    public char nextCharValue() throws SharedException {

        if (null != bytes) {
            return bytes[index++];
        } else {
            throw new SharedException("LOCAL NEXT CHAR FAILED");
        }
    }

}
