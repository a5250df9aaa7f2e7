/*
 * Tracks a timed trial of premium features and a rating reminder count, all in static state.
 * startUsageTimer reads the PTIME property and schedules a timer when the 20-minute budget is not
 * used up, or when 10 hours have passed since it ran out; the timer's firing marks the period as
 * ended. While the timer exists, isFeatureAllowed grants features in quiet mode. accumulateUsage
 * and stopUsageTimer add session time to PTIME, and flags grant features without a timer.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public class UsageTimer extends TimerTask {

	private static int flags;
	private static Timer timer;

	public static long startTime;
	public static boolean timerActive;

	/**
	 * Returns true if the feature is allowed.
	 */
	public static boolean isFeatureAllowed(int interFlags, boolean quiet) {
		boolean res=true;
		// Levels below 2 are always allowed; level 2 with no flag 1 and no timer answers false and
		// shows a 5-second notice only when quiet is true.
		if (interFlags>=2) {
			if (!isAllowedOrTimed(1, quiet)) {
				if (quiet) {
					Dialogs.showTimedInfo("Version Info", "Diese Funktion benötigt die TrailView Offline- bzw. Vollversion (mehr dazu unter www.trailview.example).",5000);
				}
				res=false;
			}
		}
		return res;
	}

	public static boolean isPremium(int interFlags) {
		// The timer is ignored here; only flag 8 or a level of 2 or more counts.
		return interFlags>=2 || isAllowedOrTimed(8,false);
	}

	public static boolean hasFlag(int flag) {
		return (flags & flag)!=0;
	}

	public static void setFlag(int flag) {
		flags|=flag;
	}



	public static void resetUsage() {
		try {
			PropertyManager.getInstance().setProperty("PTIME","");
		} catch (Exception e) {
		}		
	}

	/* PTIME property
	 * c + timestamp in ms: the usage period ended at that time
	 * p + time in ms: usage time accumulated so far
	 */
	public static void startUsageTimer() {
		timerActive=false;
		startTime= System.currentTimeMillis();
		try {
			String buff=PropertyManager.getInstance().getProperty("PTIME");
			if (buff!=null) {
				if (buff.startsWith("p")) {
					long tdif=Long.parseLong(buff.substring(1));
					// Example: "p900000" leaves 300000 ms, so the timer fires five minutes in; a
					// used-up budget is marked as ended instead.
					if (tdif<1200000L) {
						timer= new Timer();
						long remain= 1200000L -tdif;
						timer.schedule(new UsageTimer(), remain);
						timerActive=true;
					}
					else {
						saveTimestamp();
					}
					return;
				}
				else if (buff.startsWith("c")) {
					// A period that ended more than 10 hours ago grants a fresh 20 minutes;
					// otherwise no timer runs.
					long tdifCurrent=startTime-Long.parseLong(buff.substring(1));
					if (tdifCurrent>36000000L) {
						timer= new Timer();
						timer.schedule(new UsageTimer(), 1200000L);
						timerActive=true;
					}
					return;
				}
			}
			// No PTIME or another prefix, as after resetUsage, starts a full period, and
			// accumulateUsage then stores it as a p value.
			timer= new Timer();
			timer.schedule(new UsageTimer(), 1200000L);
			timerActive=true;
		} catch (Exception e) {
		}
		accumulateUsage();
	}

	private static boolean hasTimer() {
		return timer!=null;
	}

	private static boolean isAllowedOrTimed(int intf, boolean mobile) {
		return (mobile && hasTimer()) || hasFlag(intf);
	}

	@Override
	public void run() {
		// Dropping the timer ends quiet-mode access before the end time is stored.
		if (timer!=null) {
			timer.cancel();
			timer=null;
		}
		saveTimestamp();
	}


	/**
	 * Save current time in preferences
	 */
	public static void saveTimestamp() {
		try {
			timerActive=false;
			PropertyManager.getInstance().setProperty("PTIME", "c"+System.currentTimeMillis());
		} catch (Exception e) {
		}
	}

	/*
	 * Accumulate current usage since start call
	 */
	public static void accumulateUsage() {
		try {
			if (timerActive) {
				long tdif= System.currentTimeMillis()-startTime;
				String buff=PropertyManager.getInstance().getProperty("PTIME");
				if (buff!=null && buff.startsWith("p")) {
					tdif+=Long.parseLong(buff.substring(1));
				}
				PropertyManager.getInstance().setProperty("PTIME", "p"+tdif);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Ends this session's usage: its time is added to PTIME and the timer stops.
	 */
	public static void stopUsageTimer() {
		// Runs before timerActive is cleared, since accumulateUsage writes only while it is set.
		accumulateUsage();
		if (timer!=null) {
			timer.cancel();
			timer=null;
		}
		timerActive=false;
	}

	public static boolean incrementVoteCount() {
		boolean showCount=false;
		int voteCount=0;
		try {
			voteCount=PropertyManager.getInstance().getPropertyInt("VOTING");
		} catch (Exception e) {
		}
		// -1 means counting was turned off, and a read failure counts from 0; for example, 149
		// becomes 150 and answers true.
		if (voteCount!=-1) {
			voteCount++;
			if ((voteCount%150)==0) {
				showCount=true;
			}
			try {
				PropertyManager.getInstance().setProperty("VOTING",String.valueOf(voteCount));
			} catch (Exception e) {
			}
		}
		return showCount;
	}

	public static void resetVoteCount() {
		try {
			PropertyManager.getInstance().setProperty("VOTING",String.valueOf(-1));
		} catch (Exception e) {
		}		
	}

	/**
	 * Clears in-memory state only; PTIME and VOTING keep their values.
	 */
	public static void resetAll() {
		if (timer!=null) {
			timer.cancel();
			timer=null;	
		}		
		startTime=0;
		timerActive=false;
		flags=0;
	}


}
