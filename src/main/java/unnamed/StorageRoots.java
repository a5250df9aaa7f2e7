/*
 * Finds writable storage folders and returns their paths as an Enumeration. listRoots collects
 * StorageRoot objects in a Hashtable keyed by id, where a duplicate id keeps the first entry. It
 * gathers the primary external storage directory, its writable subfolders whose names match a
 * known pattern, and the app's folders on further volumes. Every step writes to one log that is
 * sent to Log.info at the end.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class StorageRoots {
	
	private static String[] knownNames = new String[] {"sdcard","_sd","sd_","emmc","external","ext_card","extsdcard"};
	
	/**
	 * The match is a case-insensitive substring: "extSdCard" matches through "sdcard", while
	 * "MicroSD" matches no pattern.
	 */
	private static boolean isKnownName(String name) {
		if (name!=null) {
			for (int i=0;i<knownNames.length;i++){
				if (name.toLowerCase().indexOf(knownNames[i])>=0)
					return true;
			}
		}
		return false;
	}
	static void log(StringBuilder log,String msg) {
		if (log!=null) {
			log.append(msg).append("\n");
		}
	}
	
	/**
	 * Only an existing, writable directory yields a root; errors are logged and return null.
	 */
	private static StorageRoot makeRoot(String url,StringBuilder log){
		try {
			log(log,"     url: "+url);
			File dir = new File(url);
			log(log,"     exists: "+dir.exists()+" isDirectory: "+dir.isDirectory());
			if (dir.exists() && dir.isDirectory() && dir.canWrite()) {
				return new StorageRoot(dir,log);
			}
		} catch (Exception ex) {
			log(log,"     ERR0: "+ex.getMessage()+" "+ex);
		}
		return null;
	}
	
	private static void scanDir(File dir,Hashtable roots,StringBuilder log) {
		try {
			log(log,"["+dir.getName()+"]");
			File[] files = dir.listFiles();
			if (files!=null){
				for (int i=0;i<files.length;i++) {
					File fDir = files[i];
					if (fDir!=null) {
						String name= fDir.getName();
						boolean isKName = isKnownName(name);
						log(log,"  name: "+name+" Known: "+isKName);
						
						// Every child is tried, so each one shows in the log, but only known names
						// are added.
						StorageRoot root = makeRoot(dir.getAbsolutePath()+"/"+name,log);
						if (root!=null && isKName) {
							addRoot(root,roots,log);
						}
					}
				}
			}
		} catch (Exception ex) {
			log(log,"ERR1: "+ex.getMessage()+" "+ex);
		}
	}
	private static void addRoot(StorageRoot root,Hashtable roots,StringBuilder log) {
		if (roots.get(root.getId())!=null) {
			log(log,"   ERR2: Already existing, Root ID: "+root.getId());
		} else { 
			roots.put(root.getId(),root);
		}
	}
	public static Enumeration listRoots() {
		
		StringBuilder log = new StringBuilder();
		
		Hashtable roots = new Hashtable();

		File androidSD = Environment.getExternalStorageDirectory();
		String mountRoot = androidSD.getAbsolutePath()+"/";
		log(log,"Root: "+mountRoot);
		// The primary directory is added when listFiles returns non-null, and it is scanned
		// whenever it exists.
		if (androidSD.exists()){
			if (androidSD.listFiles()!=null) {
				try {
					StorageRoot root = new StorageRoot(androidSD,log);
					addRoot(root, roots,log);
				} catch (Exception ex) {
					log(log,"ERR4: "+ex);
				}
			}
			scanDir(androidSD,roots,log);
		}
		for (String URL : readAppDirs()){
				StorageRoot root = null;
				if ((root = makeRoot(URL, log))!=null){
					addRoot(root, roots, log);
				}
		}
		
		Enumeration en = roots.elements();
		Vector candidates = new Vector();
		while (en.hasMoreElements()) {
			 StorageRoot root = (StorageRoot)en.nextElement();
			 candidates.add(root.getPath());
		}
		Log.info(log.toString());
		
		 // If nothing was found and the app property Model contains "5690", the app's files
		 // directory is offered when it can be listed.
		 if (candidates.size()==0) {
			 MIDlet midlet = MIDlet.getApp();
			 if (midlet!=null) {
				 String model = midlet.getAppProperty("Model");
				 if (model!=null && model.indexOf("5690")!=-1) {
					 File fdir = MIDlet.getApp().getFilesDir();
					 if (fdir.exists()) {
						 if (fdir.list()!=null) {
							 candidates.add(fdir.getAbsolutePath()+"/");
						 }
					 }
				 }
			 }
		 }
		
		return candidates.elements();
	}

	/**
	 * The app's own folders on the removable volumes Android reports (entry 0 is on the primary
	 * storage, which is scanned above).
	 */
	private static ArrayList<String> readAppDirs() {

		ArrayList<String> roots = new ArrayList<String>();
		try {
			File[] dirs = MIDlet.getApp().getExternalFilesDirs(null);
			// Starting at 1 skips the primary volume; null entries are skipped, and mkdirs is
			// called on each folder.
			for (int i = 1; dirs != null && i < dirs.length; i++) {
				if (dirs[i] != null) {
					dirs[i].mkdirs();
					roots.add(dirs[i].getAbsolutePath());
				}
			}
		} catch (Exception e) {
			// Failures are printed, and whatever was already collected is returned.
			e.printStackTrace(); 
		}

		return roots;
	}
	
}
