/*
 * Draws a grid of clickable text labels into a cached image and opens a label's link when it is
 * clicked. The constructor reads applet parameters for the labels, their links, the row count, the
 * colours, the font and optional motion settings. It lays the labels out in fractions of the area,
 * and the first drawImage call scales these to pixels. render redraws the off-screen image, and
 * the mouse handlers update the hovered label and the pointer position that drawImage's spring,
 * random and attraction forces read.
 */
package edu.lannodor.cs.header;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class StandardSelection implements Selections {
    
    public StandardSelection(HeaderApplet ha) {
        applet = ha;
        
        // Reads option0, option1, … until the first missing index; each link parameter is
        // optional, so an option without one just has a null link.
        boolean moreData = true;
        int i = 0;
        while (moreData) {
            String param = ha.getParameter("option" + i);
            
            if (param == null) {
                moreData = false;
            } else {
                String link = ha.getParameter("link" + i);
                selections.add(new Option(param, link));
            }
            i++;
        }
        
        int numRows = 1;
        String param = ha.getParameter("rowCount");
        
        if (param != null) {
            numRows = Integer.parseInt(param);
        }
        
        // Ceiling division gives the widest row, e.g. 5 options over 2 rows gives 5/2 = 2, and 2*2
        // < 5 raises it to 3.
        int normalRowNum = selections.size() / numRows;
        
        if (numRows * normalRowNum < selections.size()) {
            normalRowNum++;
        }
        
        // Lay the options out on a grid in fractions of the width and height;
        // they are scaled to pixels on the first draw.
        int set = 0;
        double rowHeight = 1.0 / numRows;
        
        for (int r = 0; r < numRows; r++) {
            int curRowNum = normalRowNum;
            
            // The last row takes whatever is left, so with 5 options and rows of 3 the second row
            // holds 2.
            if (selections.size() - set < curRowNum) {
                curRowNum = selections.size() - set;
            }
            
            double columnWidth = 1.0 / curRowNum;
            
            for (int c = 0; c < curRowNum; c++) {
                Option s = selections.get(set);
                // Centres each option in its cell, e.g. row 1 of 2 gives y = 1.5 * 0.5 = 0.75, and
                // column 0 of 3 gives x = 0.5/3 ≈ 0.167.
                s.y = (r + 0.5) * rowHeight;
                s.x = (c + 0.5) * columnWidth;
                set++;
            }
        }
        
        param = ha.getParameter("moveSelections");
        
        if (param != null && param.equals("true")) {
            move = true;
        }
        
        param = ha.getParameter("randForceMag");
        
        if (param != null) {
            randForceMag = Double.parseDouble(param);
        }
        
        param = ha.getParameter("damping");
        
        if (param != null) {
            damping = Double.parseDouble(param);
        }
        
        param = ha.getParameter("springK");
        
        if (param != null) {
            springiness = Double.parseDouble(param);
        }
        
        param = ha.getParameter("attraction");
        
        if (param != null) {
            attraction = Double.parseDouble(param);
        }
        
        param = ha.getParameter("attractDist");
        
        if (param != null) {
            attractDist = Double.parseDouble(param);
        }
        
        param = ha.getParameter("font");
        
        if (param == null) {
            param = "Serif";
        }
        
        String fontsize = ha.getParameter("fontSize");
        
        if (fontsize == null) {
            fontsize = "72";
        }
        
        font = new Font(param, Font.PLAIN, Integer.parseInt(fontsize));
        
        param = ha.getParameter("defaultColor");
        
        if (param != null) {
            // Colours are space-separated floats in 0 to 1, three for RGB and four for RGBA; any
            // other count keeps the default colour.
            String[] cols = param.split("[ ]+");
            
            if (cols.length == 3) {
                defaultColor = new Color(Float.parseFloat(cols[0]), 
                        Float.parseFloat(cols[1]), 
                        Float.parseFloat(cols[2]));
            } else if (cols.length == 4) {
                defaultColor = new Color(Float.parseFloat(cols[0]), 
                        Float.parseFloat(cols[1]), 
                        Float.parseFloat(cols[2]), 
                        Float.parseFloat(cols[3]));
            }
        }
        
        param = ha.getParameter("selectedColor");
        
        if (param != null) {
            String[] cols = param.split("[ ]+");
            
            if (cols.length == 3) {
                selectedColor = new Color(Float.parseFloat(cols[0]), 
                        Float.parseFloat(cols[1]), 
                        Float.parseFloat(cols[2]));
            } else if (cols.length == 4) {
                selectedColor = new Color(Float.parseFloat(cols[0]), 
                        Float.parseFloat(cols[1]), 
                        Float.parseFloat(cols[2]), 
                        Float.parseFloat(cols[3]));
            }
        }
    }

    public void render(Graphics2D g, int width, int height) {
        // The image is created at the first usable size and kept afterwards, so a zero width must
        // not reach the BufferedImage constructor.
        if (width < 1) {
            return;
        }
        
        lastWidth = width;
        lastHeight = height;
        
        if (img == null) {
            img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }
        
        if (move || changed) {
            drawImage();
        }
        
        g.drawImage(img, 0, 0, null);
    }

    public boolean animated() {
        return move;
    }

    public void mouseClicked(MouseEvent e) {
        setSelected(e.getX(), e.getY());
        
        // A click that lands outside every option's radius leaves selected at -1 and opens
        // nothing.
        if (selected >= 0) {
            if (selections.get(selected).link != null) {
                applet.getAppletContext().showDocument(selections.get(selected).link);
            }
        }
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
        // Moves the stored pointer far off-screen so no option is within attractDist of it.
        mouseX = -1000.0;
        mouseY = -1000.0;
    }

    public void mouseDragged(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
        int oldSelect = selected;
        setSelected(e.getX(), e.getY());
        
        // When moving, the pointer position feeds the attraction force in drawImage; otherwise the
        // image is repainted only when the hovered option changes.
        if (move) {
            mouseX = e.getX();
            mouseY = e.getY();
        } else if (oldSelect != selected) {
            applet.repaint();
        }
    }
    
    // Selects the option nearest to the point, if the point lies within its radius.
    private void setSelected(int x, int y) {
        double minDist = 0.0;
        int minIndex = -1;
        
        for (int i = 0; i < selections.size(); i++) {
            Option s = selections.get(i);
            double dx = x - s.x;
            double dy = y - s.y;
            double dist = dx * dx + dy * dy;
            
            // Compares squared distances, which gives the same order as real distances without a
            // square root.
            if (minIndex == -1 || dist < minDist) {
                minIndex = i;
                minDist = dist;
            }
        }
        
        if (minIndex == -1) {
            selected = -1;
            return;
        }
        
        // radius is set by drawImage, so until the first draw it is zero and only an exact hit on
        // the centre selects an option.
        double radius = selections.get(minIndex).radius;
        
        if (minDist <= radius * radius) {
            selected = minIndex;
        } else {
            selected = -1;
        }
    }

    private void drawImage() {
        Graphics2D g = img.createGraphics();
        g.setBackground(clear);
        // Clears to fully transparent white so earlier frames do not show through.
        g.clearRect(0, 0, lastWidth, lastHeight);
        
        for (int i = 0; i < selections.size(); i++) {
            Option s = selections.get(i);
            if (i == selected) {
                g.setPaint(selectedColor);
            } else {
                g.setPaint(defaultColor);
            }

            g.setFont(font);
            Rectangle2D strBounds = font.getStringBounds(s.text, frc);
            // Half the diagonal of the text box, e.g. bounds of 300 by 80 give 0.5 * sqrt(96400) ≈
            // 155, a circle that encloses the whole string.
            s.radius = 0.5 * Math.sqrt(strBounds.getWidth() * strBounds.getWidth() + strBounds.getHeight() * strBounds.getHeight());
            
            // Runs once per option on the first draw, turning the fractional grid positions into
            // pixels of the size then rendered.
            if (firstDraw) {
                s.x *= lastWidth;
                s.y *= lastHeight;
            }
            
            if (move) {
                // Velocities apply before drawing, so forces added below take effect on the next
                // frame.
                s.ox += s.vx;
                s.oy += s.vy;
            }
            
            // Centres the text horizontally; getMinY is negative (above the baseline), so the
            // baseline lands half the ascent below the centre.
            g.drawString(s.text, (float) (s.x + s.ox - 0.5 * strBounds.getWidth()), (float) (s.y + s.oy - 0.5 * strBounds.getMinY()));
            
            if (move && randForceMag != 0.0) {
                // Adds a kick of random size up to randForceMag in a uniformly random direction.
                double mag = Math.random() * randForceMag;
                double ang = 2.0 * Math.PI * Math.random();
                s.vx += mag * Math.cos(ang);
                s.vy += mag * Math.sin(ang);
            }
            
            if (move && attraction != 0.0) {
                double dx = mouseX - (s.x + s.ox);
                double dy = mouseY - (s.y + s.oy);
                double dist = Math.sqrt(dx * dx + dy * dy);
                
                // Adds a pull of fixed size attraction towards the pointer, using the unit vector
                // dx/dist, dy/dist; with the default attractDist of 0 it never applies.
                if (dist < attractDist) {
                    s.vx += attraction * dx / dist;
                    s.vy += attraction * dy / dist;
                }
            }
            
            // Spring pulls the offset back towards the home position, then damping.
            if (move) {
                // springiness is negative by default (-0.1), so an offset of 10 pixels adds -1 to
                // the velocity.
                s.vx += s.ox * springiness;
                s.vy += s.oy * springiness;
                
                // Multiplying by damping below 1 (0.9 by default) shrinks the velocity each frame
                // so the oscillation settles.
                s.vx *= damping;
                s.vy *= damping;
            }
        }
        
        firstDraw = false;
    }
    
    /**
     * One label: its grid home (x, y), the offset (ox, oy) that motion adds to it, the velocity
     * (vx, vy) and the hit radius.
     */
    private class Option {
        public Option(String text, String link) {
            this.text = text;
            
            try {
                // Relative links resolve against the applet's document base; a malformed link is
                // printed and leaves link null, so clicks on it do nothing.
                if (link != null) this.link = new URL(applet.getDocumentBase(), link);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        
        public String text;
        /**
         * Starts in the middle; the constructor replaces this with the grid fraction before any
         * draw.
         */
        public double x = 0.5;
        public double y = 0.5;
        public double radius;
        
        public double vx;
        public double vy;
        public double ox;
        public double oy;
        
        public URL link;
    }
    
    private HeaderApplet applet;
    private List<Option> selections = new ArrayList<>();
    private int selected = -1;
    private int lastWidth;
    private int lastHeight;
    private BufferedImage img;
    private FontRenderContext frc = new FontRenderContext(new AffineTransform(), true, true);
    private Color clear = new Color(1, 1, 1, 0);
    private boolean changed = true;
    private Color defaultColor = Color.BLACK;
    private Color selectedColor = Color.RED;
    private Font font = new Font("Serif", Font.PLAIN, 72);
    private boolean firstDraw = true;
    
    /**
     * Settings below come from the moveSelections, randForceMag, springK, attraction, attractDist
     * and damping parameters read in the constructor.
     */
    private boolean move = false;
    private double randForceMag = 0.0;
    private double springiness = -0.1;
    private double attraction = 0.0;
    private double attractDist = 0.0;
    private double damping = 0.9;
    private double mouseX = -1000.0;
    private double mouseY = -1000.0;
}
