// Stand-in for the ButterKnife runtime (com.jakewharton:butterknife): bind() finds the hand-written
// <Target>_ViewBinding class by the target's class name and calls its (target, View) constructor.
package butterknife;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class ButterKnife {
    private ButterKnife() {
    }

    /** An Activity binds to its window's decor view. */
    public static Unbinder bind(Activity target) {
        return bind(target, target.getWindow().getDecorView());
    }

    /** A Dialog binds to its window's decor view. */
    public static Unbinder bind(Dialog target) {
        return bind(target, target.getWindow().getDecorView());
    }

    public static Unbinder bind(Object target, View source) {
        Constructor<?> constructor = findBindingConstructor(target.getClass());
        if (constructor == null) {
            return Unbinder.EMPTY;
        }
        try {
            return (Unbinder) constructor.newInstance(target, source);
        } catch (IllegalAccessException | InstantiationException e) {
            throw new RuntimeException("Unable to invoke " + constructor, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            if (cause instanceof Error) throw (Error) cause;
            throw new RuntimeException("Unable to create binding instance.", cause);
        }
    }

    /**
     * Looks for "<binary name>_ViewBinding" on the class and then its superclasses, stopping at the
     * framework's own classes. Binary names keep '$', so a nested holder such as
     * Adapter$ViewHolder finds the class named Adapter$ViewHolder_ViewBinding.
     */
    private static Constructor<?> findBindingConstructor(Class<?> cls) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")) {
                return null;
            }
            try {
                Class<?> binding = Class.forName(name + "_ViewBinding", true, c.getClassLoader());
                return binding.getConstructor(c, View.class);
            } catch (ClassNotFoundException e) {
                // try the superclass
            } catch (NoSuchMethodException e) {
                throw new RuntimeException("Unable to find binding constructor for " + name, e);
            }
        }
        return null;
    }
}
