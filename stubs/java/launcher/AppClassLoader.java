/*
 * Stand-in for the system class loader of the older JVMs this library was written for, which was
 * a URLClassLoader; ClassPathHacker adds to it. Chosen with
 * -Djava.system.class.loader=launcher.AppClassLoader.
 */
package launcher;

import java.net.URL;
import java.net.URLClassLoader;

public class AppClassLoader extends URLClassLoader {
	public AppClassLoader(ClassLoader parent) {
		super(new URL[0], parent);
	}
}
