package edu.lannodor.cs.gamecore;

import static edu.lannodor.cs.SwingDriver.answer;
import static edu.lannodor.cs.SwingDriver.choose;
import static edu.lannodor.cs.SwingDriver.clickLater;
import static edu.lannodor.cs.SwingDriver.menuItem;
import static edu.lannodor.cs.SwingDriver.onEdt;
import static edu.lannodor.cs.SwingDriver.waitForDialog;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** ImageEditor's file format, and one editing path through its window. */
public class ImageEditorTest {
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  private static BufferedImage randomImage(Random r, int w, int h) {
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    for (int x = 0; x < w; x++)
      for (int y = 0; y < h; y++)
        img.setRGB(x, y, r.nextInt());
    return img;
  }

  @Test
  public void imageArraysReadBackPixelForPixelWithRowsOfDifferentLengths() throws Exception {
    Random r = new Random(7);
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
    ImageEditor editor = onEdt(ImageEditor::new);
    try {
      clickLater(menuItem(editor.getJMenuBar(), "File", "New"));
      answer(waitForDialog(), "3,2");
      clickLater(menuItem(editor.getJMenuBar(), "Edit", "Add Columns"));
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
}
