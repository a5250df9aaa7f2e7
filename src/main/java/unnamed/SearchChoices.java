package unnamed;

/**
 * The choices of the tour search form and the values they stand for; value arrays are indexed by
 * the choice index, flagValues by the sport index.
 */
public class SearchChoices
{
   public static final String[] modeOnline = { "Kartenposition", "GPS-Position", "Tourname", "Ortsname" };
   public static final String[] modeOffline = { "Kartenposition", "GPS-Position", "Tourname" };

   /** Level of the tour (0 easy to 2 hard), -1 for any. */
   public static final String[] difficultyLabels = { "alle", "leicht", "mittel", "schwer" };
   public static final int[] difficultyValues = { -1, 0, 1, 2 };

   /** Kilometres around the origin. */
   public static final String[] radiusLabels = { "5 km", "10 km", "25 km", "50 km", "100 km" };
   public static final int[] radiusValues = { 5, 10, 25, 50, 100 };

   /** Longest duration in minutes, 0 for any. */
   public static final String[] durationLabels = { "alle", "bis 1 Std.", "bis 2 Std.", "bis 4 Std.", "bis 8 Std." };
   public static final int[] durationValues = { 0, 60, 120, 240, 480 };

   /** Sort order by index: distance, title, difficulty. */
   public static final String[] sortLabels = { "Entfernung", "Name", "Schwierigkeit" };

   /** [0] the sport names, [1] their icons; the sport index of a tour picks both. */
   public static final String[][] sportLabels = { { "Wandern", "Biken" }, { "wandern.png", "rad.png" } };
   public static final String[][] sportLabelsCompact = sportLabels;
   public static final int[] flagValues = { 1, 2 };
}
