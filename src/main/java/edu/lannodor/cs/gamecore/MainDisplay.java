package edu.lannodor.cs.gamecore;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Iterator;

import javax.swing.JPanel;

/** Panel that displays the screen and player.
 */
public class MainDisplay<B extends Block<B,E>, E extends GameEntity<B,E>> extends JPanel {

	public MainDisplay( MainFrame<B,E> mf ) {
		mainFrame = mf;
		gameSetup = mf.getGameSetup();
		try {
			// The image size of block (0,0) sets the block pixel size, falling back to 20x20 when
			// there is no block.
			Block<B,E> blk = gameSetup.getLocalPlayer().getLocation().getScreen().getBlock(0,0); //use to determine the draw sizes
			if (blk == null) {
				sizex = 20;
				sizey = 20;
			} else {
				sizex = blk.getImage().getWidth(this);
				sizey = blk.getImage().getHeight(this);
			}
			int scrollSizeX = gameSetup.getScrollingX();
			int scrollSizeY = gameSetup.getScrollingY();
			// A scrolling size below 1 means show the whole screen in that direction.
			if (scrollSizeX < 1) {
				scrollSizeX = gameSetup.getLocalPlayer().getLocation().getScreen().getSize().width;
			}
			if (scrollSizeY < 1) {
				scrollSizeY = gameSetup.getLocalPlayer().getLocation().getScreen().getSize().height;
			}
			preferredSize = new Dimension(sizex * scrollSizeX, sizey * scrollSizeY);
		} catch (NullPointerException e) {
			  // If this is reached, preferredSize stays null.
			  System.err.println("Null pointer in MainDisplay constructor.  This is ok for ScreenEditor,\n" +
			  		             "otherwise check your GameSetup to make sure player and player location are initialized.");
			e.printStackTrace();
		}
	}
	protected MainDisplay( GameSetup gs ) {
		// Leaves mainFrame and preferredSize null, so draw never resizes a frame.
		gameSetup = gs;
	}
	/**  this method redraws the entire panel on image.  Then the overridden paintComponent
	 * method is called by repaint, and it writes image, the background buffered image,
	 * onto the panel. */
	public void draw(Player<B,E> player) {
		boolean drawScreen = forceDraw;  //flag to be set if the backImage needs to be re-drawn.
		//get the sizes of the blocks and player location
		Location<B,E> loc = player.getLocation();
		Screen<B,E> scr = loc.getScreen();
		// Moving to another screen forces the background to be rebuilt.
		if (lastScreen == null || scr != lastScreen) {
			drawScreen = true;
		}
		lastScreen = scr;
		// A scrolling size below 1 shows the whole screen width or height, as in the constructor.
		int drawSizeX = gameSetup.getScrollingX() < 1 ? scr.getSize().width : gameSetup.getScrollingX();
		int drawSizeY = gameSetup.getScrollingY() < 1 ? scr.getSize().height : gameSetup.getScrollingY();
		// Block size comes from the panel, e.g. a 400 px panel showing 20 columns gives 20 px
		// blocks.
		sizex = getWidth() / drawSizeX;   //sizes to draw a block
		sizey = getHeight() / drawSizeY;
		if (gameSetup.getScrollingX() > 0) {
			// Centers the player. E.g. width 400, sizex 20, locX 5, partial 5 of 10 gives 190 -
			// 110 = 80, so the player is drawn at 190..210.
			offsetx = (getSize().width - sizex) / 2 - (loc.getLocX() * sizex +
					(loc.getPartialX() * sizex)  / Location.getPartialsInWhole()) ;
		} else {
			offsetx = 0;
		}
		if (gameSetup.getScrollingY() > 0) {
			offsety = (getSize().height - sizey) / 2 - (loc.getLocY() * sizey +
					(loc.getPartialY() * sizey)  / Location.getPartialsInWhole()) ;
		} else {
			offsety = 0;
		}
		//create the images
		if (image == null || image.getWidth() != getWidth() || image.getHeight() != getHeight()) {
			// With zero size no images exist yet; image stays null, so paintComponent paints
			// nothing and forceDraw stays set.
			if (getWidth() == 0 || getHeight() == 0) {
				//you have a size of zero, so you aren't properly displayed yet.  Just return for now.
				return;
			}
			// These are the pixels left over from the integer block size, e.g. 410 px for 20
			// columns leaves 10. The frame is shrunk by that much so the panel becomes an exact
			// multiple.
			int xdif = getWidth() - sizex * drawSizeX;
			int ydif = getHeight() - sizey * drawSizeY;
			if (mainFrame != null && (xdif != 0 || ydif != 0) ) {
				Dimension d = mainFrame.getSize();
				d.width -= xdif;
				d.height -= ydif;
				mainFrame.setSize(d);
				mainFrame.validate();
			}
			image = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
			// With the optimization the background holds the whole screen at block size, drawn
			// once and blitted at the offset. Otherwise it is panel-sized and the offset is
			// applied per block.
			if (gameSetup.useDrawOptimization()) {
				backImage = new BufferedImage(sizex * scr.getSize().width, sizey * scr.getSize().height,
					BufferedImage.TYPE_INT_RGB);
			} else {
				backImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
			}
			drawScreen = true;
		}
		Graphics g = image.getGraphics();  //graphics of entire image
		// Without the optimization the background is redrawn every call, because the offset moves
		// with the player.
		if (drawScreen || !gameSetup.useDrawOptimization()) {
			Graphics g2 = backImage.getGraphics();
			// Cleared first, so nothing of an earlier offset or screen stays where no block is drawn.
			g2.setColor(Color.black);
			g2.fillRect(0, 0, backImage.getWidth(), backImage.getHeight());
			//for each block on the screen, get the image and draw it
			int swidth = scr.getSize().width;
			int sheight = scr.getSize().height;
			for (int i = 0; i < swidth; i++) {
				for (int j = 0; j < sheight; j++) {
					Block<B,E> block = scr.getBlock(i, j);
					if (block != null) {
						Image img = block.getImage();
						if (img != null) {
							int drawx;
							int drawy;
							if (gameSetup.useDrawOptimization()) {
								drawx = i * sizex;
								drawy = j * sizey;
							} else {
								drawx = i * sizex + offsetx;
								drawy = j * sizey + offsety;
							}
							g2.drawImage(img, drawx, drawy, sizex, sizey, this);
						}
					}
				}
			}
			g2.dispose();
		}
		// Clearing to black leaves any area outside the screen's blocks black.
		g.setColor(Color.black);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (gameSetup.useDrawOptimization()) {
			g.drawImage(backImage, offsetx, offsety, this);
		} else {
			g.drawImage(backImage, 0, 0, this);
		}
		forceDraw = false;
		//draw the game entities
		Iterator<E> iter = scr.createEntityIterator();
		while (iter.hasNext()) {
			GameEntity<B,E> ge = iter.next();
			Image img = ge.getImage();
			if (img != null) {
				Location<B,E> loc2 = ge.getLocation();
				if (loc2 == null) {
					System.out.println("Null location for "+ge.toString());
					continue;
				}
				int drawx = getDrawX(loc2);
				int drawy = getDrawY(loc2);
				// Entity size is scaled from its partial size, e.g. 5 of 10 partials is half a
				// block.
				g.drawImage(img, drawx, drawy, sizex * ge.partialSizeX() / Location.getPartialsInWhole(),
						sizey * ge.partialSizeY() / Location.getPartialsInWhole(), this);
			}
		}
		g.dispose();
		// repaint only schedules paintComponent, which copies the finished image.
		repaint();
	}
	public void paintComponent( Graphics g ) {
		if (image == null) {
			return;
		}
		g.drawImage(image, 0, 0, this);
	}
	/** forces the image to be redrawn at the next draw, even if the player isn't on another screen */
	public void setForceDraw( ) {
		forceDraw = true;
	}
	/** Determines the block and "partial position" that corresponds with the pixel pair (x, y) */
	public Location getClickLocation(int x, int y) {
		// Inverse of getDrawX, e.g. offsetx 80, sizex 20, x=195 gives block 5, partial 10*15/20 =
		// 7. Uses lastScreen, so it is meant for use after a draw. Rounds down, so a point left of
		// or above block 0 gives a negative block with a partial in range.
		int locX = Math.floorDiv(x - offsetx, sizex);
		int locY = Math.floorDiv(y - offsety, sizey);
		int partX = Location.getPartialsInWhole() * (x - (locX * sizex + offsetx) ) / sizex;
		int partY = Location.getPartialsInWhole() * (y - (locY * sizey + offsety) ) / sizey;
		return new Location(lastScreen, locX, locY, partX, partY);
	}
	/** Given a screen location, this finds the draw x coordinate position for drawing the image within the
	 * Location's block.  Does not do a draw. */
	public int getDrawX(Location<B,E> loc) {
		int drawx = loc.getLocX() * sizex + (loc.getPartialX() * sizex) / Location.getPartialsInWhole() + offsetx;
		return drawx;
	}
	/** Given a screen location, this finds the draw y coordinate position for drawing the image within the
	 * Location's block.  Does not do a draw. */
	public int getDrawY(Location<B,E> loc) {
		int drawy = loc.getLocY() * sizey + (loc.getPartialY() * sizey) / Location.getPartialsInWhole() + offsety;
		return drawy;
	}
	/** Returns the size computed in the constructor from the block image size and the scrolling sizes set in GameSetup */
	public Dimension getPreferredSize( ) {
		return preferredSize;
	}
	private BufferedImage image = null;
	private BufferedImage backImage = null;    //Image of where the screen is located, without player or other entities drawn on
	protected Screen<B,E> lastScreen = null;   //need this to flag when the image needs to be re-created
	private int offsetx;
	private int offsety; //these two values are how many pixels from the left corner of image to the left corner of 0,0 block
	protected int sizex;
	protected int sizey;
	private boolean forceDraw = true;  //set this flag to true to make sure the backImage gets redrawn at the next cycle
	private Dimension preferredSize;   //used by MainFrame to size the window
	private MainFrame<B,E> mainFrame;  //need a pointer to this for some resizing.
	private GameSetup<B,E> gameSetup;
	private static final long serialVersionUID = 12416509823756L;
}
