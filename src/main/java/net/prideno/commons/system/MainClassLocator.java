/*
 * Works out, once when the class is first used, which class launched the program and where its
 * compiled class file was loaded from. findMainClass first takes the first whitespace-separated
 * token of the sun.java.command property. Only when reading that throws does it scan the stacks of
 * threads in the thread group named "main" for a frame in a method called main whose class
 * declares main(String[]). The chosen name is loaded with Class.forName, falling back to this
 * locator class itself. The public static fields are then derived from that class in declaration
 * order: its .class resource URL, that URL as text, whether it came from a jar, and the jar's file
 * path.
 */
package net.prideno.commons.system;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.util.Map;

public class MainClassLocator {

    /**
     * Never returns null: every failure along the way ends in MainClassLocator.class.
     */
    private static final Class<?> findMainClass() {
        String foundClassName = null;
        try {
            // Main class from the launch command line
            String line = System.getProperty("sun.java.command");
            // If the property is null, split throws and control moves to the stack search below;
            // otherwise the first token is used as it stands, even when it is not a loadable class
            // name.
            String[] parts = line.split("\\s+");
            String parsedClassName = parts[0];
            foundClassName = parsedClassName;
        } catch (Throwable t1) {

            try {
                // Search from stacktrace of thread named "main"
                for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet())
                {
                    Thread thread = entry.getKey();
                    ThreadGroup threadGroup = thread.getThreadGroup();
                    // getThreadGroup returns null once a thread has terminated, hence the null
                    // check before reading the name.
                    if (threadGroup != null && threadGroup.getName().equals("main"))
                    {
                        StackTraceElement[] stackTrace = entry.getValue();
                        for (StackTraceElement element : stackTrace) {
                            String methodName = element.getMethodName();
                            // The first frame named main in a stack wins; stack arrays list the
                            // innermost call first.
                            if (methodName.equals("main")) {
                                String className = element.getClassName();
                                
                                // Check whether main method is fine
                                Class<?> clazz;
                                Method method;
                                clazz = Class.forName(className);
                                // getDeclaredMethod throws NoSuchMethodException when the class
                                // lacks main(String[]), which lands in the outer catch and ends
                                // the whole search with no name found.
                                method = clazz.getDeclaredMethod("main", String[].class);
                                
                                foundClassName = className;
                                // Throwing leaves both loops at once; the catch below swallows it
                                // and foundClassName keeps the value just set.
                                throw new Exception();
                            }
                        }

                    }
                }
            } catch (Throwable t2) {
                // Stop searching
            }

        }

        Class<?> mainClass = null;

        try {
            // Class.forName throws on a null or unknown name, so a failed property read and a
            // failed stack search both end in the fallback.
            mainClass = Class.forName(foundClassName);
        } catch (Throwable t3) {
            mainClass = MainClassLocator.class;
        }

        return mainClass;
    }
    
    /**
     * Runs the stack search alone and returns the first matching class name, or null when no
     * thread in the main group has a main frame; unlike findMainClass it passes failures on to the
     * caller.
     */
    private static final String findMainClassName() {
    	
        String foundClassName = null;

        try {
            // Search from stacktrace of thread named "main"
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet())
            {
                Thread thread = entry.getKey();
                ThreadGroup threadGroup = thread.getThreadGroup();
                if (threadGroup != null && threadGroup.getName().equals("main"))
                {
                    StackTraceElement[] stackTrace = entry.getValue();
                    for (StackTraceElement element : stackTrace) {
                        String methodName = element.getMethodName();
                        if (methodName.equals("main")) {
                            String className = element.getClassName();
                            
                            // Check whether main method is fine
                            Class<?> clazz;
                            Method method;
                            clazz = Class.forName(className);
                            method = clazz.getDeclaredMethod("main", String[].class);
                            
                            foundClassName = className;

                            return foundClassName;
                        }
                    }

                }
            }
        } catch (Throwable t2) {
			// Any throwable, checked or not, leaves unwrapped through rethrow; writing throw lets
			// the compiler see that the method ends here.
			throw MainClassLocator.<RuntimeException>rethrow(t2);
        }
        
        return foundClassName;
    }

    // Rethrows the given throwable unchanged, checked or not
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased at run time,
        // so a checked throwable passes through without a throws clause at the caller.
        throw (T) thrown;
    }
    
    /**
     * Static fields initialize in textual order, so mainClass is set before the fields below read
     * it.
     */
    public static final Class<?> mainClass = findMainClass();
    
    /**
     * Example: class a.b.C maps to "/a/b/C.class"; the leading slash makes the lookup absolute
     * instead of relative to the class's package. getResource may return null, which the next line
     * turns into an empty string.
     */
    public static final URL classUrl = mainClass.getResource("/" + mainClass.getName().replace('.', '/') + ".class");
    public static final String classUrlText = classUrl != null ? classUrl.toString() : "";
    public static final boolean inJar = classUrlText.startsWith("jar:");
    /**
     * The file URL between "jar:" and the '!' before the entry path, decoded, e.g.
     * "jar:file:/x/my%20app.jar!/a/B.class" gives "/x/my app.jar".
     */
    public static final String jarPath = inJar ? URI.create(classUrlText.substring(4, classUrlText.indexOf('!'))).getPath() : "";

}
