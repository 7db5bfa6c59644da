/*
 * Shows a hint overlay: a bar image centered horizontally and a wrapped yellow hint string in the
 * middle of the window. The constructor keeps the passed WarMultiplexLayer, adds both sprites, and
 * turns on touch and key input for the layer; every key press is then consumed without any action.
 */
package com.ixrovo.wizard;

import android.view.KeyEvent;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYSize;

public final class WarHintLayer extends Layer {
    
    WarMultiplexLayer battleStage;
    
    public WarHintLayer(WarMultiplexLayer battleStage) {
        super();
        
        this.battleStage = battleStage;
        WYSize ws = Director.getInstance().getWindowSize();
        
        // 标题
        Sprite imgBar = Sprite.make(R.drawable.hint_bar);
        // The bar's y position equals its own height, so where it sits depends on the image size,
        // not the window height.
        imgBar.setPosition(ws.width / 2, imgBar.getHeight());
        imgBar.autoRelease();
        addChild(imgBar);
        
        // 生成文字
        Label hintLabel = Label.make(GirlWar.instance.getString(R.string.hint), 14);
        hintLabel.setColor(WYColor3B.make(240, 210, 10));
        hintLabel.setPosition(ws.width / 2,  ws.height / 2);
        // Text wraps at two thirds of the window width, for example 320 pixels on a 480-wide
        // window.
        hintLabel.setLineWidth(ws.width * 2 / 3);
        hintLabel.autoRelease();
        addChild(hintLabel);
        
        setTouchEnabled(true);
        setKeyEnabled(true);
    }
    
    // 拦截所有按键事件
    public final boolean wyKeyDown(KeyEvent event) {        
        // Returning true marks every key as handled, so back and all other keys do nothing while
        // this layer takes key input.
        return true;
    }
}
