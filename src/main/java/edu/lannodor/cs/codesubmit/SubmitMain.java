/*
 * Client that asks for a username and a file, then sends them as one serialized FileData to the
 * server's port 4005 and reports success or failure in a dialog.
 */
package edu.lannodor.cs.codesubmit;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.Socket;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class SubmitMain
{
   public static void main(String[] args)
   {
       String username = JOptionPane.showInputDialog("What is your username?");
       
       JFileChooser chooser = new JFileChooser();
       // Cancel in either dialog sends nothing.
       if (username != null && chooser.showOpenDialog(null) != JFileChooser.CANCEL_OPTION) {
    	   try {
    		   
    		   FileData fd = new FileData(username, chooser.getSelectedFile());
    		   
    		   // The host comes from the submit.host system property, with a default; the port
    		   // must match the one the server listens on.
    		   Socket sock = new Socket(System.getProperty("submit.host", "submit-server.example"), 4005);
    		   ObjectOutputStream oos = new ObjectOutputStream(sock.getOutputStream());
    		   oos.writeObject(fd);
    		   // Flushed before closing so that the buffered object reaches the server.
    		   oos.flush();
    		   sock.close();
    		   
    		   JOptionPane.showMessageDialog(null, "The submission appears to have worked.");
    		   
    	   } catch ( IOException ioe ) {
    		   JOptionPane.showMessageDialog(null, "There was a problem either opening the file or using the network.");
    		   ioe.printStackTrace();
    	   }
       }
       
       
   }
}
