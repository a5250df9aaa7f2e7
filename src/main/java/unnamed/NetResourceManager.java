/*
 * Downloads files from a fixed server into a local cache and loads a properties file through that
 * cache. Most load methods differ only in the arguments they pass to loadFileImpl. loadFileImpl
 * skips cached files, fetches through the shared HttpFetcher, checks a server version header and
 * stores the bytes with a BytesWriteTask. A static offset maps cache paths to server URLs, and the
 * parsed properties stay cached until refreshProperties replaces them.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class NetResourceManager {

	private boolean ready;
	private boolean enabled;
	private static NetResourceManager instance;
	private Headers properties;

	/**
	 * ready is re-checked on each call until AppContext reports initialization, then stays true.
	 */
	public static NetResourceManager getInstance(){
		if (instance == null){
			instance = new NetResourceManager();
		}
		if (instance.ready == false){
			instance.ready = AppContext.isInitialized();
		}
		return instance;
	}

	public static void reset(){
		instance = null;
		netPathOffset = 0;
		FileCheck.reset();
	}

	/**
	 * Until ready, the flag is forced true, and isEnabled also reports true.
	 */
	public void setEnabled(boolean enabled){
		if (ready) {
			this.enabled = enabled;
		} else {
			this.enabled = true;
		}
	}
	
	public boolean isEnabled(){
		return ready ? this.enabled : true;
	}

	public byte[] loadFile(String resourcePath) throws IOException, InterruptedException, InvalidVersionException {
		return this.loadFileRange(resourcePath, 0, -1);
	}

	public byte[] loadFromNet(String resourcePath) throws IOException, InterruptedException, InvalidVersionException {
		return this.loadFileImpl(false, resourcePath, null, 0, -1, true);
	}

	public byte[] loadFileRange(String resourcePath, int rangeStart, int version) throws IOException, InterruptedException, InvalidVersionException {
		return this.loadFileWith(false, resourcePath, null, rangeStart, version);
	}

	public byte[] loadFileFrom(String resourcePath, String netPath, int rangeStart, int version) throws IOException, InterruptedException, InvalidVersionException {
		return this.loadFileWith(netPath != null, resourcePath, netPath, rangeStart, version);
	}

	public byte[] loadFileWith(boolean checkForGz, String resourcePath, String netPath, int rangeStart, int version) throws IOException, InterruptedException, InvalidVersionException {
		return loadFileImpl(checkForGz, resourcePath, netPath, rangeStart, version, false);
	}

	/**
	 * Returns null without fetching when the cached file exists and forceLoad is false. It also
	 * returns null when the manager is not ready or enabled is true. Checked exceptions pass
	 * through with their original type.
	 */
	public byte[] loadFileImpl(boolean checkForGz, String resourcePath, String netPath, int rangeStart, int version, boolean forceLoad) throws IOException, InterruptedException, InvalidVersionException {
		try {
			String fileCachePath = FileCheck.getParentPath(resourcePath);
			
			if (!FileCheck.exists(fileCachePath)){
				FileCheck.createDirs(fileCachePath);
			} else {
				if (FileCheck.exists(resourcePath) && !forceLoad){
					return null;
				}
			}
		
			if (!enabled && ready){
				String url = ((netPath == null) ? resolveUrl(resourcePath) : netPath);

				ResponseHolder response = new ResponseHolder();
				byte[] content = HttpFetcher.getInstance().fetch(url, null, null, response);

				// Content longer than 4 bytes whose bytes 1 to 3 equal the tested values is passed
				// to ByteDecoder.decode.
				if (checkForGz && (content != null && content.length > 4)){
					if (content[1] == (byte)0x50 && content[2] == (byte)0x4e && content[3] == (byte)0x47){
						ByteDecoder.decode(content);
					}
				}

				if (response.response != null){
					// A nonzero header newer than the requested version throws, and version -1
					// skips the check. For version 3, a header of 5 throws, while 3 or 2 passes.
					int fileversion = response.response.getInt("fileversion");
					if (fileversion != 0 && version != -1)
					{
						if (fileversion > version)
							throw new InvalidVersionException(resourcePath, version, fileversion);
					}
				}
				
				// rangeStart only rejects content shorter than itself; empty content also becomes
				// null and is not cached.
				if (content == null || (rangeStart > content.length || content.length == 0)){
					content = null;
				}

				if (content != null){
					// Once written, the file makes later calls for the same path return null at
					// the cache check.
					BytesWriteTask writer = new BytesWriteTask(this, resourcePath, 3, content);
					writer.execute();
				}
				return content;
			} else {
				return null;
			}
		} catch (Exception ex) {
			throw sneakyThrow(ex);
		}
	}

	/**
	 * Reads a cached file from disk; otherwise it downloads through loadFile, which may return
	 * null.
	 */
	public byte[] loadAny(String resourcePath) throws IOException, InterruptedException, InvalidVersionException {
		if (!FileCheck.exists(resourcePath))
			return loadFile(resourcePath);
		else
			return FileCheck.readBytes(resourcePath);
	}

	public Headers getProperties(){
		// A failed or empty load leaves properties null, so the next call tries again.
		if (this.properties == null){
			properties = new Headers();
			try {
				String pros = getNetBase();
				pros = StringUtil.ensureSlash(pros) + "properties2.mf";

				byte[] data = loadAny(pros);
				if (data == null){
					properties = null;
					return null;
				}
				properties.load(new ByteArrayInputStream(data)); 
			} catch (Exception e){
				Log.error("Loading \"properties2.mf\" failed!", e);
				properties = null;
			}
		}
		return properties;
	}

	public boolean hasProperties(){
		String pros;
		try {
			pros = getNetBase();
		} catch (Exception x){
			return false;
		}
		pros = StringUtil.ensureSlash(pros) + "properties2.mf";
		return FileCheck.exists(pros);
	}

	/**
	 * Moves properties2.mf aside to a .bak file so getProperties must download a new copy. On
	 * failure the backup is renamed back and an exception with a user message is thrown. On
	 * success the backup is deleted, and errors from that are ignored.
	 */
	public void refreshProperties(){
		try {
			properties = null;

			String pros = getNetBase();
			pros = StringUtil.ensureSlash(pros) + "properties2.mf";

			String prosBackup = pros + ".bak";

			boolean hasProps = false;
			
			FileCheck.deleteIfExists(StringUtil.ensureSlash(this.getNetBase()) + "properties.mf");
			FileCheck.deleteIfExists(prosBackup);

			if (FileCheck.exists(pros)){
				prosBackup = pros+".bak";
				FileCheck.rename(pros, "properties2.mf.bak");
				hasProps = true;
			}

			Headers res = null;
			try {
				res = this.getProperties();
			} catch(Exception x){
			}
			if (res == null){
				if (hasProps)
					FileCheck.rename(prosBackup,"properties2.mf");
				throw new Exception("Laden fehlgeschlagen, bitte pr\u00fcfe Deine Netzverbindung (z.B. kein APN aktiv?) ");
			}
			if (prosBackup != null)
			try {
				FileCheck.delete(prosBackup);
			} catch (Exception x){
			}
		} catch (Exception ex) {
			throw sneakyThrow(ex);
		}
	}

	public String getNetBase() throws IOException, MessageException {
		return StringUtil.ensureSlash(AppContext.getInstance().getDirectory("app")) + "net";
	}

	private String getBaseUrl(){
		return "http://files.example/net";
	}

	// maps a local path to the server, keeping the part after "/net"
	private String resolveUrl(String inPath){
		// The offset comes from the first path seen and is reused until reset, so every path must
		// share that prefix length. For "/a/app/net/x.bin" the offset is 10, and the URL ends in
		// "/x.bin".
		if (netPathOffset == 0){
			String key = "/net";
			int index = inPath.indexOf(key);
			netPathOffset = (index + key.length());
		}
		return (getBaseUrl()+ (inPath.substring(netPathOffset)));
	}

	// rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static int netPathOffset = 0;
}
