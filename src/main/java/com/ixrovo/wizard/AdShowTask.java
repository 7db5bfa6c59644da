package com.ixrovo.wizard;

import com.ralrorix.ad.a;

/**
 * 广告显示
 */
final class AdShowTask implements Runnable {
	private GirlWar activity;
	
	AdShowTask(GirlWar activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		
		// The ad call runs only when adSwitch is exactly "1".
		if("1".equals(LayerConfig.adSwitch))
			a.a().b(this.activity);
	}
}
