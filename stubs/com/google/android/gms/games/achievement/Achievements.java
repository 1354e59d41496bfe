// Stand-in for Play Games' Achievements: records increments locally; nothing is sent.
package com.google.android.gms.games.achievement;

import java.util.HashMap;

import com.google.android.gms.common.api.GoogleApiClient;

import android.content.Intent;

public class Achievements {
	private final HashMap<String, Integer> mSteps = new HashMap<String, Integer>();

	/**
	 * Unlocking is neither recorded nor sent here, whereas real Play Games unlocks the
	 * achievement.
	 */
	public void unlock(final GoogleApiClient pClient, final String pId) {
	}

	public void increment(final GoogleApiClient pClient, final String pId, final int pNumSteps) {
		final Integer steps = this.mSteps.get(pId);
		this.mSteps.put(pId, (steps == null ? 0 : steps) + pNumSteps);
	}

	public Intent getAchievementsIntent(final GoogleApiClient pClient) {
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}

	public int getSteps(final String pId) {
		final Integer steps = this.mSteps.get(pId);
		return steps == null ? 0 : steps;
	}
}
