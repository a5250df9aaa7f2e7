package nms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.FtpRequest;
import unnamed.FtpSession;
import unnamed.ResponseWriter;
import unnamed.ServerConfig;

/**
 * The core of an FTP server session (nothing in the app subclasses it; a server built on it does):
 * it greets, reads command lines, hands each to dispatchCommand and answers a failing one with 500.
 */
@RunWith(testsupport.MidpTestRunner.class)
public class FtpSessionTest {

    /** A server that knows NOOP and QUIT. */
    static class Session extends FtpSession {
        Session(SocketConnection socket) {
            super(new ServerConfig(), socket);
        }

        protected void dispatchCommand(String command, FtpRequest request, ResponseWriter out) {
            try {
                if (command.equals("QUIT")) {
                    quit = true;
                    out.write("221 Bye");
                } else if (command.equals("NOOP")) {
                    out.write("200 OK");
                } else {
                    throw new IllegalArgumentException(command);
                }
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void sessionAnswersCommandsAndUnknownOnesWith500() throws Exception {
        ServerSocket listener = new ServerSocket(0);
        Thread session = new Thread(new Session((SocketConnection) Connector.open("socket://localhost:" + listener.getLocalPort())));
        session.start();
        Socket client = listener.accept();
        client.setSoTimeout(10000);
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "US-ASCII"));
        OutputStream out = client.getOutputStream();
        assertEquals("220 Service ready", in.readLine());
        out.write("noop\r\n\r\nSTOR x.gpx\r\nQUIT\r\nNOOP\r\n".getBytes("US-ASCII"));
        assertEquals("200 OK", in.readLine());
        assertEquals("500 Syntax error, command unrecognized: STOR", in.readLine());
        assertEquals("221 Bye", in.readLine());
        // after QUIT the session ends and closes the connection: the last NOOP gets no answer
        assertNull(in.readLine());
        session.join(10000);
        client.close();
        listener.close();
    }
}
