package edu.lannodor.cs.gamecore;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.KeyStroke;

/**
 * An image editor for use in gaming.
 */
public class ImageEditor extends JFrame
{
    /**
     * Used for testing the class.
     * 
     * @param args The command line arguments
     */
    public static void main(String[] args)
    {
        // The constructor builds and shows the whole window, so nothing else is needed here.
        new ImageEditor();
    }

    public ImageEditor()
    {
        getContentPane().setLayout(new BorderLayout());

        imagePanel = new ImagePanel();
        getContentPane().add("Center", imagePanel);

        imageSelectionPanel = new ImageSelectionPanel();
        getContentPane().add("East", new JScrollPane(imageSelectionPanel));

        JPanel panel = new JPanel(new BorderLayout());

        colorChooser = new JColorChooser(Color.black);

        JPanel panel2 = new JPanel(new BorderLayout());
        panel2.add("West", new JLabel("Alpha"));
        alphaSlider = new JSlider(JSlider.HORIZONTAL, 0, 255, 255);
        panel2.add("Center", alphaSlider);

        panel.add("North", panel2);
        panel.add("Center", colorChooser);
        getContentPane().add("West", panel);

        JMenuBar menuBar = new JMenuBar();

        // File menu.
        JMenu fileMenu = new JMenu("File");

        JMenuItem menuItem = new JMenuItem("New");
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                newImages();
            }
        });
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK));
        fileMenu.add(menuItem);
        menuItem = new JMenuItem("Open");
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                loadImages();
            }
        });
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK));
        fileMenu.add(menuItem);
        menuItem = new JMenuItem("Save");
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                saveImages();
            }
        });
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
        fileMenu.add(menuItem);
        menuItem = new JMenuItem("Save As");
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                saveImagesAs();
            }
        });
        fileMenu.add(menuItem);
        menuItem = new JMenuItem("Exit");
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Saves before exiting. For unnamed images this opens the save dialog, and the
                // program exits even if it is cancelled.
                saveImages();
                System.exit(0);
            }
        });
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_MASK));
        fileMenu.add(menuItem);

        menuBar.add(fileMenu);

        // Edit menu.
        JMenu editMenu = new JMenu("Edit");
        menuItem = new JMenuItem("Copy");
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                copy();
            }
        });
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
        editMenu.add(menuItem);
        menuItem = new JMenuItem("Paste");
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                paste();
            }
        });
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK));
        editMenu.add(menuItem);
        menuItem = new JMenuItem("Set Image Size");
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                setImageSize();
            }
        });
        editMenu.add(menuItem);
        menuItem = new JMenuItem("Add Rows");
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addRows();
            }
        });
        editMenu.add(menuItem);
        menuItem = new JMenuItem("Add Columns");
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addColumns();
            }
        });
        editMenu.add(menuItem);
        menuItem = new JMenuItem("Remove Image");
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                removeCurrentImage();
            }
        });
        editMenu.add(menuItem);
        menuItem = new JMenuItem("Remove Row");
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                removeCurrentRow();
            }
        });
        editMenu.add(menuItem);

        menuBar.add(editMenu);

        setJMenuBar(menuBar);

        setSize(1200, 400);

        // Closing the window does what File > Exit does.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                saveImages();
                System.exit(0);
            }
        });

        setVisible(true);
    }

    /**
     * Reads a 2D array of images.
     * 
     * @param fileName The file to read.
     * 
     * @return The images.
     * 
     * @throws IOException Any fine IO errors occur.
     */
    public static BufferedImage[][] readImageArray2D(String fileName) throws IOException
    {
        // The stream is closed in the finally block even when reading fails partway.
        DataInputStream dis = new DataInputStream(new FileInputStream(fileName));
        try
        {
            return readImageArray2D(dis);
        }
        finally
        {
            dis.close();
        }
    }

    /**
     * Reads a 2D array of images.
     * 
     * @param dis The stream to read.
     * 
     * @return The images.
     * 
     * @throws IOException Any fine IO errors occur.
     */
    public static BufferedImage[][] readImageArray2D(DataInputStream dis) throws IOException
    {
        // The first int is the number of rows. Each row carries its own image count, so rows may
        // differ in length.
        int num = dis.readInt();
        BufferedImage[][] ret = new BufferedImage[num][];
        for (int i = 0; i < num; i++)
        {
            ret[i] = readImageArray(dis);
        }
        return ret;
    }

    /**
     * Reads an array of images.
     * 
     * @param dis The stream to read.
     * 
     * @return The array of images.
     * 
     * @throws IOException Any IO errors occur.
     */
    private static BufferedImage[] readImageArray(DataInputStream dis) throws IOException
    {
        int num = dis.readInt();
        BufferedImage[] ret = new BufferedImage[num];
        for (int i = 0; i < num; i++)
        {
            ret[i] = readImage(dis);
        }
        return ret;
    }

    /**
     * Reads an image.
     * 
     * @param dis The stream to read.
     * 
     * @return The image.
     * 
     * @throws IOException
     */
    private static BufferedImage readImage(DataInputStream dis) throws IOException
    {
        // The file format stores width, then height, then one ARGB int per pixel, with x in the
        // outer loop and y in the inner loop, so pixels run column by column. writeImage must keep
        // the same order, or loaded images come out transposed or scrambled.
        BufferedImage ret = new BufferedImage(dis.readInt(), dis.readInt(), BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < ret.getWidth(); i++)
        {
            for (int j = 0; j < ret.getHeight(); j++)
            {
                ret.setRGB(i, j, dis.readInt());
            }
        }
        return ret;
    }

    /**
     * Writes a 2D array of images.
     * 
     * @param img      The image to write.
     * @param fileName The file to write to.
     * 
     * @throws IOException Any file IO errors occur.
     */
    public static void writeImageArray2D(BufferedImage[][] img, String fileName) throws IOException
    {
        // The stream is closed in the finally block even when writing fails partway. A failed
        // write can leave a partial file.
        DataOutputStream dos = new DataOutputStream(new FileOutputStream(fileName));
        try
        {
            writeImageArray2D(img, dos);
        }
        finally
        {
            dos.close();
        }
    }

    /**
     * Writes a 2D array of images.
     * 
     * @param img The image to write.
     * @param dos The stream to write to.
     * 
     * @throws IOException Any file IO errors occur.
     */
    public static void writeImageArray2D(BufferedImage[][] img, DataOutputStream dos) throws IOException
    {
        // Writes the row count first. Each row then writes its own length, which allows a ragged
        // 2D array to round-trip.
        dos.writeInt(img.length);
        for (int i = 0; i < img.length; i++)
        {
            writeImageArray(img[i], dos);
        }
    }

    /**
     * Writes an array of images.
     * 
     * @param img The images to write.
     * @param dos The stream to write to.
     * 
     * @throws IOException Any IO errors occur.
     */
    private static void writeImageArray(BufferedImage[] img, DataOutputStream dos) throws IOException
    {
        dos.writeInt(img.length);
        for (int i = 0; i < img.length; i++)
        {
            writeImage(img[i], dos);
        }
    }

    /**
     * Writes an image.
     * 
     * @param img The image to write.
     * @param dos The stream to write to.
     * 
     * @throws IOException Any IO errors occur.
     */
    private static void writeImage(BufferedImage img, DataOutputStream dos) throws IOException
    {
        // Must mirror readImage exactly: width, height, then pixels with x outer and y inner. A
        // 2x3 image writes 2, 3 and then six ints: (0,0),(0,1),(0,2),(1,0),(1,1),(1,2).
        dos.writeInt(img.getWidth());
        dos.writeInt(img.getHeight());
        for (int i = 0; i < img.getWidth(); i++)
        {
            for (int j = 0; j < img.getHeight(); j++)
            {
                dos.writeInt(img.getRGB(i, j));
            }
        }
    }

    /**
     * Clears away the current images and opens
     * up images of a given size.
     */
    private void newImages()
    {
        String str = JOptionPane.showInputDialog("Enter the default size of images in pixels as width,height");
        if (str == null)
        {
            return;
        }
        int index = str.indexOf(',');
        int width, height;
        try
        {
            // Input must be "width,height" with no spaces. A missing comma gives indexOf -1, so
            // substring throws and the catch shows the warning.
            width = Integer.parseInt(str.substring(0, index));
            height = Integer.parseInt(str.substring(index + 1));
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(this, "Invalid size string entered.", "Invalid Input",
                    JOptionPane.WARNING_MESSAGE);
            e.printStackTrace();
            return;
        }
        // Only images that already have a file name are saved before being discarded. Unnamed
        // images are dropped without a prompt.
        if (fileName != null)
        {
            saveImages();
        }
        fileName = null;
        // A new document holds exactly one row with one image. addRows and addColumns size new
        // images from this one.
        img = new BufferedImage[1][1];
        img[0][0] = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < width; i++)
        {
            for (int j = 0; j < height; j++)
            {
                // Zero is fully transparent black.
                img[0][0].setRGB(i, j, 0);
            }
        }
        // The old selection may point past the new array, so it goes back to the first image.
        imageSelectionPanel.imageRemoved();
        imagePanel.repaint();
    }

    /**
     * Saves the current list of images. If there is no file name yet it will ask what name.
     */
    private void saveImages()
    {
        if (img == null)
        {
            return;
        }
        // Images never saved before go through Save As, which asks for a name.
        if (fileName == null)
        {
            saveImagesAs();
            return;
        }
        try
        {
            writeImageArray2D(img, fileName);
        }
        catch (IOException e)
        {
            JOptionPane.showMessageDialog(this, "Error writting file.", "Output Error", JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Saves the current list of images. Asks what name to save as.
     */
    private void saveImagesAs()
    {
        if (img == null)
        {
            return;
        }
        JFileChooser jfc = new JFileChooser();
        int result = jfc.showSaveDialog(this);
        if (result == JFileChooser.APPROVE_OPTION)
        {
            // The name is kept even if the write fails, so a later Save retries the same file.
            fileName = jfc.getSelectedFile().toString();
            try
            {
                writeImageArray2D(img, fileName);
            }
            catch (IOException e)
            {
                JOptionPane.showMessageDialog(this, "Error writting file.", "Output Error", JOptionPane.WARNING_MESSAGE);
            }
        }
    }

    /**
     * Loads images from a file.
     */
    private void loadImages()
    {
        JFileChooser jfc = new JFileChooser();
        int result = jfc.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION)
        {
            // The name changes only once the file is read. If the read fails, the previous images
            // stay in place under their old name.
            String name = jfc.getSelectedFile().toString();
            try
            {
                img = readImageArray2D(name);
                fileName = name;
            }
            catch (IOException e)
            {
                JOptionPane.showMessageDialog(this, "Error reading file.", "Input Error", JOptionPane.WARNING_MESSAGE);
            }
            imageSelectionPanel.imageRemoved();
            imagePanel.repaint();
        }
    }

    /**
     * Copies the current image.
     */
    private void copy()
    {
        if (img == null)
        {
            return;
        }
        BufferedImage simg = img[imageSelectionPanel.getSub1()][imageSelectionPanel.getSub2()];
        // Deep copy, so editing the source image later does not change what Paste will insert.
        copyImage = new BufferedImage(simg.getWidth(), simg.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < simg.getWidth(); i++)
        {
            for (int j = 0; j < simg.getHeight(); j++)
            {
                copyImage.setRGB(i, j, simg.getRGB(i, j));
            }
        }
    }

    /**
     * Pastes the copied image over the current image.
     */
    private void paste()
    {
        if (img == null || copyImage == null)
        {
            return;
        }
        // The target slot takes the copied image's size, not its old size. The pixels are copied
        // again, so one copy can be pasted several times without the slots sharing an image.
        img[imageSelectionPanel.getSub1()][imageSelectionPanel.getSub2()] = new BufferedImage(copyImage.getWidth(),
                copyImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
        BufferedImage simg = img[imageSelectionPanel.getSub1()][imageSelectionPanel.getSub2()];
        for (int i = 0; i < simg.getWidth(); i++)
        {
            for (int j = 0; j < simg.getHeight(); j++)
            {
                simg.setRGB(i, j, copyImage.getRGB(i, j));
            }
        }
        imageSelectionPanel.repaint();
        imagePanel.repaint();
    }

    /**
     * Changes the current images size.
     */
    private void setImageSize()
    {
        if (img == null)
        {
            return;
        }
        String str = JOptionPane.showInputDialog("Enter the new size of this image in pixels as width,height");
        if (str == null)
        {
            return;
        }
        int index = str.indexOf(',');
        int width, height;
        try
        {
            width = Integer.parseInt(str.substring(0, index));
            height = Integer.parseInt(str.substring(index + 1));
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(this, "Invalid size string entered.", "Invalid Input",
                    JOptionPane.WARNING_MESSAGE);
            e.printStackTrace();
            return;
        }
        BufferedImage simg = img[imageSelectionPanel.getSub1()][imageSelectionPanel.getSub2()];
        BufferedImage newImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        // Keeps the overlapping top-left area. Any added area is transparent. For example,
        // resizing 16x16 to 20x8 keeps columns 0..15 and rows 0..7.
        for (int i = 0; i < Math.min(simg.getWidth(), width); i++)
        {
            for (int j = 0; j < Math.min(simg.getHeight(), height); j++)
            {
                newImage.setRGB(i, j, simg.getRGB(i, j));
            }
        }
        img[imageSelectionPanel.getSub1()][imageSelectionPanel.getSub2()] = newImage;
        imageSelectionPanel.repaint();
        imagePanel.repaint();
    }

    /**
     * Adds columns to the current row of images.
     */
    private void addColumns()
    {
        if (img == null)
        {
            return;
        }
        String str = JOptionPane.showInputDialog("How many columns do you want to add?");
        int num;
        try
        {
            // Cancel also lands in the catch, because parseInt throws on a null string.
            num = Integer.parseInt(str);
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(this, "Invalid number entered.", "Invalid Input",
                    JOptionPane.WARNING_MESSAGE);
            e.printStackTrace();
            return;
        }
        // Zero or negative counts change nothing.
        if (num < 1)
        {
            return;
        }
        BufferedImage[] newImg = new BufferedImage[img[imageSelectionPanel.getSub1()].length + num];
        for (int i = 0; i < newImg.length; i++)
        {
            if (i < img[imageSelectionPanel.getSub1()].length)
            {
                newImg[i] = img[imageSelectionPanel.getSub1()][i];
            }
            else
            {
                // Each new column is a blank image sized like the first image in the selected row.
                newImg[i] = new BufferedImage(img[imageSelectionPanel.getSub1()][0].getWidth(),
                        img[imageSelectionPanel.getSub1()][0].getHeight(), BufferedImage.TYPE_INT_ARGB);
            }
        }
        img[imageSelectionPanel.getSub1()] = newImg;
        imageSelectionPanel.repaint();
    }

    /**
     * Adds rows of images. Each new row holds one blank image sized like the first image.
     */
    private void addRows()
    {
        if (img == null)
        {
            return;
        }
        String str = JOptionPane.showInputDialog("How many rows do you want to add?");
        int num;
        try
        {
            // Cancel also lands in the catch, because parseInt throws on a null string.
            num = Integer.parseInt(str);
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(this, "Invalid number entered.", "Invalid Input",
                    JOptionPane.WARNING_MESSAGE);
            e.printStackTrace();
            return;
        }
        if (num < 1)
        {
            return;
        }
        BufferedImage[][] newImg = new BufferedImage[img.length + num][];
        for (int i = 0; i < newImg.length; i++)
        {
            if (i < img.length)
            {
                newImg[i] = img[i];
            }
            else
            {
                // Each new row starts with one blank image sized like img[0][0].
                newImg[i] = new BufferedImage[1];
                newImg[i][0] = new BufferedImage(img[0][0].getWidth(), img[0][0].getHeight(),
                        BufferedImage.TYPE_INT_ARGB);
            }
        }
        img = newImg;
        imageSelectionPanel.repaint();
    }

    /**
     * Removes the current image selected. There must be more than one
     * in the current row.
     */
    private void removeCurrentImage()
    {
        // A row is never left empty. addColumns sizes new images from a row's first image, so an
        // empty row would break it.
        if (img == null || img[imageSelectionPanel.getSub1()].length < 2)
        {
            return;
        }
        BufferedImage[] newArray = new BufferedImage[img[imageSelectionPanel.getSub1()].length - 1];
        // Copies the images before the selected one unchanged, then shifts the ones after it down
        // by one.
        for (int i = 0; i < imageSelectionPanel.getSub2(); i++)
        {
            newArray[i] = img[imageSelectionPanel.getSub1()][i];
        }
        for (int i = imageSelectionPanel.getSub2(); i < newArray.length; i++)
        {
            newArray[i] = img[imageSelectionPanel.getSub1()][i + 1];
        }
        img[imageSelectionPanel.getSub1()] = newArray;
        imageSelectionPanel.imageRemoved();
        imagePanel.repaint();
    }

    /**
     * Removes the current row selected. There must be more than one row.
     */
    private void removeCurrentRow()
    {
        // At least one row must remain. addRows sizes new rows from img[0][0].
        if (img == null || img.length < 2)
        {
            return;
        }
        BufferedImage[][] newArray = new BufferedImage[img.length - 1][];
        // Keeps rows above the selected row, then shifts later rows up by one.
        for (int i = 0; i < imageSelectionPanel.getSub1(); i++)
        {
            newArray[i] = img[i];
        }
        for (int i = imageSelectionPanel.getSub1(); i < newArray.length; i++)
        {
            newArray[i] = img[i + 1];
        }
        img = newArray;
        imageSelectionPanel.imageRemoved();
        imagePanel.repaint();
    }

    /**
     * A copied image.
     */
    private BufferedImage copyImage = null;

    /**
     * The 2D array of images.
     */
    private BufferedImage[][] img;

    /**
     * The currently selected image file.
     */
    private String fileName = null;

    /**
     * The image panel.
     */
    private ImagePanel imagePanel;

    /**
     * The image select panel.
     */
    private ImageSelectionPanel imageSelectionPanel;

    /**
     * The color chooser.
     */
    private JColorChooser colorChooser;

    /**
     * The alpha slider.
     */
    private JSlider alphaSlider;

    /**
     * Shows the selected image stretched to fill the panel. The left button paints a pixel or a
     * dragged rectangle, and the right button picks a colour from the image.
     */
    class ImagePanel extends JPanel implements MouseListener, MouseMotionListener
    {
        public ImagePanel()
        {
            addMouseListener(this);
            addMouseMotionListener(this);
        }

        public void paint(Graphics g)
        {
            // Built once and reused on every repaint.
            if (backgroundImage == null)
            {
                // Draw background.
                backgroundImage = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
                for (int i = 0; i < 50; i++)
                {
                    for (int j = 0; j < 50; j++)
                    {
                        // Alternating light and grey pixels form a checkerboard. It is stretched
                        // to the panel so that transparent pixels are visible.
                        if ((i + j) % 2 == 0)
                        {
                            backgroundImage.setRGB(i, j, 0xFFFFFF);
                        }
                        else
                        {
                            backgroundImage.setRGB(i, j, 0x777777);
                        }
                    }
                }
            }
            g.drawImage(backgroundImage, 0, 0, getWidth(), getHeight(), this);
            if (img == null)
            {
                return;
            }

            BufferedImage selectedImage = img[imageSelectionPanel.getSub1()][imageSelectionPanel.getSub2()];
            if (img != null)
            {
                g.drawImage(selectedImage, 0, 0, getWidth(), getHeight(), this);
            }
            if (mouseDown)
            {
                g.setColor(Color.yellow);
                g.drawRect(Math.min(startx, endx), Math.min(starty, endy), Math.abs(startx - endx),
                        Math.abs(starty - endy));
            }
        }

        public void mouseClicked(MouseEvent e)
        {
        }

        public void mouseEntered(MouseEvent e)
        {
        }

        public void mouseExited(MouseEvent e)
        {
        }

        /**
         * Left press paints the pixel under the cursor at once and records the corner of a
         * possible rectangle.
         */
        public void mousePressed(MouseEvent e)
        {
            // The right button does the color select.
            if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) > 0)
            {
                setColorSelect(e);
            }
            else
            {
                drawColor(e);
                startx = e.getX();
                starty = e.getY();
            }
        }

        public void mouseReleased(MouseEvent e)
        {
            // The right button does the color select.
            if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) > 0)
            {
                setColorSelect(e);
            }
            else
            {
                endx = e.getX();
                endy = e.getY();
                // A release at the press point is a single-pixel click. Any other point fills the
                // dragged rectangle, including the end pixel.
                if (endx == startx && endy == starty)
                {
                    drawColor(e);
                }
                else
                {
                    fillRectWithColor();
                }
                // Stops the yellow outline from being drawn on the next repaint.
                mouseDown = false;
            }
        }

        public void mouseDragged(MouseEvent e)
        {
            // Only drags without the right button mark a rectangle.
            if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) == 0)
            {
                // Set only by a drag, so a plain click never shows an outline.
                mouseDown = true;
                endx = e.getX();
                endy = e.getY();
                repaint();
            }
        }

        public void mouseMoved(MouseEvent e)
        {

        }

        /**
         * Takes the current mouse click and set the colorChooser.
         * to get a pixel color.
         * 
         * @param e The mouse event.
         */
        private void setColorSelect(MouseEvent e)
        {
            if (img == null)
            {
                return;
            }
            int px, py;
            px = calcXPixel(e.getX());
            py = calcYPixel(e.getY());
            BufferedImage drawImage = img[imageSelectionPanel.getSub1()][imageSelectionPanel.getSub2()];
            // The unsigned shift keeps the alpha in 0..255. A signed shift would give a negative
            // value for alpha of 128 or more, which the slider could not hold.
            alphaSlider.setValue(drawImage.getRGB(px, py) >>> 24);
            // The slider already holds the picked alpha, so the chooser is only needed for the
            // colour part.
            colorChooser.setColor(drawImage.getRGB(px, py));
        }

        /**
         * Takes the current mouse click and translates it into drawing
         * the chooser set color attach to a pixel.
         * 
         * @param e The mouse event.
         */
        private void drawColor(MouseEvent e)
        {
            if (img == null)
            {
                return;
            }
            int px, py;
            px = calcXPixel(e.getX());
            py = calcYPixel(e.getY());
            BufferedImage drawImage = img[imageSelectionPanel.getSub1()][imageSelectionPanel.getSub2()];
            Color col = colorChooser.getColor();
            // The colour chooser supplies only red, green and blue; the alpha always comes from
            // the slider. For example, chooser red 0xFFFF0000 with the slider at 128 stores
            // 0x80FF0000.
            drawImage.setRGB(px, py, (col.getRGB() & 0x00FFFFFF) | (alphaSlider.getValue() << 24));
            repaint();
        }

        /**
         * Takes the current mouse click screen coordinates and
         * translates them into image pixels to fill.
         */
        private void fillRectWithColor()
        {
            if (img == null)
            {
                return;
            }
            int sx = calcXPixel(startx);
            int sy = calcYPixel(starty);
            int ex = calcXPixel(endx);
            int ey = calcYPixel(endy);
            // Orders the corners so the loops run low to high whichever way the drag went. Both
            // bounds are inclusive.
            if (sx > ex)
            {
                int tmp = sx;
                sx = ex;
                ex = tmp;
            }
            if (sy > ey)
            {
                int tmp = sy;
                sy = ey;
                ey = tmp;
            }
            BufferedImage drawImage = img[imageSelectionPanel.getSub1()][imageSelectionPanel.getSub2()];
            Color col = colorChooser.getColor();
            for (int i = sx; i <= ex; i++)
            {
                for (int j = sy; j <= ey; j++)
                {
                    drawImage.setRGB(i, j, (col.getRGB() & 0x00FFFFFF) | (alphaSlider.getValue() << 24));
                }
            }
            repaint();
        }

        /**
         * The the x pixel from the a display x position.
         * 
         * @param x The display x position.
         * 
         * @return The x pixel corresponding to the x position.
         */
        private int calcXPixel(int x)
        {
            BufferedImage drawImage = img[imageSelectionPanel.getSub1()][imageSelectionPanel.getSub2()];
            // Scales a panel coordinate to an image column, because the image is stretched to fill
            // the panel. For example, a 16 pixel wide image in a 400 pixel wide panel maps x = 250
            // to 16 * 250 / 400 = 10. Integer division rounds toward zero. A position outside the
            // panel, as a drag can give, takes the nearest column.
            return Math.max(0, Math.min(drawImage.getWidth() - 1, drawImage.getWidth() * x / getWidth()));
        }

        /**
         * The the y pixel from the a display y position.
         * 
         * @param y The display y position.
         * 
         * @return The y pixel corresponding to the y position.
         */
        private int calcYPixel(int y)
        {
            BufferedImage drawImage = img[imageSelectionPanel.getSub1()][imageSelectionPanel.getSub2()];
            // Same scaling for rows. For example, an 8 pixel tall image in a 200 pixel tall panel
            // maps y = 130 to 8 * 130 / 200 = 5.
            return Math.max(0, Math.min(drawImage.getHeight() - 1, drawImage.getHeight() * y / getHeight()));
        }

        /**
         * The background image for the panel.
         */
        private BufferedImage backgroundImage = null;

        /**
         * True if left button is down.
         */
        private boolean mouseDown = false;

        /**
         * Sypport for rectangle fill.
         */
        private int startx, starty, endx, endy;

        /**
         * Serial version ID.
         */
        private static final long serialVersionUID = 98324698376412L;
    }

    /**
     * Shows every image as a small thumbnail in a row and column grid. A click selects the image
     * that the editor and ImagePanel work on.
     */
    class ImageSelectionPanel extends JPanel implements MouseListener
    {
        public ImageSelectionPanel()
        {
            addMouseListener(this);
        }

        public void paint(Graphics g)
        {
            g.setColor(Color.lightGray);
            g.fillRect(0, 0, getWidth(), getHeight());
            if (img == null)
            {
                return;
            }

            g.setColor(Color.yellow);
            // The yellow lines run through thumbnail centres: 15 plus half of 15 is about 22. A
            // vertical line joins the rows, and a horizontal line runs along each row.
            g.drawLine(22, 22, 22, 22 + 30 * (img.length - 1));
            for (int i = 0; i < img.length; i++)
            {
                g.drawLine(22, 22 + 30 * i, 22 + 30 * (img[i].length - 1), 22 + 30 * i);
                for (int j = 0; j < img[i].length; j++)
                {
                    // Thumbnail for row i and column j, drawn 15x15 at the same 30 pixel spacing
                    // that mousePressed divides by.
                    g.drawImage(img[i][j], 15 + 30 * j, 15 + 30 * i, 15, 15, this);
                    // One pixel larger on each side than the thumbnail, so the frame surrounds it.
                    g.drawRect(14 + 30 * j, 14 + 30 * i, 16, 16);
                }
            }
            g.setColor(Color.red);
            // Built once and reused on every repaint.
            if (markerImg == null)
            {
                markerImg = new BufferedImage(15, 15, BufferedImage.TYPE_INT_ARGB);
                for (int i = 0; i < 15; i++)
                {
                    for (int j = 0; j < 15; j++)
                    {
                        markerImg.setRGB(i, j, 0x55FF0000);
                    }
                }
            }
            // Translucent red square over the selected cell. sub2 is the column and sub1 is the
            // row, matching the grid used in mousePressed.
            g.drawImage(markerImg, 15 + 30 * sub2, 15 + 30 * sub1, this);
        }

        /**
         * Called when an image has been removed.
         */
        public void imageRemoved()
        {
            // Resets the selection to the first image so the indices never point past an array
            // that has just shrunk.
            sub1 = 0;
            sub2 = 0;
            repaint();
        }

        /**
         * Gets the first sub script.
         * 
         * @return The first sub script.
         */
        public int getSub1()
        {
            return sub1;
        }

        /**
         * Gets the second sub script.
         * 
         * @return The second sub script.
         */
        public int getSub2()
        {
            return sub2;
        }

        /**
         * The the preferred size depending on the number of images.
         */
        public Dimension getPreferredSize()
        {
            if (img == null)
            {
                return new Dimension(200, 200);
            }
            int max = 0;
            for (int i = 0; i < img.length; i++)
            {
                if (img[i].length > max)
                {
                    max = img[i].length;
                }
            }
            // One 30 pixel cell per image plus one spare cell, and at least 200 each way. For
            // example, a longest row of 9 images gives a width of 300.
            return new Dimension(Math.max(200, 30 * (max + 1)), Math.max(200, 30 * (img.length + 1)));
        }

        public void mouseClicked(MouseEvent e)
        {
        }

        public void mouseEntered(MouseEvent e)
        {
        }

        public void mouseExited(MouseEvent e)
        {
        }

        public void mousePressed(MouseEvent e)
        {
            // Thumbnails sit on a 30 pixel grid starting at 15, so x in 15..44 gives column 0.
            // Integer division truncates toward zero, so clicks at x 0..14 also give column 0.
            int xsub = (e.getX() - 15) / 30;
            int ysub = (e.getY() - 15) / 30;
            // Ignores clicks past the last row or past the end of the clicked row. The selection
            // only moves to a cell that exists.
            if (img == null || img.length <= ysub || img[ysub].length <= xsub)
            {
                return;
            }
            sub1 = ysub;
            sub2 = xsub;
            repaint();
            imagePanel.repaint();
        }

        public void mouseReleased(MouseEvent e)
        {
        }

        /**
         * The first sub script.
         */
        private int sub1 = 0;

        /**
         * The second sub script.
         */
        private int sub2 = 0;

        /**
         * The marker image for selected images.
         */
        private BufferedImage markerImg = null;

        /**
         * Serial version ID.
         */
        private static final long serialVersionUID = 783124609873246L;
    }

    /**
     * Serial version ID.
     */
    private static final long serialVersionUID = 436098713462475L;
}
