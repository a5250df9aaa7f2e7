/*
 * Signals that the server's file version is newer than requested, keeping the file, both versions
 * and a combined message.
 */
package unnamed;

public class InvalidVersionException extends Exception {
	
	public String file;
	public int requiredVersion;
	public int fileVersion;
	
	public InvalidVersionException(String file,int requireVersion,int fileVersion){
		super("InvalidVersion: "+requireVersion+"!="+fileVersion+" file: "+file);
		this.file = file;
		this.requiredVersion = requireVersion;
		this.fileVersion = fileVersion;	
	}

}
