/*
 * Loads HeaderApplet through TestHost, which stands in for the browser plug-in. It supplies the
 * parameters and a page URL in a temporary folder, against which relative links and files resolve,
 * and records each URL the applet asks to show. Tests paint the applet into images and find drawn
 * text by the bounding box of black or red pixels with ink. They send mouse events to the applet's
 * render panel and click its menu items. The FlyingText tests load one generator and compare the
 * width of each frame's red ink with that of the expected text drawn in the same font.
 */
package edu.lannodor.cs.header;

import static edu.lannodor.cs.SwingDriver.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import edu.lannodor.cs.SwingDriver;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntPredicate;

import javax.imageio.ImageIO;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The header applet as the plug-in hosts it: StandardSelection, the menu bar, and FlyingText. */
public class HeaderAppletTest {
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  private TestHost host() throws Exception {
    // The page file is never created; its URL is only the base that one.html and dot.png resolve
    // against.
    return new TestHost(new File(dir.getRoot(), "page.html").toURI().toURL());
  }

  /**
   * The mask drops alpha so only the colour is compared.
   */
  private static final IntPredicate BLACK = rgb -> (rgb & 0xFFFFFF) == 0;
  private static final IntPredicate RED = rgb -> (rgb & 0xFFFFFF) == 0xFF0000;

  /** The smallest rectangle holding every pixel that matches, or null. */
  private static Rectangle ink(BufferedImage img, Rectangle area, IntPredicate match) {
    // Starts null and grows with Rectangle.add, so it stays null when no pixel in the area
    // matches.
    Rectangle box = null;
    for (int x = area.x; x < area.x + area.width; x++)
      for (int y = area.y; y < area.y + area.height; y++)
        if (match.test(img.getRGB(x, y))) {
          if (box == null) box = new Rectangle(x, y, 1, 1); else box.add(new Rectangle(x, y, 1, 1));
        }
    return box;
  }

  /** The 80x40 area around a point. */
  private static Rectangle around(int x, int y) {
    // The area reaches 40 pixels left and right of the point and 20 above and below it.
    return new Rectangle(x - 40, y - 20, 80, 40);
  }

  private static void mouse(HeaderApplet applet, int id, int x, int y) throws Exception {
    onEdt(() -> {
      SwingDriver.mouse(TestHost.renderPanel(applet), id, x, y, false);
      return null;
    });
  }

  @Test
  public void optionsAreLaidOutInRowsHighlightedUnderTheMouseAndOpenTheirLinks() throws Exception {
    TestHost host = host();
    host.parameters.put("option0", "One");
    host.parameters.put("link0", "one.html");
    host.parameters.put("option1", "Two");
    host.parameters.put("link1", "http://two.example/");
    host.parameters.put("option2", "Six");
    // On the 400 by 200 canvas, two rows make bands centred at y 50 and 150; the top row's two
    // options centre at x 100 and 300, the lone bottom one at 200.
    host.parameters.put("rowCount", "2");
    host.parameters.put("fontSize", "20");
    HeaderApplet applet = host.load(400, 200);

    // Two options in the top row, the third alone in the bottom row.
    BufferedImage img = TestHost.paint(applet);
    assertNotNull(ink(img, around(100, 50), BLACK));
    assertNotNull(ink(img, around(300, 50), BLACK));
    assertNotNull(ink(img, around(200, 150), BLACK));
    assertNull(ink(img, around(100, 150), BLACK));
    assertNull(ink(img, around(300, 150), BLACK));

    // Hovering over the second option turns its text from black to red and leaves the first option
    // unhighlighted.
    mouse(applet, MouseEvent.MOUSE_MOVED, 300, 50);
    img = TestHost.paint(applet);
    assertNotNull(ink(img, around(300, 50), RED));
    assertNull(ink(img, around(300, 50), BLACK));
    assertNull(ink(img, around(100, 50), RED));

    // A click on the first option shows one.html resolved against the page URL, and nothing else.
    mouse(applet, MouseEvent.MOUSE_CLICKED, 100, 50);
    assertEquals(Arrays.asList(new URL(host.page, "one.html")), host.shown);
  }

  @Test
  public void aPagesSubclassOfTheAppletGetsTheDefaultSelections() throws Exception {
    TestHost host = host();
    host.parameters.put("option0", "One");
    // An anonymous subclass of HeaderApplet still draws its single option at the canvas centre.
    HeaderApplet applet = host.load(() -> new HeaderApplet() { }, 400, 200);
    assertNotNull(ink(TestHost.paint(applet), around(200, 100), BLACK));
  }

  @Test
  public void movingOptionsAreJitteredByAtMostRandForceMag() throws Exception {
    TestHost host = host();
    host.parameters.put("option0", "One");
    host.parameters.put("fontSize", "20");
    host.parameters.put("moveSelections", "true");
    // springK 0 and damping 1 leave the random push as the only force on the option.
    host.parameters.put("randForceMag", "0.001");
    host.parameters.put("springK", "0");
    host.parameters.put("damping", "1");
    HeaderApplet applet = host.load(400, 200);
    Rectangle area = new Rectangle(0, 0, 400, 200);
    Rectangle first = ink(TestHost.paint(applet), area, BLACK);
    for (int i = 0; i < 40; i++) TestHost.paint(applet);
    Rectangle last = ink(TestHost.paint(applet), area, BLACK);
    // 41 frames of pushes of at most 0.001 move it less than a pixel.
    assertEquals(first.x, last.x, 2);
    assertEquals(first.y, last.y, 2);
  }

  @Test
  public void theMenuBarHoldsLinksSubmenusAndQuotedNames() throws Exception {
    TestHost host = host();
    // Names and link targets alternate. A quoted name may hold spaces and an escaped quote, and a
    // name followed by square brackets becomes a submenu of the pairs inside.
    host.parameters.put("menuBar",
        "Home (index.html) 'Don\\'t panic' (news/calm.html) More ['Link one' (http://one.example/) Two (two.html)]");
    HeaderApplet applet = host.load(400, 200);
    JMenuBar bar = applet.getJMenuBar();
    assertEquals(3, bar.getComponentCount());
    assertEquals("Home", ((JMenuItem) bar.getComponent(0)).getText());
    JMenuItem quoted = (JMenuItem) bar.getComponent(1);
    assertEquals("Don't panic", quoted.getText());
    JMenu more = (JMenu) bar.getComponent(2);
    assertEquals("More", more.getText());
    assertEquals(2, more.getItemCount());
    assertEquals("Two", more.getItem(1).getText());

    // The clicks show, in order, the quoted item's relative link resolved against the page and the
    // submenu item's absolute link unchanged.
    onEdt(() -> { quoted.doClick(); more.getItem(0).doClick(); return null; });
    assertEquals(Arrays.asList(new URL(host.page, "news/calm.html"), new URL("http://one.example/")), host.shown);
  }

  private static final String FONT_SIZE = "14";
  private static final Rectangle CANVAS = new Rectangle(0, 0, 1600, 400);

  /**
   * Frames of FlyingText with one generator, as the applet loads it. Every frame makes one
   * element; with flyMaxAge 2 an element shows in plain red at scale 1 in the frame after the one
   * that made it, and is gone in the next. So from the second frame on, each frame shows just the
   * element made before it. Returns the frames 2 to count + 1. An element that touches the edge,
   * where it may be cut off, makes the applet start over.
   */
  private List<BufferedImage> frames(int count, String generator, String... params) throws Exception {
    // Up to ten attempts; the tenth returns its frames even if an element touched the edge.
    for (int attempt = 0; ; attempt++) {
      TestHost host = host();
      host.parameters.put("backgroundClass", "edu.lannodor.cs.header.FlyingText");
      host.parameters.put("ftMoveStyle0", "Flying");
      host.parameters.put("ftGenProb", "1");
      host.parameters.put("ftFontSize", FONT_SIZE);
      host.parameters.put("flyMaxAge0", "2");
      host.parameters.put("flyColor", "1 0 0");
      host.parameters.put("flyAccelMag0", "0");
      host.parameters.put("flyScaleFactorMag0", "0");
      host.parameters.put("ftGenerator0", generator);
      // Extra parameters come as name, value pairs and may override the defaults above, as
      // flyMaxAge0 does in the fade test.
      for (int i = 0; i < params.length; i += 2) host.parameters.put(params[i], params[i + 1]);
      HeaderApplet applet = host.load(CANVAS.width, CANVAS.height);
      // The first frame is painted and dropped, since no element from an earlier frame exists yet
      // to show.
      TestHost.paint(applet);
      List<BufferedImage> frames = new ArrayList<BufferedImage>();
      boolean whole = true;
      for (int i = 0; i < count; i++) {
        BufferedImage frame = TestHost.paint(applet);
        Rectangle box = ink(frame, CANVAS, RED);
        // A frame counts as whole when it has no red, or when its red box keeps at least one pixel
        // clear of each canvas edge.
        whole &= box == null || (box.x > 0 && box.y > 0 && box.getMaxX() < CANVAS.width && box.getMaxY() < CANVAS.height);
        frames.add(frame);
      }
      if (whole || attempt == 9) return frames;
    }
  }

  /** The width of the text's ink, drawn in FlyingText's font. */
  private static int inkWidth(String text) {
    // The text is drawn well inside a 200 by 60 image so all of its ink is counted.
    BufferedImage img = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setFont(new Font("Serif", Font.PLAIN, Integer.parseInt(FONT_SIZE)));
    g.setColor(Color.red);
    g.drawString(text, 20, 40);
    return ink(img, new Rectangle(0, 0, 200, 60), RED).width;
  }

  /** Checks that each frame shows one red text of the width of the expected one. */
  private static void assertTexts(List<BufferedImage> frames, String... expected) {
    // Each frame's red ink must be within 1 pixel of the expected text's width, which tells a
    // narrow text like ii from a wide one like WWWWW.
    for (int i = 0; i < expected.length; i++)
      assertEquals(expected[i], inkWidth(expected[i]), ink(frames.get(i), CANVAS, RED).width, 1);
  }

  @Test
  public void flyingTextShowsTheImageOfAnImageGenerator() throws Exception {
    BufferedImage dot = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = dot.createGraphics();
    g.setColor(new Color(0, 200, 0));
    g.fillRect(0, 0, 8, 8);
    ImageIO.write(dot, "png", new File(dir.getRoot(), "dot.png"));
    BufferedImage frame = frames(1, "Image", "imageLoc0", "dot.png").get(0);
    // The dot's colour (0, 200, 0) is 0x00C800, so finding it shows the image was drawn.
    assertNotNull(ink(frame, CANVAS, rgb -> (rgb & 0xFFFFFF) == 0x00C800));
  }

  @Test
  public void flyingTextDrawsTheWordsOfATextListInTurn() throws Exception {
    // The list's two words come in turn and start over after the last.
    assertTexts(frames(3, "TextList", "stringList0", "ii WWWWW"), "ii", "WWWWW", "ii");
  }

  @Test
  public void flyingTextCountsNumbersFromTheMinimumToTheMaximum() throws Exception {
    // After 12 the count goes back to 10.
    assertTexts(frames(4, "Number", "numberMin0", "10", "numberMax0", "12"), "10", "11", "12", "10");
  }

  @Test
  public void flyingTextFadesWithAnOddMaximumAge() throws Exception {
    BufferedImage frame = frames(1, "TextList", "stringList0", "WWWWW", "flyMaxAge0", "3", "flyDoFade0", "true").get(0);
    // With flyMaxAge0 at 3 the helper's plain-red rule no longer holds, so the check asks only for
    // some pixel that is not white.
    assertNotNull(ink(frame, CANVAS, rgb -> (rgb & 0xFFFFFF) != 0xFFFFFF));
  }
}
