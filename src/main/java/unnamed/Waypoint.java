package unnamed;

/**
 * A point of a track: a track point (priority 0), a waypoint (1) or a route point (2), with an
 * optional name, description and time (ms since 1970, 0 if unknown). posX and posY are its pixel
 * on the map layer, where the map draws it (Track.setLayer, Track.attach); x and y that pixel as
 * its track was last projected.
 */
public class Waypoint extends GeoPosition {
	public int x;
	public int y;
	public int posX;
	public int posY;
	public long time;
	int priority;
	int id;
	private String name;
	private String description;
	private boolean marked;

	public Waypoint(GeoPosition pos, String name, String description) {
		super(pos.getLatitude(), pos.getLongitude(), pos.getAltitude());
		this.name = name;
		this.description = description;
		if (pos instanceof Waypoint) {
			Waypoint wp = (Waypoint) pos;
			time = wp.time;
			priority = wp.priority;
			marked = wp.marked;
			id = wp.id;
		}
	}

	/**
	 * A copy of wp with another description, belonging to the track with the given id.
	 */
	public Waypoint(Waypoint wp, String description, int id) {
		this(wp, wp.name, description);
		this.id = id;
	}

	public String getName() {
		return name != null ? name : "";
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean hasName() {
		return name != null && name.length() > 0;
	}

	public String getDescription() {
		return description != null ? description : "";
	}

	/**
	 * A description that starts with "doc=" names the document of the point.
	 */
	public boolean isDocumented() {
		return description != null && description.startsWith("doc=");
	}

	/**
	 * A marked waypoint (e.g. one sent in a message) stays in memory and is not written to the
	 * waypoint files.
	 */
	public boolean isPersistent() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * 0 the name, 1 the description.
	 */
	public String getProperty(int index) {
		return index == 0 ? getName() : getDescription();
	}

	/**
	 * Label lines shown beside the point: 0 the name, 1 the description; null if empty.
	 */
	public String getLabel(int index) {
		String s = index == 0 ? name : description;
		return s != null && s.length() > 0 ? s : null;
	}

	/**
	 * Format 4 is the line of a .trk file: type (P track point, W waypoint, R route point),
	 * latitude, longitude, altitude, time, name and description, separated by ';'. The other
	 * formats are those of GeoPosition.
	 */
	public String format(int mode) {
		if (mode != Track.FORMAT_TRK)
			return super.format(mode);
		StringBuffer sb = new StringBuffer();
		sb.append(priority == 0 ? 'P' : priority == 1 ? 'W' : 'R').append(';');
		sb.append(getLatitude()).append(';');
		sb.append(getLongitude()).append(';');
		if (getAltitude() != -1)
			sb.append(Math.round(getAltitude()));
		sb.append(';');
		if (time > 0)
			sb.append(TrackUtil.formatTime(time));
		if (hasName() || description != null)
			sb.append(';').append(clean(getName()));
		if (description != null)
			sb.append(';').append(clean(description));
		return sb.toString();
	}

	private static String clean(String s) {
		return s.replace(';', ',').replace('\n', ' ').replace('\r', ' ');
	}
}
