/*
 * Extends the system class loader's search path at run time by reflectively calling the protected
 * addURL of URLClassLoader, so classes loaded afterwards can come from the added file or URL.
 */
package com.dravaza.ut;

import com.dravaza.ut.locale.LocaleManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ResourceBundle;

public class ClassPathHacker {

    private static final Class[] parameters=new Class[]{URL.class};

    public static void addFile(String fileName) throws IOException {
        // A null name is ignored without error.
        if (fileName==null) return;
        addFile(new File(fileName));
    }
    public static void addFile(File fileEntity) throws IOException {
            addURL(fileEntity.toURL());
    }
    public static void addURL(URL url) throws IOException {

        // This cast sits outside the try, so a system loader of another type throws
        // ClassCastException here rather than IOException.
        URLClassLoader sysloader=(URLClassLoader)ClassLoader.getSystemClassLoader();
        Class sysclass=URLClassLoader.class;

        try {

            // invoke the protected URLClassLoader.addURL via reflection
            Method method=sysclass.getDeclaredMethod("addURL",parameters);
            // Required because addURL is protected.
            method.setAccessible(true);
            method.invoke(sysloader,new Object[]{url});

        } 
        catch (Throwable t) {
            // Any failure is printed and then reported as an IOException whose message comes from
            // the resource bundle for the current locale.
            t.printStackTrace();
            ResourceBundle res=ResourceBundle.getBundle("com.dravaza.xml.xtm.resource.Res",LocaleManager.getLocale());
            throw new IOException(res.getString("could_not_add_url_to_system_classloader"));
        }

    }

}
