package app.browser;

import java.io.UTFDataFormatException;

public final class Utf8Decoder {

    /**
     * Decode data in utf8 format.
     *
     * @param bytearr the encoded bytes
     * @param offset  starting offset within the bytearr
     * @param datalen length of the data
     * @param lenient handle illegally coded symbols and substitute them with '?'
     * @return the resulting unicode string
     * @throws UTFDataFormatException when <code>lenient</code> is false and data has illegal utf8 coding
     */
    private static String decodeUtf8Chars(byte[] bytearr, int offset, int datalen, boolean lenient)
            throws UTFDataFormatException {
        StringBuffer sb = new StringBuffer();
        try {
            int endpos = offset + datalen;
            for (int i = offset; i < endpos; i++) {
                int x, y, z;
                int ch = 0;

                // One-byte ASCII form: top bit clear.
                if (((x = bytearr[i]) & 0x80) == 0x00) {
                    ch = x;
                }
                else if ((x & 0xE0) == 0xC0) {
                    // A group cut off by the end of the range is taken as cut off by the end of the
                    // array.
                    if (i + 1 >= endpos) {
                        throw new ArrayIndexOutOfBoundsException();
                    }
                    // Two-byte form: 5 bits from the lead byte and 6 from the continuation byte,
                    // e.g. C3 A9 gives 0xE9.
                    if (((y = bytearr[++i]) & 0xC0) == 0x80) {
                        ch = ((x & 0x1F) << 6) | (y & 0x3F);
                    }
                    else {
                        if (!lenient) {
                            throw (new UTFDataFormatException("Illegal 2-byte group"));
                        }
                        sb.append("?");
                        // restep back to the second byte
                        --i;
                        continue;
                    }
                }
                else if ((x & 0xF0) == 0xE0) {
                    if (i + 2 >= endpos) {
                        throw new ArrayIndexOutOfBoundsException();
                    }
                    y = bytearr[++i];
                    z = bytearr[++i];
                    if ((y & 0xC0) == 0x80 && (z & 0xC0) == 0x80) {
                        // Three-byte form: 4+6+6 bits, e.g. E2 82 AC gives 0x20AC. Four-byte
                        // sequences are not decoded.
                        ch = ((x & 0x0F) << 12) | ((y & 0x3F) << 6) | (z & 0x3F);
                    }
                    else {
                        if (!lenient) {
                            throw (new UTFDataFormatException("Illegal 3-byte group"));
                        }
                        sb.append("?");
                        // restep back to the 2nd and 3rd bytes
                        i -= 2;
                        continue;
                    }
                }
                else if ((x & 0xF0) == 0xF0 || (x & 0xC0) == 0x80) {
                    if (!lenient) {
                        throw (new UTFDataFormatException("Illegal first byte of a group"));
                    }
                    sb.append("?");
                    // step one char.. we are lenient
                    continue;
                }
                // a normal char
                sb.append((char) ch);
            }
        }
        catch (ArrayIndexOutOfBoundsException e) {
            if (!lenient) {
                throw (new UTFDataFormatException("Unexpected EOF"));
            }
            sb.append("?");
        }
        return sb.toString();
    }

    public static final String decodeUtf8(byte[] bytearr, int offset, int datalen) {
        String res;
        try {
            res = decodeUtf8Chars(bytearr, offset, datalen, true);
        }
        catch (UTFDataFormatException e) {
            // this should not have happened
            res = new String(bytearr, offset, datalen);
        }
        return res;
    }
    
}
