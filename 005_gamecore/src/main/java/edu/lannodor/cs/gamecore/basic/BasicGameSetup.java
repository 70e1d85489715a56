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
 * A very simple example of a {@link GameSetup} class.  Creates a
 * small list of screens (in this case only one), creates the local
 * player and a priority queue, and responds to various simple menu
 * options.
 */
public class BasicGameSetup implements GameSetup<BasicBlock, BasicEntity>
{

  /**
   * This code uses the "singleton" design, which means that there can
   * only ever be one of these objects.  This function makes this
   * object, if one hasn't been made yet, or returns the existing
   * one.  This is necessary, instead of a simple constructor, so that
   * there is only one of these objects, which is necessary for easy
   * communication between the different parts of the MainFrame.
   * @return The unique one of these objects.
   */
  public static BasicGameSetup instance()
  {
    // The first call runs the constructor, which also sets the partial count for Location.
    if (bgsInstance == null)
      bgsInstance = new BasicGameSetup();
    return bgsInstance;
  }


  private BasicGameSetup()
  {
    // Must run before any Location is built. At 5 partials per block, a one-partial move per step
    // crosses a block in 5 steps, 250 ms at the frame's 50 ms tick.
    Location.setPartialsInWhole(5);

    Vector<BasicScreen> vect = null;
    vect = new Vector<BasicScreen>();
    // 30 blocks wide and 20 tall, since BasicScreen indexes blocks as [x][y].
    firstScreen = new BasicScreen(30, 20);
    vect.add(firstScreen);

    localPlayer = new BasicPlayer(new Location<BasicBlock, BasicEntity>(firstScreen, 10, 10));
    // The player is added to the screen before the queue is filled, so the loop below queues it
    // with the other entities.
    firstScreen.addEntity(localPlayer);

    priorityQueue = new ListBasedPriorityQueue<BasicBlock, BasicEntity>();
    // Every entity on every listed screen is queued once. Entities that have not been updated yet
    // are due at time 1.
    for (int i = 0; i < vect.size(); i++)
    {
      BasicScreen scr = vect.get(i);
      Iterator<BasicEntity> iter = scr.createEntityIterator();
      while (iter.hasNext())
      {
        BasicEntity ge = iter.next();
        priorityQueue.add(ge);
      }
    }
  }

  
  /**
   * The GameSetup needs the MainFrame object, so that it can access
   * things like the Timer object that should be stopped when the
   * game is over.
   */
  public void setMainFrame(MainFrame<BasicBlock, BasicEntity> mf)
  {
    mainFrame = mf;
  }


  /**
   * @return The instance of the local player.
   */
  public BasicPlayer getLocalPlayer()
  {
    return localPlayer;
  }


  /**
   * Return the PriorityQueue that initally has all the game entities
   * on it.  This will mostly be needed by the gamecore code, though not
   * by GameSetup implementations.
   */
  public PriorityQueue<BasicBlock, BasicEntity> getPriorityQueue()
  {
    return priorityQueue;
  }


  /**
   * Return with which screen location the viewing area
   * should be centered.  If the actual screen is partially off
   * one of the screen edges, the copy with which the display is
   * loaded should disregard this information and stay on-screen.
   *
   * <p>If the entire screen should be displayed in the x direction,
   * -1 should be returned.
   */
  public int getScrollingX()
  {
    // -1 means the whole screen width is shown without scrolling.
    return -1;
  }


  public int getScrollingY()
  {
    return -1;
  }


  public boolean useDrawOptimization()
  {
    return true;
  }


  /**
   * Create a single menu on the menu bar, with two options:
   * start game and exit.
   */
  public JMenuBar getMenuBar()
  {
    JMenuBar menuBar = new JMenuBar();

    // menu items for the File menu
    //
    JMenu fileMenu = new JMenu("File");

    JMenuItem startItem = new JMenuItem("Start Game");
    startItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          startGame();
        }
      });
    fileMenu.add(startItem);

    JMenuItem item1 = new JMenuItem("Exit");
    item1.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          System.exit(0);
        }
      });
    fileMenu.add(item1);

    // build the menu bar with the various menus
    //
    menuBar.add(fileMenu);

    return menuBar;
  }


  public void stopGame()
  {
    // Only success and player death show a dialog. Any other status ends the game silently.
    if (getLocalPlayer().gameStatus() == Player.GameStatus.GAME_SUCCESS)
    {
      JOptionPane.showMessageDialog(mainFrame, "You won the game!",
                                    "Congratulations!",
                                    javax.swing.JOptionPane.ERROR_MESSAGE);
    }
    else if (getLocalPlayer().gameStatus() == Player.GameStatus.PLAYER_DEAD)
    {
      JOptionPane.showMessageDialog(mainFrame, "Sorry, you lost.", "Oops",
                                    javax.swing.JOptionPane.ERROR_MESSAGE);
    }
  }


  /**
   * Responds to request to start the game.  Gives the display the
   * keyboard focus and starts the timer that will perform the animation.
   */
  private void startGame()
  {
    // Focus goes to the display because the player's key listener is attached there. Requires
    // setMainFrame to have been called first.
    mainFrame.getDisplay().requestFocus();
    mainFrame.getTimer().start();
  }


  // Member variables for basic game client
  private BasicPlayer localPlayer = null;
  private PriorityQueue<BasicBlock, BasicEntity> priorityQueue = null;
  private BasicScreen firstScreen;
  private MainFrame<BasicBlock, BasicEntity> mainFrame;
  
  private static BasicGameSetup bgsInstance;
  

}
