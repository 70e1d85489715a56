package edu.lannodor.cs.gamecore;

import javax.swing.JMenuBar;

/**
 * The interface <em>GameSetup</em> is the interface
 * that all of the implementations of a GameSetup should use.
 */
public interface GameSetup<B extends Block<B,E>,E extends GameEntity<B,E>> {
	/**
	 * Tell the GameSetup what the main frame of the function is.
	 * Used for passing the global game frame into the setup.
	 * @param mf The frame where the game was called from.
	 */
	public void setMainFrame(MainFrame<B,E> mf);
	
	/**
	 * Return the local player.
	 * @return The local player.
	 */
	public Player<B,E> getLocalPlayer();
	
	/**
	 * Return the GameEntity Priority Queue for the game.
	 * @return The PriorityQueue for the given game.
	 */
	public PriorityQueue<B,E> getPriorityQueue();
	
	/**
	 * Tell the program if it can scroll on the X side
	 * and how wide the given screen is.  Use -1 in order to
	 * make no requests to the screen.  When it's a positive
	 * number, it will update the size of the screen to the given
	 * number.
	 * @return The width of the screen in which to scroll, or -1.
	 */
	public int getScrollingX();
	
	/**
	 * Tell the program if it can scroll on the Y side
	 * and how tall the given screen is.  Use -1 in order to
	 * make no requests to the screen.  When it's a positive
	 * number, it will update the size of the screen to the given
	 * number.
	 * @return The height of the screen in which to scroll, or -1.
	 */
	public int getScrollingY();
	
	/**
	 * Tells whether the optimized drawing methods should be used.
	 * @return true when the optimized drawing should be used.
	 */
	public boolean useDrawOptimization();
	
	/**
	 * Return the JMenuBar that should be installed on the top of the
	 * frame.
	 * @return The JMenuBar for the frame.
	 */
	public JMenuBar getMenuBar();
	
	/**
	 * Call this when you want the game to stop.  Make sure to clean
	 * up any threads and shut everything out in the mean time.
	 */
	public void stopGame();
}
