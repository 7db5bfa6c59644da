// Stand-in for the 2D engine: the callbacks a node receives when it is drawn, enters and exits.
package com.wiyun.engine.nodes;

public interface INodeVirtualMethods {
    void jDraw();

    void jOnEnter();

    void jOnEnterTransitionDidFinish();

    void jOnExit();
}
