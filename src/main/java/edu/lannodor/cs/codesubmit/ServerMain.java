/*
 * Accepts submissions on port 4005 and hands each connection to its own thread. That thread reads
 * one serialized FileData, closes the socket, then writes the file to disk and logs it.
 */
package edu.lannodor.cs.codesubmit;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class ServerMain
{
    public static void main(String[] args)
    {
        try {
            ServerSocket ss = new ServerSocket(4005);
            
            while(true) {
                final Socket sock = ss.accept();
                Thread thread = new Thread(new Runnable(){
                   public void run() {
                       try {
                           getFile(sock);
                       } catch (IOException e) {
                           e.printStackTrace();
                       } catch (ClassNotFoundException e) {
                           e.printStackTrace();
                       }
                   } 
                });
                thread.start();
                
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }

    private static void getFile(Socket sock) throws IOException, ClassNotFoundException
    {
        FileData fd;
        try {
            ObjectInputStream ois = new ObjectInputStream(sock.getInputStream());
            // Rejects every class other than FileData while deserializing, so the cast below can
            // only see that type.
            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(FileData.class.getName() + ";!*"));
            fd = (FileData) ois.readObject();
        } finally {
            // Closed in finally so a failed read still releases the socket; the file is written
            // only after the connection is closed.
            sock.close();
        }
        
        fd.writeFile();
        System.out.println("Got file " + fd);
    }
}
