/*
 * An InputStream that exposes at most length bytes of an entry, read from its own file, an
 * in-memory byte array or the owner PackReader's shared pack stream. Readers on a shared stream
 * first take the owner's busy flag in acquire; close adds the bytes consumed to the owner's
 * position, clears the flag and wakes one waiter. position counts consumed bytes and is checked
 * against length.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UTFDataFormatException;

import javax.microedition.io.file.FileConnection;

public class PackStream extends InputStream
{

	/**
	 * Must be set before acquire, and before close on a shared-stream reader, since both
	 * synchronize on it.
	 */
	public PackReader owner;

	protected FileConnection connection;
	protected InputStream stream;
	protected DataInput dataInput;
	/**
	 * length starts at Integer.MAX_VALUE, so reads are unbounded until setSource gives the entry
	 * size.
	 */
	protected int length, position;
	/**
	 * ownsLock tells close to close the owner's pack too; opened makes acquire and close act once
	 * per opening.
	 */
	protected boolean ownsLock,opened;
	protected byte buf[];
	OutputStream str=null;

	public PackStream()
	{
		length=Integer.MAX_VALUE;
	}

	/**
	 * Does nothing when already opened. Otherwise waits on the owner up to four times for 4000 ms
	 * each while it is busy, then throws IOException or marks it busy.
	 */
	final public void acquire(final boolean ownlock) throws IOException,InterruptedException
	{
		if(!opened)
		{
			synchronized(owner)
			{
				int c=4;

				while(owner.busy&&(c>0))
				{
					owner.wait(4000L);
					c--;
				}

				if(owner.busy) throw new IOException("Stream timeout!");

				owner.busy=true;
			}

			opened=true;
			buf=null;
			ownsLock=ownlock;
		}
	}

	final public void open(final FileConnection conn) throws IOException
	{
		// When conn.exists() is false, the stream stays unopened.
		if(conn.exists())
		{
			opened=true;
			ownsLock=true;
			this.connection=conn;
			this.buf=null;

			setSource(conn.openInputStream(),(int)conn.fileSize());
		}
	}

	final public void openBytes(final byte data[])
	{
		opened=true;
		ownsLock=true;
		this.connection=null;
		this.buf=data;
		// Wrapping in DataInputStream satisfies the DataInput cast in setSource.
		setSource(new DataInputStream(new ByteArrayInputStream(data)),data.length);
	}

	void setSource(final InputStream in,final int size)
	{
		stream=in;
		// The cast throws ClassCastException unless in implements DataInput.
		dataInput=(DataInput)in;
		length=size;
	}

	public boolean isDetached()
	{
		return(stream==null);
	}

	public boolean isBuffered()
	{
		return(buf!=null);
	}

	public int read() throws IOException
	{
		int c=-1;
		// Returns -1 once length bytes are consumed, even if the stream holds more.
		if(position<length)
		{
			c=(stream.read());
			if(c!=-1) position++;

		}
		return(c);
	}

	public int read(final byte b[],final int off,final int len)
	{
		int c;

		if(position>=length) c=-1;
		else
		{
			final int buflen=length-position;
			try
			{
				// Clamps the request to what is left, e.g. length 100, position 90, len 50 reads
				// at most 10.
				c=(stream.read(b,off,(len>buflen? buflen:len)));
			}
			catch(final IOException e)
			{
				throw sneakyThrow(e);
			}
			if(c>0) position+=c;
		}

		return(c);
	}

	public int read(final byte b[])
	{
		return read(b,0,b.length);
	}

	/* readAll() assumes there is no need to protect
	 * the returned bytes copy. */
	public byte[] readAll()
	{
		// Byte-array sources return buf itself; others fill a new array of available() bytes,
		// leaving trailing zeros if the stream ends early.
		if(buf==null)
		{
			final byte data[]=new byte[available()];
			final int length=data.length;

			for(int pos=0;pos<length;)
			{
				final int bytesRead=read(data,pos,length-pos);

				if(bytesRead<0) break;

				pos+=bytesRead;
			}

			return(data);
		}
		else return(buf);
	}

	public final void close()
	{
		if(opened)
		{
			opened=false;

			// Readers with their own file or byte array close them; readers on the owner's shared
			// stream hand it back instead.
			if((buf!=null)||(connection!=null))
			{
				try
				{
					if(stream!=null) stream.close();
				}
				catch(final Exception localException){ }
				try
				{
					if(connection!=null) connection.close();
				}
				catch(final Exception localException){ }
			}
			else synchronized(owner)
			{
				owner.position+=position;

				if(ownsLock) owner.close();

				owner.busy=false;
				owner.notify();
			}
		}
	}

	public final void mark(final int len)
	{
		stream.mark(len);
	}

	public final void reset() throws IOException
	{
		// Zeroing position treats the restored mark as the entry start.
		position=0;
		stream.reset();
	}

	public final int available()
	{
		return(length-position);
	}

	public final boolean markSupported()
	{
		// Reports false although mark and reset delegate to the underlying stream.
		return(false);
	}

	public final int readInt() throws IOException
	{
		// readInt and readUTF advance position without checking it against length.
		position+=4;
		return(dataInput.readInt());
	}

	public final String readUTF() throws IOException
	{
		// Decodes modified UTF-8: a 2-byte length, then 1-, 2- or 3-byte sequences; e.g. C3 A9
		// gives (0x03<<6)|0x29 = 0xE9.
		final int utflen=dataInput.readUnsignedShort();
		position+=utflen+2;
		final byte bytearr[]=new byte[utflen];
		final char chararr[]=new char[utflen];

		int c,char2,char3;
		int count=0;
		int chararr_count=0;

		dataInput.readFully(bytearr,0,utflen);

		// Copies plain ASCII bytes directly until the first byte above 127.
		while(count<utflen)
		{
			c=(int)bytearr[count]&0xff;
			if(c>127) break;
			count++;
			chararr[chararr_count++]=(char)c;
		}

		while(count<utflen)
		{
			c=(int)bytearr[count]&0xff;
			switch(c>>4)
			{
				case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7:
					/* 0xxxxxxx*/
					count++;
					chararr[chararr_count++]=(char)c;
					break;
				case 12: case 13:
					/* 110x xxxx   10xx xxxx*/
					count+=2;
					if(count>utflen) throw new UTFDataFormatException("malformed input: partial character at end");
					char2=(int)bytearr[count-1];
					if((char2&0xC0)!=0x80) throw new UTFDataFormatException("malformed input around byte "+count);

					chararr[chararr_count++]=(char)(((c&0x1F)<<6)|(char2&0x3F));
					break;

				case 14:
					/* 1110 xxxx  10xx xxxx  10xx xxxx */
					count+=3;
					if(count>utflen) throw new UTFDataFormatException("malformed input: partial character at end");

					char2=(int)bytearr[count-2];
					char3=(int)bytearr[count-1];
					if(((char2&0xC0)!=0x80)||((char3&0xC0)!=0x80)) throw new UTFDataFormatException("malformed input around byte "+(count-1));

					chararr[chararr_count++]=(char)(((c&0x0F)<<12)|((char2&0x3F)<<6)|((char3&0x3F)<<0));
					break;

				default:
					/* 10xx xxxx	1111 xxxx */
					throw new UTFDataFormatException("malformed input around byte "+count);
			}
		}

		return(new String(chararr,0,chararr_count));
	}
	
	public final long skip(final long skip) throws IOException
	{
		final long l=stream.skip(skip);
		// The skipped count is added to position but not clamped to length.
		position+=(int)l;
		return(l);
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T
	{
		throw (T)t;
	}

}
