// Stand-in for Play Games' Leaderboards: keeps the best submitted score per leaderboard locally; nothing is sent.
package com.google.android.gms.games.leaderboard;

import java.util.HashMap;

import com.google.android.gms.common.api.GoogleApiClient;

import android.content.Intent;

public class Leaderboards {
	private final HashMap<String, Long> mScores = new HashMap<String, Long>();

	/**
	 * Only a higher score is kept, locally, and nothing is sent, whereas real Play Games submits
	 * each score.
	 */
	public void submitScore(final GoogleApiClient pClient, final String pLeaderboardId, final long pScore) {
		final Long best = this.mScores.get(pLeaderboardId);
		if(best == null || pScore > best) {
			this.mScores.put(pLeaderboardId, pScore);
		}
	}

	public Intent getAllLeaderboardsIntent(final GoogleApiClient pClient) {
		return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
	}

	public Long getScore(final String pLeaderboardId) {
		return this.mScores.get(pLeaderboardId);
	}
}
