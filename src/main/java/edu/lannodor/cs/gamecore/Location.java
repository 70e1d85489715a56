package edu.lannodor.cs.gamecore;

import java.io.Serializable;

/** Tracks the location of players and entities in the screen.  The integer portion of the location is the coordinate in game block units.
 * location 0,0 is the upper left corner of the screen
 * the partialX and partialY value completes the location of the full granularity of moving and doing things, in which one whole game
 * coordinate unit is devided up into partialsInWhole different smaller moves.  THe partials can have any value in [0, partialsInWhole - 1].
 * 
 */
public class Location<B extends Block<B, E>, E extends GameEntity<B, E>> implements Serializable {

	public Location(Screen<B, E> s, int x, int y) {
		screen = s;
		locX = x;
		locY = y;
		partialX = 0;
		partialY = 0;
	}
	public Location(Screen<B, E> s, int x, int y, int px, int py) {
		screen = s;
		locX = x;
		locY = y;
		// Carries overflowing partials into whole units, e.g. with 10 partials px=23 gives locX+2
		// and partialX=3. Negative partials are not carried here; partialMove normalizes them
		// before calling.
		while (px >= getPartialsInWhole()) {
			px -= getPartialsInWhole();
			locX++;
		}
		partialX = px;
		while (py >= getPartialsInWhole()) {
			py -= getPartialsInWhole();
			locY++;
		}
		partialY = py;
	}
	/** x and y are measured as floating point numbers for simple interfacing with the core parts of the game. */
	public Location(Screen<B, E> s, double x, double y) {
		screen = s;
		locX = (int)x;
		locY = (int)y;
		// Truncates, e.g. x=3.75 with 10 partials gives locX 3, partialX 7.
		partialX = (int)(partialsInWhole * (x - locX) );
		partialY = (int)(partialsInWhole * (y - locY) );
	}
	public Screen<B, E> getScreen( ) {
		return screen;
	}
	public int getLocX( ) {
		return locX;
	}
	public int getLocY( ) {
		return locY;
	}
	public int getPartialX( ) {
		return partialX;
	}
	public int getPartialY( ) {
		return partialY;
	}
	/** Moves the location specified by dx and dy, which are in terms of the partials.
	 *  returns the new location as specified.
	 *  It stays on the same screen and it doesn't interact in any way with the GameEntities or Blocks */
	public Location<B, E> partialMove(int dx, int dy) {
		int pX = partialX + dx;
		int pY = partialY + dy;
		int lX = locX;
		int lY = locY;
		// Normalizes into [0, partialsInWhole-1] first, e.g. partialX 0 with dx -1 becomes partial
		// 9 of the previous block.
		while (pX < 0) {
			pX += getPartialsInWhole();
			lX--;
		}
		while (pX >= getPartialsInWhole()) {
			pX -= getPartialsInWhole();
			lX++;
		}
		while (pY < 0) {
			pY += getPartialsInWhole();
			lY--;
		}
		while (pY >= getPartialsInWhole()) {
			pY -= getPartialsInWhole();
			lY++;
		}
		// Clamps to the screen. The last column or row only accepts partial 0, so something one
		// block wide can never hang past the edge.
		if (lX < 0) {
			lX = 0;
			pX = 0;
		}
		if (lX >= screen.getSize().width || (lX == screen.getSize().width - 1 && pX > 0)) {
			lX = screen.getSize().width - 1;
			pX = 0;
		}
		if (lY < 0) {
			lY = 0;
			pY = 0;
		}
		if (lY >= screen.getSize().height || (lY == screen.getSize().height - 1 && pY > 0)) {
			lY = screen.getSize().height - 1;
			pY = 0;
		}
		return new Location<B, E>(screen, lX, lY, pX, pY);
	}
	public boolean equals(Object o) {
		if ( !(o instanceof Location) ) {
			return false;
		}
		Location l = (Location)o;
		// Screens are compared by identity, not by equals().
		if (screen == l.screen && locX == l.locX && locY == l.locY && partialX == l.partialX && partialY == l.partialY) {
			return true;
		}
		return false;
	}
	public int getPartialLocX( ) {
		// E.g. locX 3, partialX 7 with 10 partials gives 37.
		return partialX + locX * partialsInWhole;
	}
	public int getPartialLocY( ) {
		return partialY + locY * partialsInWhole;
	}
	public double getDoubleLocX( ) {
		return locX + ( (double)partialX ) / partialsInWhole;
	}
	public double getDoubleLocY( ) {
		return locY + ( (double)partialY ) / partialsInWhole;
	}
	public static int getPartialsInWhole( ) {
		return partialsInWhole;
	}
	public static void setPartialsInWhole( int num ) {
		// Static and shared by every Location. Changing it after locations exist changes what
		// their stored partials mean and can leave them out of range.
		partialsInWhole = num;
	}
	private static int partialsInWhole = 10;
	private Screen<B, E> screen;
	private int locX;
	private int locY;
	private int partialX;
	private int partialY;
	private static final long serialVersionUID = 1409873567568L;
}
