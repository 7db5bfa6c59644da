/*
 * On each message, flashes the WarSlotSelectLayer slot sprite picked by message.what, plays a
 * sound, and 600 ms later sends message 4 to the GirlWar instance's handler.
 */
package com.ixrovo.wizard;

import android.os.Handler;
import android.os.Message;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.Repeat;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.actions.TintTo;

final class TintFlashHandler extends Handler {
   private WarSlotSelectLayer host;

   TintFlashHandler(WarSlotSelectLayer host) {
      this.host = host;
   }

   @Override
   public final void handleMessage(Message message) {
      int what = message.what;
      IntervalAction tint = (IntervalAction)TintTo.make(0.1F, 178, 127, 47, 255, 255, 255).autoRelease();
      // The flash is the tint's reverse followed by the tint, repeated twice, so at 0.1 s per step
      // it runs 0.4 s. Each message builds its own action, so no two messages share one.
      Action flash = Repeat.make((IntervalAction)Sequence.make((IntervalAction)tint.reverse().autoRelease(), tint).autoRelease(), 2).autoRelease();
      // A what outside 1 to 5 flashes nothing, but the sound and the delayed message 4 still
      // follow.
      switch(what) {
      case 1:
         this.host.slot1Sprite.runAction(flash);
         break;
      case 2:
         this.host.slot2Sprite.runAction(flash);
         break;
      case 3:
         this.host.slot3Sprite.runAction(flash);
         break;
      case 4:
         this.host.slot4Sprite.runAction(flash);
         break;
      case 5:
         this.host.slot5Sprite.runAction(flash);
      }

      SoundPlayer.playSound(2130968582);
      GirlWar.instance.messageHandler.sendEmptyMessageDelayed(4, 600L);
   }
}
