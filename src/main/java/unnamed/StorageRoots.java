package unnamed;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class StorageRoots {
	
	private static String[] knownNames = new String[] {"sdcard","_sd","sd_","emmc","external","ext_card","extsdcard"};
	
	private static boolean isKnownName(String name) {
		if (name!=null) {
			for (int i=0;i<knownNames.length;i++){
				if (name.toLowerCase().indexOf(knownNames[i])>=0)
					return true;
			}
		}
		return false;
	}
	static void log(StringBuilder name,String msg) {
		if (name!=null) {
			name.append(msg).append("\n");
		}
	}
	
	private static StorageRoot makeRoot(String url,StringBuilder log){
		try {
			log(log,"     url: "+url);
			File dir = new File(url);
			log(log,"     exists: "+dir.exists()+" isDirectory: "+dir.isDirectory());
			if (dir.exists() && dir.isDirectory() && dir.canWrite()) {
				StorageRoot rootTest  = new StorageRoot(dir,log);
				return rootTest;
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
	public static Enumeration getRoots() {
		
		StringBuilder log = new StringBuilder();
		
		Hashtable roots = new Hashtable();

		File androidSD = Environment.getExternalStorageDirectory();
		String mountRoot = androidSD.getAbsolutePath()+"/";
		log(log,"Root: "+mountRoot);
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
		try {
		scanDir(new File("/mnt/"),roots,log);
		} catch (Exception ex) {
			log(log,"ERR3: "+ex.getMessage()+" "+ex);
		}
		
		for (String URL : readMounts()){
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
		
		 if (candidates.size()==0) {
			 MIDlet l = (MIDlet) MIDlet.a();
			 if (l!=null) {
				 String model = l.getAppProperty("Model");
				 if (model!=null && model.indexOf("5690")!=-1) {
					 File fdir = MIDlet.a().getFilesDir();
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

	private static ArrayList<String> readMounts() {

		ArrayList<String> roots = new ArrayList<String>();
		String mounts = "/proc/mounts";
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(new FileInputStream(mounts)));

			String line;

			while ((line = reader.readLine()) != null) {

				// Check that line contain vfat
				if (-1 != line.indexOf("vfat")) {

					String[] lineElements = line.split("\\s");

					if (lineElements[2].equals("vfat")) {
						String URL = lineElements[1];
						roots.add(URL);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace(); 
		}

		return roots;
	}
	
}
