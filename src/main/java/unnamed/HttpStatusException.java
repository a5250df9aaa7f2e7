/*
 * IOException carrying the numeric status code of a rejected HTTP response.
 */
package unnamed;

import java.io.IOException;

public class HttpStatusException extends IOException {
	
	public int responseCode;
	
	public HttpStatusException(int responseCode,String msg) {
		super(msg);
		this.responseCode = responseCode;
	}
	
}
