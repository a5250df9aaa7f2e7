package javax.microedition.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HTTP request to one URL, as ConnectionFactory.open hands it out for "http://" URLs.
 */
public class HttpConnection
{
	private final HttpURLConnection connection;

	public HttpConnection(String url) throws IOException
	{
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
	}

	public void setRequestMethod(String method) throws IOException
	{
		connection.setRequestMethod(method);
	}

	public void setRequestProperty(String key, String value)
	{
		connection.setRequestProperty(key, value);
	}

	public OutputStream openOutputStream() throws IOException
	{
		connection.setDoOutput(true);
		return connection.getOutputStream();
	}

	/** The answer's body, whatever its status: on a 4xx or 5xx answer the error body. */
	public InputStream openInputStream() throws IOException
	{
		InputStream error = connection.getResponseCode() >= 400 ? connection.getErrorStream() : null;
		return error != null ? error : connection.getInputStream();
	}

	public int getResponseCode() throws IOException
	{
		return connection.getResponseCode();
	}

	public void close()
	{
		connection.disconnect();
	}
}
