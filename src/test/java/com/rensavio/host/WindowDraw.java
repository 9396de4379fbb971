package com.rensavio.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewRootImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The draw of Android's frame: a window is drawn right after its layout pass, before the tasks
 * posted during the frame (a view's post at attach) run. Robolectric's windows have no surface and
 * it drew none, so views that work out their geometry in onDraw never did. Here a window is drawn
 * in software onto a bitmap no one sees: in its frame when it is new or resized, and when the host
 * settles if its views changed since (Host.settle). An error the app's drawing throws ends the
 * run, as it would end the app. Registered in robolectric.properties.
 */
@Implements(value = ViewRootImpl.class, isInAndroidSdk = false)
public class WindowDraw extends ShadowViewRootImpl {

    /** The size the window was drawn at in its frame. */
    private int width;
    private int height;

    @Implementation
    protected void performTraversals() {
        reflector(Traversal.class, realObject).performTraversals();
        View root = realObject.getView();
        if (root != null && (root.getWidth() != width || root.getHeight() != height)) {
            width = root.getWidth();
            height = root.getHeight();
            draw(root);
        }
    }

    static void draw(View root) {
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }

    @ForType(ViewRootImpl.class)
    interface Traversal {
        @Direct
        void performTraversals();
    }
}
