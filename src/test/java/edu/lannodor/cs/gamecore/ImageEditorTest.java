/*
 * Checks ImageEditor two ways: a static write and read of a two-dimensional array of images, and
 * its window driven through menus, dialogs and mouse events with SwingDriver. Each window test
 * builds the editor on the event thread and answers each dialog in the order the clicks open them.
 * It saves through the file chooser, then reads the saved file back with readImageArray2D to check
 * the result. Two helpers set up three images with the third selected and drag across the canvas
 * past its far corner. Every window test disposes the editor in a finally block.
 */
package edu.lannodor.cs.gamecore;

import static edu.lannodor.cs.SwingDriver.answer;
import static edu.lannodor.cs.SwingDriver.choose;
import static edu.lannodor.cs.SwingDriver.clickLater;
import static edu.lannodor.cs.SwingDriver.find;
import static edu.lannodor.cs.SwingDriver.menuItem;
import static edu.lannodor.cs.SwingDriver.mouse;
import static edu.lannodor.cs.SwingDriver.onEdt;
import static edu.lannodor.cs.SwingDriver.press;
import static edu.lannodor.cs.SwingDriver.waitForDialog;
import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** ImageEditor's file format, and one editing path through its window. */
public class ImageEditorTest {
  /**
   * TemporaryFolder gives each test a fresh folder and deletes it afterwards, so no test sees
   * another's saved files.
   */
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  /**
   * Every pixel gets a random int, alpha included, so the round trip is checked on all four
   * channels of TYPE_INT_ARGB.
   */
  private static BufferedImage randomImage(Random r, int w, int h) {
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    for (int x = 0; x < w; x++)
      for (int y = 0; y < h; y++)
        img.setRGB(x, y, r.nextInt());
    return img;
  }

  @Test
  public void imageArraysReadBackPixelForPixelWithRowsOfDifferentLengths() throws Exception {
    // The fixed seed makes the images, and so any failure, the same on each run.
    Random r = new Random(7);
    // The rows have three images and one, each of a different size, so the file must record each
    // row's length and each image's width and height rather than one shared shape.
    BufferedImage[][] img = {
      {randomImage(r, 3, 5), randomImage(r, 2, 1), randomImage(r, 4, 4)},
      {randomImage(r, 5, 2)},
    };
    String file = new File(dir.getRoot(), "images.dat").getPath();
    ImageEditor.writeImageArray2D(img, file);
    BufferedImage[][] back = ImageEditor.readImageArray2D(file);
    assertEquals(img.length, back.length);
    for (int i = 0; i < img.length; i++) {
      assertEquals(img[i].length, back[i].length);
      for (int j = 0; j < img[i].length; j++) {
        assertEquals(img[i][j].getWidth(), back[i][j].getWidth());
        assertEquals(img[i][j].getHeight(), back[i][j].getHeight());
        for (int x = 0; x < img[i][j].getWidth(); x++)
          for (int y = 0; y < img[i][j].getHeight(); y++)
            assertEquals(img[i][j].getRGB(x, y), back[i][j].getRGB(x, y));
      }
    }
  }

  @Test
  public void newAddColumnsAndSaveAsWriteTheEditedArray() throws Exception {
    // The editor is built on the event thread, while each menu click goes through clickLater and
    // this thread waits for the dialog it opens with waitForDialog.
    ImageEditor editor = onEdt(ImageEditor::new);
    try {
      clickLater(menuItem(editor.getJMenuBar(), "File", "New"));
      // The answer 3,2 sets the new image's size, read back below as width 3 and height 2.
      answer(waitForDialog(), "3,2");
      clickLater(menuItem(editor.getJMenuBar(), "Edit", "Add Columns"));
      // Two added columns give the three images of the single saved row, each the same 3 by 2 size
      // as the first.
      answer(waitForDialog(), "2");
      File file = new File(dir.getRoot(), "edited.img");
      clickLater(menuItem(editor.getJMenuBar(), "File", "Save As"));
      choose(waitForDialog(), file);
      onEdt(() -> null); // lets the save finish

      BufferedImage[][] img = ImageEditor.readImageArray2D(file.getPath());
      assertEquals(1, img.length);
      assertEquals(3, img[0].length);
      for (BufferedImage i : img[0]) {
        assertEquals(3, i.getWidth());
        assertEquals(2, i.getHeight());
      }
    } finally {
      onEdt(() -> { editor.dispose(); return null; });
    }
  }

  /** New at 4,4 with two more columns, and the third image selected by a click on its thumbnail. */
  private static ImageEditor threeImagesWithTheLastSelected() throws Exception {
    ImageEditor editor = onEdt(ImageEditor::new);
    clickLater(menuItem(editor.getJMenuBar(), "File", "New"));
    answer(waitForDialog(), "4,4");
    clickLater(menuItem(editor.getJMenuBar(), "Edit", "Add Columns"));
    answer(waitForDialog(), "2");
    onEdt(() -> {
      mouse(find(editor, ImageEditor.ImageSelectionPanel.class), MouseEvent.MOUSE_PRESSED, 80, 20, false);
      return null;
    });
    return editor;
  }

  /** A press at (1, 1) of the canvas, a drag to past its far corner and a release there. */
  private static void dragPastTheCanvas(ImageEditor editor, boolean right) throws Exception {
    onEdt(() -> {
      ImageEditor.ImagePanel canvas = find(editor, ImageEditor.ImagePanel.class);
      // Adding 40 to the canvas size puts the end of the drag outside the panel, which the fill
      // test expects to reach up to the image's edge.
      int x = canvas.getWidth() + 40, y = canvas.getHeight() + 40;
      mouse(canvas, MouseEvent.MOUSE_PRESSED, 1, 1, right);
      mouse(canvas, MouseEvent.MOUSE_DRAGGED, x, y, right);
      mouse(canvas, MouseEvent.MOUSE_RELEASED, x, y, right);
      return null;
    });
  }

  @Test
  public void afterNewTheCanvasPaintsTheOneImageAndADragPastItFillsToTheEdge() throws Exception {
    // The New below starts from three images with the third one selected, yet must leave a single
    // image that the canvas paints and the drags edit.
    ImageEditor editor = threeImagesWithTheLastSelected();
    try {
      clickLater(menuItem(editor.getJMenuBar(), "File", "New"));
      answer(waitForDialog(), "2,2");
      // The left drag fills first, and the right one follows; the saved image must still read
      // 0xFF000000 at every pixel.
      dragPastTheCanvas(editor, false);
      dragPastTheCanvas(editor, true); // picks the colour at each end
      File file = new File(dir.getRoot(), "filled.img");
      clickLater(menuItem(editor.getJMenuBar(), "File", "Save As"));
      choose(waitForDialog(), file);
      onEdt(() -> null);

      BufferedImage[][] img = ImageEditor.readImageArray2D(file.getPath());
      assertEquals(1, img[0].length);
      // The image is 2 by 2, so these loops cover every pixel of it.
      for (int x = 0; x < 2; x++)
        for (int y = 0; y < 2; y++)
          assertEquals(0xFF000000, img[0][0].getRGB(x, y));
    } finally {
      onEdt(() -> { editor.dispose(); return null; });
    }
  }

  @Test
  public void openResetsTheSelectionAndAFailedOpenKeepsSavingToTheLastFile() throws Exception {
    File one = new File(dir.getRoot(), "one.img");
    // one.img holds a single 2 by 2 ARGB image whose pixels start at 0, so any 0xFF000000 read
    // from it later comes from the drag.
    ImageEditor.writeImageArray2D(new BufferedImage[][] {{new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB)}}, one.getPath());
    // newFile creates an empty file, which the Open below fails to read, hence the error dialog.
    File empty = dir.newFile("empty.img");
    ImageEditor editor = threeImagesWithTheLastSelected();
    try {
      clickLater(menuItem(editor.getJMenuBar(), "File", "Open"));
      choose(waitForDialog(), one);
      // The selection before this Open was the third image, but the drag must land on one.img's
      // only image, as the pixel check at the end shows.
      dragPastTheCanvas(editor, false);
      clickLater(menuItem(editor.getJMenuBar(), "File", "Open"));
      choose(waitForDialog(), empty);
      press(waitForDialog(), "OK"); // the read error
      // This Save opens no chooser, so it writes to whichever file the editor holds as current
      // after the failed Open.
      clickLater(menuItem(editor.getJMenuBar(), "File", "Save"));
      onEdt(() -> null);

      // The empty file stays empty and one.img carries the drag, so the failed Open left one.img
      // as the save target.
      assertEquals(0, empty.length());
      assertEquals(0xFF000000, ImageEditor.readImageArray2D(one.getPath())[0][0].getRGB(1, 1));
    } finally {
      onEdt(() -> { editor.dispose(); return null; });
    }
  }
}
