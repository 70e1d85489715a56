package edu.lannodor.cs.gamecore;

import java.awt.Image;

/**
 * This element is for the GUI window representing a selectable element of a
 * {@link GameEntity} type.
 */
class EntitySelectorPanel extends SelectorPanel {

	/**
	 * Constructor for <code>EntitySelectorPanel</code>.
	 * 
	 * @param scr  The {@link Screen} object.
	 * @param se  The {@link ScreenEditor} object.
	 */
	public EntitySelectorPanel(Screen scr, ScreenEditor se) {
		super(se);
		// Position i in vect holds entity type i, so the index that getImage receives matches the
		// number passed to getEntityOfType.
		for (int i = 0; i < scr.getNumEntityTypes(); i++) {
			vect.add(scr.getEntityOfType(i));
		}
	}

	/**
	 * Returns the image of the selected {@link GameEntity} typed vector element. 
	 * @see SelectorPanel#getImage(int)
	 * @param  which  The number of the vector element
	 * @return  The {@link Image} object for the element. 
	 */
	public Image getImage(int which) {
		// The cast holds because the constructor adds only game entities to vect.
		return ((GameEntity) vect.elementAt(which)).getImage();
	}

	/**
	 * {@inheritDoc}
	 */
	protected void signalSelect() {
		editor.entitySelected();
	}
}
