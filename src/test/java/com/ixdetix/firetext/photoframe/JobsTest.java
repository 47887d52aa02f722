/*
 * Drives the app with Robolectric as a user would: launch, pick, frame, drag and save. pickPhoto
 * feeds a real PNG back through the pick result, and openFrame follows each started Intent into
 * the next built activity, so later tests start from what the screens actually produced. Saving
 * writes in the background, so awaitEditor alternates short sleeps with main-looper idles until an
 * activity starts or time runs out.
 */
package com.ixdetix.firetext.photoframe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixdetix.firetext.photoframe.utils.AppConstant;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The app's jobs, through its own screens: start, pick, frame, drag, save. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * The single permission that saving needs; used both to grant it and to check what was
     * requested.
     */
    static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void launcherIntentStartsTheAppOnTheMainScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolves the launcher activity from the manifest instead of naming Fire_Main_Activity,
        // so the manifest wiring is under test too.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        assertTrue(app instanceof App);
        assertTrue(screen instanceof Fire_Main_Activity);
        assertTrue(screen.findViewById(R.id.pick_photo).isShown());
    }

    /** Picks a blue photo file on the launcher screen, the pick ending with result. */
    Fire_Main_Activity pickPhoto(int result) throws Exception {
        File file = tmp.newFile();
        // A solid 100x100 blue image, so a check of a centre pixel for Color.BLUE identifies it
        // wherever it ends up.
        Bitmap blue = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Fire_Main_Activity main = Robolectric.buildActivity(Fire_Main_Activity.class).setup().get();
        main.findViewById(R.id.pick_photo).performClick();
        // Robolectric runs no picker: the started Intent is captured here, and a result carrying
        // the file's URI is delivered back by hand.
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals("image/*", pick.getType());
        // The data Intent is attached even for RESULT_CANCELED, so in the cancel case the result
        // code alone must stop the flow.
        shadowOf(main).receiveResult(pick, result, new Intent().setData(Uri.fromFile(file)));
        return main;
    }

    /** Picks the photo, taps the n-th frame in the selector that opens, and starts the frame screen. */
    Fire_Photo_Frame openFrame(int n) throws Exception {
        Intent toSelector = shadowOf(pickPhoto(Activity.RESULT_OK)).getNextStartedActivity();
        assertEquals(Fire_Frame_Selector.class.getName(), toSelector.getComponent().getClassName());
        Fire_Frame_Selector selector = Robolectric.buildActivity(Fire_Frame_Selector.class, toSelector).setup().get();
        GridView grid = (GridView) selector.findViewById(R.id.frame_grid);
        // performItemClick needs a row view, so one is made from the adapter; position and id are
        // n - 1, e.g. n = 26 clicks position 25 and should give frame 26.
        grid.performItemClick(grid.getAdapter().getView(n - 1, null, grid), n - 1, n - 1);
        Intent toFrame = shadowOf(selector).getNextStartedActivity();
        assertEquals(Fire_Photo_Frame.class.getName(), toFrame.getComponent().getClassName());
        Fire_Photo_Frame screen = Robolectric.buildActivity(Fire_Photo_Frame.class, toFrame).setup().get();
        // Runs anything the frame screen posted to the main looper during setup, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    static int frameShown(Activity screen) {
        // Robolectric remembers which resource a drawable came from, so the frame is compared by
        // resource id rather than by pixels.
        return shadowOf(screen.findViewById(R.id.frameback).getBackground()).getCreatedFromResId();
    }

    @Test
    public void pickedPhotoShowsUnderTheTappedFrameAndACancelledPickOpensNothing() throws Exception {
        assertNull(shadowOf(pickPhoto(Activity.RESULT_CANCELED)).getNextStartedActivity());
        Fire_Photo_Frame first = openFrame(1);
        ImageView photo = (ImageView) first.findViewById(R.id.selected_photo1);
        // The centre of the 100x100 blue photo, proving that the picked bitmap reached the frame
        // screen.
        assertEquals(Color.BLUE, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(50, 50));
        assertEquals(R.drawable.framea, frameShown(first));
        assertEquals(R.drawable.framez, frameShown(openFrame(26)));
    }

    @Test
    public void frameCodeOutsideTheFramesKeepsTheLayoutBackground() {
        // 0 matches no frame, since taps give 1 to 26; it is set directly because no tap can
        // produce it.
        Fire_Frame_Selector.frame_code = 0;
        View frame = Robolectric.buildActivity(Fire_Photo_Frame.class).setup().get().findViewById(R.id.frameback);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) frame.getBackground()).getColor());
    }

    @Test
    public void dragMovesThePhotoByTheDistanceDragged() throws Exception {
        Fire_Photo_Frame screen = openFrame(3);
        View photo = screen.findViewById(R.id.selected_photo1);
        // The finger goes from (150,150) to (190,175), so the photo must end 40 and 25 off. After
        // the first move adds 30 and 20, the second event arrives in the moved view's coordinates
        // and adds only 10 and 5.
        touch(screen, MotionEvent.ACTION_DOWN, 150, 150);
        touch(screen, MotionEvent.ACTION_MOVE, 180, 170);
        touch(screen, MotionEvent.ACTION_MOVE, 190, 175);
        assertEquals(40f, photo.getTranslationX(), 0.01f);
        assertEquals(25f, photo.getTranslationY(), 0.01f);
    }

    static void touch(Activity screen, int action, float x, float y) {
        screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    static File temp() {
        // The fixed file the save writes before handing it to the editor, matched against the
        // file_path extra.
        return new File(Environment.getExternalStorageDirectory(), "Temp/temp.png");
    }

    /** Runs the main looper while the background write goes on, until the editor starts. */
    static Intent awaitEditor(Fire_Photo_Frame screen) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds; peek leaves the Intent queued for the
        // final get, which returns null if nothing started.
        for (int i = 0; i < 500 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void grantedSaveWritesTheFramedPhotoAndOpensTheEditor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        Fire_Photo_Frame screen = openFrame(1);
        screen.findViewById(R.id.done).performClick();
        Intent editor = awaitEditor(screen);
        assertEquals(EditImageActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(temp().getAbsolutePath(), editor.getStringExtra("file_path"));
        File output = new File(editor.getStringExtra("extra_output"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppConstant.PHOTO_ALBUM), output.getParentFile());
        assertTrue(output.getName().matches("collage\\d+\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(temp().getAbsolutePath());
        Bitmap framea = BitmapFactory.decodeResource(screen.getResources(), R.drawable.framea);
        // A corner pixel must match framea and the centre must be the blue photo, so the saved
        // file holds both layers.
        assertEquals(framea.getPixel(5, 5), saved.getPixel(5, 5));
        assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void saveThatCannotWriteSaysSoAndOpensNoEditor() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        // A plain file named Temp now sits where the folder for temp.png must go, so the write
        // fails and the failure path runs.
        temp().getParentFile().createNewFile();
        Fire_Photo_Frame screen = openFrame(1);
        screen.findViewById(R.id.done).performClick();
        assertNull(awaitEditor(screen));
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutPermissionSaveAsksAndWritesOnlyOnceGranted() throws Exception {
        Fire_Photo_Frame screen = openFrame(1);
        screen.findViewById(R.id.done).performClick();
        PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(WRITE, asked.requestedPermissions);
        // Drained so that the later null check only sees activities started after the denial.
        shadowOf(screen).getNextStartedActivity(); // the system's permission dialog

        screen.onRequestPermissionsResult(asked.requestCode, WRITE, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(temp().exists());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The same request code, now granted, must start the save without another click.
        screen.onRequestPermissionsResult(asked.requestCode, WRITE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(temp().getAbsolutePath(), awaitEditor(screen).getStringExtra("file_path"));
    }
}
