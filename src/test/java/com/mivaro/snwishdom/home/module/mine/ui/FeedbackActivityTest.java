/*
 * Tests the mine tab's feedback screen: the hotline shown and dialed, an empty question refused,
 * two photos picked and uploaded, and a submit that sends text, types, phone and both picture
 * links before the screen closes. Gallery is a content provider standing behind the picker's
 * content URIs and returns the path of a PNG written to the cache folder. The test registers a
 * pick activity and the provider, then feeds each pick result back to the screen. The submitted
 * form is read from AccountRoutes.RECEIVED under the submit path.
 */
package com.mivaro.snwishdom.home.module.mine.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.mivaro.snwisdom.SignedIn;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.backend.AccountRoutes;
import stubs.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Mine → feedback: the hotline, two photos uploaded, the submit with text, types and phone; an empty text is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * The key under which AccountRoutes.RECEIVED stores the submitted form.
     */
    private static final String SUBMIT = "/msopweb/contract/wisdom/feedback/submit";

    /** The gallery the picker returns from: content://media/external/images/media/<index of PICTURES>. */
    public static class Gallery extends ContentProvider {
        /**
         * Paths in pick order; the URI's last segment indexes this list, so entries must be added
         * before the matching pick result is sent.
         */
        static final List<String> PICTURES = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The one-row cursor takes its column names from the projection the caller asks for.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{PICTURES.get(Integer.parseInt(uri.getLastPathSegment()))});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports a PNG type.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Thread clock;

    @After
    public void stopClock() {
        // Assumes the test has assigned clock; stops its thread after the test.
        clock.interrupt();
    }

    @Test
    public void textTypesAndTwoPhotosAreSubmittedAndTheScreenCloses() throws Exception {
        clock = SignedIn.clock();
        MainActivity main = SignedIn.main();
        main.findViewById(R.id.btn_tab_mine).performClick();
        SignedIn.await(() -> main.findViewById(R.id.rl_suggest) != null);
        main.findViewById(R.id.rl_suggest).performClick();
        Intent next = SignedIn.nextStarted(main);
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        ShadowActivity shadow = shadowOf(screen);

        // the hotline shows and dials
        String hotline = BackendServer.settings().getProperty("hotline");
        TextView callInfo = screen.findViewById(R.id.call_info);
        // The hotline loads asynchronously, so the test waits for the call info text to begin with
        // it.
        SignedIn.await(() -> callInfo.getText().toString().startsWith(hotline));
        screen.findViewById(R.id.bt_one_key_call).performClick();
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + hotline, dial.getDataString());

        // an empty text is refused
        ((EditText) screen.findViewById(R.id.et_contact)).setText("13800138000");
        screen.findViewById(R.id.bt_confirm).performClick();
        // With the question text empty the screen stays open and the submit path stays unrecorded.
        assertFalse(screen.isFinishing());

        // two photos from the gallery, each uploaded
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        // Registers an activity for the image pick intent so the screen's pick request resolves.
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), gallery);
        Robolectric.setupContentProvider(Gallery.class, "media");
        GridView grid = screen.findViewById(R.id.mListView);
        for (int i = 0; i < 2; i++) {
            File photo = new File(screen.getCacheDir(), "photo" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // Each photo is a 1600×1200 PNG written at full quality.
                Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Gallery.PICTURES.add(photo.getPath());
            grid.performItemClick(null, i, 0); // the add tile stands after the photos
            Intent pick = shadow.getNextStartedActivityForResult().intent;
            shadow.receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/" + i)));
            // The grid holds the photos plus the add tile: two tiles after the first photo, three
            // after the second.
            int tiles = i + 2;
            SignedIn.await(() -> grid.getAdapter().getCount() == tiles);
        }

        String text = "首页数据加载很慢，希望优化";
        ((EditText) screen.findViewById(R.id.et_detail_question)).setText(text);
        screen.findViewById(R.id.tv_yst).performClick();
        screen.findViewById(R.id.tv_sjbzq).performClick();
        // Nothing has been submitted before the confirm tap.
        assertFalse(AccountRoutes.RECEIVED.containsKey(SUBMIT));
        screen.findViewById(R.id.bt_confirm).performClick();
        SignedIn.await(screen::isFinishing);
        assertEquals(screen.getString(R.string.home_confirm_success), ShadowToast.getTextOfLatestToast());

        Map<String, String> sent = AccountRoutes.RECEIVED.get(SUBMIT);
        assertEquals(text, sent.get("questionContent"));
        assertEquals("13800138000", sent.get("phone"));
        assertTrue(sent.get("questionType").contains(screen.getString(R.string.home_mine_type_yst)));
        assertTrue(sent.get("questionType").contains(screen.getString(R.string.home_mine_type_sjbzq)));
        // Both uploads return https links, each different, and no third picture is sent.
        assertTrue(sent.get("picUrl1").startsWith("https://"));
        assertTrue(sent.get("picUrl2").startsWith("https://"));
        assertNotEquals(sent.get("picUrl1"), sent.get("picUrl2"));
        assertFalse(sent.containsKey("picUrl3"));
    }
}
