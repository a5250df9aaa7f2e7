/*
 * A file dialog titled for choosing a track, rooted at the given path and offering .trk, .pk and
 * .gpx files.
 */
package fendelor.track;

import unnamed.PathMapper;

import fendelor.gui.FileDialog;

public abstract class TrackSelectDialog extends FileDialog {


    private static final String[] allExtensions = { ".trk", ".pk", ".gpx" };
    private static final String[] trackExtensions = { ".trk", ".gpx" };
    

	public TrackSelectDialog(String root) 
	{
		super("Track ausw\u00e4hlen", root,
                  31,
                  allExtensions, new PathMapper());
	}
}
