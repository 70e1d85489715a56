package edu.lannodor.cs.gamecore.basic;

import edu.lannodor.cs.gamecore.GameSetup;
import edu.lannodor.cs.gamecore.ListBasedPriorityQueue;
import edu.lannodor.cs.gamecore.Location;
import edu.lannodor.cs.gamecore.MainFrame;
import edu.lannodor.cs.gamecore.Player;
import edu.lannodor.cs.gamecore.PriorityQueue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * This class creates the game setup, which are the objects that will
 * be created and manipulated during the game.
 * There must be a MainFrame and a local player for the game to be
 * viewable by a player.
 */
public class BasicGameSetup implements GameSetup<BasicBlock, BasicEntity> {

  /**
   * Returns the BasicGameSetup instance.
   * This uses the "singleton" pattern.
   */
  public static BasicGameSetup instance() {
    // Only the first call runs the constructor, which builds the screen, player and queue. Later
    // calls return that same object.
    if (bgsInstance == null)
      bgsInstance = new BasicGameSetup();

    return bgsInstance;
  }


  /**
   * Creates and initializes the following properties:
   * -the Location partial steps in a whole pixel
   * -a vector of screens
   * -a screen that the player will be placed on
   * -a player, placed at the given location in the given screen
   * -a priority queue of entities that are updated each time step
   */
  private BasicGameSetup() {
    // Sets the number of steps in between each drawn pixel
    Location.setPartialsInWhole(5);


    // Create screens here: an empty vector and a screen of size 30x20
    Vector<BasicScreen> vect = new Vector<BasicScreen> ();
    // Partials-per-whole is already set above, before this screen and any Location exist. The
    // player's start at (10, 10) is inside this 30x20 screen.
    firstScreen = new BasicScreen (30, 20);
    // Only screens in vect have their entities queued by the loop below.
    vect.add(firstScreen);


    // Create a player
    localPlayer = new BasicPlayer (new Location<BasicBlock, BasicEntity>(firstScreen, 10, 10));

    // Add the player to the current screen
    firstScreen.addEntity(localPlayer);


    // Create the Priority Queue
    priorityQueue = new ListBasedPriorityQueue<BasicBlock, BasicEntity> ();

    // Add all the entities from all the screens to the Priority Queue
    for (int i = 0; i < vect.size(); i++) {
      // The queue is filled from each screen's entities at this point. The player is queued only
      // because it was added to firstScreen before this loop, and entities added to a screen later
      // are not queued here.
      BasicScreen scr = vect.get(i);

      Iterator<BasicEntity> iter = scr.createEntityIterator();
      while (iter.hasNext()) {
        BasicEntity ge = iter.next();
        priorityQueue.add(ge);
      }
    }
  }


  /**
   * The mainframe is used to start the timer when the player
   * chooses "Start Game".
   * Starting the timer is what controls the flow of time in the game.
   */
  public void setMainFrame(MainFrame<BasicBlock, BasicEntity> mf) {
    // startGame dereferences mainFrame, so this must be called before "Start Game" is chosen.
    mainFrame = mf;
  }


  /**
   * Required by GameSetup.
   * Returns the local player for the game.
   */
  public BasicPlayer getLocalPlayer() {
    return localPlayer;
  }


  /**
   * Required by GameSetup.
   * Returns the queue of entities to be updated.
   */
  public PriorityQueue<BasicBlock, BasicEntity> getPriorityQueue() {
    return priorityQueue;
  }


  /**
   * Required by GameSetup.
   * Both scrolling values are -1 here.
   */
  public int getScrollingX() {
    return -1;
  }

  public int getScrollingY() {
    return -1;
  }


  /**
   * Required by GameSetup.
   * Returns whether or not to use the drawOptimization.
   */
  public boolean useDrawOptimization() {
    return true;
  }


  /**
   * This demonstrates what a new menubar may have in it.
   */
  public JMenuBar getMenuBar() {
    JMenuBar menuBar = new JMenuBar();

    // Create the File menu
    JMenu fileMenu = new JMenu("File");

    // Create the start game item and add it to the File menu.
    // This will call startGame() when clicked
    JMenuItem startItem = new JMenuItem("Start Game");

    startItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          startGame();
        }
      });

    fileMenu.add(startItem);

    // Add another menu item
    JMenuItem exitItem = new JMenuItem("Exit");

    // Exits the program immediately
    exitItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Ends the JVM with status 0 without calling stopGame.
          System.exit(0);
        }
      });

    fileMenu.add(exitItem);

    menuBar.add(fileMenu);

    return menuBar;
  }


  /**
   * Called when the game stops.  Shows a message if the local player
   * has won or died.
   */
  public void stopGame() {
    // Any other status, such as GAME_RUNNING, shows no dialog.
    if (getLocalPlayer().gameStatus() == Player.GameStatus.GAME_SUCCESS)
      JOptionPane.showMessageDialog(mainFrame, "You won the game!", "Congratulations!", JOptionPane.INFORMATION_MESSAGE);
    else if (getLocalPlayer().gameStatus() == Player.GameStatus.PLAYER_DEAD)
      JOptionPane.showMessageDialog(mainFrame, "Sorry, you lost.", "Oops", JOptionPane.ERROR_MESSAGE);
  }


  /**
   * Starts a new game.
   */
  private void startGame() {
    // Set focus to the screen
    mainFrame.getDisplay().requestFocus();

    // Starting the timer is what begins updates. The display gets focus first.
    mainFrame.getTimer().start();
  }


  /**
   * Storage for the local player, the priority queue, and the current screen.
   */
  private BasicPlayer localPlayer = null;
  private PriorityQueue <BasicBlock, BasicEntity> priorityQueue = null;
  private BasicScreen firstScreen;

  /**
   * Storage for the mainframe and the GameSetup instance (singleton mode).
   */
  private MainFrame<BasicBlock, BasicEntity> mainFrame;
  private static BasicGameSetup bgsInstance;
}
