// Stand-in for the 2D engine: only the page control's callback interface, which the game
// implements.
package com.wiyun.engine.nodes;

public final class PageControl {
    private PageControl() {
    }

    public interface IPageControlCallback {
        void onPageClicked(int index, int page);

        void onPageChanged(int index, int page);
    }
}
