package com.ixrovo.wizard;

import com.thirdparty.games.GameService;

/**
 * Submits the score that submitScore kept to the score board boardId.
 */
final class SubmitScoreTask implements Runnable {
	private GirlWar activity;

	SubmitScoreTask(GirlWar activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		GameService.submitScore(this.activity, this.activity.boardId, this.activity.score);
	}
}
