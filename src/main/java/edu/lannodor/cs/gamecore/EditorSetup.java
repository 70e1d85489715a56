package edu.lannodor.cs.gamecore;

import javax.swing.JMenuBar;

/**
 * The GameSetup used by the screen editor.
 */
public class EditorSetup implements GameSetup {

	/**
	 * The constructor used to create an 
	 * editor setup for the current editor player.
	 * @param pl of the current player.
	 */
	public EditorSetup(Player pl) {
		player = pl;
	}

	public void setMainFrame(MainFrame mf) {
	}

	public Player getLocalPlayer() {
		return player;
	}

	public PriorityQueue getPriorityQueue() {
		// No entity priority queue is supplied to the editor.
		return null;
	}

	public int getScrollingX() {
		// -1 makes no scrolling size request to the screen, in both X and Y.
		return -1;
	}

	public int getScrollingY() {
		return -1;
	}

	public boolean useDrawOptimization() {
		// Draw optimization is turned off for the editor display.
		return false;
	}

	@Override
	public JMenuBar getMenuBar() {
		return null;
	}

	@Override
	public void stopGame() {
	}

	/** the player for this setup. */
	private Player player;

}
