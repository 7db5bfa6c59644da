/*
 * Creates one WarArmedLayer as the scene's child, keeps it in the public armedLayer field for
 * callers, and marks the scene for auto release.
 */
package com.ixrovo.wizard;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;

public final class WarScene extends Scene {
    
    public WarArmedLayer armedLayer;
    
    // 构造器中进行初始化
    public WarScene() {
        Director.getInstance().getWindowSize();
        
        armedLayer = new WarArmedLayer();
        addChild(armedLayer);
        
        autoRelease(true); // 设置该场景可释放
    }
}
