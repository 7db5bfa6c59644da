package com.ixrovo.wizard;

import com.thirdparty.games.GameService;

/**
 * Submits the timestamp that saveTimestamp kept as the score of the board adKey.
 */
final class SubmitScoreTask implements Runnable {
	private GirlWar activity;

	SubmitScoreTask(GirlWar activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		GameService.submitScore(this.activity, this.activity.adKey, this.activity.timestamp);
	}
}
