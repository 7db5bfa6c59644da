/*
 * Starts the game through GameDriver and prints the window size, the running scene and the node
 * count of each layer, so the start can be seen in the console. It then checks that the main scene
 * is running with its main layer as the first child.
 */
package com.ixrovo.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: README's start command runs this and prints what runs. */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
    @Test
    public void gameStartsWithMainMenuRunning() {
        GameDriver game = new GameDriver();
        // Printed for the person running the start command; only the two assertions below decide
        // whether the test passes.
        System.out.println("Window: " + Director.getInstance().getWindowSize().width + "x"
                + Director.getInstance().getWindowSize().height);
        System.out.println("Running scene: " + game.scene().getClass().getSimpleName());
        for (Node layer : game.scene().getChildren()) {
            System.out.println("  layer " + layer.getClass().getSimpleName() + ": "
                    + layer.getChildren().size() + " nodes");
        }
        assertSame(game.activity.mainScene, game.scene());
        assertEquals(game.activity.mainScene.mainLayer, game.scene().getChildren().get(0));
    }
}
