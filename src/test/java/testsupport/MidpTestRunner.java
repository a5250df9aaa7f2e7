package testsupport;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with the app's MIDP layer (javax.microedition.*, but for the khronos GL
 * interfaces of android-all) loaded inside the sandbox like the rest of the app. Robolectric never
 * acquires javax.* classes by itself, so MIDlet would extend an Activity outside the sandbox.
 */
public class MidpTestRunner extends RobolectricTestRunner {

    public MidpTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new MidpConfiguration(new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)));
    }

    static class MidpConfiguration extends InstrumentationConfiguration {
        MidpConfiguration(InstrumentationConfiguration.Builder b) {
            super(b.classNameTranslations, b.interceptedMethods, new java.util.ArrayList<String>(b.instrumentedPackages),
                    b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
                    b.packagesToNotInstrument, b.classesToNotInstrumentRegex);
        }

        @Override
        public boolean shouldAcquire(String name) {
            return (name.startsWith("javax.microedition.") && !name.startsWith("javax.microedition.khronos."))
                    || super.shouldAcquire(name);
        }
    }
}
