/*
 * A FileCheck task that writes its fixed byte array to the output stream. It ignores the source
 * stream and the extra argument, and any failure is rethrown unchecked.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

class BytesWriteTask extends FileCheck {
	final NetResourceManager owner;
	final byte[] data;

	BytesWriteTask(NetResourceManager owner, String fileName, int mode, byte[] data){
		super(fileName,mode);
		this.owner = owner;
		this.data = data;
	}

	@Override
	protected void process(InputStream src, OutputStream os, Object extra){
		try {
			os.write(data);
		} catch (Throwable th){
			throw sneakyThrow(th);
		}
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the original exception object is thrown
		// unchanged. The RuntimeException return type only lets callers write throw in front of
		// the call.
		throw (T) thrown;
	}
}
