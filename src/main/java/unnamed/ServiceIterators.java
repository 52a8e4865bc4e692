/*
 * Supplies fixed iterators over kotlinx coroutine providers: the Android exception pre-handler and
 * the Android main dispatcher factory. Each method builds a one-element list per call.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

public final class ServiceIterators {

    // Fixed provider lists; any failure is reported as a ServiceConfigurationError.
    public static Iterator<CoroutineExceptionHandler> loadPreHandlers() {
        try {
            // A new provider instance is created on every call, so separate iterators never share
            // one.
            return Arrays.asList(new CoroutineExceptionHandler[] {
                new AndroidExceptionPreHandler(),
            }).iterator();
        } catch (Throwable e) {
            // Catching Throwable also wraps Errors raised while the Android classes load.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    /**
     * Same pattern as loadPreHandlers, yielding exactly one main dispatcher factory.
     */
    public static Iterator<MainDispatcherFactory> loadDispatcherFactories() {
        try {
            return Arrays.asList(new MainDispatcherFactory[] {
                new AndroidDispatcherFactory(),
            }).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

}
