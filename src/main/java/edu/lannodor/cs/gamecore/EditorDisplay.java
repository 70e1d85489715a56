package edu.lannodor.cs.gamecore;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The class <code>EditorDisplay</code> creates and operates in the center of the editing window
 * containing the screen as well as the location panel at the upper right of the Screen Editor.
 */
public class EditorDisplay extends MainDisplay implements MouseListener, MouseMotionListener {
	
	/**
	 * Constructor
	 * 
	 * @param p
	 *            The <code>player</code> (of type <code>EditorPlayer</code>)
	 * @param se
	 *            The <code>ScreenEditor</code> from which this panel was called.
	 */
	public EditorDisplay(EditorPlayer p, ScreenEditor se) {
		super(new EditorSetup(p));
		addMouseListener(this);
		addMouseMotionListener(this);
		player = p;
		editor = se;
		
		linkPanel = new LinkDisplay();
	}
	
	public JPanel getLinkPanel(){
		return linkPanel;
	}

	/**
	 * Paints the screen, then the editor player, the selection marker of the
	 * selected entity and the drag box, if any.
	 * 
	 * @param g
	 *            The graphics to draw on.
	 */
	
	public void paint(Graphics g) {
		super.paint(g);
		// Now draw the player
		g.drawImage(player.getImage(), getDrawX(player.getLocation()), getDrawY(player.getLocation()), sizex, sizey,
				null);

		// And make it so the player can see the selected object
		if (selectedEntity != null) {
			Location loc = selectedEntity.getLocation();
			// The player has moved to another screen, so the selection is dropped. Returning here
			// also skips the drag box for this paint.
			if (loc.getScreen() != lastScreen) {
				selectedEntity = null;
				return;
			}
			g.setColor(Color.yellow);
			int drawx = getDrawX(loc);
			int drawy = getDrawY(loc);
			g.drawRect(drawx, drawy, sizex, sizey);
		}

		// The user is dragging the mouse when this is true
		if (startx != -1) {
			g.setColor(Color.yellow);
			// Min and max order the corners so drawRect gets a non-negative width and height for a
			// drag in any direction.
			g.drawRect(Math.min(startx, endx), Math.min(starty, endy), Math.max(startx, endx) - Math.min(startx, endx),
					Math.max(starty, endy) - Math.min(starty, endy));
		}
	}

	/**
	 * Get the currently selected GameEntity (for editing properties elsewhere).
	 * 
	 * @return The selected GameEntity.
	 */
	public GameEntity getSelectedEntity() {
		return selectedEntity;
	}

	/**
	 * Remove the selected game entity (or do nothing if none is selected).
	 * 
	 * @return true if an entity was selected, false otherwise.
	 */
	public boolean removeEntity() {
		if (selectedEntity == null)
			return false;
		try {
			player.getLocation().getScreen().removeEntity(selectedEntity);
			selectedEntity = null;
			draw(player); // And force the screen to update
		} catch (NoSuchElementException e) {
			System.out.println("Didn't find " + selectedEntity + " on the entity list");
			e.printStackTrace();
		}
		// Returns true even when the entity was not found on the list, because an entity was
		// selected. In that case the selection is kept.
		return true;
	}

	/**
	 * Update the location labels to match the current location of the player.
	 */
	public void updateLocationLabels() {
		linkPanel.setLabels();
	}

	/**
	 * From the interface MouseListener. A right click selects the entity under
	 * the mouse or moves the player there; any other click places the selected
	 * block or game entity.
	 * 
	 * @param e
	 *            is mouseclick's event
	 */

	public void mouseClicked(MouseEvent e) {
		Location loc = getClickLocation(e.getX(), e.getY());

		// The BUTTON3 bit of the modifiers marks the right button.
		if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
			// If the right key is pressed and there is an item in this square, select it
			// Otherwise move the player to that location
			// And make sure the selectedEntity is cleared
			Iterator iter = lastScreen.createEntityIterator();
			// The first entity in iteration order whose sizex by sizey drawn rectangle contains
			// the click is selected. Any later overlapping entities are ignored.
			while (iter.hasNext()) {
				GameEntity ge = (GameEntity) iter.next();
				int dx = e.getX() - getDrawX(ge.getLocation());
				int dy = e.getY() - getDrawY(ge.getLocation());
				// The range is half-open, so a click exactly sizex pixels right of the draw
				// position misses this entity.
				if (dx < 0 || dx >= sizex || dy < 0 || dy >= sizey)
					continue; // Nope, it wasn't that one
				selectedEntity = ge;
				draw(player);
				return;
			}
			selectedEntity = null;
			// Subtracting the partial offsets snaps the player to the whole cell. For example,
			// partials (3,5) move by (-3,-5) to (0,0).
			loc = loc.partialMove(-loc.getPartialX(), -loc.getPartialY());
			player.setLocation(loc);
			linkPanel.setLabels();
			draw(player);
		} else {
			// If the selector has a block selected, then
			// place that block there
			Block blk = editor.getSelectedBlock();
			if (blk != null) {
				// A selected block takes precedence, so a game entity is placed only when no block
				// is selected.
				lastScreen.setBlock(loc.getLocX(), loc.getLocY(), blk);
				linkPanel.setLabels(); // Update the block link location.
				setForceDraw(); // Need to force a redraw to show the updated image
				draw(player);
			} else {
				GameEntity ge = editor.getSelectedGameEntity();
				if (ge != null) {
					ge.setLocation(loc);
					lastScreen.addEntity(ge);
					draw(player);
				}
			}
		}
	}

	public void mouseEntered(MouseEvent e) {
		draw(player);
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		// Right press selects the entity under the mouse so that a right drag can move it. It
		// returns without setting startx, so no drag box is drawn.
		if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
			Iterator iter = lastScreen.createEntityIterator();
			while (iter.hasNext()) {
				GameEntity ge = (GameEntity) iter.next();
				int dx = e.getX() - getDrawX(ge.getLocation());
				int dy = e.getY() - getDrawY(ge.getLocation());
				if (dx < 0 || dx >= sizex || dy < 0 || dy >= sizey)
					continue; // Nope, it wasn't that one
				selectedEntity = ge;
				draw(player);
				return;
			}
			selectedEntity = null;
			return;
		}
		startx = e.getX();
		starty = e.getY();
	}

	public void mouseReleased(MouseEvent e) {
		if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
			return;
		endx = e.getX();
		endy = e.getY();
		int tmp;
		// After the swaps, start is the top-left and end the bottom-right, so the loops below run
		// from low to high cell indices.
		if (endx < startx) {
			tmp = endx;
			endx = startx;
			startx = tmp;
		}
		if (endy < starty) {
			tmp = endy;
			endy = starty;
			starty = tmp;
		}
		Location startLoc = getClickLocation(startx, starty);
		Location endLoc = getClickLocation(endx, endy);
		// Both end cells are included, so a press and release inside one cell still fills that
		// cell. With no block selected nothing changes, but the redraw still runs.
		for (int i = startLoc.getLocX(); i <= endLoc.getLocX(); i++)
			for (int j = startLoc.getLocY(); j <= endLoc.getLocY(); j++) {
				Block blk = editor.getSelectedBlock();
				if (blk != null)
					lastScreen.setBlock(i, j, blk);
			}
		linkPanel.setLabels(); // Update the block link location.
		setForceDraw(); // Need to force a redraw to show the updated image
		draw(player);
		// -1 marks that no drag is in progress, which paint checks before drawing the box.
		startx = -1;
		starty = -1;
		repaint(); // Update for the edit box.
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
		// Left drag only moves the box corner. Right drag moves the selected entity to the cell
		// under the mouse.
		if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) == 0) {
			// Taken care of by repaint.
			endx = e.getX();
			endy = e.getY();
			repaint();
		} else if (selectedEntity != null) {
			Location loc = getClickLocation(e.getX(), e.getY());
			selectedEntity.setLocation(loc);
			draw(player);
		}
	}

	/**
	 * The selected entity (starts as null).
	 */
	private GameEntity selectedEntity = null;
	/**
	 * The starting position of the drag (used for drawing a selection box).
	 */
	private int startx = -1, starty = -1;
	/**
	 * The ending position of a drag (again, used for selection indicator).
	 */
	private int endx = -1, endy = -1;
	/**
	 * The editor player used for moving the "observer" around on the screen.
	 */
	private EditorPlayer player;
	/**
	 * The screen editor used for updating its selected block element.
	 */
	private ScreenEditor editor;

	/**
	 * The link panel for viewing/setting block links.
	 */
	private LinkDisplay linkPanel;

	
	/**
	 * The "link panel" that goes along with this display.
	 */
	class LinkDisplay extends JPanel {
		
		
		/**
	     * The label showing if the block is linked or not.
	     */
	    private JLabel screenLabel = new JLabel("");
	    
	    /**
	     * The label with the x coordinate of the location.
	     */
	    private JLabel xLabel;
	    
	    /**
	     * The label with the location of the y coordinate.
	     */
	    private JLabel yLabel;
	    /**
		 * Creates the link panel GUI.
		 * 
		 */
		public LinkDisplay() {
			super(new GridLayout(1, 3));
			add(screenLabel);
			xLabel = new JLabel("");
			add(xLabel);
			yLabel = new JLabel("");
			add(yLabel);
			setLabels();
		}

		/**
		 * Update the location fields to the current settings for the displayed
		 * screen.
		 */
		@SuppressWarnings("unchecked")
		public void setLabels() {
			// Until a screen is shown or the player is set, the labels show the empty "no link"
			// state.
			if ((lastScreen != null) && (player != null)) {
				Block blk = lastScreen.getBlock(player.getLocation().getLocX(), player.getLocation().getLocY());
				// A null link location means the block under the player has no link.
				Location loc = blk.getLinkLocation();
				if (loc == null) {
					screenLabel.setText("Link: no");
					xLabel.setText("X:");
					yLabel.setText("Y:");
				} else {
					screenLabel.setText("Link: yes");
					xLabel.setText("X: " + loc.getLocX());
					yLabel.setText("Y: " + loc.getLocY());
				}
			} else {
				screenLabel.setText("Link: no");
				xLabel.setText("X:");
				yLabel.setText("Y:");
			}
		}
	}
	
	/**
	 * A generated serialVersionUID for this class.
	 */
	private static final long serialVersionUID = 143427583376092346L;
}
