/*
 * Robolectric tests of MoreImagePicker. One test feeds an album result straight into
 * onActivityResult. It then checks the JPEG the picker stores and the grid that shows it. The
 * other test fills fixed slots and checks that tapping a photo opens a gallery pager on the right
 * page. Each test builds a bare Activity and sets the picker as its content view, so its items get
 * laid out.
 */
package com.mivaro.supplychain.componentwiget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreImagePickerTest {

    @Test
    public void albumPictureIsCompressedAndShownBeforeTheAddTile() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MoreImagePicker picker = new MoreImagePicker(activity);
        activity.setContentView(picker);

        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The source is 3000x2000. The asserts below expect 1500x1000: both sides halved, same
            // aspect ratio.
            Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        picker.setCurrentObtainImgType(1);
        // The test calls onActivityResult directly with the picker's own request code and a file
        // URI, so no picker activity ever runs.
        picker.onActivityResult(picker.getRequestCode(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The data list fills in later. The loop polls up to 100 times, 50 ms apart (5 s at most),
        // and idles the main looper each pass so posted updates can land.
        for (int i = 0; i < 100 && picker.getData().isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        List<String> data = picker.getData();
        assertEquals(1, data.size());
        assertEquals(2, picker.getAdapter().getItemCount()); // the picture, then the add tile
        File compressed = new File(data.get(0));
        // The stored path is a new file ending in .jpg, not the PNG that was handed in.
        assertTrue(compressed.getName().endsWith(".jpg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This decodes only the header, so the size can be read without allocating pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(compressed.getPath(), bounds);
        assertEquals(1500, bounds.outWidth);
        assertEquals(1000, bounds.outHeight);
    }

    @Test
    public void fixedSlotPhotoOpensItsOwnGalleryPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MoreImagePicker picker = new MoreImagePicker(activity);
        activity.setContentView(picker);
        String a = new File(activity.getCacheDir(), "a.jpg").getPath();
        String b = new File(activity.getCacheDir(), "b.jpg").getPath();
        picker.setFixedNum(new String[]{"", a, b});
        // This runs the posted layout pass, so view holders exist before the click below.
        ShadowLooper.idleMainLooper();

        picker.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_picker_photo).performClick();

        // The pager is found in the activity's own window, so the gallery opens there and not in a
        // started activity.
        TextView indicator = activity.getWindow().getDecorView().findViewById(R.id.tv_gallery_pager_indicator);
        // "1/2" means the gallery opened on the first of two pages.
        assertEquals("1/2", indicator.getText().toString());
    }
}
