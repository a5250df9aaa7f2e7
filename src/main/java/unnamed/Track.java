package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A track: its path of track points in segments, its waypoints and its route points, with length,
 * elevation and duration. Files: .trk (format 4, text, see Waypoint.format), .gpx (format 1, GPX
 * 1.1), a binary form (format 2), and entries of .pk packs ("x.pk/dir/name.trk", read only).
 * The flag writable allows save; compress simplifies the path while reading. Files are read
 * through ImportTask and written through ExportFinishTask.
 */
public class Track {
	public static final int FORMAT_GPX = 1;
	public static final int FORMAT_BINARY = 2;
	public static final int FORMAT_TRK = 4;

	private static int lastId;

	public int format = FORMAT_TRK;
	/** How far a read has come; 0 while none is under way. */
	public float progress;
	public boolean saved;
	public boolean exported;
	public int sportIndex;
	/** The last fix of the recording. */
	public Waypoint currentPoint;
	/** The recording's observer; non-null while the track records. */
	FixObserver recorder;
	/** The route points. */
	public ObjectList routePoints = new ObjectList(8);
	/** One float[] {distance along the track in m, altitude in m} per track point with altitude. */
	public ObjectList elevationData = new ObjectList(16);
	/** Length of the path in metres. */
	public double totalLength;
	/** Waypoint the map shows first when the track opens. */
	public Waypoint pendingWaypoint;
	/** Reference position, set by setReference. */
	public GeoPosition position;

	private ObjectList nodes = new ObjectList();
	private ObjectList points = new ObjectList(16);
	/** Index of the first point of each segment after the first, as Integer. */
	private ObjectList segments = new ObjectList(4);
	private Headers attributes = new Headers();
	private final int id = ++lastId;
	private final boolean writable;
	private String path;
	private boolean dirty;
	private boolean loaded;
	private boolean loading;
	private Layer layer;
	private int ascent;
	private float lastAltitude = -1;

	public Track(boolean writable, String path) {
		this(writable, path, false);
	}

	/**
	 * Reads the file at path if it exists; a broken file throws IllegalArgumentException naming
	 * the line.
	 */
	public Track(boolean writable, String path, boolean compress) {
		this.writable = writable;
		this.path = path;
		if (path != null && path.toLowerCase().endsWith(".gpx"))
			format = FORMAT_GPX;
		if (path != null)
			readFile(compress);
	}

	/** A fresh, unsaved recording. */
	public static Track createRecording() {
		return new Track(true, null);
	}

	/** to takes over the points of from, after its own ones and in a new segment. */
	public static void replaceContent(Track from, Track to) {
		if (from == null || to == null || from == to)
			return;
		int base = to.nodes.size();
		if (base > 0 && from.nodes.size() > 0)
			to.segments.add(new Integer(base));
		for (int i = 0; i < from.segments.size(); i++)
			to.segments.add(new Integer(base + ((Integer) from.segments.get(i)).intValue()));
		for (int i = 0; i < from.nodes.size(); i++)
			to.nodes.add(from.nodes.get(i));
		for (int i = 0; i < from.points.size(); i++)
			to.points.add(from.points.get(i));
		for (int i = 0; i < from.routePoints.size(); i++)
			to.routePoints.add(from.routePoints.get(i));
		to.update();
		to.dirty = true;
	}

	public static void setSaved(Track t, boolean saved) {
		t.saved = saved;
	}

	/** Gives wp its pixel on layer in posX and posY. */
	public static void attach(Waypoint wp, Layer layer) {
		if (wp != null && layer != null) {
			int[] p = layer.toPixels(wp);
			if (p != null) {
				wp.posX = p[0];
				wp.posY = p[1];
			}
		}
	}

	private void readFile(boolean compress) {
		PackStream entry = null;
		try {
			if (needsLicense()) {
				entry = PackReader.open(path, null, PackReader.MODE_PACKED);
				if (entry == null || entry.isDetached())
					return;
				load(entry, false, null, compress);
			} else if (FileCheck.exists(path)) {
				new ImportTask(this, path, format == FORMAT_BINARY, false, null, compress).execute();
			} else {
				return;
			}
			dirty = false;
			loaded = true;
			saved = true;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalArgumentException(path + ": " + e);
		} finally {
			if (entry != null)
				entry.close();
		}
	}

	/** Reads the binary form. */
	public void read(InputStream in, boolean append) {
		try {
			DataInputStream din = new DataInputStream(in);
			if (din.readInt() != 0x54524B32)
				throw new IllegalArgumentException("Kein Track");
			if (!append)
				clear();
			int base = nodes.size();
			readPoints(din, nodes);
			readPoints(din, points);
			readPoints(din, routePoints);
			for (int i = din.readInt(); i > 0; i--)
				segments.add(new Integer(base + din.readInt()));
			if (base > 0)
				segments.add(new Integer(base));
			update();
		} catch (IOException e) {
			throw new IllegalArgumentException("Track: " + e);
		}
	}

	private static void readPoints(DataInputStream in, ObjectList list) throws IOException {
		for (int i = in.readInt(); i > 0; i--) {
			int priority = in.readByte();
			GeoPosition pos = new GeoPosition(in.readFloat(), in.readFloat(), in.readFloat());
			long time = in.readLong();
			String name = in.readUTF();
			String desc = in.readUTF();
			Waypoint wp = new Waypoint(pos, name.length() > 0 ? name : null, desc.length() > 0 ? desc : null);
			wp.priority = priority;
			wp.time = time;
			list.add(wp);
		}
	}

	/** Reads .trk or GPX text, told apart by the first character. */
	public void load(InputStream in, boolean append, ImportOptions options, boolean compress) {
		if (!append)
			clear();
		parseStream(in, options, compress);
	}

	/**
	 * Reads .trk or GPX text; with clear the track is emptied first. target is opened before and
	 * closed after reading.
	 */
	public void parse(InputStream in, boolean clear, Closeable target, boolean compress) {
		if (target != null)
			target.init();
		try {
			if (clear)
				clear();
			parseStream(in, null, compress);
		} finally {
			if (target != null)
				target.close();
		}
	}

	private void parseStream(InputStream source, ImportOptions options, boolean compress) {
		loading = true;
		int firstNew = nodes.size();
		try {
			BufferedInputStream in = new BufferedInputStream(source);
			in.mark(64);
			int first = in.read();
			int c = first;
			while (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == 0xEF || c == 0xBB || c == 0xBF)
				c = in.read();
			in.reset();
			if (c == '<') {
				parseGpx(in, options);
			} else {
				if (first == 0xEF)
					in.skip(3);
				parseText(new BufferedReader(new UmlautReader(in)), options);
			}
			if (firstNew > 0 && nodes.size() > firstNew)
				segments.add(new Integer(firstNew));
			if (compress)
				compress(firstNew);
			update();
		} catch (IOException e) {
			throw new IllegalArgumentException("Track: " + e);
		} finally {
			loading = false;
		}
	}

	private void parseText(BufferedReader r, ImportOptions options) throws IOException {
		boolean newSegment = false;
		int n = 0;
		String line;
		while ((line = r.readLine()) != null) {
			n++;
			line = line.trim();
			if (line.length() == 0 || line.charAt(0) == '#')
				continue;
			try {
				if (line.charAt(0) == '@') {
					int eq = line.indexOf('=');
					attributes.put(line.substring(1, eq).trim(), line.substring(eq + 1).trim());
				} else if (line.equals("S")) {
					newSegment = true;
				} else {
					String[] f = StringUtil.split(line, ';', 7);
					int priority = "PWR".indexOf(f[0]);
					if (priority < 0 || f[0].length() != 1 || f.length < 3)
						throw new IllegalArgumentException();
					float alt = f.length > 3 && f[3].trim().length() > 0 ? Float.parseFloat(f[3].trim()) : -1;
					Waypoint wp = new Waypoint(new GeoPosition(Double.parseDouble(f[1].trim()),
							Double.parseDouble(f[2].trim()), alt), f.length > 5 ? f[5] : null,
							f.length > 6 ? f[6] : null);
					wp.priority = priority;
					wp.time = f.length > 4 ? TrackUtil.parseTime(f[4]) : 0;
					if (priority == 0 && newSegment && nodes.size() > 0)
						segments.add(new Integer(nodes.size()));
					if (priority == 0)
						newSegment = false;
					addParsed(wp, options);
				}
			} catch (RuntimeException e) {
				throw new IllegalArgumentException("Zeile " + n + ": " + line);
			}
		}
	}

	private void addParsed(Waypoint wp, ImportOptions options) {
		if (wp.priority == 0) {
			if (options == null || options.trackPoints)
				nodes.add(wp);
		} else if (options == null || options.waypoints) {
			(wp.priority == 1 ? points : routePoints).add(wp);
		}
	}

	private void parseGpx(InputStream in, final ImportOptions options) {
		XmlParser.parse(in, new DefaultHandler() {
			private StringBuffer text = new StringBuffer();
			private Waypoint wp;
			private String name;
			private String desc;

			public void startElement(String uri, String local, String qName, Attributes atts) {
				String tag = local.length() > 0 ? local : qName;
				text.setLength(0);
				if (tag.equals("wpt") || tag.equals("trkpt") || tag.equals("rtept")) {
					wp = new Waypoint(new GeoPosition(Double.parseDouble(atts.getValue("lat")),
							Double.parseDouble(atts.getValue("lon")), -1f), null, null);
					wp.priority = tag.equals("wpt") ? 1 : tag.equals("trkpt") ? 0 : 2;
					name = null;
					desc = null;
				} else if (tag.equals("trkseg")) {
					if (nodes.size() > 0)
						segments.add(new Integer(nodes.size()));
				}
			}

			public void characters(char[] ch, int start, int length) {
				text.append(ch, start, length);
			}

			public void endElement(String uri, String local, String qName) {
				String tag = local.length() > 0 ? local : qName;
				String value = text.toString().trim();
				text.setLength(0);
				if (wp != null) {
					if (tag.equals("ele"))
						wp.setAltitude(Float.parseFloat(value));
					else if (tag.equals("time"))
						wp.time = TrackUtil.parseTime(value);
					else if (tag.equals("name"))
						name = value;
					else if (tag.equals("desc"))
						desc = value;
					else if (tag.equals("wpt") || tag.equals("trkpt") || tag.equals("rtept")) {
						addParsed(new Waypoint(wp, name, desc), options);
						wp = null;
					}
				} else if (tag.equals("name") && attributes.get("name") == null && value.length() > 0) {
					attributes.put("name", value);
				}
			}
		});
	}

	/** Keeps the points that RouteSimplifier keeps within 2 m, from index first on. */
	private void compress(int first) {
		int n = nodes.size() - first;
		if (n < 3 || segments.size() > 0)
			return;
		Waypoint origin = (Waypoint) nodes.get(first);
		double mx = 111320.0 * Math.cos(Math.toRadians(origin.getLatitude()));
		ObjectList vectors = new ObjectList(n);
		Hashtable back = new Hashtable();
		for (int i = first; i < nodes.size(); i++) {
			Waypoint wp = (Waypoint) nodes.get(i);
			Vector2 v = new Vector2((float) ((wp.getLongitude() - origin.getLongitude()) * mx),
					(float) ((wp.getLatitude() - origin.getLatitude()) * 110540.0));
			vectors.add(v);
			back.put(v, wp);
		}
		ObjectList kept = RouteSimplifier.simplify(2.0f, vectors);
		while (nodes.size() > first)
			nodes.removeAt(nodes.size() - 1);
		for (int i = 0; i < kept.size(); i++)
			nodes.add(back.get(kept.get(i)));
	}

	/** Recomputes length, elevation data and ascent from the track points. */
	private void update() {
		totalLength = 0;
		ascent = 0;
		lastAltitude = -1;
		elevationData.clear();
		ObjectList all = nodes;
		nodes = new ObjectList(all.size() + 16);
		ObjectList segs = segments;
		segments = new ObjectList(4);
		for (int i = 0; i < all.size(); i++) {
			if (segs.contains(new Integer(i)))
				segments.add(new Integer(i));
			append((Waypoint) all.get(i));
		}
	}

	private void append(Waypoint wp) {
		int n = nodes.size();
		if (n > 0 && !isSegmentStart(n))
			totalLength += ((Waypoint) nodes.get(n - 1)).distanceTo(wp);
		float alt = wp.getAltitude();
		if (alt != -1) {
			if (lastAltitude != -1 && alt > lastAltitude)
				ascent += (int) (alt - lastAltitude);
			lastAltitude = alt;
			elevationData.add(new float[] { (float) totalLength, alt });
		}
		if (layer != null)
			project(wp);
		nodes.add(wp);
	}

	private boolean isSegmentStart(int index) {
		return segments.size() > 0 && segments.contains(new Integer(index));
	}

	/** Writes the track in format 1 (GPX), 2 (binary) or 4 (.trk). */
	public void write(OutputStream out, int format) {
		try {
			if (format == FORMAT_BINARY) {
				DataOutputStream dout = new DataOutputStream(out);
				dout.writeInt(0x54524B32);
				writePoints(dout, nodes);
				writePoints(dout, points);
				writePoints(dout, routePoints);
				dout.writeInt(segments.size());
				for (int i = 0; i < segments.size(); i++)
					dout.writeInt(((Integer) segments.get(i)).intValue());
				dout.flush();
				return;
			}
			PrintWriter w = new PrintWriter(new OutputStreamWriter(out, "UTF-8"));
			if (format == FORMAT_GPX)
				writeGpx(w);
			else {
				w.print("# track\n");
				for (Enumeration e = attributes.keys(); e.hasMoreElements();) {
					Object key = e.nextElement();
					w.print("@" + key + "=" + attributes.get(key) + "\n");
				}
				writeLines(w, points);
				writeLines(w, routePoints);
				for (int i = 0; i < nodes.size(); i++) {
					if (i > 0 && isSegmentStart(i))
						w.print("S\n");
					w.print(((Waypoint) nodes.get(i)).format(FORMAT_TRK) + "\n");
				}
			}
			w.flush();
		} catch (IOException e) {
			throw new IllegalArgumentException("Track: " + e);
		}
	}

	private static void writeLines(PrintWriter w, ObjectList list) {
		for (int i = 0; i < list.size(); i++)
			w.print(((Waypoint) list.get(i)).format(FORMAT_TRK) + "\n");
	}

	private static void writePoints(DataOutputStream out, ObjectList list) throws IOException {
		out.writeInt(list.size());
		for (int i = 0; i < list.size(); i++) {
			Waypoint wp = (Waypoint) list.get(i);
			out.writeByte(wp.priority);
			out.writeFloat(wp.getLatitude());
			out.writeFloat(wp.getLongitude());
			out.writeFloat(wp.getAltitude());
			out.writeLong(wp.time);
			out.writeUTF(wp.getName());
			out.writeUTF(wp.getDescription());
		}
	}

	private void writeGpx(PrintWriter w) {
		w.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<gpx version=\"1.1\" creator=\"track export\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n");
		for (int i = 0; i < points.size(); i++)
			writeGpxPoint(w, "wpt", (Waypoint) points.get(i));
		if (routePoints.size() > 0) {
			w.print("<rte>\n");
			for (int i = 0; i < routePoints.size(); i++)
				writeGpxPoint(w, "rtept", (Waypoint) routePoints.get(i));
			w.print("</rte>\n");
		}
		if (nodes.size() > 0) {
			w.print("<trk>");
			if (attributes.get("name") != null)
				w.print("<name>" + xml(attributes.get("name").toString()) + "</name>");
			w.print("\n<trkseg>\n");
			for (int i = 0; i < nodes.size(); i++) {
				if (i > 0 && isSegmentStart(i))
					w.print("</trkseg>\n<trkseg>\n");
				writeGpxPoint(w, "trkpt", (Waypoint) nodes.get(i));
			}
			w.print("</trkseg>\n</trk>\n");
		}
		w.print("</gpx>\n");
	}

	private static void writeGpxPoint(PrintWriter w, String tag, Waypoint wp) {
		w.print("<" + tag + " lat=\"" + GeoPosition.formatCoordinate(wp.getLatitude(), 3) + "\" lon=\""
				+ GeoPosition.formatCoordinate(wp.getLongitude(), 3) + "\">");
		if (wp.getAltitude() != -1)
			w.print("<ele>" + wp.getAltitude() + "</ele>");
		if (wp.time > 0)
			w.print("<time>" + TrackUtil.formatTime(wp.time) + "</time>");
		if (wp.hasName())
			w.print("<name>" + xml(wp.getName()) + "</name>");
		if (wp.getDescription().length() > 0)
			w.print("<desc>" + xml(wp.getDescription()) + "</desc>");
		w.print("</" + tag + ">\n");
	}

	private static String xml(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '&')
				sb.append("&amp;");
			else if (c == '<')
				sb.append("&lt;");
			else if (c == '>')
				sb.append("&gt;");
			else if (c == '"')
				sb.append("&quot;");
			else
				sb.append(c);
		}
		return sb.toString();
	}

	public void save() {
		save(format);
	}

	/** Writes the track to its file; a track without a file, read-only or in a pack is not saved. */
	public void save(int format) {
		if (path == null || !writable || needsLicense())
			return;
		this.format = format;
		saved = false;
		try {
			new ExportFinishTask(this, path, 2, this).execute();
		} catch (Exception e) {
			Log.error("0095 Track speichern fehlgeschlagen! " + path, e);
		}
	}

	/** Ends the recording and saves what is unsaved. */
	public void close() {
		setRecording(false);
		if (dirty)
			save();
	}

	/** A recording resumed into this track continues in a new segment. */
	public void prepare() {
		startNewSegment();
	}

	public void setRecording(boolean recording) {
		if (!recording)
			recorder = null;
		else if (recorder == null)
			recorder = new RecordingAction(this, null, 0, 0, 0f, 0f, this);
	}

	public FixObserver getObserver() {
		if (recorder == null)
			setRecording(true);
		return recorder;
	}

	/** Appends a track point; while recording, a point without time gets the present time. */
	public synchronized void addPoint(Waypoint wp) {
		if (recorder != null && wp.time == 0)
			wp.time = System.currentTimeMillis();
		append(wp);
		dirty = true;
	}

	/** Adds a waypoint at pos. */
	public void addPoint(GeoPosition pos) {
		Waypoint wp = pos instanceof Waypoint ? (Waypoint) pos : new Waypoint(pos, null, null);
		if (wp.priority == 0)
			wp.priority = 1;
		points.add(wp);
		dirty = true;
	}

	/** Adds a waypoint, projected on the track's layer. */
	public void addPoi(Waypoint wp) {
		if (layer != null)
			project(wp);
		if (!points.contains(wp))
			points.add(wp);
	}

	/** Adds a route point that is also a track point; with poi it is a waypoint as well. */
	public void addWaypoint(GeoPosition pos, String name, boolean poi) {
		Waypoint wp = new Waypoint(pos, name, null);
		wp.priority = 2;
		routePoints.add(wp);
		addPoint(wp);
		if (poi)
			points.add(wp);
	}

	public void startNewSegment() {
		if (nodes.size() > 0 && !isSegmentStart(nodes.size()))
			segments.add(new Integer(nodes.size()));
	}

	/** The position the track is seen from; a layer projects the points on it. */
	public void setReference(GeoPosition pos, Layer layer) {
		position = pos;
		if (layer != null)
			setLayer(layer);
	}

	/** Projects all points on layer (their pixels posX and posY). */
	public void setLayer(Layer layer) {
		this.layer = layer;
		if (layer == null)
			return;
		ObjectList[] lists = { nodes, points, routePoints };
		for (int l = 0; l < lists.length; l++)
			for (int i = 0; i < lists[l].size(); i++)
				project((Waypoint) lists[l].get(i));
	}

	private void project(Waypoint wp) {
		int[] p = layer.toPixels(wp);
		if (p != null) {
			wp.x = wp.posX = p[0];
			wp.y = wp.posY = p[1];
		}
	}

	public void setPoints(ObjectList points) {
		this.points = points;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/** Shows the track on a map view without making it the map's track source. */
	public void attachView(Object view) {
		if (view instanceof MapState)
			((MapState) view).setTrack(this);
	}

	public void clear() {
		nodes.clear();
		points.clear();
		routePoints.clear();
		segments.clear();
		update();
		dirty = true;
	}

	/** The waypoints. */
	public ObjectList getPoints() {
		return points;
	}

	public ObjectList getWaypoints() {
		return points;
	}

	/** The track points. */
	public ObjectList getTrackPoints() {
		return nodes;
	}

	public Waypoint getPoint(int index) {
		return (Waypoint) nodes.get(index);
	}

	public int getPointCount() {
		return nodes.size();
	}

	public int getNodeCount() {
		return nodes.size();
	}

	public int size() {
		return nodes.size();
	}

	/** All points: track points, waypoints and route points. */
	public int getCount() {
		return nodes.size() + points.size() + routePoints.size();
	}

	public int getRoutePointCount() {
		return routePoints.size();
	}

	public Waypoint getRoutePointAt(int index) {
		return (Waypoint) routePoints.get(index);
	}

	/** The first track point, else the first waypoint or route point; null if empty. */
	public Waypoint getFirstPoint() {
		return nodes.size() > 0 ? (Waypoint) nodes.get(0) : points.size() > 0 ? (Waypoint) points.get(0)
				: routePoints.size() > 0 ? (Waypoint) routePoints.get(0) : null;
	}

	public Waypoint getLastPoint() {
		return nodes.size() > 0 ? (Waypoint) nodes.last() : getFirstPoint();
	}

	public double getLat() {
		Waypoint wp = getFirstPoint();
		return wp == null ? 0 : wp.getLatitude();
	}

	public double getLon() {
		Waypoint wp = getFirstPoint();
		return wp == null ? 0 : wp.getLongitude();
	}

	public String getPath() {
		return path;
	}

	/** The pack file of a track in a pack, else the path. */
	public String getSourcePath() {
		int ix = path == null ? -1 : path.toLowerCase().indexOf(".pk/");
		return ix < 0 ? path : path.substring(0, ix + 3);
	}

	public boolean needsLicense() {
		return path != null && path.toLowerCase().indexOf(".pk/") >= 0;
	}

	/** The document of the track (attribute "doc"), null if none. */
	public String getDocumentName() {
		String doc = attributes.getAttribute("doc");
		return doc != null && doc.length() > 0 ? doc : null;
	}

	public Headers getAttributes() {
		return attributes;
	}

	public int getId() {
		return id;
	}

	public double getLength() {
		return totalLength;
	}

	/** Height metres climbed along the track. */
	public int getAscent() {
		return ascent;
	}

	/** Seconds from the first to the last timed track point. */
	public long getDuration() {
		long first = 0;
		long last = 0;
		for (int i = 0; i < nodes.size(); i++) {
			long t = ((Waypoint) nodes.get(i)).time;
			if (t > 0) {
				if (first == 0)
					first = t;
				last = t;
			}
		}
		return Math.max(0, last - first) / 1000;
	}

	/** Distance along the track from its start to the point at index, in metres. */
	public double getDistanceTo(int index) {
		double d = 0;
		for (int i = 1; i <= index && i < nodes.size(); i++)
			if (!isSegmentStart(i))
				d += ((Waypoint) nodes.get(i - 1)).distanceTo((Waypoint) nodes.get(i));
		return d;
	}

	/** Index of the track point nearest to pos; -1 without points or position. */
	public int indexOfNearest(GeoPosition pos) {
		int best = -1;
		float min = Float.MAX_VALUE;
		if (pos == null)
			return -1;
		for (int i = 0; i < nodes.size(); i++) {
			float d = pos.distanceTo((Waypoint) nodes.get(i));
			if (d < min) {
				min = d;
				best = i;
			}
		}
		return best;
	}

	/** Index of the track point nearest to pos when it is at most 100 m away, else -1. */
	public int findIndex(GeoPosition pos) {
		int i = indexOfNearest(pos);
		return i >= 0 && pos.distanceTo((Waypoint) nodes.get(i)) <= 100 ? i : -1;
	}

	/** Distance along the track to the point nearest to pos, in metres. */
	public int getDistanceAt(GeoPosition pos) {
		return (int) distanceTo(pos);
	}

	public double distanceTo(GeoPosition pos) {
		int i = indexOfNearest(pos);
		return i < 0 ? 0 : getDistanceTo(i);
	}

	public boolean hasElevation() {
		return elevationData.size() > 0;
	}

	public boolean hasTimestamps() {
		return nodes.size() > 0 && ((Waypoint) nodes.get(0)).time > 0 && ((Waypoint) nodes.last()).time > 0;
	}

	public boolean hasDuration() {
		return getDuration() > 0;
	}

	/** Enough elevation data for a profile. */
	public boolean hasData() {
		return elevationData.size() > 1;
	}

	public boolean isReady() {
		return !loading;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** A destination: one route point and nothing else, not from a file. */
	public boolean isTarget() {
		return path == null && recorder == null && routePoints.size() == 1 && nodes.size() == 1;
	}

	/** A destination is only a visible mark; other tracks are opened and closed as tracks. */
	public boolean isVisible() {
		return isTarget();
	}

	/** No longer recording. */
	public boolean isClosed() {
		return recorder == null;
	}
}
