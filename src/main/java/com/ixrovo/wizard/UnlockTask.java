package com.ixrovo.wizard;

import com.thirdparty.games.GameService;

/**
 * Unlocks the achievement whose id scheduleUnlock left in achievementId.
 */
final class UnlockTask implements Runnable {
	private GirlWar activity;

	UnlockTask(GirlWar activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		GameService.unlockAchievement(this.activity, this.activity.achievementId);
	}
}
