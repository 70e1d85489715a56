/*
 * Drives ScreenEditor as a user would: open starts it on a file in a temporary folder the way main
 * does and polls for its window. Each test then works the side panels, the two editor displays and
 * the menus with synthetic mouse events on the event thread. After File, Save, the test reads the
 * file back with ScreenEditor.readScreenVector. It checks blocks, entities and links, and that a
 * non-empty file named with .sel after the data file was written. The frame found by open stays in
 * a field so close can dispose it after each test.
 */
package edu.lannodor.cs.gamecore;

import static edu.lannodor.cs.SwingDriver.find;
import static edu.lannodor.cs.SwingDriver.menuItem;
import static edu.lannodor.cs.SwingDriver.mouse;
import static edu.lannodor.cs.SwingDriver.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import edu.lannodor.cs.gamecore.basic.BasicBlock1;
import edu.lannodor.cs.gamecore.basic.BasicEntityImpl;
import edu.lannodor.cs.gamecore.basic.BasicScreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** ScreenEditor as a user runs it: picks from the side panels, clicks the displays, uses the menus. */
public class ScreenEditorTest {
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  private JFrame frame;

  @After
  public void close() throws Exception {
    onEdt(() -> { if (frame != null) frame.dispose(); return null; });
  }

  /** A click as the mouse gives it: the pointer enters, then press, release and click. */
  private static void click(Component c, int x, int y, boolean right) {
    // The ENTERED event never carries the right button, since the pointer enters before any button
    // is pressed.
    mouse(c, MouseEvent.MOUSE_ENTERED, x, y, false);
    mouse(c, MouseEvent.MOUSE_PRESSED, x, y, right);
    mouse(c, MouseEvent.MOUSE_RELEASED, x, y, right);
    mouse(c, MouseEvent.MOUSE_CLICKED, x, y, right);
  }

  private static void clickCell(EditorDisplay d, Screen scr, int x, int y, boolean right) {
    mouse(d, MouseEvent.MOUSE_ENTERED, 0, 0, false); // draws the display, which sets its cell size
    Location cell = new Location(scr, x, y);
    // getDrawX and getDrawY give the cell's top left corner in display pixels, and the 2-pixel
    // offset keeps the click inside the cell rather than on its border.
    click(d, d.getDrawX(cell) + 2, d.getDrawY(cell) + 2, right);
  }

  /**
   * Walks the tree depth first in component order, so the first two EditorDisplays found are taken
   * below as the left and right ones.
   */
  private static void collect(Component c, List<EditorDisplay> out) {
    if (c instanceof EditorDisplay) out.add((EditorDisplay) c);
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents()) collect(child, out);
  }

  /** Starts the editor on the file as main does, and waits for its window. */
  private void open(String file) throws Exception {
    // The editor is created by invokeLater without waiting, so the loop looks for a shown frame by
    // title every 50 ms, up to 100 tries or about five seconds.
    SwingUtilities.invokeLater(() -> new ScreenEditor(BasicScreen.class.getName(), file));
    for (int i = 0; i < 100 && frame == null; i++) {
      Thread.sleep(50);
      onEdt(() -> {
        for (Frame f : Frame.getFrames())
          if (f.isShowing() && "Screen Editor".equals(f.getTitle())) frame = (JFrame) f;
        return null;
      });
    }
    assertNotNull(frame);
  }

  @Test
  public void blocksEntitiesAndLinksPlacedWithTheMouseAreSavedAndReadBack() throws Exception {
    String file = new File(dir.getRoot(), "screens.dat").getPath();
    open(file);
    onEdt(() -> {
      List<EditorDisplay> displays = new ArrayList<EditorDisplay>();
      collect(frame, displays);
      EditorDisplay left = displays.get(0), right = displays.get(1);
      BlockSelectorPanel blocks = find(frame, BlockSelectorPanel.class);
      EntitySelectorPanel entities = find(frame, EntitySelectorPanel.class);

      click(blocks, 10, blocks.getPreferredSize().height * 3 / 4, false); // the lower image: block type 1
      mouse(left, MouseEvent.MOUSE_ENTERED, 0, 0, false);
      // lastScreen is read only after the ENTERED event above has made the display draw, so it
      // holds the screen on show.
      Screen scr = left.lastScreen;
      clickCell(left, scr, 4, 5, false);
      click(entities, 10, 10, false);
      // Choosing an entity clears the block selection to -1, so the next left click on a cell
      // places an entity and not a block.
      assertEquals(-1, blocks.getNumSelected());
      clickCell(left, scr, 10, 12, false);
      // The two right clicks set the markers that New Link joins, giving the block at (2, 3) a
      // link to (7, 8), as checked below.
      clickCell(left, scr, 2, 3, true); // moves the left marker
      clickCell(right, scr, 7, 8, true); // moves the right marker
      menuItem(frame.getJMenuBar(), "Edit Left", "New Link").doClick();
      menuItem(frame.getJMenuBar(), "File", "Save").doClick();
      return null;
    });

    // The event-thread work above, Save included, has returned before the file is read.
    Vector<?> screens = ScreenEditor.readScreenVector(file);
    assertEquals(1, screens.size());
    Screen<?, ?> saved = (Screen<?, ?>) screens.get(0);
    assertTrue(saved.getBlock(4, 5) instanceof BasicBlock1);
    // The cell next to the clicked one shows that only the clicked cell got the block.
    assertFalse(saved.getBlock(4, 6) instanceof BasicBlock1);
    Iterator<?> it = saved.createEntityIterator();
    Location<?, ?> at = ((BasicEntityImpl) it.next()).getLocation();
    // Exactly one entity was saved, the one placed at (10, 12).
    assertFalse(it.hasNext());
    assertEquals(10, at.getLocX());
    assertEquals(12, at.getLocY());
    Location<?, ?> link = saved.getBlock(2, 3).getLinkLocation();
    assertSame(saved, link.getScreen());
    assertEquals(7, link.getLocX());
    assertEquals(8, link.getLocY());
    assertTrue(new File(file + ".sel").length() > 0);
  }

  @Test
  public void screensWhoseLayoutFileIsMissingAreKeptAndSavedAgain() throws Exception {
    // The data file is written straight with ObjectOutputStream as a Vector of one screen, with no
    // .sel file beside it.
    BasicScreen screen = new BasicScreen();
    screen.setBlock(1, 1, new BasicBlock1());
    File file = new File(dir.getRoot(), "nolayout.dat");
    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
      out.writeObject(new Vector<Object>(Arrays.asList(screen)));
    }
    open(file.getPath());
    onEdt(() -> { menuItem(frame.getJMenuBar(), "File", "Save").doClick(); return null; });

    Vector<?> screens = ScreenEditor.readScreenVector(file.getPath());
    assertEquals(1, screens.size());
    assertTrue(((Screen<?, ?>) screens.get(0)).getBlock(1, 1) instanceof BasicBlock1);
    // Saving again writes the .sel file that was missing.
    assertTrue(new File(file + ".sel").length() > 0);
  }
}
