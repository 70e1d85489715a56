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
	public final static int GAME_RUNNING = 0;
	/**
	 * MainFrame stops the timer on any status other than GAME_RUNNING.
	 */
	public final static int PLAYER_DEAD = 1;
	public final static int GAME_SUCCESS = 2;
	/**
	 * MainFrame maps these to the BorderLayout North, East, South and West regions.
	 */
	public final static int NORTH_PANEL = 0;
	public final static int EAST_PANEL = 1;
	public final static int SOUTH_PANEL = 2;
	public final static int WEST_PANEL = 3;
	/** returns one of the game running statuses described above. */
	public int gameStatus( );
	/** Returns a Container (most of the time it would be a JPanel) of the displayer for the game.
	 * This information contains things like life and time left and stuff.  Each player needs to return
	 * its own getGameStatusPanel.  Each panel would display different things such as health, time left,
	 * etc.
	 * The loc value must be one of the following:  Player.NORTH_PANEL, Player.SOUTH_PANEL, Player.EAST_PANEL,
	 * and Player.WEST_PANEL.
	 * Return null if you don't want to display any container in loc.
	 */
	public Container getGameStatusPanel( int loc );
}
