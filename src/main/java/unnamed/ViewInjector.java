package unnamed;

import android.view.View;

import com.solmero.android.common.viewholder.Res;

import java.lang.reflect.Field;

/**
 * Sets each @Res field of the target to the view of that id under root.
 */
public class ViewInjector {
    public static void inject(Object target, View root) {
        for (Field field : target.getClass().getDeclaredFields()) {
            Res res = field.getAnnotation(Res.class);
            if (res != null) {
                field.setAccessible(true);
                try {
                    field.set(target, root.findViewById(res.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
