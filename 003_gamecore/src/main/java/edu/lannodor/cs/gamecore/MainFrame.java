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

/** A frame just for displaying the screen and other items of the game.  It doesn't do
 * things like desktop compatibility or game loading.
 */
public class MainFrame<B extends Block<B,E>, E extends GameEntity<B,E>> extends JFrame {
	public MainFrame(GameSetup<B,E> gs) {
		gameSetup = gs;
		// The frame registers itself with GameSetup before the display is built, because
		// MainDisplay reads the setup back through getGameSetup.
		gameSetup.setMainFrame(this);
		setJMenuBar( gameSetup.getMenuBar() );
		// Fires every 50 ms, up to 20 steps a second. It is not started here; callers use
		// getTimer.
		timer = new Timer( 50, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doStep();
			}
		} );
		getContentPane().setLayout(new BorderLayout());
		display = new MainDisplay(this);
		Player p = gameSetup.getLocalPlayer();
		//Add listeners for player
		if (p instanceof KeyListener) {
			// Key events reach the player only while the display has keyboard focus.
			display.addKeyListener( (KeyListener)p );
		}
		if (p instanceof MouseListener) {
			display.addMouseListener( (MouseListener)p );
		}
		if (p instanceof MouseMotionListener) {
			display.addMouseMotionListener( (MouseMotionListener)p );
		}
		getContentPane().add("Center", display);
		Container northCont = p.getGameStatusPanel(Player.NORTH_PANEL);
		if (northCont != null) {
			getContentPane().add("North", northCont);
		}
		Container southCont = p.getGameStatusPanel(Player.SOUTH_PANEL);
		if (southCont != null) {
			getContentPane().add("South", southCont);
		}
		Container eastCont = p.getGameStatusPanel(Player.EAST_PANEL);
		if (eastCont != null) {
			getContentPane().add("East", eastCont);
		}
		Container westCont = p.getGameStatusPanel(Player.WEST_PANEL);
		if (westCont != null) {
			getContentPane().add("West", westCont);
		}
		// East and west panels add width, north and south add height, and the other dimension
		// takes the larger of the two.
		int width = display.getPreferredSize().width;
		int height = display.getPreferredSize().height;
		if (eastCont != null) {
			width += eastCont.getPreferredSize().width;
			height = Math.max(height, eastCont.getPreferredSize().height);
		}
		if (westCont != null) {
			width += westCont.getPreferredSize().width;
			height = Math.max(height, westCont.getPreferredSize().height);
		}
		if (northCont != null) {
			height += northCont.getPreferredSize().height;
			width = Math.max(width, northCont.getPreferredSize().width);
		}
		if (southCont != null) {
			height += southCont.getPreferredSize().height;
			width = Math.max(width, southCont.getPreferredSize().width);
		}
		Insets insets = getInsets();
		width += insets.left + insets.right;
		height += insets.top + insets.bottom;
		setSize(width, height); //set the size of this JFrame
	}
	public Timer getTimer( ) {
		return timer;
	}
	public MainDisplay getDisplay( ) {
		return display;
	}
	public GameSetup<B,E> getGameSetup( ) {
		return gameSetup;
	}
	/** This method gets called by the timer when doing a step. */
	private void doStep( ) {
		// If a tick arrives while a step is still running, it is skipped, not queued.
		if (inStep > 0) {
			System.out.println("Warning: speed problems.  A step began before the earlier one ended.");
			return;
		}
		inStep++;
		//go through each of the entities that updates this instant.  They will likely move around and
		//change, or they may interact with other players or the background.
		E ge = gameSetup.getPriorityQueue().getFirst();
		while (ge != null && ge.getUpdateTime() <= time) {
			// The entity comes off the queue before update, because update may change its update
			// time and the queue order depends on that value.
			gameSetup.getPriorityQueue().removeFirst();
			Location<B,E> startLoc = ge.getLocation();
			ge.update(time);
			Location<B,E> endLoc = ge.getLocation();
			// Links are followed only when the entity has moved and landed exactly on a block
			// corner. It is then moved to the linked location, possibly on another screen.
			if (ge.followLinks() && endLoc.getPartialX() == 0 && endLoc.getPartialY() == 0 && !endLoc.equals(startLoc)) {
				Block<B,E> blk = endLoc.getScreen().getBlock(endLoc.getLocX(), endLoc.getLocY());
				Location<B,E> linkLoc = blk.getLinkLocation();
				if (linkLoc != null) {
					endLoc.getScreen().removeEntity(ge);
					ge.setLocation(linkLoc);
					linkLoc.getScreen().addEntity(ge);
				}
			}
			// A next update time below the current step drops the entity for good. One equal to
			// the current step makes it update again within this same step.
			if (ge.getUpdateTime() >= time) {
				gameSetup.getPriorityQueue().add(ge);
			}
			ge = gameSetup.getPriorityQueue().getFirst();
		}
		//Redraw the screen
		display.draw(gameSetup.getLocalPlayer());
		//Is the game over?  If it is, stop the timer
		if (gameSetup.getLocalPlayer().gameStatus() != Player.GAME_RUNNING) {
			stopGame();
		}
		inStep--;
		// time counts steps, not milliseconds.
		time++;
	}
	/** Do this if there is a game ending status, like player dead. */
	private void stopGame( ) {
		timer.stop();
		gameSetup.stopGame();
	}
	private int inStep = 0; //make sure doStep doesn't get called too soon after itself
	private int time = 0;
	private GameSetup<B,E> gameSetup;
	private Timer timer;
	private MainDisplay<B,E> display;
	private static final long serialVersionUID = 9834675089736L;
}
