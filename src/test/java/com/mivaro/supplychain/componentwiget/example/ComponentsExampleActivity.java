/*
 * Builds one vertical screen in code, with no layout file, from the intent extras. The screen
 * shows a line with the range, a row of date wheels for each end, an image picker and a video
 * view. The video view is sized 16:9 against the screen width. dateWheels turns a yyyy-MM-dd
 * string into wheel positions by subtracting each wheel's first value. Every extra is required: a
 * missing date or media path throws while the screen is built.
 */
package com.mivaro.supplychain.componentwiget.example;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.media.IjkVideoView;
import com.mivaro.mobile.components.media.view.SuningVideoView;
import com.mivaro.supplychain.componentwiget.MoreImagePicker;
import com.mivaro.supplychain.componentwiget.picktime.adapters.NumericWheelAdapter;
import com.mivaro.supplychain.componentwiget.picktime.view.WheelView;

import java.io.File;
import java.util.Arrays;

/**
 * Example of the component library's controls that no screen of the app uses, on one screen: a
 * date range on the picktime wheels (year, month and day, from and to), MoreImagePicker with two
 * pictures and SuningVideoView with a local media file. Input (intent extras): EXTRA_FROM and
 * EXTRA_TO as yyyy-MM-dd, EXTRA_IMAGES the pictures' paths, EXTRA_MEDIA the media file's path.
 */
public class ComponentsExampleActivity extends Activity {
    /**
     * These are the extra keys read in onCreate. ComponentsSampleScreenshot fills all four.
     */
    public static final String EXTRA_FROM = "from";
    public static final String EXTRA_TO = "to";
    public static final String EXTRA_IMAGES = "images";
    public static final String EXTRA_MEDIA = "media";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);

        String from = getIntent().getStringExtra(EXTRA_FROM);
        String to = getIntent().getStringExtra(EXTRA_TO);
        TextView range = new TextView(this);
        // A missing extra prints here as "null", but dateWheels then throws NullPointerException
        // on split.
        range.setText(from + " ~ " + to);
        screen.addView(range);
        screen.addView(dateWheels(from));
        screen.addView(dateWheels(to));

        MoreImagePicker picker = new MoreImagePicker(this);
        picker.setSpanCount(3);
        // getStringArrayExtra gives null when the extra is absent, and Arrays.asList then throws
        // NullPointerException.
        picker.appendData(Arrays.asList(getIntent().getStringArrayExtra(EXTRA_IMAGES)), true);
        screen.addView(picker);

        // new File(null) throws NullPointerException, so EXTRA_MEDIA must be present.
        File media = new File(getIntent().getStringExtra(EXTRA_MEDIA));
        SuningVideoView video = new SuningVideoView(this);
        video.setRender(IjkVideoView.RENDER_TEXTURE_VIEW);
        video.setTitleLayoutEnable(true);
        video.setVideoTitle(media.getName());
        video.setVideoURI(Uri.fromFile(media));
        // The height is 9/16 of the screen width in pixels. For example, 720 px wide gives 720*9 =
        // 6480, and 6480/16 = 405 px. Multiplying first keeps the integer division from truncating
        // early.
        screen.addView(video, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                getResources().getDisplayMetrics().widthPixels * 9 / 16));
        setContentView(screen);
    }

    /** Year, month and day wheels showing a yyyy-MM-dd date. */
    private View dateWheels(String date) {
        // Fields pair with wheels by index: 0 is the year, 1 the month, 2 the day.
        String[] fields = date.split("-");
        // The ranges are 2000 to 2050, 1 to 12 and 1 to 31. The day wheel always offers 31 days,
        // whatever the month.
        int[] first = {2000, 1, 1};
        int[] last = {2050, 12, 31};
        String[] formats = {"%04d", "%02d", "%02d"};
        LinearLayout row = new LinearLayout(this);
        for (int i = 0; i < fields.length; i++) {
            WheelView wheel = new WheelView(this);
            wheel.setVisibleItems(3);
            wheel.setViewAdapter(new NumericWheelAdapter(this, first[i], last[i], formats[i]));
            // The item index is the value minus the wheel's first value. For example, 2026-12-15
            // gives items 26, 11 and 14. parseInt accepts the leading zero in "01".
            wheel.setCurrentItem(Integer.parseInt(fields[i]) - first[i]);
            // Width 0 with weight 1 splits the row evenly among the wheels.
            row.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }
}
