/*
 * Packs GameService.showBoards for the given activity into a Runnable that can be posted and run
 * later.
 */
package com.ixrovo.wizard;

import com.thirdparty.games.GameService;

/**
 * Opens the score boards.
 */
final class ShowBoardsTask implements Runnable {
	private GirlWar activity;

	ShowBoardsTask(GirlWar activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		GameService.showBoards(this.activity);
	}
}
