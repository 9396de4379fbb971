package com.rensavio.host;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * What Android's GL thread does for each shown GLSurfaceView (Robolectric runs none): its renderer
 * gets onSurfaceCreated once, onSurfaceChanged with the view's size whenever the surface comes
 * (again) or changes size, then a frame each step (RENDERMODE_CONTINUOUSLY) or after requestRender
 * (RENDERMODE_WHEN_DIRTY). Here on the main thread, with no GL behind it: GL10 and EGLConfig are null.
 */
final class GlSurfaces {

    /** Views whose renderer has a GL context: their surface's size, or null while they have none. */
    private final Map<GLSurfaceView, String> surfaces = new WeakHashMap<>();

    /** One step of the GL threads of the views shown in these windows. */
    void step(List<View> roots) {
        List<GLSurfaceView> shown = new ArrayList<>();
        for (View root : roots) {
            collect(root, shown);
        }
        surfaces.replaceAll((view, size) -> shown.contains(view) ? size : null);
        for (GLSurfaceView view : shown) {
            GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(view, "mRenderer");
            String size = view.getWidth() + "x" + view.getHeight();
            if (!surfaces.containsKey(view)) {
                renderer.onSurfaceCreated(null, null);
            }
            if (!size.equals(surfaces.put(view, size))) {
                renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
            }
            Object thread = ReflectionHelpers.getField(view, "mGLThread");
            if (view.getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY
                    || ReflectionHelpers.<Boolean>getField(thread, "mRequestRender")) {
                ReflectionHelpers.setField(thread, "mRequestRender", false);
                renderer.onDrawFrame(null);
            }
        }
    }

    private static void collect(View view, List<GLSurfaceView> shown) {
        if (view instanceof GLSurfaceView && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && ReflectionHelpers.getField(view, "mRenderer") != null) {
            shown.add((GLSurfaceView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
