package com.netease.pangu.werewolf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.pangu.werewolf.standin.server.StandInServer;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command of README: starts the app under Robolectric as a phone would, from the manifest's
 * Application and its launcher activity, prints the screen that came up with its visible texts and saves
 * a screenshot to target/screenshot.png. The app talks to the game server stand-in, started here on a free
 * localhost port unless the werewolf.server setting names one. Not a test: surefire runs it only when named
 * (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        if (System.getProperty(ServerUrls.SERVER_PROPERTY) == null) {
            System.setProperty(ServerUrls.SERVER_PROPERTY, StandInServer.start(0).getBaseUrl());
        }
        System.out.println("Game server: " + System.getProperty(ServerUrls.SERVER_PROPERTY));
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        if (found.isEmpty()) {
            System.out.println("No launcher activity in the manifest: the Application alone started.");
            return;
        }
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("The launcher " + found.get(0).activityInfo.name
                    + " is not in the build yet: the Application alone started.");
            return;
        }
        Intent next = launch.setClassName(app, launcher.getName());
        // the launcher routes on (to the entrance, or home with a saved login): follow it to where it settles
        for (int hop = 0; next != null && hop < 3; hop++) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().visible().get();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            next = activity.isFinishing() ? shadowOf(app).getNextStartedActivity() : null;
            if (next == null || next.getComponent() == null) {
                show(activity);
                next = null;
            } else {
                System.out.println("Screen: " + screen.getName() + " -> " + next.getComponent().getClassName());
            }
        }
    }

    private static void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File("target/screenshot.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + file.getAbsolutePath());
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
