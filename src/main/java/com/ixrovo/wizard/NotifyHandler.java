package com.ixrovo.wizard;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class NotifyHandler extends Handler {

	private GirlWar activity;

	NotifyHandler(GirlWar activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {

		Bundle data = msg.getData();
		// Bundle.getString gives null when the key "notify" is missing, and that null is passed on
		// to showToast.
		String notify = data.getString("notify");

		this.activity.showToast(notify);
	}

}
