/*
 * Sends HTTP/1.1 GET and POST requests over a raw keep-alive socket that the shared instance keeps
 * open between calls. fetch calls doFetch up to twice. doFetch uses openStream, which splits a
 * full URL into host and path, reconnects through updateHost and close when the host or port
 * changes, writes the request, and parses the status line and headers. doFetch then reads the body
 * up to the Content-Length value. The socket and its streams open lazily on first use and stay
 * open until close, while progress goes to the listener in percent and the static cancelled flag
 * can stop a running read.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public class HttpFetcher {
	/**
	 * Static and shared; its contents are appended to the error text thrown for a malformed status
	 * line.
	 */
	static StringBuffer logBuffer = new StringBuffer();
	
	private String host;
	private int port = 8080;
	
	/**
	 * Opened once by connect and reused by later requests until close, or a host change through
	 * updateHost, clears it.
	 */
	private SocketConnection socket;
	private DataInputStream input;
	private OutputStream output;

	private String[] headerBuffer = new String[4];
	private String[] altHeaders = new String[4];
	
	public static HttpFetcher instance;
	
	private ProgressListener listener;
	private boolean progressShown = true;
	
	/**
	 * doFetch clears this flag at its start. Setting it true elsewhere ends the read loop, after
	 * which doFetch clears it again and throws InterruptedException.
	 */
	public static boolean cancelled;
	private static String lastError;
	
	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	/** The screen that shows the fetch progress; null, while another screen covers it, silences the listener. */
	public void setScreen(Displayable screen) {
		progressShown = screen != null;
	}
	
	public static HttpFetcher getInstance() {
		if (HttpFetcher.instance == null) {
			HttpFetcher.instance = new HttpFetcher();
		}
		return HttpFetcher.instance;
	}
	
	public static void reset() {
		if (HttpFetcher.instance!=null) {
			HttpFetcher.instance.close();
			HttpFetcher.instance = null;
		}
		HttpFetcher.lastError = "";
	}
	
	/**
	 * Tries at most twice. An InterruptedException closes the connection and is rethrown, and an
	 * HttpStatusException is rethrown with the connection left open; neither is retried. Any other
	 * exception closes the connection, so the second try reconnects, and after two such failures
	 * the result is null. A null from doFetch, meaning no socket could be opened, is returned at
	 * once without a second try.
	 */
	public synchronized byte[] fetch(String url,byte[] postData,String[] headers,ResponseHolder resp) {
		for (int trial=0;trial<2;trial++){
			try {
				return doFetch(url,postData,headers,resp);
			} catch (InterruptedException ex) {
				close();
				throw sneakyThrow(ex);//keine weiteren Versuche
			} catch (HttpStatusException ex) {
				throw sneakyThrow(ex);//keine weiteren Versuche
			} catch (Exception ex) {
				close();
			}
		}
		return null;
	}
	
	/**
	 * Reads the body into a new array sized by Content-Length, in chunks of a tenth of that size
	 * (at least 1). For 2000 bytes, perc is 20 and chunks are 200, so each full chunk raises e by
	 * 10 and reports 10, 20 and so on up to 100. A length of 0 skips the loop and returns an empty
	 * array.
	 */
	private synchronized byte[] doFetch(String url,byte[] postData,String[] headers,ResponseHolder response) throws Exception {
		int totRead = 0;
		byte[] buffer=null;
		HttpFetcher.cancelled = false;
		
		int[] iSize = new int[1];
		
		if (response==null) {
			response = new ResponseHolder();
		}
		
		DataInputStream in = openStream(url,postData,headers,iSize,response);
		
		 if (in != null) {
			 
			 int fSize = iSize[0];

			 buffer = new byte[fSize];
			 
			 // Bytes per percent, clamped to 1 so the division below cannot divide by zero for
			 // bodies under 100 bytes.
			 int perc = fSize / 100;
			 if (perc<=0) {
				 perc = 1;
			 }
			 int update_each_percent = 5;
			 int chunksize = fSize/10;
			 if (chunksize<1) {
				chunksize = 1;
			} 
			 
			int e = 0;
			int lastPercUpdate = 0;
			
			int dif = fSize-totRead;
			int error =1000;
			while (HttpFetcher.cancelled == false && totRead < fSize) {

				int count;
				// The last read is cut to the remaining dif bytes, so no read runs past fSize.
				if (dif > chunksize) {
					count = in.read(buffer, totRead, chunksize);
				} else { 
					count = in.read(buffer, totRead, dif);
					
				}
				
				// A negative count means the stream ended before all Content-Length bytes arrived.
				if (count<0) {
					throw new EOFException("count err");
				}

				totRead += count;
				e = totRead/perc;
				if (e >= lastPercUpdate + update_each_percent) {
					lastPercUpdate = e;
					if (listener != null && progressShown)
						listener.setProgress(e);
				}
				dif = fSize - totRead;

				// Only reads that bring nothing count against the limit; reaching it is a failure.
				if (count == 0) {
					error--;
				}
				// Starting from 1000, the 1001st zero-length read makes the counter negative.
				if (error < 0) {
					throw new EOFException("count err");
				}
			}
			
			// This is reported even after a cancel, before the InterruptedException below.
			if (listener != null && progressShown) {
				listener.setProgress(100);
			}
			
			// Clearing the flag here lets the next fetch start uncancelled.
			if (HttpFetcher.cancelled) {
				HttpFetcher.cancelled = false;
				throw new InterruptedException();
			}
		}
		  
		return buffer;
	}
	
	private synchronized  DataInputStream openStream(String url,byte[] postData,String[] headers,int[] ret_contentLength,ResponseHolder response) throws Exception {
		if (url.startsWith("http://")) {
			String[] parts = HttpFetcher.splitUrl(url);
			
			updateHost(parts[0]);
			
			url = parts[1];
		}
		
		if (host==null) throw new Exception("No Host specified, either pass a fully http url, or specify a server during construction!");
		
		OutputStream out = getOutputStream();
		
		DataInputStream in = getInputStream();
		
		if (null == out || null == in) return null;
		
		writeRequest(out,host,url,headers,postData);
		
		Headers responseHeaders = readHeaders(in);
		
		if (response!=null) {
			response.response = responseHeaders;
		}
		
		int contentLength = responseHeaders.getInt("Content-Length");
		
		// writeRequest sends the path as a FeedbackUrl header. When the response carries one, it
		// must equal that path; otherwise a plain Exception is thrown, which fetch answers by
		// closing and retrying.
		String feedbackUrl = (String)responseHeaders.get("FeedbackUrl");
		
		if (feedbackUrl!=null && feedbackUrl.length()>0) {
			 if (!url.equals(feedbackUrl)) {
				 throw new Exception("FeedbackUrl check failed: requested URL: \""+url+"\" got-feedback: \""+feedbackUrl+"\"!");
			 }
		}
		
		
		// For any status other than 200, the bytes already available are skipped before
		// HttpStatusException is thrown.
		if (!responseHeaders.get("responsecode").equals("200")) {

			Log.debug("responsecode "+responseHeaders.get("responsecode"));
			
			in.skip(in.available());
			
			throw new HttpStatusException(responseHeaders.getInt("responsecode"),"Failed: "+responseHeaders.get("responsecode")+" "+responseHeaders.get("responseinfo")+" "+"\""+host+url+"\"");
		}
		
		// This check runs only after the request was sent and the headers were read.
		if (ret_contentLength==null || ret_contentLength.length!=1) {
			throw new Exception("ret_contentLength must not be null and size must be 1!");
		}
		ret_contentLength[0] = contentLength;
		
		return in;
	}
	
	/**
	 * Each close failure is ignored so the remaining closes still run. The cleared fields make the
	 * next stream request reconnect.
	 */
	public synchronized void close() {
		if (input != null)
			try {
				input.close();
			} catch (Exception ex) {
			}

		if (output != null)
			try {
				output.close();
			} catch (Exception ex) {
			}

		if (socket != null)
			try {
				socket.close();
			} catch (Exception ex) {
			}
		
		input = null;
		output = null;
		socket = null;
	}
	
	/**
	 * Returns null when connect could not open a socket; openStream treats that as no result.
	 */
	private  DataInputStream getInputStream() throws IOException {
		if (input == null) {
			connect();
			if (socket != null) input = socket.openDataInputStream();
		}
		return input;
		
	}
	
	private OutputStream getOutputStream() throws IOException {
		if (output == null) {
			connect();
			if (socket != null) output = socket.openOutputStream();
		}
		return output;
	}
	
	/**
	 * A failed open is logged and leaves socket null instead of throwing.
	 */
	private synchronized SocketConnection connect() {

		if (socket == null) {
			try {
				socket = (SocketConnection) ConnectionFactory.open(
						"socket://" + host + ":" + port, Connector.READ_WRITE, true);
			} catch (Exception ex) {
				Log.error("Socket Err",ex);
			}
		}
		return socket;
	}
	
	/**
	 * Splits an optional :port off the host; without one the port is 80. For "host:81", port
	 * becomes 81 and host becomes "host", and a non-numeric port makes Integer.valueOf throw. Any
	 * change closes the open connection, and the method returns true.
	 */
	private boolean updateHost(String newHost) {
		String newHostSdt = newHost;
		
		boolean changed = false;
		
		int newPort = 80;
		int pIndex = newHostSdt.indexOf(":");
		if (pIndex>=0) {
			String sPort = newHostSdt.substring(pIndex+1);
			newPort = Integer.valueOf(sPort);
			newHostSdt = newHostSdt.substring(0,pIndex);
		} 
		
		if (port != newPort) {
			port = newPort;
			changed = true;
		}
		if (host==null || !host.equals(newHostSdt)) {
			host = newHostSdt;
			changed = true;
		}
		
		if (changed) close();
		
		return changed;
	}

	private static String[] splitUrl(String url) {
		try {
			String[] ret = new String[2];
			if (!url.startsWith("http://")) {
				throw new Exception("Unkown protcol, must start with http://!");
			} 
			int index = url.indexOf("/", 7);
			
			if (index<=0) {
				throw new Exception("Could not extract host from url \""+url+"\"");
			}
			
			ret[0] = url.substring(7,index).toLowerCase();
			ret[1] = url.substring(index);
			
			return ret;
			
		} catch (Exception ex) {
			throw sneakyThrow(ex);
		}
	}

	
	/**
	 * Uses POST when postData is present and then adds its Content-Length. Each extra header must
	 * be a complete line, since only CRLF is appended. The blank line ends the header block, the
	 * body follows, and the stream is flushed; header text is encoded with the platform default
	 * charset.
	 */
	private static void writeRequest(OutputStream os, String host,
			String url, String[] extraHeaders, byte[] postData) throws IOException {
		StringBuffer sb = new StringBuffer();
		
		if (postData==null) {
			sb.append("GET ");
		} else {
			sb.append("POST ");
		}
		
		sb.append(url);
		sb.append(" HTTP/1.1\r\n");
		sb.append("Host: ");
		sb.append(host);
		sb.append("\r\n");
		if (postData!=null) {
			sb.append("Content-Length: ");
			sb.append(String.valueOf(postData.length));
			sb.append("\r\n");
		}

		if (extraHeaders!=null) {
			for (int i=0;i<extraHeaders.length;i++) {
				sb.append(extraHeaders[i]);
				sb.append("\r\n");
			}
		}
	
		sb.append("User-agent: mapclient\r\n");
		sb.append("Accept: text/html, image/png, image/jpeg, image/gif, */*;q=0.1\r\n");
		sb.append("Connection: keep-alive\r\n");
		sb.append("FeedbackUrl: ");
		sb.append(url);
		sb.append("\r\n");
		sb.append("\r\n");
		os.write(sb.toString().getBytes());
		
		if (postData!=null) {
			os.write(postData);	
		}
		
		os.flush();

	}

	/**
	 * Reads byte by byte and ends a line at CRLF or at end of stream, so it never returns null.
	 * Carriage returns and bare line feeds are dropped. More than 1001 bytes before the final line
	 * feed throws InterruptedException, which fetch does not retry.
	 */
	private String readLine(InputStream is) throws IOException,
			InterruptedException {
		StringBuffer sb = new StringBuffer();
		char lastChar = ' ';
		int error = 1000;

		for (;;) {
			int next = is.read();
			if (next < 0)
				break;

			char c = (char) next;
			if (c == '\n') {
				if (lastChar == '\r')
					break;
			} else if (c == '\r') {
				// ignore
			} else {
				sb.append(c);
			}
			lastChar = c;

			if (error-- < 0) {
				throw new InterruptedException();
			}
		}
		return sb.toString();

	}
	

	/**
	 * For "HTTP/1.1 200 OK", the code comes from positions 9 to 11 and the text from position 13.
	 * They are stored under responsecode and responseinfo, with httpversion set to 11 or 10.
	 * Header lines follow until an empty line, and end of stream also yields an empty line.
	 */
	private  Headers readHeaders(InputStream is)  {
		try {

			int version = 0;

			Headers headers = new Headers();

			// HTTP/1.1 200 OK
			// HTTP/1.1 404 Not Found

			String l = readLine(is);

			if (l.startsWith("HTTP/1.1")) {
				version = 11;
			} else if (l.startsWith("HTTP/1.0")) {
				version = 10;
			}

			if (version != 0) {
				int rCode = Integer.valueOf(l.substring(9, 12));
				final String rInfo = l.substring(13);

				headers.put("responsecode", String.valueOf(rCode));
				headers.put("responseinfo", rInfo);
				headers.put("httpversion", String.valueOf(version));

				// Parse all response headers
				while ((l = readLine(is)) != null && l.length() > 0) {
					// Each line must contain a colon; without one, substring throws and the fetch
					// fails. The name is kept as sent and the value is trimmed.
					int index = l.indexOf(":");
					String cName = l.substring(0, index);
					String cObject = l.substring(index + 1);
					cObject = cObject.trim();
					headers.put(cName, cObject);
				}
				return headers;
			} else {
				throw new Exception("Response does not start with HTTP/1.X: " + l+" EE:"+logBuffer);
			}
		} catch (Exception ex) {
			// The exception keeps its type, so an InterruptedException from readLine still stops
			// fetch from retrying.
			throw sneakyThrow(ex);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
