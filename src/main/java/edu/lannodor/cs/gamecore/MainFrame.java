package edu.lannodor.cs.gamecore;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JFrame;
import javax.swing.Timer;

/**
 * The main top-level window in the game simulation.  Creates a
 * MainDisplay object to do most of the real work, and gets some of
 * the necessary information from the GameSetup object.
 */
public class MainFrame<B extends Block<B,E>, E extends GameEntity<B,E>>
extends JFrame
{

  public MainFrame(GameSetup<B,E> gs)
  {
    gameSetup = gs;
    // Registered before the menu bar is built, so menu actions that reach back to the frame find
    // it set.
    gameSetup.setMainFrame(this);
    setJMenuBar(gameSetup.getMenuBar());

    // Make a timer that will call our step function when the time is up.
    //
    timer = new Timer(50, new ActionListener()
      {
        // Runs on each timer tick, on the Swing event thread, every 50 ms once the timer is
        // started.
        public void actionPerformed(ActionEvent e)
        {
          doStep();
        }
      });

    getContentPane().setLayout(new BorderLayout());
    display = new MainDisplay<B,E>(this);

    // The player will be able to play by listening to key and mouse
    // events from this display.
    //
    Player p = gameSetup.getLocalPlayer();
    // A player may implement any mix of the listener interfaces, and each one is attached only if
    // it is implemented.
    if (p instanceof KeyListener)
      display.addKeyListener((KeyListener) p);
    if (p instanceof MouseListener)
      display.addMouseListener((MouseListener) p);
      if (p instanceof MouseMotionListener)
      display.addMouseMotionListener((MouseMotionListener) p);
    getContentPane().add("Center", display);


    // In addition to the display, every player can have status panels at
    // any of the four ends of the screen.  Let's see if the player has
    // such panels, and if so add them.
    //
    Container northCont = p.getGameStatusPanel(Player.PanelLoc.NORTH);
    if (northCont != null)
      getContentPane().add("North", northCont);
    Container southCont = p.getGameStatusPanel(Player.PanelLoc.SOUTH);
    if (southCont != null)
      getContentPane().add("South", southCont);
    Container eastCont = p.getGameStatusPanel(Player.PanelLoc.EAST);
    if (eastCont != null)
      getContentPane().add("East", eastCont);
    Container westCont = p.getGameStatusPanel(Player.PanelLoc.WEST);
    if (westCont != null)
      getContentPane().add("West", westCont);

    // Now figure out a good size for the frame, based on the sizes of
    // the display and the optional containers.
    //
    int width = display.getPreferredSize().width;
    int height = display.getPreferredSize().height;

    // East and west panels sit beside the display, so their widths add and the height takes the
    // maximum. North and south span the whole width, so their heights add and the width takes the
    // maximum. For example, a 600x400 display with a 100x300 east panel and a 200x60 south panel
    // gives 700x460.
    if (eastCont != null)
    {
      width += eastCont.getPreferredSize().width;
      height = Math.max(height, eastCont.getPreferredSize().height);
    }
    if (westCont != null)
    {
      width += westCont.getPreferredSize().width;
      height = Math.max(height, westCont.getPreferredSize().height);
    }
    if (northCont != null)
    {
      height += northCont.getPreferredSize().height;
      width = Math.max(width, northCont.getPreferredSize().width);
    }
    if (southCont != null)
    {
      height += southCont.getPreferredSize().height;
      width = Math.max(width, southCont.getPreferredSize().width);
    }

    // Once all the necessary pieces fit, add in the space taken by the
    // frame's borders and title bar.
    //
    Insets insets = getInsets();
    width += insets.left + insets.right;
    height += insets.top + insets.bottom;
    setSize(width, height);
  }

  
  public Timer getTimer()
  {
    return timer;
  }

  
  /**
   * Methods so that details of main display can get information from
   * this object.
   */
  public MainDisplay<B,E> getDisplay()
  {
    return display;
  }

  
  public GameSetup<B,E> getGameSetup()
  {
    return gameSetup;
  }

  
  /**
   * When a "step" in time begins, process all entities (until some needs
   * to wait for later) and then redraw the display.
   */
  private void doStep()
  {
    // A tick that arrives while a step is still running is dropped rather than queued, and game
    // time does not advance for it.
    if (inStep > 0)
    {
      System.out.println("Warning: speed problems.  A step began before the earlier one ended.");
      return;
    }
    inStep++;

    // Find all entities that need to be updated, and update them.
    //
    E ge = gameSetup.getPriorityQueue().getFirst();
    // The queue is sorted by update time, so the first entity not yet due ends the loop.
    while (ge != null && ge.getUpdateTime() <= time)
    {
      // Removed before update, because update changes the update time that fixed the node's place
      // in the list.
      gameSetup.getPriorityQueue().removeFirst();

      Location<B,E> startLoc = ge.getLocation();

      ge.update(time);

      // If this entity wants to follow links, and it has moved so that it
      // sits exactly on a new block, see if that block has an "exit".
      //
      Location<B,E> endLoc = ge.getLocation();
      // A link fires only when the entity sits exactly on a whole block and has actually moved. An
      // entity standing still on a link block, or one just placed on the destination, does not
      // trigger it again.
      if (ge.followLinks() && endLoc.getPartialX() == 0
          && endLoc.getPartialY() == 0 && !endLoc.equals(startLoc))
      {
        Block<B,E> blk = endLoc.getScreen().getBlock(endLoc.getLocX(),
                                                  endLoc.getLocY());
        Location<B,E> linkLoc = blk.getLinkLocation();
        if (linkLoc != null)
        {
          // The exit has been used.  Remove the entity from the
          // current screen, set its location, and put it on the
          // new screen.
          //
          endLoc.getScreen().removeEntity(ge);
          ge.setLocation(linkLoc);
          linkLoc.getScreen().addEntity(ge);
        }
      }

      // Only a time greater than the current one puts the entity back, to wait for a later step.
      // One reporting the current time or an earlier one is not put back, so a step always ends.
      if (ge.getUpdateTime() > time)
      {
        // If the entity needs to wait, add it back to the priority queue.
        //
        gameSetup.getPriorityQueue().add(ge);
      }

      // Move on to the next entity in the queue.
      //
      ge = gameSetup.getPriorityQueue().getFirst();
    }

    display.draw(gameSetup.getLocalPlayer());

    // Checked after drawing, so the final state is shown before the game stops.
    if (gameSetup.getLocalPlayer().gameStatus() != Player.GameStatus.GAME_RUNNING)
      stopGame();
    
    inStep--;
    // One unit of game time per completed step.
    time++;
  }
  
  
  private void stopGame()
  {
    timer.stop();
    
    // Give the game a chance to do any necessary shutting down too.
    //
    gameSetup.stopGame();
  }

  private Timer timer;

  private MainDisplay<B,E> display;

  private int inStep = 0;
  private int time = 0;

  private GameSetup<B,E> gameSetup;
  private static final long serialVersionUID = 9834675089736L;
}
