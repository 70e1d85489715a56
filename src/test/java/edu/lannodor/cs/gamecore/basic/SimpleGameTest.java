/*
 * Runs the sample game as SimpleMain does, once for the whole class. A shown MainFrame is built on
 * the shared BasicGameSetup.instance() and started through its Start Game menu item, and the
 * player comes from the same setup. The tests send right arrow key events straight to the
 * display's key listeners on the event thread and poll the player's location while the frame's
 * timer moves it. Each test reads the player's current location rather than assuming where it
 * starts.
 */
package edu.lannodor.cs.gamecore.basic;

import static edu.lannodor.cs.SwingDriver.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.lannodor.cs.gamecore.Location;
import edu.lannodor.cs.gamecore.MainFrame;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.concurrent.Callable;

import javax.swing.JMenuItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The sample game as SimpleMain joins it: a shown MainFrame on BasicGameSetup.instance(). */
public class SimpleGameTest {
  private static MainFrame<BasicBlock, BasicEntity> frame;
  private static BasicPlayer player;

  @BeforeClass
  public static void showGameAndStart() throws Exception {
    frame = onEdt(() -> {
      MainFrame<BasicBlock, BasicEntity> mf = new MainFrame<BasicBlock, BasicEntity>(BasicGameSetup.instance());
      mf.setVisible(true);
      // The first item of the first menu must be Start Game; clicking it starts the timer that the
      // first test checks is running.
      JMenuItem start = (JMenuItem) mf.getJMenuBar().getMenu(0).getMenuComponent(0);
      assertEquals("Start Game", start.getText());
      start.doClick();
      return mf;
    });
    // Read after the start, from the same shared setup the frame was built on.
    player = BasicGameSetup.instance().getLocalPlayer();
  }

  @AfterClass
  public static void close() throws Exception {
    onEdt(() -> { frame.getTimer().stop(); frame.dispose(); return null; });
  }

  /** Sends the right arrow key to the display's listeners; returns where the player is then. */
  private static Location<BasicBlock, BasicEntity> key(int id) throws Exception {
    return onEdt(() -> {
      // The event names the display as its source and is handed to each listener directly rather
      // than posted to the event queue.
      KeyEvent e = new KeyEvent(frame.getDisplay(), id, System.currentTimeMillis(), 0, KeyEvent.VK_RIGHT,
          KeyEvent.CHAR_UNDEFINED);
      for (KeyListener kl : frame.getDisplay().getKeyListeners()) {
        if (id == KeyEvent.KEY_PRESSED) kl.keyPressed(e); else kl.keyReleased(e);
      }
      return player.getLocation();
    });
  }

  private static Location<BasicBlock, BasicEntity> where() throws Exception {
    return onEdt(() -> player.getLocation());
  }

  /** Waits up to five seconds for the condition, checked on the event thread. */
  private static boolean waitFor(Callable<Boolean> cond) throws Exception {
    // 100 tries 50 ms apart make up the five seconds.
    for (int i = 0; i < 100; i++) {
      if (onEdt(cond)) return true;
      Thread.sleep(50);
    }
    return false;
  }

  @Test
  public void rightArrowMovesThePlayerRightUntilReleased() throws Exception {
    assertTrue(frame.getTimer().isRunning());
    Location<BasicBlock, BasicEntity> start = where();
    key(KeyEvent.KEY_PRESSED);
    // A gain of three partials shows the held key moved the player over several steps.
    assertTrue(waitFor(() -> player.getLocation().getPartialLocX() >= start.getPartialLocX() + 3));
    Location<BasicBlock, BasicEntity> stopped = key(KeyEvent.KEY_RELEASED);
    // Half a second after the release, the player must still be where the release left it, on the
    // row it started on.
    Thread.sleep(500);
    assertEquals(stopped, where());
    assertEquals(start.getLocY(), stopped.getLocY());
  }

  @Test
  public void walkingOntoALinkedBlockMovesThePlayerToTheLinkedScreen() throws Exception {
    BasicScreen second = new BasicScreen(8, 6);
    Location<BasicBlock, BasicEntity> target = new Location<BasicBlock, BasicEntity>(second, 3, 4);
    Location<BasicBlock, BasicEntity> here = where();
    onEdt(() -> {
      BasicBlock next = new BasicBlock();
      next.setLinkLocation(target);
      // The block right of the player gets a link to (3, 4) on a second, 8 by 6 screen.
      here.getScreen().setBlock(here.getLocX() + 1, here.getLocY(), next);
      return null;
    });
    key(KeyEvent.KEY_PRESSED);
    // The key is let go on the event thread as soon as the player is on the second screen, before
    // another step can move it.
    assertTrue(waitFor(() -> player.getLocation().getScreen() == second
        && key(KeyEvent.KEY_RELEASED) != null));
    // The player lands exactly on the link's target and is the entity the second screen's iterator
    // gives first.
    assertEquals(target, where());
    assertSame(player, second.createEntityIterator().next());
  }
}
