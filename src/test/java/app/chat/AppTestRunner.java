package app.chat;

import java.lang.reflect.Method;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with org.apache.http taken from the project's httpclient 4.5.14 alone: the android-all
 * jar carries a few old org.apache.http classes (an SSLSocketFactory that is no SchemeSocketFactory),
 * which would otherwise be mixed into the app's DefaultHttpClient. Robolectric keys its shared sandboxes
 * on a configuration whose equals/hashCode leave out the packages not acquired, so a class named here
 * too keeps this sandbox apart from a plain RobolectricTestRunner's one in the same JVM.
 * Starting an activity that the manifest does not declare fails the test, as it throws on a device; the
 * system's own screens that the app asks for by action (permission prompt, ringtone picker, browser, app store, messages, camera, chooser) are
 * there, as on a device.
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

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return DeclaredActivitiesOnly.class;
    }

    public static class DeclaredActivitiesOnly extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            String permissions = pm.buildRequestPermissionsIntent(new String[]{"p"}).getPackage();
            systemScreen(permissions == null ? "android" : permissions, "android.content.pm.action.REQUEST_PERMISSIONS", null);
            systemScreen("android", "android.intent.action.RINGTONE_PICKER", null);
            systemScreen("android", Intent.ACTION_CHOOSER, null);
            systemScreen("android", Intent.ACTION_VIEW, "http");
            systemScreen("android", Intent.ACTION_VIEW, "https");
            systemScreen("android", Intent.ACTION_VIEW, "market");
            systemScreen("android", Intent.ACTION_VIEW, "sms");
            systemScreen("android", "android.media.action.IMAGE_CAPTURE", null);
        }

        private static void systemScreen(String pkg, String action, String scheme) {
            ComponentName screen = new ComponentName(pkg, pkg + ".Screen" + action.hashCode() + scheme);
            IntentFilter filter = new IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            if (scheme != null) {
                filter.addDataScheme(scheme);
            }
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(screen);
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(screen, filter);
        }
    }
}
