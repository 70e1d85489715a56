/*
 * Builds a MainFrame on a small GameSetup whose scrolling size, draw optimization and queued
 * entities each test chooses, then checks the display by painting it into a BufferedImage and
 * reading pixels. draw makes and packs the frame on its first call in a test. Later calls redraw
 * into the same frame, so a test can compare pictures from before and after a change. The last
 * test instead starts the frame's timer and watches the engine's steps.
 */
package edu.lannodor.cs.gamecore.basic;

import static edu.lannodor.cs.SwingDriver.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.lannodor.cs.gamecore.GameSetup;
import edu.lannodor.cs.gamecore.ListBasedPriorityQueue;
import edu.lannodor.cs.gamecore.Location;
import edu.lannodor.cs.gamecore.MainDisplay;
import edu.lannodor.cs.gamecore.MainFrame;
import edu.lannodor.cs.gamecore.PriorityQueue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JMenuBar;

import org.junit.After;
import org.junit.Test;

/** MainFrame and MainDisplay on setups of other scrolling, draw optimization and entities. */
public class MainDisplayTest {
  /** The sample game's pieces behind the scrolling and draw optimization that a test picks. */
  private static class Setup implements GameSetup<BasicBlock, BasicEntity> {
    final BasicPlayer player;
    /**
     * The player is added both to its screen and to this queue, which the frame takes through
     * getPriorityQueue.
     */
    final PriorityQueue<BasicBlock, BasicEntity> queue = new ListBasedPriorityQueue<BasicBlock, BasicEntity>();
    /**
     * One value serves both axes; the tests give it 0, 5 and -1.
     */
    final int scrolling;
    final boolean optimize;

    Setup(BasicScreen screen, int scrolling, boolean optimize) {
      this.scrolling = scrolling;
      this.optimize = optimize;
      player = new BasicPlayer(new Location<BasicBlock, BasicEntity>(screen, 2, 2));
      screen.addEntity(player);
      queue.add(player);
    }

    public void setMainFrame(MainFrame<BasicBlock, BasicEntity> mf) { }
    public BasicPlayer getLocalPlayer() { return player; }
    public PriorityQueue<BasicBlock, BasicEntity> getPriorityQueue() { return queue; }
    public int getScrollingX() { return scrolling; }
    public int getScrollingY() { return scrolling; }
    public boolean useDrawOptimization() { return optimize; }
    public JMenuBar getMenuBar() { return new JMenuBar(); }
    public void stopGame() { }
  }

  /** An entity that, once updated, gives the time of that update as its next one. */
  private static class Busy extends BasicEntityImpl {
    /**
     * volatile because the updates run on the event thread while the test thread reads the count
     * after sleeping.
     */
    volatile int updates;
    private int last;

    Busy(Location<BasicBlock, BasicEntity> loc) {
      super(loc);
    }

    /**
     * The time given is kept as the next update time, so after one update the entity is due again
     * at once.
     */
    public void update(int time) {
      last = time;
      updates++;
    }

    public int getUpdateTime() {
      return last;
    }
  }

  private MainFrame<BasicBlock, BasicEntity> frame;

  @After
  public void close() throws Exception {
    // The timer is stopped as well as the frame disposed, since one test starts it.
    onEdt(() -> { frame.getTimer().stop(); frame.dispose(); return null; });
  }

  /** Draws the player's view, in a frame laid out on the setup, and returns the display's pixels. */
  private BufferedImage draw(Setup setup) throws Exception {
    return onEdt(() -> {
      if (frame == null) {
        frame = new MainFrame<BasicBlock, BasicEntity>(setup);
        frame.pack();
      }
      MainDisplay<BasicBlock, BasicEntity> display = frame.getDisplay();
      display.draw(setup.player);
      // The image takes the display's size after pack, so its width shows how many pixels the view
      // spans.
      BufferedImage img = new BufferedImage(display.getWidth(), display.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics2D g = img.createGraphics();
      display.paintComponent(g);
      g.dispose();
      return img;
    });
  }

  private static final int RED = 0xFF0000, BLACK = 0;

  @Test
  public void aScrollingSizeOfZeroShowsTheWholeScreen() throws Exception {
    BufferedImage img = draw(new Setup(new BasicScreen(4, 3), 0, true));
    // A 4 by 3 screen shown 120 pixels wide gives 30 pixels per block, so (5, 5) lies in block (0,
    // 0) and (95, 65) in block (3, 2), which covers x 90 to 119 and y 60 to 89.
    assertEquals(120, img.getWidth());
    assertEquals(RED, img.getRGB(5, 5) & 0xFFFFFF); // the red corner of block (0, 0)
    assertEquals(RED, img.getRGB(95, 65) & 0xFFFFFF); // and of block (3, 2)
  }

  @Test
  public void scrollingWithoutDrawOptimizationLeavesNoOldBlocksBeyondTheScreen() throws Exception {
    Setup setup = new Setup(new BasicScreen(10, 10), 5, false);
    // With the player at (2, 2), block (0, 0) still sits at the top left.
    assertEquals(RED, draw(setup).getRGB(5, 5) & 0xFFFFFF); // block (0, 0) in the top left corner
    // Moving the player to column 0 scrolls the view, so pixel (5, 5) now falls beyond the
    // screen's left edge and must be drawn black instead of keeping the old red.
    onEdt(() -> { setup.player.setLocation(new Location<BasicBlock, BasicEntity>(setup.player.getLocation().getScreen(), 0, 2)); return null; });
    assertEquals(BLACK, draw(setup).getRGB(5, 5) & 0xFFFFFF); // now two blocks left of block (0, 0)
  }

  @Test
  public void anEntityDueAgainAtOnceIsUpdatedOnceAndTheStepsGoOn() throws Exception {
    Setup setup = new Setup(new BasicScreen(4, 3), -1, true);
    Busy busy = new Busy(setup.player.getLocation());
    setup.queue.add(busy);
    // This draw only builds the frame before its timer is started.
    draw(setup);
    onEdt(() -> { frame.getTimer().start(); return null; });
    Thread.sleep(500);
    // After half a second busy was updated just once, yet the player's update time passed 3, so
    // the steps went on while busy stayed due.
    assertEquals(1, busy.updates);
    assertTrue(onEdt(() -> setup.player.getUpdateTime()) > 3);
  }
}
