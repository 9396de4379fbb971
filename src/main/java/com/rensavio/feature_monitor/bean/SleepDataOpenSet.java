/*
 * Holds the duration sent with the RtSleepOpen command. The presenter sends 180 to start and 0 to
 * stop.
 */
package com.rensavio.feature_monitor.bean;

public class SleepDataOpenSet {
	private int duration;

	public SleepDataOpenSet(int duration) {
		this.duration = duration;
	}
}
