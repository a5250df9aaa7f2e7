/*
 * Background job run on exit that sends one GET to a fixed counter address. It opens the response
 * stream and reads the status code so that the request is made, ignores every failure, and then
 * closes the stream before the connection.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.io.HttpConnection;

/*
 * Sends a single count request; the response content is not read.
 */
class CountRequestTask implements Runnable {

	final ExitCommandListener owner;

	CountRequestTask(ExitCommandListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		HttpConnection c = null;
		InputStream is = null;
		try {
			c = (HttpConnection) ConnectionFactory.open("http://trailview.example/trailview/ncount.jsp?count");
			c.setRequestMethod("GET");
			is = c.openInputStream();
			c.getResponseCode();
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (c != null) {
				try {
					c.close();
				} catch (Exception e1) {
				}
			}
		}
	}

}
