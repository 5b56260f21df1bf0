package app.browser;

import java.util.Vector;

/**
 * Parses "key=value" lines and gives access to the values by key.
 */
public final class HttpHeaders {
	/**
	 * Parsed entries.
	 */
    private Vector headers = new Vector();

    /**
     * Creates the instance of class.
     * @param source lines of "key=value" pairs separated by "\r\n"
     */
    public HttpHeaders(String source) {
		int off;
		int e = 0;
		int s = 0;
		// Keys and values are lowercased, so lookups are case-insensitive, but values lose their
		// case.
		String str = source.trim().toLowerCase();
		try{
			while (e < str.length()){
				str = str.substring(e);
				off = s = str.indexOf("\r\n"); 
				// An empty line is skipped by advancing two characters.
				if(off==0){
					e = 2;
					continue;
				}
				if (off == -1)
					s = str.length();
				String t = str.substring(0, s).trim();
				if (!t.equals("")) {
					int i = t.indexOf("=");
					// A line with no '=' is skipped, and parsing goes on with the next line.
					if (i >= 0)
						headers.addElement(new HeaderEntry(this, t
								.substring(0, i).trim(), t.substring(i + 1)));
		}
				// The next line starts after the CRLF, whatever blanks the trim took off.
				e = s + 2;
			}
		}catch(Exception ex){
		}
    }

    /**
     * Retrieves the value of a mentioned header.
     * @param key Header name.
     * @return Value of the header.
     */
    public final String getHeader(String key) {
        key = key.toLowerCase();
        for (int i=0; i<headers.size(); i++) {
            HeaderEntry h = (HeaderEntry) headers.elementAt(i);
            if(HeaderEntry.getName(h).equals(key)){
            	return HeaderEntry.getValue(h);
            }
        }
        return null;
    }

    /**
     * Retrieves the integer value of a mentioned header.
     * @param key Header name.
     * @return Value of the header, or -1 if it is missing.
     */
    public final int getIntHeader(String key) {
        String value = getHeader(key);
        if(value!=null){
        	return Memory.parseInt(value);
        }
        return -1;
    }

    /**
     * Parses a comma-separated list of integers.
     */
    public static int[] parseIntList(String value) {
    	if(value==null){
    		return null;
    	}
        return Memory.splitInts(value, ',');
    }
    
    /**
     * Parses integer lists separated by ';' whose items are separated by ','.
     */
    public static int[][] parseIntMatrix(String value) {
    	if(value==null){
    		return null;
    	}
        return Memory.splitIntMatrix(value, ';', ',');
    }
    
}
