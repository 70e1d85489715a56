package edu.lannodor.cs.gamecore;

import java.awt.Container;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Represents the player (that is used for moving around in the editor) without
 * regard to what the user might consider to be "the player".
 */
public class EditorPlayer implements Player {

	/**
	 *	Constructor: EditorPlayer. 
	 */
	public EditorPlayer() {
		// Fills all 20 by 20 pixels. In ARGB, alpha 0x77 is partly transparent, red and green are
		// full, and blue is zero, giving a see-through yellow square.
		for (int i = 0; i < 20; i++) {
			for (int j = 0; j < 20; j++) {
				img.setRGB(i, j, 0x77ffff00);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see edu.lannodor.cs.gamecore.Player#gameStatus()
	 */
	@Override
	public GameStatus gameStatus() {
		// Always reports a running game, whatever the editor does.
		return GameStatus.GAME_RUNNING;
	}

	/**
	 *  This method Overrides getGameStatusPanel.
	 *  Returns null for the EditorPlayer.
	 */
	public Container getGameStatusPanel(PanelLoc loc) {
		return null;
	}

	/**
	 *  This method Overrides update. 
	 *  Does nothing for EditorPlayer.
	 */
	public void update(int time) {
	}

	/**
	 *  This method Overrides followLinks. 
	 *  Returns false always for EditorPlayers.
	 *  @return boolean that is false always.
	 */
	public boolean followLinks() {
		// The editor player does not follow block links, so it can stand on a linked block while
		// the link is viewed or edited.
		return false;
	}

	/**
	 *  This method Overrides getUpdateTime. 
	 *  Returns -1 always for EditorPlayers. 
	 *  @return integer returns -1 always.
	 */
	public int getUpdateTime() {
		return -1;
	}

	/**
	 *  This method Overrides getLocation. 
	 *  Returns current location of the EditorPlayer.
	 *  @return location of EditorPlayer.
	 */
	public Location getLocation() {
		return loc;
	}

	/**
	 *  This method Overrides setLocation. 
	 *  Sets the current location of the EditorPlayer.
	 */
	public void setLocation(Location location) {
		loc = location;
	}

	/**
	 *  This method Overrides getImage. 
	 *  Returns the partially transparent yellow square used of the EditorPlayer.
	 *  @return image that is the square returned.
	 */
	public Image getImage() {
		return img;
	}

	/**
	 *  This method Overrides partialSizeX. 
	 *  Returns the fully x square length of the grid.
	 */
	public int partialSizeX() {
		// One whole cell in partials, so the editor player covers exactly one block in each
		// direction.
		return Location.getPartialsInWhole();
	}

	/**
	 *  This method Overrides partialSizeY. 
	 *  Returns the fully y square length of the grid.
	 */
	public int partialSizeY() {
		return Location.getPartialsInWhole();
	}

	/**
	 *  This method Overrides getEditPropertiesPanel. 
	 *  Returns null for the EditorPlayer.
	 */
	public Container getEditPropertiesPanel() {
		return null;
	}
	
	/**
	 * A generated serialVersionUID.
	 */
	private static final long serialVersionUID = 14698237569283756L;
	/**
	 * The player's current transparent yellow square image.
	 */
	private transient BufferedImage img = new BufferedImage(20, 20, BufferedImage.TYPE_INT_ARGB);
	/**
	 * Current player location.
	 */
	private Location loc;

}
