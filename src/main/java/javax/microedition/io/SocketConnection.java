package javax.microedition.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A TCP connection opened by a "socket://host:port" URL.
 */
public class SocketConnection implements StreamConnection
{
	private final Socket socket;
	private DataInputStream in;

	public SocketConnection(String url, boolean timeouts) throws IOException
	{
		String address = url.substring("socket://".length());
		int colon = address.lastIndexOf(':');
		socket = new Socket();
		socket.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), 15000);
		if (timeouts)
			socket.setSoTimeout(30000);
	}

	public DataInputStream openDataInputStream() throws IOException
	{
		// One wrapper is made and reused, so both open methods return the same stream.
		if (in == null)
			in = new DataInputStream(socket.getInputStream());
		return in;
	}

	@Override
	public InputStream openInputStream() throws IOException
	{
		return openDataInputStream();
	}

	public OutputStream openOutputStream() throws IOException
	{
		return socket.getOutputStream();
	}

	public String getAddress()
	{
		return socket.getInetAddress().getHostAddress();
	}

	@Override
	public void close() throws IOException
	{
		// Closing the socket also closes its streams.
		socket.close();
	}
}
