/*
 * Carries one submitted file between client and server: the constructor reads a local file's bytes
 * into memory along with the username, the object is serialized over a socket, and writeFile
 * recreates the file in a folder named after the username under the working directory.
 */
package edu.lannodor.cs.codesubmit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FileData implements Serializable
{
    private String username;
    private String fileName;
    private byte[] data;
    
    public FileData(String uname, File file) throws IOException {
    	username = uname;
    	fileName = file.getName();
    	
    	data = new byte[(int) file.length()];
    	BufferedInputStream fis = new BufferedInputStream(new FileInputStream(file));
    	fis.read(data);
    	fis.close();
    }

    public void writeFile() throws IOException {
    	File dir = new File(username);
    	Path base = Paths.get("").toAbsolutePath(), path = base.resolve(username).normalize();
    	// Accepts only a strict subfolder of the working directory whose direct child is the file;
    	// for example, fileName "../x" normalizes to base/x, whose parent is not the user folder,
    	// so it is refused.
    	if (path.equals(base) || !path.startsWith(base) || !path.equals(path.resolve(fileName).normalize().getParent()))
    		throw new IOException("Refused to write outside the user's folder: " + this);
    	dir.mkdir();
    	File file = new File(dir, fileName);
    	BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
    	bos.write(data);
    	bos.close();
    }
    
    public String toString() {
        return username + " " + fileName;
    }

	private static final long serialVersionUID = -5565661774445403241L;
}
