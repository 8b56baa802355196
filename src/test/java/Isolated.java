import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;

/**
 * Runs each test method on a new phone: the test class, the MIDlet and MicroEmulator are loaded
 * afresh, so no static state of an earlier test is left, as when the phone starts the MIDlet.
 */
public final class Isolated extends BlockJUnit4ClassRunner {

    public Isolated(Class<?> type) throws InitializationError {
        super(type);
    }

    @Override
    protected Statement methodInvoker(FrameworkMethod method, Object unused) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                // A new loader for every test, so the static fields of SnoopDog_N40 and
                // MicroEmulator start from their initial values again.
                ClassLoader loader = newPhone();
                Class<?> type = loader.loadClass(getTestClass().getName());
                try {
                    // The test class is looked up in the new loader and instantiated there; the
                    // instance JUnit passes in belongs to the old loader and goes unused.
                    type.getMethod(method.getName()).invoke(type.getConstructor().newInstance());
                } catch (InvocationTargetException e) {
                    // Rethrows the test's own failure, so JUnit reports the assertion and not the
                    // reflection wrapper.
                    throw e.getCause();
                } finally {
                    // Ends the MIDlet, so its timer paints no more.
                    Object midlet = loader.loadClass("org.microemu.MIDletBridge").getMethod("getCurrentMIDlet").invoke(null);
                    if (midlet != null) {
                        midlet.getClass().getMethod("notifyDestroyed").invoke(midlet);
                    }
                }
            }
        };
    }

    static ClassLoader newPhone() throws Exception {
        List<URL> urls = new ArrayList<>();
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(path).toURI().toURL());
        }
        // The parent is the platform loader, not the application loader, so every class on the
        // class path is loaded again instead of being shared.
        return new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
    }
}
