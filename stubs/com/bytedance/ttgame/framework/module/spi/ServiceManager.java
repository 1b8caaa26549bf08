package com.bytedance.ttgame.framework.module.spi;

import java.util.Iterator;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game SDK's service registry (not here): one instance per interface,
 * found through META-INF/services by java.util.ServiceLoader.
 */
public class ServiceManager {
    private static final ServiceManager instance = new ServiceManager();
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static ServiceManager get() {
        return instance;
    }

    public <T> T getService(Class<T> cls) {
        return cls.cast(services.computeIfAbsent(cls, key -> {
            Iterator<T> found = ServiceLoader.load(cls, cls.getClassLoader()).iterator();
            return found.hasNext() ? found.next() : null;
        }));
    }
}
