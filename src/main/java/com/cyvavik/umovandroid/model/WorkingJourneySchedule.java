/*
 * Read-only schedule row for one day. Each shift is a start and finish pair of time strings, and
 * the getters return them unparsed.
 */
package com.cyvavik.umovandroid.model;

/**
 * The agent's working shifts on a day of the week (0 Sunday to 6 Saturday): up to three, each
 * from a start to a finish time "HH:mm", both included.
 */
public class WorkingJourneySchedule {

	private int dayOfWeek;
	private String startTime1;
	private String finishTime1;
	/**
	 * Nothing here checks that a start precedes its finish, that the shifts don't overlap, or that
	 * the second and third shifts are filled.
	 */
	private String startTime2;
	private String finishTime2;
	private String startTime3;
	private String finishTime3;

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public String getStartTime1() {
		return startTime1;
	}

	public String getFinishTime1() {
		return finishTime1;
	}

	public String getStartTime2() {
		return startTime2;
	}

	public String getFinishTime2() {
		return finishTime2;
	}

	public String getStartTime3() {
		return startTime3;
	}

	public String getFinishTime3() {
		return finishTime3;
	}
}
