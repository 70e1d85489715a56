package edu.lannodor.cs.header;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/** A general element for doing list of flying items.  The elements can be
 * text or images.  A number of elements can be combined to make random
 * items flying around on the screen.
 */
public class FlyingText implements Background {

  /** Construct a new FlyingText objects using the given applet as a source
   * for parameters.
   * 
   * @param applet  The applet to use as a source to get various configuration 
   *                information from.
   * 
   */
  public FlyingText(HeaderApplet applet) {
    // Get the font
    String fontType = applet.getParameter("ftFont");
    // Missing parameters fall back to Serif at size 12. A size that is not an integer makes
    // parseInt throw out of the constructor.
    if(fontType == null) {
      fontType = "Serif";
    }
    String fontSize = applet.getParameter("ftFontSize");
    if(fontSize == null) {
      fontSize = "12";
    }
    font = new Font(fontType,Font.PLAIN,Integer.parseInt(fontSize));
    // Get the background color.
    String colorStr = applet.getParameter("ftBackgroundColor");
    // The color is space-separated floats from 0 to 1, as r g b or r g b a. For example "0 0 1
    // 0.5" is half-transparent blue. Any other count keeps the white default.
    if(colorStr != null) {
      String[] rgba = colorStr.split("[ ]+");
      if(rgba.length == 3) {
        backgroundColor = new Color(Float.parseFloat(rgba[0]),
                                    Float.parseFloat(rgba[1]),
                                    Float.parseFloat(rgba[2]));
      } else if(rgba.length == 4) {
        backgroundColor = new Color(Float.parseFloat(rgba[0]),
                                    Float.parseFloat(rgba[1]),
                                    Float.parseFloat(rgba[2]),
                                    Float.parseFloat(rgba[3]));
      }
    }
    // Get the background image.
    String imgStr = applet.getParameter("ftBackgroundImage");
    if(imgStr != null) {
      try {
        // The path is resolved against the page location, so relative paths work. A failed load
        // only prints the error and leaves the image null, so drawImage uses the color instead.
        URL url = new URL(applet.getDocumentBase(),imgStr);
        backgroundImage = ImageIO.read(url);
      } catch (MalformedURLException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }      
    }
    // Get all of the various generators.
    boolean more = true;
    int genIndex = 0;
    // Generators are read from ftGenerator0, ftGenerator1 and so on, up to the first missing
    // index. A gap ends the scan. Unrecognised names are skipped but still use up their index.
    while(more) {
      String genStr = applet.getParameter("ftGenerator" + genIndex);
      if(genStr == null) {
        more = false;
      } else {
        // Every generator gets the same probability from the single ftGenProb parameter, default
        // 0.1. With two generators a frame adds a new element about 20% of the time.
        String genProb= applet.getParameter("ftGenProb");
        double prob = 0.1;
        if(genProb != null) {
          prob = Double.parseDouble(genProb);
        }
        if(genStr.equals("TextList")) {
          generators.add(new TextListGenerator(applet,genIndex,prob));
        } else if(genStr.equals("Number")) {
          generators.add(new NumberGenerator(applet,genIndex,prob));
        } else if(genStr.equals("Image")) {
          generators.add(new ImageGenerator(applet,genIndex,prob));
        }
      }
      genIndex++;
    }
    // Get all of the various movement styles
    more = true;
    int moveIndex = 0;
    // The same index scan is used for ftMoveStyle0, ftMoveStyle1 and so on. Only "Flying" creates
    // a style.
    while(more) {
      String genStr = applet.getParameter("ftMoveStyle" + moveIndex);
      if(genStr == null) {
        more = false;
      } else {
        if(genStr.equals("Flying")) {
          moveStyles.add(new FlyingMotion(applet,moveIndex));
        }
      }
      moveIndex++;      
    }
    
  }
  
  /**
   * Basic interface for define how elements of text renderer moves on 
   * the screen.  When implementing these interfaces you should know that:<br>
   * <ul><li>Only one of these will be asked to do anything with a DrawElement
   * </li>
   * <li>Text elements only "belong" to one MovementStyle and don't change over
   * time.</li>
   * </ul>
   */
  public interface MovementStyle {
    /** Given a DrawObject this converts it into a DrawElement that can be
     * drawn onto the screen at the requested place.
     * @param dobj  The DrawObject that we are going to try to make a
     *              DrawElement out of and make that object 
     *              "belong" to this style.
     * @return  A new DrawElement that makes the given drawn object belong to
     *          this MovementStyle.
     */
    DrawElement makeInitialElement(DrawObject dobj);
    /** For the given DrawElement it updates any changing state of the 
     * DrawElement.  This is only called after repaint() has been called.
     * @param te  The DrawElement to update.
     */
    void moveText(DrawElement te);
    /** For the given DrawElement it does any housekeeping required to 
     * keep or discard the DrawElement.
     * @param te  The DrawElement to consider.
     * @return  true if this TextElement should continue around or false
     * if it should be discarded.
     */
    boolean keepText(DrawElement te);
    /** Gives the new text elements that this MovementStyle generates
     * based on the given input element.
     * @param te  The DrawElement to consider.
     * @return  An array of the new DrawElements, empty if there are none.
     */
    DrawElement[] generateNewElement(DrawElement te);
  }
  
  /** A class that implements the MovementStyle and controls the movement of 
   * the DrawElements attached to this that makes them "Fly" onto the screen.
   * Right now just makes text move around.
   *
   */
  public class FlyingMotion implements MovementStyle {
    
    /**
     * Each parameter here is suffixed with the style index.
     */
    public FlyingMotion(HeaderApplet applet,int whichMove) {
      String value = applet.getParameter("flyMaxAge" + whichMove);
      if(value != null) {
        maxAge = Integer.parseInt(value);
      }
      value = applet.getParameter("flyDoFade" + whichMove);
      if(value != null && value.equals("true")) {
        doFade = true;
      }
      // flyColor has no index suffix, so every Flying style reads the same color.
      String colorStr = applet.getParameter("flyColor");
      if(colorStr != null) {
        String[] rgba = colorStr.split("[ ]+");
        if(rgba.length == 3) {
          color = new Color(Float.parseFloat(rgba[0]),
                            Float.parseFloat(rgba[1]),
                            Float.parseFloat(rgba[2]));
        } else if(rgba.length == 4) {
          color = new Color(Float.parseFloat(rgba[0]),
                            Float.parseFloat(rgba[1]),
                            Float.parseFloat(rgba[2]),
                            Float.parseFloat(rgba[3]));
        }
      }
      value = applet.getParameter("flyAccelMag" + whichMove);
      if(value != null) {
        accelMag = Double.parseDouble(value);
      }
      value = applet.getParameter("flyScaleFactorMag" + whichMove);
      if(value != null) {
        scaleFactorMag = Double.parseDouble(value);
      }
      value = applet.getParameter("flyMaxScale" + whichMove);
      if(value != null) {
        maxScale = Double.parseDouble(value);
      }
      value = applet.getParameter("flyMinScale" + whichMove);
      if(value != null) {
        minScale = Double.parseDouble(value);
      }
    }
    
    /**
     * For the given DrawElement it updates any changing state of the 
     * DrawElement.  This is only called after repaint() has been called.
     * @param te  The DrawElement to update.
     */
    public void moveText(DrawElement te) {
      // First just update the position of the text.
      te.x = te.x + te.moveData[0];
      te.y = te.y + te.moveData[1];
      te.scale = te.scale + te.moveData[2];
      // Clamping also zeroes the scale velocity, so scale stays within [minScale, maxScale] until
      // the random walk moves it back.
      if(te.scale > maxScale) {
        te.scale = maxScale;
        te.moveData[2] = 0;
      }
      if(te.scale < minScale) {
        te.scale = minScale;
        te.moveData[2] = 0;
      }
      // Jitter the position in a random direction.
      double ang = 2*Math.PI*rand.nextDouble();
      double mag = rand.nextDouble()*accelMag;
      te.x = te.x + mag*Math.cos(ang);
      te.y = te.y + mag*Math.sin(ang);
      // Update the scale factor randomly.
      if(scaleFactorMag > 0) {
        // The scale velocity does a random walk of at most plus or minus scaleFactorMag per frame.
        te.moveData[2] += (rand.nextDouble()*2-1)*scaleFactorMag;
      }
      // Recompute the fade for the text.
      if(doFade) {
        int cred = color.getRed();
        int cgreen = color.getGreen();
        int cblue = color.getBlue();
        double fade;
        // Alpha ramps up to full at maxAge/2 and back down toward 0. With maxAge 100, age 25 gives
        // fade 0.5, which is alpha 127.
        if(te.age < maxAge/2.0) {
          fade = 2.0*te.age/maxAge;
        } else {
          fade = 2.0*(maxAge-te.age)/maxAge;
        }
        // Only the alpha changes over time. The RGB always comes from flyColor, not from the
        // element's starting color.
        te.col = new Color(cred,cgreen,cblue,(int)(fade*255));
      }
      te.age = te.age + 1;
    }
    
    /**
     * For the given DrawElement it does any housekeeping required to 
     * keep or discard the DrawElement.
     * @param te  The DrawElement to consider.
     * @return  true if this TextElement should continue around or false
     * if it should be discarded.
     */
    public boolean keepText(DrawElement te) {
      // Elements are dropped once they reach maxAge or move more than 300 pixels outside the last
      // rendered area.
      if(te.age < maxAge && 
         te.x > -300 && te.x < lastWidth+300 &&
         te.y > -300 && te.y < lastHeight+300) {
        return true;
      }
      return false;
    }

    /** Gives the new text elements that this MovementStyle generates
     * based on the given input element.
     * @param te  The DrawElement to consider.
     * @return  An array of the new DrawElements, empty if there are none.
     */
    public DrawElement[] generateNewElement(DrawElement te) {
      // Flying elements never spawn further elements.
      return new DrawElement[0];
    }

    /**
     * Given a DrawObject this converts it into a DrawElement that can be
     * drawn onto the screen at the requested place.
     * @param dobj  The DrawObject that we are going to try to make a
     *              DrawElement out of and make that object 
     *              "belong" to this style.
     * @return  A new DrawElement that makes the given drawn object belong to
     *          this MovementStyle.
     */
    public DrawElement makeInitialElement(DrawObject dobj) {
      // The element starts at a random point inside the last rendered size at scale 1. Each
      // velocity component is in [-0.5, 0.5) pixels per frame, and the scale velocity starts at 0.
      double x = rand.nextDouble()*lastWidth;
      double y = rand.nextDouble()*lastHeight;
      double[] vels = {rand.nextDouble() - 0.5,
                       rand.nextDouble() - 0.5,
                       0};
      Color col;
      // When fading, moveText replaces this color before the first draw, because render moves new
      // elements in the same frame they are created.
      if(doFade) {
        col = backgroundColor;
      } else {
        col = color;
      }
      // moveData holds the x velocity, the y velocity and the scale velocity, in that order.
      return new DrawElement(dobj,x,y,vels,1,col,this);
    }
    
    /**
     * These defaults apply when the matching parameter is absent.
     */
    private int maxAge = 100;
    private boolean doFade = true;
    private Color color = Color.darkGray;
    private double accelMag = 1;
    private double scaleFactorMag = 0.01;
    private double maxScale = 5;
    private double minScale = 0.01;
  }
  
  /**
   * A interface that allows for objects be drawn in to the image.  Various
   * implementations of this allow for text or images to implement this
   * interface. 
   */
  public interface DrawObject {
    /** Draws the underlying elements onto the give graphics context.
     * The graphics context will always be centered as the origin.
     * @param g  The graphics context to draw on top of.
     */
    void draw(Graphics2D g);
  }
  
  /** The element on the screen that is an object that wants to be drawn and
   * movement data associated with that object.
   */
  public class DrawElement {
    /**
     * The outer class and the movement styles read and write these private fields directly. Java
     * allows this within one top-level class. age counts frames moved, starting at 0.
     */
    public DrawElement(DrawObject initObj,
                       double initX, double initY,
                       double[] initMoveData, double initScale,
                       Color initCol,
                       MovementStyle initMove) {
      obj = initObj;
      x = initX;
      y = initY;
      moveData = initMoveData;
      scale = initScale;
      age = 0;
      col = initCol;
      move = initMove;
    }
    private DrawObject obj;
    private double x;
    private double y;
    private double[] moveData;
    private double scale;
    private int age;
    private Color col;
    private MovementStyle move;    
  }
  
  private List<MovementStyle> moveStyles = new ArrayList<MovementStyle>();
  /**
   * An interface that generates DrawObjects from some other definitions of
   * the text.  Various implementations will decide if this happens by a 
   * random choice from a list or sequentially through a list.
   */
  public interface DrawGenerator {
    /** Returns the probability that this Generator will be selected for a 
     * single element in the collection of DrawGenerators.  The probabilies 
     * should sum to 1.
     */
    double getProbability();
    /** Generates a object to display. */
    DrawObject generateObject();
  }
  /** A generator on the list of names read.  This can go sequentially or 
   * randomly choose every time.
   *
   */
  private class TextListGenerator implements DrawGenerator {
    public TextListGenerator(HeaderApplet applet,int whichGen,
                             double probability) {
      prob = probability;
      // Options are the space-separated words of the list. With no list the array is empty, and
      // generateObject then cannot pick a word.
      String list = applet.getParameter("stringList" + whichGen);
      if(list == null) {
        options = new String[0];
      } else {
        options = list.split("[ ]+");
      }
      
      // The "style" parameter name is shared by all generator types with the same index.
      String styleStr = applet.getParameter("style" + whichGen);
      if(styleStr != null && styleStr.equals("random")) {
        style = RANDOM_ORDER;
      } else {
        style = SEQUENTIAL_ORDER;
      }
    }
    public DrawObject generateObject() {
      if(style == RANDOM_ORDER) {
        return new TextObject(options[rand.nextInt(options.length)]);
      }
      // Default goes to sequential.
      int ret = cur;
      // Wraps back to the first word after the last one.
      cur = (cur + 1) % options.length;
      return new TextObject(options[ret]);
    }
    public double getProbability() {
      return prob;
    }
    private double prob;
    private String[] options;
    private int style;
    private int cur = 0;
  }

  /** Generator that generates random integers in some range or does them
   * sequentially up to that range.
   */
  private class NumberGenerator implements DrawGenerator {
    public NumberGenerator(HeaderApplet applet,int whichGen,double p) {
      prob = p;
      String vmin = applet.getParameter("numberMin" + whichGen);
      if(vmin != null) {
        min = Integer.parseInt(vmin);
      }
      cur = min;
      String vmax = applet.getParameter("numberMax" + whichGen);
      if(vmax != null) {
        max = Integer.parseInt(vmax);
      }
      String vbase = applet.getParameter("numberBase" + whichGen);
      if(vbase != null) {
        base = Integer.parseInt(vbase);
      }      
      String styleStr = applet.getParameter("style" + whichGen);
      if(styleStr != null && styleStr.equals("random")) {
        style = RANDOM_ORDER;
      } else {
        style = SEQUENTIAL_ORDER;
      }
    }
    public DrawObject generateObject() {
      if(style == RANDOM_ORDER) {
        // The value lies in [min, max) and is written in the given radix. For example min 0, max
        // 16, base 16 gives "0" to "f". max must exceed min, because nextInt needs a positive
        // bound.
        return new TextObject(Integer.toString(min+rand.nextInt(max-min),base));
      }
      // Default goes to sequential.
      int ret = cur;
      // Counts from min up to max inclusive, then restarts at min. With min 5 and max 7 the output
      // is 5, 6, 7, 5, 6, 7 and so on.
      cur += 1;
      if(cur > max) {
        cur = min;
      }
      return new TextObject(Integer.toString(ret,base));
    }
    public double getProbability() {
      return prob;
    }
    private double prob;
    private int min = 0;
    private int max = 10;
    private int base = 10;
    private int style;
    private int cur = 0;    
  }

  public class ImageGenerator implements DrawGenerator {
    public ImageGenerator(HeaderApplet applet,int whichGen,double p) {
      prob = p;
      try {
        // Resolved against the page location, as ftBackgroundImage is.
        imgLoc = new URL(applet.getDocumentBase(),
                         applet.getParameter("imageLoc" + whichGen)).toString();
      } catch (MalformedURLException e) {
        e.printStackTrace();
      }
    }
    public DrawObject generateObject() {
      return new ImageObject(imgLoc);
    }
    public double getProbability() {
      return prob;
    }    
    private double prob;
    private String imgLoc;
  }

  private List<DrawElement> elems = new LinkedList<DrawElement>();
  
  /**
   * This is the size passed to the most recent render. Movement styles use it to place and cull
   * elements.
   */
  private int lastWidth;
  private int lastHeight;
  
  private class TextObject implements DrawObject {
    public TextObject(String newText) {
      text = newText;
      // The bounds are measured once with the shared font and render context, so draw needs no
      // font metrics from the Graphics.
      strBounds = font.getStringBounds(text,frc);
    }
    public void draw(Graphics2D g) {
      // The x offset of half the width centers the text horizontally on the element's position.
      g.drawString(text, (float)(-0.5*strBounds.getWidth()), 
                         (float)(0.5*strBounds.getMaxY()));      
    }
    private String text;
    private Rectangle2D strBounds;
  }
  
  private class ImageObject implements DrawObject {
    public ImageObject(String imgLoc) {
      try {
        URL url = new URL(imgLoc);
        dimg = ImageIO.read(url);
      } catch (MalformedURLException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }      
    }    
    public void draw(Graphics2D g) {
      // The image is centered on the origin, which the caller has moved to the element's position.
      g.drawImage(dimg,-dimg.getWidth()/2,-dimg.getHeight()/2,null);      
    }
    private BufferedImage dimg;
  }
  
  private List<DrawGenerator> generators = new ArrayList<DrawGenerator>();
  private BufferedImage img;
  private Font font;
  private Color backgroundColor = Color.white;
  private BufferedImage backgroundImage = null;
  private Random rand = new Random();
  /**
   * This is an identity transform with antialiasing and fractional metrics, used only to measure
   * strings.
   */
  private FontRenderContext frc = new FontRenderContext(new AffineTransform(),
                                                        true,true);
  
  
  private static final int RANDOM_ORDER = 0;
  private static final int SEQUENTIAL_ORDER=1;

  
  /** Called to render the background onto the given graphics context of the
   * specified width and height.
   */
  public void render(Graphics2D g, int width, int height) {
    // A BufferedImage cannot have zero width, so zero-width renders are skipped entirely.
    if(width < 1) {
      return;
    }
    lastWidth = width;
    lastHeight = height;
    // The offscreen ARGB buffer is created on the first render and reused while the size stays.
    if(img == null || img.getWidth() != width || img.getHeight() != height) {
      img = new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
    }
    // Order matters: a new element is moved once, which sets its faded color, before it is first
    // drawn.
    generate();
    moveElements();
    drawImage();
    g.drawImage(img,0,0,null);
  }

  /** Returns true if the Background uses its render method to do animations
   * and returns false otherwise.
   */
  public boolean animated() {
    return true;
  }
  
  /**
   * Walks the cumulative probabilities. With generators at 0.1 and 0.3, a roll of 0.25 picks the
   * second one (0.25 - 0.1 = 0.15 < 0.3). A roll of 0.4 or more adds nothing this frame.
   */
  private void generate() {
    double roll = rand.nextDouble();
    int i = 0;
    while(i < generators.size() && 
          roll >= generators.get(i).getProbability()) {
      roll = roll - generators.get(i).getProbability();
      i += 1;
    }
    if(i >= generators.size()) {
      return;
    }
    DrawObject dobj = generators.get(i).generateObject();
    // At least one movement style must be configured whenever a generator can be chosen, because
    // nextInt needs a positive bound.
    int whichMove = rand.nextInt(moveStyles.size());
    elems.add(moveStyles.get(whichMove).makeInitialElement(dobj));
  }

  private void moveElements() {
    List<DrawElement> additions = new LinkedList<DrawElement>();
    Iterator<DrawElement> iter = elems.iterator();
    while(iter.hasNext()) {
      DrawElement te = iter.next();
      // Spawned elements are collected separately and appended after the loop. Adding to elems
      // during iteration would make the iterator throw ConcurrentModificationException.
      for(DrawElement nte : te.move.generateNewElement(te)) {
        additions.add(nte);
      }
      // keepText runs before moveText. An element that reaches maxAge in this frame is still drawn
      // once and is removed on the next frame.
      if(!te.move.keepText(te)) {
        iter.remove();
      } else {
        te.move.moveText(te);
      }          
    }
    elems.addAll(additions);
  }
  
  private void drawImage() {
    Graphics2D g = img.createGraphics();
    // The background image is stretched to the current size. Otherwise the buffer is cleared to
    // backgroundColor. Either way the previous frame is erased.
    if(backgroundImage != null) {
      g.drawImage(backgroundImage,0,0,lastWidth,lastHeight,null);
    } else {
      g.setBackground(backgroundColor);
      g.clearRect(0, 0, lastWidth, lastHeight);
    }
    for(DrawElement te : elems) {
      g.setFont(font);
      g.setPaint(te.col);
      // setTransform replaces the transform instead of adding to it. Each object draws around the
      // origin, translated to its position and then scaled.
      AffineTransform trans = AffineTransform.getTranslateInstance(te.x, te.y);
      trans.scale(te.scale,te.scale);
      g.setTransform(trans);
      te.obj.draw(g);
    }
    g.dispose();
  }
}
