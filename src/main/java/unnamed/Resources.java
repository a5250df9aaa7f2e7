package unnamed;

/**
 * Label lists for the settings that offer a choice; a stored value is an index into its list.
 */
public class Resources {
    /** Shown for "true" and for anything else. */
    public static final String[] booleanLabels = {"Ein", "Aus"};

    /** "gps source": 0 detects, 1 a Bluetooth receiver, 2 the serial port. */
    public static final String[] GPS_SOURCES = {"Automatisch", "Bluetooth GPS", "Serielles GPS"};

    public static final String[] GPS_SOURCES_SONYERICSSON = {"Automatisch", "Bluetooth GPS", "Internes GPS"};

    /** ReticlePane's direction arrow: off, bearing, to target, course, compass. */
    public static final String[] directionPointerOptions = {"Aus", "Peilung", "Ziel", "Kurs", "Kompass"};

    /** ReticlePane's compass rose: off, by course or by compass; from 2 on filled. */
    public static final String[] compassOptions = {"Aus", "Kurs", "Kompass", "Kurs (gef\u00fcllt)", "Kompass (gef\u00fcllt)"};

    /** ReticlePane's centre dot: off, always, only while active. */
    public static final String[] centralPointOptions = {"Aus", "Immer", "Nur aktiv"};

    /** "waypoints.searchmode". */
    public static final String[] searchRadii = {"nur vom Track", "1 km", "10 km", "25 km", "50 km"};

    /** "trk.pen.size". */
    public static final String[] lineWidthNames = {"D\u00fcnn", "Mittel", "Dick"};
}
