package edu.lannodor.cs.header;

import static edu.lannodor.cs.SwingDriver.onEdt;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JFrame;

/** The browser plug-in's part for the tests: parameters, the page's URL, and the documents shown. */
@SuppressWarnings("removal")
class TestHost implements AppletStub, AppletContext {
  final Map<String, String> parameters = new HashMap<String, String>();
  final List<URL> shown = new ArrayList<URL>();
  final URL page;

  TestHost(URL page) {
    this.page = page;
  }

  /**
   * Loads the applet as the plug-in does: init() off the event thread, then laid out at the given
   * size in a frame that is packed but not shown, so that only the test asks for paints.
   */
  HeaderApplet load(int width, int height) throws Exception {
    return load(HeaderApplet::new, width, height);
  }

  /** The same for an applet made by the page's own class. */
  HeaderApplet load(Callable<HeaderApplet> make, int width, int height) throws Exception {
    HeaderApplet applet = onEdt(make);
    applet.setStub(this);
    applet.init();
    onEdt(() -> {
      applet.setPreferredSize(new Dimension(width, height));
      JFrame frame = new JFrame();
      frame.add(applet);
      frame.pack();
      return null;
    });
    return applet;
  }

  /** The panel that the applet paints the header on. */
  static Component renderPanel(HeaderApplet applet) {
    return applet.getContentPane().getComponent(0);
  }

  /** One paint of the header, as the browser would ask for it. */
  static BufferedImage paint(HeaderApplet applet) throws Exception {
    return onEdt(() -> {
      Component panel = renderPanel(applet);
      BufferedImage img = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics2D g = img.createGraphics();
      panel.paint(g);
      g.dispose();
      return img;
    });
  }

  public boolean isActive() { return true; }
  public URL getDocumentBase() { return page; }
  public URL getCodeBase() { return page; }
  public String getParameter(String name) { return parameters.get(name); }
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int width, int height) { }

  public void showDocument(URL url) { shown.add(url); }
  public void showDocument(URL url, String target) { shown.add(url); }
  public AudioClip getAudioClip(URL url) { return null; }
  public Image getImage(URL url) { return null; }
  public Applet getApplet(String name) { return null; }
  public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
  public void showStatus(String status) { }
  public void setStream(String key, InputStream stream) { }
  public InputStream getStream(String key) { return null; }
  public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
