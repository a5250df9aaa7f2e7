/*
 * Reports free or total bytes of the file system holding a path, as block size times block count
 * computed in long.
 */
package unnamed;

import android.os.StatFs;

public class StorageSpace {
	
	public static long getFreeSpace(String f) {
		StatFs stat;
		
		// Only this method strips a file: URL prefix, while getTotalBytes only drops one trailing
		// slash.
		if (f.startsWith("file://")) {
			f = f.substring(7);
		} else if (f.startsWith("file:/")) {
			f = f.substring(6);
		}
		
		stat = new StatFs(f);
		
		
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		
		return blockSize * availableBlocks;
	}
	
	public static long  getTotalBytes(String f) {
		StatFs stat;
		
		if (f.endsWith("/")) {
			f = f.substring(0,f.length()-1);
		}
		
		stat = new StatFs(f);
		
		
		long blockSize = stat.getBlockSize();
		long blockCount = stat.getBlockCount();
		
		return blockSize * blockCount;
	}


}
