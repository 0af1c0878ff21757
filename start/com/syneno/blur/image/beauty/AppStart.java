package com.syneno.blur.image.beauty;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import com.syneno.blur.image.beauty.toolart.ScreenUtil;

import mediastore.MediaStoreProvider;

/**
 * Starts the app under Robolectric, its Android host here: puts the photos of the given folder
 * (its sub-folders are the albums) on the device's external storage, registers the MediaStore
 * stand-in, starts the launcher activity from the manifest (after MyApplication) and writes a PNG
 * of its screen. Usage: AppStart PHOTO_FOLDER OUTPUT_PNG
 */
public class AppStart {
    /**
     * Needs two arguments, or args[1] throws ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) {
        // System properties reach the Robolectric sandbox, which loads its own copy of this class.
        System.setProperty("start.photos", args[0]);
        System.setProperty("start.screen", args[1]);
        // Runs Run as a JUnit test so RobolectricTestRunner builds the Android environment, which
        // main itself lacks.
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // System.exit ends the JVM even if the app left non-daemon threads running. It returns 1
        // on any failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void start() throws Exception {
            Path photos = Paths.get(System.getProperty("start.photos"));
            Path external = Environment.getExternalStorageDirectory().toPath();
            // Files.walk visits each folder before its contents and starts with the root itself.
            // Its relative path "" resolves to external.
            try (Stream<Path> files = Files.walk(photos)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Path target = external.resolve(photos.relativize(file).toString());
                    if (Files.isDirectory(file)) {
                        Files.createDirectories(target);
                    } else {
                        // Replacing lets a rerun overwrite photos copied before.
                        Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            // MediaStore content URIs use the authority "media".
            Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
            // As on a device, the public Pictures folder lies on external storage.
            ShadowEnvironment.setExternalStoragePublicDirectory(external);

            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Takes the first launcher activity. Throws IndexOutOfBoundsException if the manifest
            // declares none.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
            Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher).setup().get();
            // Runs posted work so the screen is drawn before capture.
            ShadowLooper.idleMainLooper();

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = ScreenUtil.captureView(screen, screen.getWidth(), screen.getHeight());
            // Made absolute so getParentFile is not null for a bare file name.
            File png = new File(System.getProperty("start.screen")).getAbsoluteFile();
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(activity.getClass().getSimpleName() + " started; screen written to " + png);
        }
    }
}
