/*
 * Hands out the bytes of an array one at a time; once hasNextByteValue finds the array used up it
 * drops it, so later checks return false and nextByteValue throws.
 */
package comet.osidimpl.sql.remote;

import org.osid.shared.SharedException;

public class ByteValueIterator implements org.osid.shared.ByteValueIterator {

	private byte[] bytes = null;
	private int index = 0;
	private int offset = 0;

	public ByteValueIterator(byte[] bytes) {

		this.bytes = bytes;
	}

	public boolean hasNextByteValue() throws SharedException {

		if (null != bytes) {

			if (index < bytes.length) {
				return true;

			} else {
				// offset grows by the count read, e.g. 5 for a five-byte array.
				offset += index;
				index = 0;
				bytes = null;
			}
		}

		return false;
	}

	public byte nextByteValue() throws SharedException {

		if (null != bytes) {
			return bytes[index++];
		} else {
			throw new SharedException("LOCAL NEXT BYTE FAILED");
		}
	}

}
