package edu.lannodor.cs.gamecore;

import java.awt.Container;

/**
 * A player is a GameEntity special in that it is always loaded after a new screen is loaded,
 * so the screen can base it's location based on the player's location.
 * A player also presents a panel that can easily be added to a game, which displays pertinent information
 * which will hopefuly be initiated automatically when the player is built.  The MainFrame will
 * call the panels when the game is created or loaded, and so the index of the panel in the container
 * will always be correct.
 */
public interface Player<B extends Block<B,E>, E extends GameEntity<B,E>> extends GameEntity<B,E> {
	//game status values.  you could be in one of these postitions at any given time
	public enum GameStatus {
		GAME_RUNNING,
		/**
		 * MainFrame stops the timer on any status other than GAME_RUNNING.
		 */
		PLAYER_DEAD,
		GAME_SUCCESS
	}
	/**
	 * MainFrame maps these to the BorderLayout North, East, South and West regions.
	 */
	public enum PanelLoc {
		NORTH,
		EAST,
		SOUTH,
		WEST
	}
	/** returns one of the game running statuses described above. */
	public GameStatus gameStatus( );
	/** Returns a Container (most of the time it would be a JPanel) of the displayer for the game.
	 * This information contains things like life and time left and stuff.  Each player needs to return
	 * its own getGameStatusPanel.  Each panel would display different things such as health, time left,
	 * etc.
	 * The loc value must be one of the following:  PanelLoc.NORTH, PanelLoc.SOUTH, PanelLoc.EAST,
	 * and PanelLoc.WEST.
	 * Return null if you don't want to display any container in loc.
	 */
	public Container getGameStatusPanel( PanelLoc loc );
}
