/*
 * Holds device traits and key settings in a lazily created singleton, filled with fixed defaults
 * by createDefault and logged once on creation. Callers query a screen mode from the display's
 * size class, feature bits and vendor, or export a property table into a buffer or another table.
 * Static helpers read Linux proc and sys files through a cat process and parse CPU and memory
 * figures from the text. They answer 0 or false when a read or parse fails.
 */
package unnamed;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class DeviceInfo {

	private static DeviceInfo instance;

	public int vendor;
	public int phone;
	private int featureFlags;
	private Hashtable properties;
	public int softLeftKey=KeyCodes.SOFT_LEFT;
	public int softRightKey=KeyCodes.SOFT_RIGHT;
	public int spaceKey=' ';
	public String versionCode="1";
	public String falseText="false";
	public String trueText="true";
	public int mode=0;

	/**
	 * Size classes 1 and 2 give 0, class 3 gives 1 and class 4 gives 2; any other class falls back
	 * to the size, so 480x800 gives 1 and 240x320 gives 0.
	 */
	public int getScreenMode(int w, int h) {
		int hint=0;
		switch (DisplayManager.instance.sizeClass) {
		case 1:
		case 2:
			break;
		case 3:
			hint=1;
			break;
		case 4:
			hint=2;
			break;
		default:
			if (h>320 && w>240) {
				hint=1;
			}
		}
		return hint;
	}

	public boolean hasFeatureFlag(int flag) {
		return (featureFlags & flag)!=0;
	}

	@Override
	public String toString() {
		String res="";
		res+="Vendor: "+vendor;
		res+=" Phone: "+phone;
		res+=" Flags: "+this.featureFlags;
		return res;
	}


	/**
	 * Reads the static instance directly, so getInstance must have run before.
	 */
	public static boolean isVendor(int pVendor) {
		return instance.vendor==pVendor;
	}

	public static DeviceInfo getInstance() {
		if (instance==null) {
			if ((instance=createDefault())!=null) {
                Log.log(instance.toString(), 10);
			}
		}
		return instance;
	}

	/**
	 * Built once; later changes to vendor or phone do not reach the table.
	 */
	public Hashtable getProperties() {
		if (properties==null) {
			properties=new Hashtable();
			properties.put("pi.vendor", ""+vendor);
			properties.put("pi.phone", ""+phone);
			properties.put("pi.build_date", "15:09 MESZ 07 Sep 2012");
			properties.put("pi.build_version", "1.2.7");
			properties.put("pi.language", "German");
		}
		return properties;
	}

	/**
	 * Appends each entry as " key='value'", in the table's enumeration order.
	 */
	public void appendProperties(StringBuffer buff) {
		Hashtable props=getProperties();
		Enumeration enu=props.keys();
		while (enu.hasMoreElements()) {
			String key=(String)enu.nextElement();
			buff.append(" ");
			buff.append(key).append("=").append("'"+((String)props.get(key))+"'");
		}		
	}

	public void copyProperties(Hashtable props) {
		Hashtable own=getProperties();
		Enumeration enu=own.keys();
		while (enu.hasMoreElements()) {
			Object key=enu.nextElement();
			props.put(key,own.get(key));
		}
	}

	/**
	 * Defaults: vendor 5 and feature bit 128 set, so hasFeatureFlag(128) is true and
	 * hasFeatureFlag(256) is false.
	 */
	private static DeviceInfo createDefault() {
		DeviceInfo instance=new DeviceInfo();
		instance.vendor=5;
		instance.featureFlags=128;
		instance.spaceKey=60;
		instance.versionCode="2";
		return instance;
	}

	

	

	/**
	 * Chunks are decoded one at a time and concatenated; on any failure the text read so far,
	 * possibly empty, is returned.
	 */
	private static String readProcFile(String path) {
		String line="";
		try {
			String[] command = {"/system/bin/cat", path};//for android
			Process process = new ProcessBuilder(command).start();
			InputStream is = process.getInputStream();
			byte[] buff=new byte[4096];
			int len;
			while ((len=is.read(buff))!=-1) {
				line+=new String(buff, 0, len);
			}
			is.close();	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return line;
	}

	private static String readCpuInfo() {
		return readProcFile("/proc/cpuinfo");
	}

	private static String readMemInfo() {
		return readProcFile("/proc/meminfo");
	}

	private static String readMaxFreq() {
		return readProcFile("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
	}

	public static float getBogoMips() {
		float value=0;
		String info=readCpuInfo();
		if (info.length()>0) {
			// Skips the 10-character label: for a line "BogoMIPS<tab>: 38.40" the text kept up to
			// the newline is " 38.40", which parses to 38.4, while an unparsable value leaves 0.
			int pos=info.indexOf("BogoMIPS\t:")+10;
			info=info.substring(pos);
			pos=info.indexOf("\n");
			info=info.substring(0, pos);
			try {
				value=Float.parseFloat(info);
			} catch (NumberFormatException e) {
			}
		}
		return value;
	}

	public static int getMaxCpuFreq() {
		int value=0;
		// The file holds one number, trimmed of its newline before parsing; empty or unparsable
		// text gives 0.
		String info=readMaxFreq().trim();
		if (info.length()>0) {
			try {
				value=Integer.parseInt(info);
			} catch (NumberFormatException e) {
			}
		}
		return value;
	}

	public static int getMemTotal() {
		int value=0;
		String info=readMemInfo();
		if (info.length()>0) {
			// Offset 10 passes "MemTotal:" and one more character, and the value ends at the first
			// " kB" in the text, so "MemTotal:   2048000 kB" gives 2048000.
			int pos=info.indexOf("MemTotal:")+10;
			info=info.substring(pos, info.indexOf(" kB"));
			try {
				value=Integer.parseInt(info.trim());
			} catch (NumberFormatException e) {
			}
		}
		return value;
	}	

	public static boolean hasCpuFeature(String feature) {
		String info=readCpuInfo();
		// The feature list runs from after "Features" to the next "CPU"; without both labels there
		// is none. Tokens must match exactly.
		int pos=info.indexOf("Features")+8;
		int end=info.indexOf("CPU", pos);
		info=(pos<8||end<0) ? "" : info.substring(pos, end);
		if (info.length()>0) {
			StringTokenizer tokenizer=new StringTokenizer(info);
			String token;
			while (tokenizer.hasMoreTokens()) {
				token=tokenizer.nextToken();
				if (token.equals(feature)) {
					return true;
				}
			}
		}
		return false;
	}

}
