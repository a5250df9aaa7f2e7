/*
 * Locates named entries inside pack files and hands each one out as a PackStream limited to that
 * entry. openWithFallback picks one of two shared readers by the system bit, then dispatches on
 * the indexed and packed bits. Plain mode opens a single file, with an optional network fallback.
 * Indexed mode looks names up in a directory's 0.bk index that points into numbered .bk files.
 * Packed mode walks a .pk container's header table and its per-directory tables. Each reader keeps
 * one open pack stream, a byte position in it and a round-robin cache of 16 directory tables keyed
 * by lower-cased name hashes; each seek skips forward, rewinds to the mark, or reopens the file.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.file.FileConnection;

public final class PackReader
{

	/**
	 * Shared reader for calls without MODE_SYSTEM, created lazily; every such call shares its pack
	 * stream and caches.
	 */
	static public PackReader instance;
	static public PackReader systemInstance;

	/**
	 * Byte offset into the open pack file. PackStream.close adds the bytes its reader consumed, so
	 * the next lookup can choose between skipping forward and rewinding.
	 */
	protected long position;
	
	/**
	 * Set while a PackStream holds this reader's pack stream; it is read and written only while
	 * synchronized on this object.
	 */
	protected boolean busy;

	private byte skipBuffer[];
	private boolean skipCheck;
	/**
	 * Moves +1 for each slow timed skip and -1 for each fast one; reaching 2 or -2 fixes skipMode
	 * and sets skipCheck.
	 */
	private int skipScore;

	/**
	 * cachedHash is the lower-cased hash of the pack path last opened; nextSlot is the next
	 * indexArray slot to overwrite, wrapping at 16.
	 */
	private int cachedHash,nextSlot;
	/**
	 * Offset just past a .pk header; data offsets in packed directory tables are relative to it.
	 */
	private long baseOffset;
	/**
	 * Directory table cache: element 0 holds the directory hash, then triples of name hash, offset
	 * and size-or-pack word, which must be sorted by name hash for binarySearch.
	 */
	private int indexArray[][]=new int[16][1];
	/**
	 * Packed-mode header table of pairs (directory hash, entry position), searched by hash.
	 */
	private int dirIndex[];

	private boolean skipMode=true;

	private FileConnection connection=null;
	private InputStream stream=null;
	private DataInput input=null;
	private String currentPack;

	/**
	 * MODE_SYSTEM picks the system reader, INDEXED and PACKED pick the lookup, and MODE_MANAGED
	 * enables the network fallback in plain mode.
	 */
	private static final int MODE_SYSTEM   =0x08;
	public static final int MODE_PLAIN     =0x00;
	public static final int MODE_INDEXED   =0x01;
	public static final int MODE_PACKED    =0x02;
	
	public static final int MODE_MANAGED=0x0010;


	public PackReader()
	{
		position=0;
	}

	public static PackStream open(final String path,final PackStream ownerReader,int mode)
	{
		return open(path,ownerReader,mode,0);
	}

	public static PackStream open(final String path,final PackStream ownerReader,int mode,final int version)
	{
		return openWithFallback(path,null,ownerReader,mode,version);
	}

	public static PackStream openWithFallback(final String path,final String alias,final PackStream ownerReader,int mode,final int version)
	{
		PackReader reader;

		if((mode&MODE_SYSTEM)!=0)
		{
			if(systemInstance==null) systemInstance=new PackReader();
			reader=systemInstance;
		}
		else
		{
			if(instance==null) instance=new PackReader();
			reader=instance;
		}

		try
		{
			switch(mode&(MODE_INDEXED|MODE_PACKED))
			{
				case MODE_PLAIN:
					return reader.loadEntry(path,alias,ownerReader,version,((mode&MODE_MANAGED)!=0));

				case MODE_INDEXED:
					return reader.loadIndexed(path,ownerReader);

				case MODE_PACKED:
					return reader.loadPacked(path,ownerReader);

				default:
					// Both INDEXED and PACKED set lands here.
					return null;
			}
		}
		catch(final Exception e)
		{
			// Checked exceptions from the loaders, such as InterruptedException, leave here
			// unwrapped although this method declares none.
			throw sneakyThrow(e);
		}
	}
	
	
	/**
	 * Falls back to NetResourceManager when FileCheck.check rejects the file and managed is set
	 * with an alias or a path containing '/navbr/net/' after its first character. Returns null
	 * when neither source yields data; any thrown exception closes both reader and connection
	 * first.
	 */
	private PackStream loadEntry(final String path,final String alias,PackStream ownerReader,final int version,final boolean managed) throws Exception
	{
		if(ownerReader==null) ownerReader=new PackStream();

		FileConnection conn=null;
		ownerReader.owner=this;
		ownerReader.connection=connection;

		try
		{
			conn=(FileConnection)ConnectionFactory.openConnection(path,1);

			// open attaches the file only if it exists; otherwise the reader comes back without a
			// source.
			if(FileCheck.check(path,conn)) ownerReader.open(conn);
			else
			{
				try { conn.close(); } catch(final Exception localException1) { }

				if(managed&&((alias!=null)||(path.indexOf("/navbr/net/")>0)))
				{
					try
					{
						byte[] data;

						if(alias!=null) data=NetResourceManager.getInstance().loadFileWith(true,path,alias,0,version);
						else data=NetResourceManager.getInstance().loadFileRange(path,0,version);

						if(data!=null)
						{
							ownerReader.openBytes(data);
							return ownerReader;
						}
					}
					catch(InterruptedException e)
					{
						// Interruption and version mismatch propagate; a 404 counts as a plain
						// miss and other failures are logged, both ending in null.
						throw e;
					}
					catch(unnamed.InvalidVersionException e)
					{
						throw e;
					}
					catch(HttpStatusException e)
					{
						if(e.responseCode!=404) Log.error("Laden fehlgeschlagen!",e);
					}
					catch(Exception e)
					{
						Log.error("Laden fehlgeschlagen!",e);
					}
				}

				ownerReader=null;
			}

			return ownerReader;
		}
		catch(Exception localException)
		{
			if(ownerReader!=null) try { ownerReader.close(); } catch(final Exception localException1) { }
			if(conn!=null) try { conn.close(); } catch(final Exception localException1) { }
			throw localException;
		}
	}
	
	
	/**
	 * dir/0.bk holds a count, then count triples (name hash, data offset, pack word). The pack
	 * word's low byte names the data file dir/<n>.bk and its upper 24 bits give the entry length.
	 * acquire(true) makes closing the result also close the pack.
	 */
	private PackStream loadIndexed(final String path,PackStream ownerReader) throws Exception
	{
		if(ownerReader==null) ownerReader=new PackStream();
		ownerReader.owner=this;

		ownerReader.acquire(true);

		try
		{
			int split=path.lastIndexOf('/');

			if(split==-1) return(ownerReader=null);

			int slot;

			final String psfn=path.substring(0,split);
			final String dfn=path.substring(split+1);
			final int psh=psfn.toLowerCase().hashCode();
			final int dfh=dfn.toLowerCase().hashCode();

			// A cache miss loads the index into the slot nextSlot points to.
			for(slot=0;slot<indexArray.length;slot++) if(indexArray[slot][0]==psh) break;

			if(slot==indexArray.length) slot=-1;

			if(slot==-1)
			{
				final String _indexFn=psfn+"/0.bk";
				if(!openPack(_indexFn)) return ownerReader;

				slot=nextSlot;
				if(++nextSlot==indexArray.length) nextSlot=0;

				indexArray[slot]=new int[(input.readInt()*3)+1];
				indexArray[slot][0]=psh;
				for(int i=1;i<indexArray[slot].length;i++) indexArray[slot][i]=input.readInt();

				cachedHash=_indexFn.toLowerCase().hashCode();
				// length*4 equals the bytes just read: 4 for the count plus 12 per entry, e.g. 5
				// entries give 16*4 = 64.
				position=indexArray[slot].length*4;
			}

			split=binarySearch(indexArray[slot],dfh,3,1);

			if(split>=0)
			{
				final long dataPos=indexArray[slot][split+1];
				final long pack=indexArray[slot][split+2];
				// Example: pack word 0x00012303 selects 3.bk and an entry length of 0x123 = 291
				// bytes.
				final long stamp=pack>>>8;

				final String _pn=psfn+'/'+(pack&255L)+".bk";

				// The open stream is reused only when it is the same data file; otherwise the file
				// is reopened and skipped from 0.
				if((stream==null)||(cachedHash!=_pn.toLowerCase().hashCode()))
				{
					if(!openPack(_pn)) return ownerReader;
					skipBytes(dataPos);
				}
				else
				{
					// Forward seeks skip the gap; backward seeks reset to the mark openPack set at
					// offset 0, or reopen when marking is unsupported.
					if(dataPos>=position) skipBytes(dataPos-position);
					else if(stream.markSupported())
					{
						rewind();
						skipBytes(dataPos);
					}
					else
					{
						if(!openPack(_pn)) return ownerReader;
						skipBytes(dataPos);
					}
				}

				position=(dataPos);
				ownerReader.setSource(stream,(int)stamp);
			}

			return ownerReader;
		}
		catch(Exception localException)
		{
			ownerReader.close();
			throw localException;
		}
	}

	/**
	 * The .pk header is a count, then count pairs (directory hash, entry position). Each directory
	 * entry is a count, then triples (name hash, offset from baseOffset, length). acquire(false)
	 * keeps the pack open across calls; a different .pk file drops both caches.
	 */
	private PackStream loadPacked(final String path,PackStream ownerReader) throws Exception
	{
		int split=path.lastIndexOf('/');

		if(split==-1) return(ownerReader=null);

		final String fn=path.substring(split+1);
		final String dirfn=path.substring(0,split);

		split=dirfn.indexOf(".pk");

		if(split==-1) split=dirfn.indexOf(".PK");

		// Without a .pk segment the reader is returned untouched, without a source.
		if(split==-1) return ownerReader;
		final String packfn=dirfn.substring(0,split+3);

		if(!packfn.equalsIgnoreCase(currentPack))
		{
			close();
			resetIndex();
		}

		int slot;

		if(ownerReader==null) ownerReader=new PackStream();
		ownerReader.owner=this;
		ownerReader.acquire(false);

		try
		{
			// Example: 'data/a.pk/img/x.png' gives packfn 'data/a.pk', directory key '.pk/img' and
			// name 'x.png'.
			final String psfn=dirfn.substring(split,dirfn.length());
			final int psh=psfn.toLowerCase().hashCode();
			final int dfh=fn.toLowerCase().hashCode();
			final int pfh=packfn.toLowerCase().hashCode();

			if((dirIndex==null)||(pfh!=cachedHash))
			{
				cachedHash=pfh;

				if(!openPack(packfn)) return ownerReader;
				final int count=input.readInt();

				// A header count above 10000 yields null.
				if(count>10000) return(ownerReader=null);

				dirIndex=new int[count*2];

				for(int i=0;i<dirIndex.length;i++) dirIndex[i]=input.readInt();

				// 4 bytes of count plus 8 per pair, e.g. 3 pairs give 28; entry data offsets start
				// here.
				position=dirIndex.length*4+4;
				baseOffset=(position);
			}

			for(slot=0;slot<indexArray.length;slot++) if(indexArray[slot][0]==psh) break;

			if(slot==indexArray.length) slot=-1;

			if(slot==-1)
			{
				split=binarySearch(dirIndex,psh,2,0);

				if(split<0) return ownerReader;

				// The mask reads the stored int as unsigned.
				long entPos=dirIndex[split+1]&0xffffffffL;

				if(entPos>=position) skipBytes(entPos-position);
				else if(stream.markSupported())
				{
					rewind();
					skipBytes(entPos);
				}
				else
				{
					if(!openPack(packfn)) return ownerReader;
					skipBytes(entPos);
				}

				position=(entPos);

				slot=input.readInt();
				if(slot>10000) return(ownerReader=null);

				split=nextSlot;
				if(++nextSlot==indexArray.length) nextSlot=0;

				indexArray[split]=new int[slot*3+1];
				indexArray[split][0]=psh;

				for(int i=1;i<indexArray[split].length;i++) indexArray[split][i]=input.readInt();

				slot=split;
				// Moves past the table just read: 4 for the count plus 12 per entry.
				position+=(indexArray[slot].length*4);
			}

			split=binarySearch(indexArray[slot],dfh,3,1);

			if(split>=0)
			{
				long dataPos=indexArray[slot][split+1]&0xffffffffL;
				// Stored offsets are relative to the end of the header.
				dataPos+=baseOffset;
				long dataLen=indexArray[slot][split+2];

				if(dataPos>=position)
				{
					final long gap=dataPos-position;
					position+=gap;
					skipBytes(gap);
				}
				else
				{
					if(stream.markSupported())
					{
						rewind();
						skipBytes(dataPos);
					}
					else
					{
						if(!openPack(packfn)) return ownerReader;
						skipBytes(dataPos);
					}
				}

				position=(dataPos);
				ownerReader.setSource(stream,(int)dataLen);
			}

			return ownerReader;
		}
		catch(Exception localException)
		{
			ownerReader.close();
			throw localException;
		}
	}

	/**
	 * Clears both caches only when a packed header table is loaded; with dirIndex null,
	 * indexed-mode tables stay.
	 */
	public void resetIndex()
	{
		if(dirIndex!=null)
		{
			dirIndex=null;
			indexArray=new int[16][1];
		}
	}
	
	public static void clearCache(int mode)
	{
		if((mode&MODE_SYSTEM)!=0)
		{
			if(systemInstance!=null) systemInstance.resetIndex();
		}
		else
		{
			if(instance!=null) instance.resetIndex();
		}
	}
	

	private void rewind() throws IOException
	{
		stream.reset();
	}

	private void markStream(final int maxLen)
	{
		stream.mark(maxLen);
	}

	/* Measures large skips once to decide whether skip() or
	 * reading into a buffer is faster on this device. */
	private void skipBytes(long len) throws IOException
	{
		// Until the choice is fixed, each skip over 32000 bytes is timed with skip(): over 50 ms
		// votes for buffered reading, otherwise for skip().
		if(!skipCheck&&(len>32000L))
		{
			final long start=System.currentTimeMillis();

			for(long offs_i=0;offs_i<len;)
			{
				final long loops=stream.skip(len-offs_i);
				if(loops<=0) break;
				offs_i+=(loops);
			}

			if((System.currentTimeMillis()-start)>50) skipScore++;
			else skipScore--;

			if(skipScore==2)
			{
				skipMode=false;
				skipCheck=true;
				skipBuffer=new byte[4096];
			}
			else if(skipScore==-2)
			{
				skipMode=true;
				skipCheck=true;
			}
			return;
		}

		if(skipMode)
		{
			for(long offs_i=0;offs_i<len;)
			{
				final long l=this.stream.skip(len-offs_i);
				// A skip() result of 0 or less ends the seek early.
				if(l<=0) return;
				offs_i+=(l);
			}
		}
		else
		{
			long l;
			do
			{
				// Buffered mode reads and discards up to 4096 bytes at a time until len is used up
				// or read returns -1.
				l=len>4096? 4096:len;
				l=this.stream.read(skipBuffer,0,(int)l);
				len-=(l);
			}
			while((l!=-1)&&(len>0));
		}

	}

	/**
	 * Closes any previous pack, opens path and marks its start with the file size as read limit,
	 * so rewind returns to offset 0. Returns false on IOException, leaving no stream.
	 */
	private boolean openPack(final String path)
	{
		close();
		currentPack=path;
		boolean result = false;
		try
		{
			connection=(FileConnection)ConnectionFactory.openConnection(path,4);
			stream=connection.openInputStream();
			input=(DataInput)stream;
			if(this.stream.markSupported()) markStream((int)connection.fileSize());
			cachedHash=path.toLowerCase().hashCode();
			result = true;
		}
		catch(final IOException localIOException)
		{
		}
		return result;
	}

	public void close()
	{
		// Closes the stream and connection only when a stream is open; position and currentPack
		// reset in every case.
		position = 0;
		currentPack=null;
		if(this.stream!=null)
		{
			try
			{
				this.stream.close();
			}
			catch(final Exception localException)
			{
			}
			try
			{
				connection.close();
			}
			catch(final Exception localException1)
			{
			}
			input=null;
			stream=null;
			connection=null;
		}
	}

	/**
	 * Entries are stride ints with the key at offset and must be sorted ascending by key. Returns
	 * the array index of the key, not the entry number, so callers read the other fields at +1 and
	 * +2; e.g. stride 3, offset 1, match at entry 2 returns 7.
	 */
	private static int binarySearch(final int[] field,final int key,final int stride,final int offset)
	{
		int low=0;
		int high=(field.length/stride)-1;

		while(low<=high)
		{
			int mid=(low+high)>>>1;
			long midVal=field[mid*stride+offset];

			if(midVal<key) low=(mid+1);
			else if(midVal>key) high=(mid-1);
			else return mid*stride+offset; // key found
		}

		// On a miss, returns -(insertion entry + 1), which is always negative.
		return -(low+1); // key not found
	}

	/**
	 * Each '..' climbs one directory, a leading '/' or './' is dropped, and a base ending in a
	 * file name (a '.' after its last '/') loses it. Example: base 'a/b/c.txt', path '../d.png'
	 * gives countUp 1, base 'a/b/', cut moves from 3 to 1, result 'a/d.png'.
	 */
	public static String resolvePath(String base,String path)
	{
		int pindex,countUp,nindex=path.indexOf("..");

		countUp=0;
		pindex=nindex;

		while(nindex!=-1)
		{
			nindex=path.indexOf("..",nindex+2);
			countUp++;

			if(nindex>0) pindex=nindex;
		}

		// Keeps only the text after the last '../'.
		if(pindex!=-1) path=path.substring(pindex+3);

		if(path.startsWith("/")) path=path.substring(1);
		else if(path.startsWith("./")) path=path.substring(2);

		if(!base.endsWith("/"))
		{
			final int fs=base.lastIndexOf('/');
			pindex=base.lastIndexOf('.');

			if(fs!=-1&&pindex!=-1&&fs<pindex) base=base.substring(0,fs);

			base=base+'/';
		}

		int cut=base.lastIndexOf('/');
		int nc=0;

		for(nindex=cut;nindex!=-1;nindex=pindex)
		{
			pindex=base.lastIndexOf('/',nindex-1);

			// A slash at index 0 is not counted, so base '/a/' with one '..' leaves nc at 0 and
			// throws.
			if(pindex>0&&pindex<nindex&&countUp==++nc) cut=pindex;
		}

		if(countUp>nc) throw new IllegalStateException("can't navigate into the target path: "+base+" >> "+path);

		return base.substring(0,cut+1)+path;
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T
	{
		// The unchecked cast is erased, so the original exception is thrown as is; the return type
		// only lets callers write throw.
		throw (T)t;
	}

}
