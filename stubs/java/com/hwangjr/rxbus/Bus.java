// Stand-in for com.hwangjr.rxbus.Bus (RxBus 2.x): registers @Subscribe methods and delivers
// post(tag, event) to those whose tag matches and whose parameter accepts the event, on the main
// looper (EventThread.MAIN_THREAD).
package com.hwangjr.rxbus;

import android.os.Handler;
import android.os.Looper;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Bus {
    private static final class Subscriber {
        final Object target;
        final Method method;
        final String tag;

        Subscriber(Object target, Method method, String tag) {
            this.target = target;
            this.method = method;
            this.tag = tag;
        }
    }

    private final List<Subscriber> subscribers = new ArrayList<>();

    public void register(Object object) {
        synchronized (subscribers) {
            unregister(object);
            for (Class<?> c = object.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Subscribe subscribe = m.getAnnotation(Subscribe.class);
                    // Methods with @Subscribe but not exactly one parameter are skipped here;
                    // RxBus rejects them with IllegalArgumentException.
                    if (subscribe == null || m.getParameterTypes().length != 1) {
                        continue;
                    }
                    m.setAccessible(true);
                    Tag[] tags = subscribe.tags();
                    if (tags.length == 0) {
                        subscribers.add(new Subscriber(object, m, Tag.DEFAULT));
                    }
                    for (Tag tag : tags) {
                        subscribers.add(new Subscriber(object, m, tag.value()));
                    }
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String n = c.getName();
        return n.startsWith("java.") || n.startsWith("android.") || n.startsWith("androidx.");
    }

    /**
     * Unregistering an object that was never registered is quietly ignored here, whereas RxBus
     * throws IllegalArgumentException.
     */
    public void unregister(Object object) {
        synchronized (subscribers) {
            subscribers.removeIf(s -> s.target == object);
        }
    }

    public void post(String tag, Object event) {
        List<Subscriber> matching = new ArrayList<>();
        synchronized (subscribers) {
            for (Subscriber s : subscribers) {
                if (s.tag.equals(tag) && s.method.getParameterTypes()[0].isInstance(event)) {
                    matching.add(s);
                }
            }
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (Subscriber s : matching) {
            main.post(() -> deliver(s, event));
        }
    }

    private void deliver(Subscriber s, Object event) {
        synchronized (subscribers) {
            // An object unregistered after the post no longer receives it.
            if (!subscribers.contains(s)) {
                return;
            }
        }
        try {
            s.method.invoke(s.target, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException(cause);
        }
    }
}
