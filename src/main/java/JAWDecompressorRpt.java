/**
 * Expands a run-length encoded byte array into the caller's buffer and returns the number of bytes
 * written, or -1 once output would overflow. Each lead-in byte names a fill byte and a repeat
 * count, and every other byte is copied as it is.
 */
class JAWDecompressorRpt {
	private static final  byte cbRSRVD_LOW = (byte)'ò';
	private static final  byte cbRSRVD_HI = (byte)'õ';
	private static final  byte cbRPT_LEAD_IN = (byte)'ò';
	private static final  byte cbRPT3_LEAD_IN = (byte)'ô';
	private static final  byte cbRPT3_00 = (byte)'ó';
	private static final  byte cbRPT3_FF = (byte)'õ';

	private static final int cbMAX_REPEATS = 240;

	
	public int decompress(byte[] compressed, byte[] decompressed) {
		int ret = 0;
		int count = 0;
		int i=0;
		int j=0;
	    byte fillChar = 0;
	    while(i < compressed.length) {
	    	switch(compressed[i++]) {
	    	case cbRPT_LEAD_IN:
	    		count = (0xFF & compressed[i++]);
	    		// A count above 240 is not a run: the lead-in then emits the count byte itself,
	    		// which is compressed[i-1] here, as one literal byte.
	    		if(count <= cbMAX_REPEATS) {	    		
	    		    fillChar = compressed[i++];
	    		}
	    		else {
	    			// this one is not compressed.
	    			if(j >= decompressed.length) return -1;
	    			decompressed[j++] = compressed[i-1];	    			
	    			continue;	    			
	    		}	    		
	    	    break;
	    	case cbRPT3_00:
	    		fillChar = 0;
	    		count = 3;
	    		break;
	    	case cbRPT3_LEAD_IN:
	    		fillChar = compressed[i++];
	    		count = 3;
	    		break;
	    	case cbRPT3_FF:
	    		fillChar = (byte)0xFF;
	    		count = 3;
	    		break;
	    	default:
	    		// this one is not compressed
    			if(j >= decompressed.length) return -1;
    			decompressed[j++] = compressed[i-1];	    			
    			continue;	    			
	    	}
	    	// The check covers the whole run, so a partial run is never written.
	    	if(j + count > decompressed.length) return -1;	    	
	    	JAWUtil.arraySet(decompressed, j, fillChar, count);
	    	j += count;
	    	
	    }
		
		return j;
	}

	
}
