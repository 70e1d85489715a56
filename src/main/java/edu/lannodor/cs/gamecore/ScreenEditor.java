/*
 * Edits an ordered list of game screens and saves it in two files. The screen class is named on
 * the command line, and each new screen is made from it by reflection. The screens themselves go
 * to the data file as one serialized Vector, and the graph layout goes to a side file with ".sel"
 * added to the name. Two EditorDisplay panes, left (index 0) and right (index 1), each follow an
 * EditorPlayer whose location picks a screen. ScreenSelector draws screens as nodes and block
 * links as edges, and clicking a node moves a pane's player there. Node i in screenReps always
 * stands for screens element i, so both lists must grow in step.
 */
package edu.lannodor.cs.gamecore;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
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
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class ScreenEditor {
  /**
   * Exactly two arguments are required: the screen class name and the data file name; any other
   * count prints usage and opens no window.
   */
  public static void main(String[] args) {
    if (args.length != 2) {
      System.out.println("Usage: java ScreenEditor className fileName");
      return;
    }
    
    new ScreenEditor(args[0], args[1]);
  }
  
  /**
   * Order matters here: screenClass must be resolved before loadFile or addNewScreen can create
   * screens, and scrSelector must exist before either adds nodes. A trailing ".class" is stripped,
   * e.g. "MyScreen.class" has 6 characters cut to give "MyScreen". An unknown class ends the
   * process.
   */
  public ScreenEditor(String className, String fileName) {    
    try {
      if (className.endsWith(".class"))
        className = className.substring(0,className.length()-6);
      screenClass = Class.forName(className);
    } catch (ClassNotFoundException e) {
      System.out.println("Specified class not found.");
      e.printStackTrace();
      System.exit(0);
    }
    
    scrSelector = new ScreenSelector();
    
    this.fileName = fileName;
    
    // load the vector in, if we can.  Otherwise, start a new one.
    try {
      // loadFile rethrows every read failure as FileNotFoundException, so this one catch covers a
      // missing file, a bad stream and an unknown class, each starting over with one new screen.
      loadFile();
    } catch (FileNotFoundException e) {
      // assume we can't read a vector from the file for whatever reason
      // and make a new one
      screens = new Vector<Screen>();
      addNewScreen();
    }
    
    this.player = new EditorPlayer[2];
    player[0] = new EditorPlayer();
    player[1] = new EditorPlayer();
    
    // The left pane starts on screen 0, and the right pane on screen 1 when there are at least two
    // screens, else also on screen 0; setSelectedScreen also rebuilds that node's edges from the
    // screen's blocks.
    if (screens.size() > 0) {
      player[0].setLocation(new Location(screens.elementAt(0), 0, 0));
      scrSelector.setSelectedScreen(0, 0);
      if (screens.size() > 1) {
        player[1].setLocation(new Location(screens.elementAt(1), 0, 0));
        scrSelector.setSelectedScreen(1, 1);
      } else {
        player[1].setLocation(new Location(screens.elementAt(0), 0, 0));
        scrSelector.setSelectedScreen(1, 0);
      }
    }
    
    mainFrame = new JFrame("Screen Editor");
    mainFrame.getContentPane().setLayout(new BorderLayout());
    
    // Three equal columns: left display, right display, then the screen graph.
    JPanel bigPanel = new JPanel(new GridLayout(1,3));
    
    JPanel insetPanel = new JPanel(new BorderLayout());
    display = new EditorDisplay[2];
    
    display[0] = new EditorDisplay(player[0],this);
    insetPanel.add("Center", display[0]);
    insetPanel.add("South", display[0].getLinkPanel());
    bigPanel.add(insetPanel);
    
    insetPanel = new JPanel(new BorderLayout());
    display[1] = new EditorDisplay(player[1],this);
    insetPanel.add("Center", display[1]);
    insetPanel.add("South", display[1].getLinkPanel());
    bigPanel.add(insetPanel);
    
    
    bigPanel.add(scrSelector); 
    
    mainFrame.getContentPane().add("Center", bigPanel); 
    
    // Both palettes are built from screen 0, matching getSelectedBlock and getSelectedGameEntity,
    // which also ask screen 0 for the chosen type number.
    JPanel sidePanel = new JPanel(new GridLayout(1,2));
    blockPanel = new BlockSelectorPanel(screens.elementAt(0), this);
    sidePanel.add(blockPanel);
    entityPanel = new EntitySelectorPanel(screens.elementAt(0), this);
    sidePanel.add(entityPanel);
    mainFrame.getContentPane().add("West", sidePanel); 
    
    JMenuBar menuBar = new JMenuBar();
    mainFrame.setJMenuBar(menuBar);
    
    JMenu menu = new JMenu("File");
    menuBar.add(menu);
    
    JMenuItem item = new JMenuItem("New Screen");
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addNewScreen();
      }
    });
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK));
    menu.add(item);
    
    item = new JMenuItem("Save");
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        save();
      }
    });
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
    menu.add(item);
    
    // Exit saves and then exits; save reports its own errors in dialogs and returns, so the exit
    // happens even after a failed write.
    item = new JMenuItem("Exit");
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        save();
        System.exit(0);
      }
    });
    item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_MASK));
    menu.add(item);
    
    // Each "Edit Left" item passes 0 and each "Edit Right" item passes 1; that index picks the
    // display, the player and the selector slot alike.
    menu = new JMenu("Edit Left");
    menuBar.add(menu);
    
    item = new JMenuItem("New Link");
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addNewLink(0);
      }
    });
    menu.add(item);
    
    item = new JMenuItem("Remove Link");
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeLink(0);
      }
    });
    menu.add(item);
    
    item = new JMenuItem("Screen Properties");
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        screenProperties(0);
      }
    });
    menu.add(item);
    
    item = new JMenuItem("Block Properties");
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        blockProperties(0);
      }
    });
    menu.add(item);
    
    item = new JMenuItem("Entity Properties");
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        entityProperties(0);
      }
    });
    menu.add(item);
    
    item = new JMenuItem("Remove Entity");
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeEntity(0);
      }
    });
    menu.add(item);
    
    menu = new JMenu("Edit Right");
    menuBar.add(menu);
    
    item = new JMenuItem("New Link");
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addNewLink(1);
      }
    });
    menu.add(item);
    
    item = new JMenuItem("Remove Link");
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeLink(1);
      }
    });
    menu.add(item);
    
    item = new JMenuItem("Screen Properties");
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        screenProperties(1);
      }
    });
    menu.add(item);
    
    item = new JMenuItem("Block Properties");
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        blockProperties(1);
      }
    });
    menu.add(item);
    
    item = new JMenuItem("Entity Properties");
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        entityProperties(1);
      }
    });
    menu.add(item);
    
    item = new JMenuItem("Remove Entity");
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        removeEntity(1);
      }
    });
    menu.add(item);
    
    // Closing the window does what File > Exit does.
    mainFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    mainFrame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        save();
        System.exit(0);
      }
    });
    mainFrame.setSize(1200,500);
    mainFrame.setVisible(true);
  }
  
  /**
   * A negative number from the block panel means nothing is chosen and gives null; otherwise
   * screen 0 supplies the block of that type number.
   */
  public Block getSelectedBlock() {
    int num = blockPanel.getNumSelected();
    if (num < 0)
      return null;
    return screens.elementAt(0).getBlockOfType(num);
  }
  
  public GameEntity getSelectedGameEntity() {
    int num = entityPanel.getNumSelected();
    if (num < 0)
      return null;
    return screens.elementAt(0).getEntityOfType(num);
  }
  
  /**
   * Choosing a block clears the entity palette, and entitySelected does the reverse, so these two
   * calls leave at most one palette with a selection.
   */
  public void blockSelected() {
    entityPanel.unselect();
  }
  
  public void entitySelected() {
    blockPanel.unselect();
  }
  
  /**
   * Static, so it needs no editor instance; the file stream is handed on to the stream overload.
   */
  public static Vector readScreenVector(String fileName) throws FileNotFoundException, IOException, ClassNotFoundException{
    FileInputStream fis = new FileInputStream(fileName);
    return readScreenVector(fis);
  }
  
  /**
   * The file holds exactly one object; anything other than a Vector fails at the cast with
   * ClassCastException, which loadFile handles separately.
   */
  public static Vector readScreenVector(InputStream is) throws IOException, ClassNotFoundException{
    ObjectInputStream ois = new ObjectInputStream(is);
    Object obj = ois.readObject();
    return (Vector)obj;
  }
  
  /**
   * A missing data file throws straight from the first line. Otherwise the screens are read first
   * and then the layout from the ".sel" file. ClassNotFoundException and IOException each show a
   * warning and are rethrown as FileNotFoundException, so the constructor starts afresh.
   */
  private void loadFile() throws FileNotFoundException {
    FileInputStream fis = new FileInputStream(fileName);
    
    try {
      try {
        screens = readScreenVector(fis);
        // try-with-resources closes the layout stream; if reading stops partway, the catch below
        // clears the nodes already read.
        try (FileInputStream fis2 = new FileInputStream(fileName+".sel")) {
          scrSelector.readScreenReps(fis2);
        } catch (IOException e) {
          // The layout only places the graph's nodes, so the screens stay and each gets a node.
          scrSelector.screenReps.removeAllElements();
          // addScreen appends and ignores its argument, so node i lines up with screen i only
          // because the loop runs in index order; the new nodes all sit at (0,0) with no edges
          // until redoLinks runs.
          for (int i = 0; i < screens.size(); i++)
            scrSelector.addScreen(i);
        }
      } catch (ClassCastException e) {
        JOptionPane.showMessageDialog(mainFrame, "Object in file not a Vector.", "Warning", JOptionPane.WARNING_MESSAGE);
        screens = new Vector<Screen>();
        addNewScreen();
      } finally {
        fis.close();
      }
    } catch (ClassNotFoundException e) {
      JOptionPane.showMessageDialog(mainFrame, "Class file not found for the object in the file.", "Warning", JOptionPane.WARNING_MESSAGE);
      e.printStackTrace();
      throw new FileNotFoundException();
    } catch (IOException e) {
      JOptionPane.showMessageDialog(mainFrame, "IOException while reading in the file.", "Warning", JOptionPane.WARNING_MESSAGE);
      e.printStackTrace();
      throw new FileNotFoundException();
    }
  }
  
  /**
   * Adds the screen and its graph node together so that indices stay aligned; if creation failed,
   * neither list changes.
   */
  private void addNewScreen() {
    Screen scr = newScreen();
    if (scr == null)
      return;
    screens.addElement(scr);
    scrSelector.addScreen(screens.size()-1);
  }
  
  /**
   * Uses getConstructor, which finds only a public no-argument constructor. Each reflection
   * failure shows its own warning and falls through to the final return of null, which
   * addNewScreen treats as "add nothing".
   */
  private Screen newScreen() {
    if (screenClass == null) {
      JOptionPane.showMessageDialog(mainFrame, "You have to specify a proper screen class first.", "Warning", JOptionPane.WARNING_MESSAGE);
      return null;
    }
    try {
      System.out.println("Class about to be created is "+screenClass.toString());
      System.out.println("Using constructor "+screenClass.getConstructor().toString());
      return (Screen)screenClass.getConstructor().newInstance();
    } catch (NoSuchMethodException e) {
      JOptionPane.showMessageDialog(mainFrame, "Could not find a default constructor for the screen class.", "Warning", JOptionPane.WARNING_MESSAGE);
      e.printStackTrace();
    } catch (InstantiationException e) {
      JOptionPane.showMessageDialog(mainFrame, "Could not instantiate using the default constructor.", "Warning", JOptionPane.WARNING_MESSAGE);
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      JOptionPane.showMessageDialog(mainFrame, "IllegalAccessException thrown while trying to call the default constructor.", "Warning", JOptionPane.WARNING_MESSAGE);
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      JOptionPane.showMessageDialog(mainFrame, "InvocationTargetException thrown while trying to call the default constructor.", "Warning", JOptionPane.WARNING_MESSAGE);
      e.printStackTrace();
    }
    return null;
  }
  
  /**
   * The two writes are independent: a failure writing the screens is reported and the layout is
   * still attempted. Each failure shows its own warning.
   */
  private void save() {
    try {
      FileOutputStream fos = new FileOutputStream(fileName);
      try {
        ObjectOutputStream oos = new ObjectOutputStream(fos);
        oos.writeObject(screens);
      } finally {
        fos.close();
      }
    } catch (IOException e) {
      JOptionPane.showMessageDialog(mainFrame, "Exception writing the screen vector.", "Warning", JOptionPane.WARNING_MESSAGE);
      e.printStackTrace();
    }
    
    try {
      // The layout file is all ints: node count, then for each node x, y, edge count and the
      // target indices, the layout readScreenReps expects.
      FileOutputStream fos = new FileOutputStream(fileName+".sel");
      scrSelector.writeScreenReps(fos);
      fos.close();
    } catch (IOException e) {
      JOptionPane.showMessageDialog(mainFrame, "Exception writing the graph layout.", "Warning", JOptionPane.WARNING_MESSAGE);
      e.printStackTrace();
    }    
  }

  /**
   * Both selector slots must hold a screen. For lr 0 the block under the left player links to the
   * right player's location and an edge from the left node to the right node is added; lr 1 does
   * the reverse. For example, left on screen 2 at (3,4) and right on screen 5 gives block (3,4) of
   * screen 2 a link and edge 2→5. Reading the link back detects block types that ignore
   * setLinkLocation; then no edge is added.
   */
  private void addNewLink(int lr) {
    Screen scr1, scr2;
    scr1 = scr2 = null;
    if (scrSelector.getSelectedScreen(0) >= 0)
      scr1 = screens.elementAt(scrSelector.getSelectedScreen(0));
    if (scrSelector.getSelectedScreen(1) >= 0) 
      scr2 = screens.elementAt(scrSelector.getSelectedScreen(1));
    if (scr1 == null || scr2 == null) {
      JOptionPane.showMessageDialog(mainFrame, "Both left and right screens must be selected to add a link.", "Warning", JOptionPane.WARNING_MESSAGE);
      return;
    }
    
    // get the block and call get and set location
    if (lr == 0) {
      Block blk = scr1.getBlock(player[0].getLocation().getLocX(), player[0].getLocation().getLocY()); 
      blk.setLinkLocation(player[1].getLocation());
      if (blk.getLinkLocation() == null) {
        JOptionPane.showMessageDialog(mainFrame, "This block type does not support links.", "Warning", JOptionPane.WARNING_MESSAGE);
        return;
      }
      scrSelector.addLink(scrSelector.getSelectedScreen(0), scrSelector.getSelectedScreen(1));
    } else {
      Block blk = scr2.getBlock(player[1].getLocation().getLocX(), player[1].getLocation().getLocY()); 
      blk.setLinkLocation(player[0].getLocation());
      if (blk.getLinkLocation() == null) {
        JOptionPane.showMessageDialog(mainFrame, "This block type does not support links.", "Warning", JOptionPane.WARNING_MESSAGE);
        return;
      }
      scrSelector.addLink(scrSelector.getSelectedScreen(1), scrSelector.getSelectedScreen(0));
    }
    display[lr].updateLocationLabels();
  }
  
  /**
   * Clears the link of the block under this pane's player, then drops one edge from the selected
   * node to the linked screen's index. A linked screen not found in screens gives -1, and then
   * only the block is changed.
   */
  private void removeLink(int lr) {
    Screen scr = null;
    if (scrSelector.getSelectedScreen(lr) >= 0)
      scr = screens.elementAt(scrSelector.getSelectedScreen(lr));
    if (scr == null)
      return;
    
    Block blk = scr.getBlock(player[lr].getLocation().getLocX(), player[lr].getLocation().getLocY()); 
    if (blk.getLinkLocation() == null)
      return;
    scr = blk.getLinkLocation().getScreen();
    blk.setLinkLocation(null);
    
    int scrNum = screens.indexOf(scr);
    if (scrNum >= 0)
      scrSelector.removeLink(scrSelector.getSelectedScreen(lr), scrNum);
    display[lr].updateLocationLabels();    
  }

  /**
   * The broad catch turns any failure, including index -1 when no screen is selected, into the "No
   * screen was selected" warning. PropertiesDialog is modal, so this call returns only after Done.
   */
  private void screenProperties(int lr) {
    try {
      Screen scr = screens.elementAt(scrSelector.getSelectedScreen(lr));
      Container cont = scr.editPropertiesPanel();
      if (cont == null) {
        JOptionPane.showMessageDialog(mainFrame, "Your screen type does not have a properties editor.", "Warning", JOptionPane.WARNING_MESSAGE);
        return;
      }
      new PropertiesDialog(mainFrame, "Screen Properties", cont);
    } catch (Exception e) {
      JOptionPane.showMessageDialog(mainFrame, "No screen was selected.", "Warning", JOptionPane.WARNING_MESSAGE);
    }
  }
  
  /**
   * The block is the one under this pane's player; as in screenProperties, any exception is
   * reported as no screen selected.
   */
  private void blockProperties(int lr) {
    try {
      Screen scr = screens.elementAt(scrSelector.getSelectedScreen(lr));
      Block blk = scr.getBlock(player[lr].getLocation().getLocX(), player[lr].getLocation().getLocY());
      if (blk == null) {
        JOptionPane.showMessageDialog(mainFrame, "No block selected for that screen.", "Warning", JOptionPane.WARNING_MESSAGE);
        return;
      }
      Container cont = blk.getEditPropertiesPanel();
      if (cont == null) {
        JOptionPane.showMessageDialog(mainFrame, "The selected block does not have a properties editor.", "Warning", JOptionPane.WARNING_MESSAGE);
        return;
      }
      new PropertiesDialog(mainFrame, "Screen Properties", cont);
    } catch (Exception e) {
      JOptionPane.showMessageDialog(mainFrame, "No screen was selected.", "Warning", JOptionPane.WARNING_MESSAGE);
    }
  }
  
  /**
   * The entity comes from the display's own selection, not from the graph or the palettes.
   */
  private void entityProperties(int lr) {
    GameEntity ge = display[lr].getSelectedEntity();
    if (ge == null) {
      JOptionPane.showMessageDialog(mainFrame, "No entity has been selected for that screen.", "Warning", JOptionPane.WARNING_MESSAGE);
      return;
    }
    Container cont = ge.getEditPropertiesPanel();
    if (cont == null) {
      JOptionPane.showMessageDialog(mainFrame, "The selected block does not have a properties editor.", "Warning", JOptionPane.WARNING_MESSAGE);
      return;
    }
    new PropertiesDialog(mainFrame, "Screen Properties", cont);
  }
  
  /**
   * The display reports false when it has no entity selected to remove.
   */
  private void removeEntity(int lr) {
    if (!display[lr].removeEntity()) {
      JOptionPane.showMessageDialog(mainFrame, "You have to select and entity to remove first (right click).", "Warning", JOptionPane.WARNING_MESSAGE);
    }
  }
  
  /**
   * Run after a graph click moves a player; each pane is flagged to redraw fully and then drawn
   * with its own player.
   */
  private void forceDisplayDraw() {
    display[0].setForceDraw();
    display[0].draw(player[0]);
    display[1].setForceDraw();
    display[1].draw(player[1]);
  }
  
  /**
   * Node i stands for screens element i, and its links hold target screen indices. redraw renders
   * the nodes and edges into an offscreen image, and paint copies that image and marks the left,
   * right and hovered nodes. selected holds the left and right screen indices, with -1 meaning
   * none.
   */
  class ScreenSelector extends JPanel implements MouseListener, MouseMotionListener {
    public ScreenSelector() {
      addMouseListener(this);
      addMouseMotionListener(this);
      
      screenReps = new Vector<ScreenRepresentation>();
      selected = new int[2];
      selected[0] = -1;
      selected[1] = -1;
    }

    /**
     * Appends a node at (0,0) and ignores s, so callers must add screens in index order for the
     * node to match.
     */
    public void addScreen(int s) {
      ScreenRepresentation sr = new ScreenRepresentation(0,0);
      screenReps.addElement(sr);
      redraw();
    }
    
    /**
     * Nothing checks for an existing edge, so repeated links add duplicate edges.
     */
    public void addLink(int s1, int s2) {
      ScreenRepresentation sr1 = screenReps.elementAt(s1);
      sr1.links.addElement(s2);
      redraw();
    }
    
    /**
     * Removes only the first edge from s1 to s2; clearing noRem stops the loop, so duplicates
     * stay.
     */
    public void removeLink(int s1, int s2) {
      boolean noRem = true;
      ScreenRepresentation sr = screenReps.elementAt(s1);
      for (int i=0; i < sr.links.size() && noRem; i++) {
        if (sr.links.elementAt(i).intValue() == s2) {
          System.out.println("Removing element " + s2 + " at " + i);
          sr.links.removeElementAt(i);
          noRem = false;
        }
      }
      redraw();
    }
    
    public int getSelectedScreen(int which) {
      return selected[which];
    }
    
    /**
     * The old node and the new one both get their edges rebuilt from their screens' blocks. num
     * must be a valid index, because redoLinks reads that element.
     */
    public void setSelectedScreen(int which, int num) { 
      if (selected[which] > -1) {
        redoLinks(selected[which]);
      }
      selected[which] = num;
      redoLinks(selected[which]);
      
      redraw();
    }
    
    /**
     * The layout is all ints: node count, then for each node x, y, edge count and that many target
     * indices.
     */
    public void writeScreenReps(OutputStream os) throws IOException {
      DataOutputStream dos = new DataOutputStream(os);
      dos.writeInt(screenReps.size());
      for (int i=0; i < screenReps.size(); i++) {
        ScreenRepresentation sr = screenReps.elementAt(i);
        dos.writeInt(sr.x);
        dos.writeInt(sr.y);
        dos.writeInt(sr.links.size());
        for (int j=0; j < sr.links.size(); j++)
          dos.writeInt(sr.links.elementAt(j).intValue());
      }
    }
    
    /**
     * Selection, hover and image are reset before reading, so old indices are never painted
     * against the new graph. If the stream ends early, the nodes read so far remain.
     */
    public void readScreenReps(InputStream is) throws IOException {
      screenReps.removeAllElements();
      image = null;
      selected[0] = -1;
      selected[1] = -1;
      closest = -1;
      
      DataInputStream dis = new DataInputStream(is);
      int size = dis.readInt();
      for (int i=0; i < size; i++) {
        ScreenRepresentation sr = new ScreenRepresentation(dis.readInt(), dis.readInt());
        screenReps.addElement(sr);
        
        int lsize = dis.readInt();
        for (int j=0; j < lsize; j++)
          sr.links.addElement(dis.readInt());
      }
      redraw();
    }
    
    
    /**
     * Draws nothing until redraw has built the image. The markers go green for the left node, then
     * blue for the right and yellow for the hovered one, so a later color covers an earlier one on
     * a shared node.
     */
    public void paint(Graphics g) {
      if (image == null)
        return;
      g.drawImage(image, 0, 0, this);
      if (selected[0] >= 0) {
        ScreenRepresentation sr = screenReps.elementAt(selected[0]);
        g.setColor(Color.green);
        g.fillOval(sr.x, sr.y, 9, 9);
      }
      if (selected[1] >= 0) {
        ScreenRepresentation sr = screenReps.elementAt(selected[1]);
        g.setColor(Color.blue);
        g.fillOval(sr.x, sr.y, 9, 9);
      }
      if (closest >= 0) {
        ScreenRepresentation sr = screenReps.elementAt(closest);
        g.setColor(Color.yellow);
        g.fillOval(sr.x, sr.y, 9, 9);
      }
    }
    
    /**
     * The target is closest, the node found by the last mouseMoved; the pane's player moves to
     * (0,0) on that screen and both panes redraw.
     */
    public void mouseClicked(MouseEvent e) {
      // right button picks the right-hand screen, any other the left-hand one
      if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
        if (selected[1] > -1) {
          redoLinks(selected[1]);
        }
        selected[1] = closest;
        redoLinks(selected[1]);
        Screen scr = screens.elementAt(selected[1]);
        player[1].setLocation(new Location(scr, 0, 0));
        forceDisplayDraw();
      } else {
        if (selected[0] > -1) {
          redoLinks(selected[0]);
        }
        selected[0] = closest;
        redoLinks(selected[0]);
        Screen scr = screens.elementAt(selected[0]);
        player[0].setLocation(new Location(scr, 0, 0));
        forceDisplayDraw();
      }
    }
    
    public void mouseEntered(MouseEvent e) {
      
    }
    
    public void mouseExited(MouseEvent e) {
      
    }
    
    public void mousePressed(MouseEvent e) {
      
    }
    
    public void mouseReleased(MouseEvent e) {
      
    }
    
    /**
     * Centres the node's 9-pixel disc near the cursor, offset 5. Swing sends mouseDragged instead
     * of mouseMoved while a button is held, so closest stays on the node hovered when the drag
     * began.
     */
    public void mouseDragged(MouseEvent e) {
      ScreenRepresentation sr = screenReps.elementAt(closest);
      sr.x = e.getX()-5;
      sr.y = e.getY()-5;
      redraw();
    }
    
    /**
     * The image is rebuilt only when the hovered node changes.
     */
    public void mouseMoved(MouseEvent e) {
      int tmp = closest;
      closest = findClosest(e.getX(), e.getY());
      if (closest != tmp)
        redraw();
    }
    
    /**
     * Uses Manhattan distance to each node's center (x+5, y+5). For example, a node at (10,20) and
     * the mouse at (18,30) give |18-15|+|30-25| = 8. Only a strictly smaller distance replaces the
     * best, so ties keep the lower index. It returns -1 when there are no nodes.
     */
    private int findClosest(int x, int y) {
      int which = -1;
      int dist = 1000000;
      
      for (int i=0; i < screenReps.size(); i++) {
        ScreenRepresentation sr = screenReps.elementAt(i);
        int d = Math.abs(x-sr.x-5) + Math.abs(y-sr.y-5);
        if (d < 0)
          d = -d;
        if (d < dist) {
          which = i;
          dist = d;
        }
      }
      
      return which;
    }
    
    /**
     * Returns early while the panel has zero size, leaving the image null so paint draws nothing.
     * The image is recreated only when the size changes. Each node is a white disc, with lines
     * between the centers of linked nodes.
     */
    private void redraw() {
      if (getWidth() == 0 || getHeight() == 0)
        return;
      if (image == null || image.getWidth() != getWidth() || image.getHeight() != getHeight()) {
        image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
      }
      Graphics g = image.getGraphics();
      g.setColor(Color.black);
      g.fillRect(0,0,image.getWidth(),image.getHeight());
      
      g.setColor(Color.white);
      for (int i=0; i < screenReps.size(); i++) {
        ScreenRepresentation sr = screenReps.elementAt(i);
        g.fillOval(sr.x, sr.y, 9, 9);
        
        for (int j=0; j < sr.links.size(); j++) {
          int s2 = sr.links.elementAt(j).intValue();
          ScreenRepresentation sr2 = screenReps.elementAt(s2);
          g.drawLine(sr.x+5, sr.y+5, sr2.x+5, sr2.y+5);
        }
      }
      repaint();
    }
    
    /**
     * Replaces node snum's edges by scanning every cell of the screen: each block with a link adds
     * one edge to the linked screen's index in screens. It does not redraw; its callers do.
     */
    private void redoLinks(int snum) {
      Screen scr;
      
      scr = screens.elementAt(snum);
      
      ScreenRepresentation sr = screenReps.elementAt(snum);
      sr.links.removeAllElements();
      
      for (int i=0; i < scr.getSize().width; i++)
	for (int j=0; j < scr.getSize().height; j++) {
          Block blk = scr.getBlock(i,j);
          Location<?,?> link = blk.getLinkLocation();
          if (link != null) {
            sr.links.addElement(screens.indexOf(link.getScreen()));
          }
        }
        
      }
    
    /**
     * Kept parallel to the outer screens list; loadFile also clears it directly.
     */
    private Vector<ScreenRepresentation> screenReps = null;
    /**
     * Index 0 is the left pane's screen and 1 the right's; -1 means none.
     */
    private int[] selected = null;
    /**
     * Hovered node index; -1 when there are no nodes and after readScreenReps.
     */
    private int closest = -1;
    /**
     * Offscreen copy of the graph; null until the panel has a size.
     */
    private BufferedImage image;
  }
  
  /**
   * (x, y) is the top-left corner of the node's 9-pixel disc, so lines and hit tests use x+5, y+5;
   * links holds target screen indices.
   */
  static class ScreenRepresentation {
    public ScreenRepresentation(int x, int y) {
      this.x = x;
      this.y = y;
      links = new Vector<Integer>();
    }
    public int x, y;
    public Vector<Integer> links;
  }
  
  /**
   * Modal, so the constructor blocks in setVisible until Done hides and disposes the dialog.
   */
  static class PropertiesDialog extends JDialog {
    public PropertiesDialog(JFrame frame, String title, Container contents) {
      super(frame, title, true);

      getContentPane().setLayout(new BorderLayout());
      getContentPane().add("Center", contents);
      
      JButton doneButton = new JButton("Done");
      doneButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
	  setVisible(false);
          dispose();
        }
      });
      getContentPane().add("South", doneButton);
      
      // Width is the contents' preferred width plus 10, and height adds the button's height and
      // 60; e.g. 300x200 contents with a 26-pixel button give 310x286.
      setSize(contents.getPreferredSize().width+10, contents.getPreferredSize().height+doneButton.getPreferredSize().height+60);
      setVisible(true);      
    }
  }
  
  private JFrame mainFrame;
  
  /**
   * Resolved once from the command line; newScreen builds every new screen from it.
   */
  private Class screenClass = null;
  private String fileName = null;
  /**
   * Order is significant: graph nodes, edges and selections all refer to screens by index.
   */
  private Vector<Screen> screens;
  /**
   * Index 0 is the left pane and 1 the right, and the same holds for player.
   */
  private EditorDisplay display[] = null;
  private EditorPlayer player[] = null;
  private BlockSelectorPanel blockPanel = null;
  private EntitySelectorPanel entityPanel = null;
  private ScreenSelector scrSelector = null;
}
