/*
 * Holder through which a fetch hands back parsed response headers.
 */
package unnamed;

public class ResponseHolder {
	public Headers response;		
}
