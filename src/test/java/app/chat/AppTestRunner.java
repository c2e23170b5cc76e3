package app.chat;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with org.apache.http taken from the project's httpclient 4.5.14 alone: the android-all
 * jar carries a few old org.apache.http classes (an SSLSocketFactory that is no SchemeSocketFactory),
 * which would otherwise be mixed into the app's DefaultHttpClient. Robolectric keys its shared sandboxes
 * on a configuration whose equals/hashCode leave out the packages not acquired, so a class named here
 * too keeps this sandbox apart from a plain RobolectricTestRunner's one in the same JVM.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
                .build();
    }
}
