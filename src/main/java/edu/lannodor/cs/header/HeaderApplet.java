package edu.lannodor.cs.header;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JApplet;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/** Applet for doing the cool header thing that will go on each page.
 * 
 * To use this class in your applet you can extend this and do a few simple
 * other things:
 * 
 * init() method, specifically implement:
 * <pre>
 * public void init() {
 *   super.init();
 *   // any other initialization stuff goes here...
 * }
 * </pre>
 */
public class HeaderApplet extends JApplet {
  
  /**
   * The GUI is built on the event dispatch thread, and init blocks until that finishes, so the
   * timer exists before start runs. Failures are only printed.
   */
  public void init() {
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          createGUI();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public String[][] getParameterInfo() {
    return new String[][] {
      { "backgroundClass", "a class name",
        "Class loaded for doing backgrounds." },
      { "selectionsClass", "a class name",
          "Class loaded for doing selections." },
      { "frameDelay", "an integer", "delay between frames in milliseconds (default 100)" },
      { "menuBar", "An optional formated string", "Menu structure with links" }
    };
  }

  /** Creates all of the GUI of the applet.  Needs to be done in the
   * event distribution thread.
   */
  private void createGUI() {
    renderPanel = new RenderPanel();
    add(renderPanel,"Center");
    
    // Load everything
    try {
      String bClass = getParameter("backgroundClass");
      if(bClass == null) {
        bClass = "edu.lannodor.cs.header.BlankBackground";
      }
      // The loaded class needs a public constructor whose single parameter is HeaderApplet, so a
      // page's subclass of this applet gets the same classes.
      Class<?> backClass = Class.forName(bClass);
      Constructor<?> backConstructor = backClass.getConstructor(HeaderApplet.class);
      background = (Background)backConstructor.newInstance(this);
      
      String sClass = getParameter("selectionsClass");
      if(sClass == null) {
        sClass = "edu.lannodor.cs.header.StandardSelection";
      }
      Class<?> selectClass = Class.forName(sClass);
      Constructor<?> selectConstructor = selectClass.getConstructor(HeaderApplet.class);
      selections = (Selections)selectConstructor.newInstance(this);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    } catch (InvocationTargetException e) {
      e.printStackTrace();
    }
    
    if(background instanceof MouseListener) {
      renderPanel.addMouseListener((MouseListener)background);
    }
    if(background instanceof MouseMotionListener) {
      renderPanel.addMouseMotionListener((MouseMotionListener)background);
    }
    renderPanel.addMouseListener(selections);
    renderPanel.addMouseMotionListener(selections);
    String delay = getParameter("frameDelay");
    if(delay == null) {
      delay = "100";
    }
    // A repaint timer runs only if either layer animates. Otherwise the panel paints only when
    // Swing asks.
    if(background.animated() || selections.animated()) {
      timer = new Timer(Integer.parseInt(delay),
                              new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Each repaint drives one frame, because animated backgrounds advance their state inside
          // render.
          renderPanel.repaint();          
        }
      });
    }
    String menuSpec = getParameter("menuBar");
    if(menuSpec != null) {
      parseMenu(menuSpec);
    }
  }
  
  public void start() {
    // timer is null when nothing animates, so start and stop do nothing.
    if(timer != null) {
      timer.start();
    }
  }

  public void stop() {
    if(timer != null) {
      timer.stop();
    }
  }
  
  /**
   * Reads the given string encoding the menu structure and sets the
   * menu for this applet.  The syntax is (using whitespace for clarity):
   * <pre>
   * MenuSpec := (' '* MenuElemSpec)*
   * MenuElemSpec := NameSpec ' '* (LinkSpec | SubMenuSpec) ' '?
   * LinkSpec := '(' link ')'
   * SubMenuSpec := '[' MenuSpec ']'
   * NameSpec := '\'' StringSpec '\'' 
   *           | NoQouteSpec ' '
   * StringSpec := (.|\\')*
   * NoQouteSpec := no whitespace or quotes!
   * </pre>
   * 
   * An example:
   * Home (index.html) 'Directory' (classes.html) Links ['Link one' (http://one.example) 'Link two' (http://two.example)]
   * 
   * @param spec  The string specifying the complete menu structure.
   */
  private void parseMenu(String spec) {
    JMenuBar menuBar = new JMenuBar();
    for(JMenuItem item  : parseItems(spec)) {
      menuBar.add(item);
    }
    setJMenuBar(menuBar);
  }

  /**
   * Parses one menu level. Each element is a name followed by either (link) or [submenu], and
   * submenus recurse on the text between the brackets.
   */
  private List<JMenuItem> parseItems(String spec) {
    List<JMenuItem> ret = new LinkedList<JMenuItem>();
    int loc = 0;
    while(loc < spec.length()) {
      while(loc < spec.length() && spec.charAt(loc) == ' ') {
        loc += 1;
      }
      if(loc == spec.length()) {
        break;
      }
      // Found the beginning of a new name.  Either there is a quote mark
      // or an actual name.  Look for the quote mark first.
      String name;
      if(spec.charAt(loc) == '\'') {        
        int newLoc = findQuoteMatch(spec, loc);
        // An escaped quote (\') stands in the name as a plain quote.
        name = spec.substring(loc+1,newLoc).replace("\\'", "'");
        loc = newLoc + 1;
      } else {
        // An unquoted name ends at the next space, so a space must separate it from "(" or "[".
        int newLoc = spec.indexOf(' ',loc);
        name = spec.substring(loc,newLoc);
        loc = newLoc;
      }
      while(spec.charAt(loc) == ' ') {
        loc += 1;
      }
      // We should have either an element link or another menu.
      if(spec.charAt(loc) == '(') {
        int newLoc = spec.indexOf(')',loc+1);
        JMenuItem item = new JMenuItem(name);
        final String link = spec.substring(loc+1,newLoc);
        item.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            try {
              // The link is resolved against the page location when clicked, so relative links
              // work.
              getAppletContext().showDocument(new URL(getDocumentBase(),
                                                      link));
            } catch (MalformedURLException ex) {
              ex.printStackTrace();
            }            
          }          
        });
        ret.add(item);
        // This is just past ")". The increment at the bottom of the loop then skips the single
        // separator space.
        loc = newLoc + 1;
      } else if(spec.charAt(loc) == '['){
        JMenu menu = new JMenu(name);
        int endBracket = findBracketMatch(spec, loc);
        for(JMenuItem item  : parseItems(spec.substring(loc+1, endBracket))) {
          menu.add(item);        
        }
        ret.add(menu);
        // findBracketMatch already returns the index just past "]".
        loc = endBracket; // Sets the loc to the trailing space or end of string.
      } else {
        throw new MenuFormatException("After name(" + name + ") didn't find parens or bracket.");
      }
      // Skips the one space that ends an element. Any further leading spaces are skipped at the
      // top of the loop.
      loc += 1;
    }
    return ret;
  }
  
  /** Given a starting location of a quote within a string indicating the start of a string,
   * returns the index of the matching quote mark that is not preceded immediately by a
   * backslash.
   */
  private int findQuoteMatch(String spec, int start) {
    if(spec.charAt(start) != '\'') {
      throw new MenuFormatException(spec + " doesn't have quote at " + start);
    }
    int i = start + 1;
    while(i < spec.length()) {
      if(spec.charAt(i) == '\'') {
        return i;
      }
      // A backslash skips the next character, so an escaped quote does not end the name.
      if(spec.charAt(i) == '\\') {
        i += 1;
      }
      i += 1;
    }
    throw new MenuFormatException("No closing quote found after " + start + " in " + spec);
  }
  
  /** Given that a '[' is in the string at position start, returns the index just past the
   * matching ']' character in the string. */
  private int findBracketMatch(String spec, int start) {
    // Tracks nesting depth. For "[a[b]]" with start 0 this returns 6. An unbalanced bracket runs
    // past the end and charAt throws.
    int bracketCount = 1; // Start is a [
    int i = start+1;
    while(bracketCount > 0) {
      if(spec.charAt(i) == '[') {
        bracketCount += 1;
      } else if(spec.charAt(i) == ']') {
        bracketCount -= 1;
      }
      i += 1;
    }
    return i;
  }

  private class MenuFormatException extends RuntimeException {
    private static final long serialVersionUID = 436093784690812476L;

    public MenuFormatException(String message) {
      super(message);
    }
  }
  
  private class RenderPanel extends JPanel {
    private static final long serialVersionUID = 673457097576232457L;

    RenderPanel() {
      // Do nothing.
    }

    protected void paintComponent(Graphics g) {
      // The background is painted first and the selections on top. Both get the panel's current
      // size on every paint.
      background.render((Graphics2D)g,getWidth(),getHeight());
      selections.render((Graphics2D)g,getWidth(),getHeight());
    }    
  }
  private Background background;
  private Selections selections;

  private RenderPanel renderPanel;
  private Timer timer;
  
  private static final long serialVersionUID = 3460982756982357L;
}
