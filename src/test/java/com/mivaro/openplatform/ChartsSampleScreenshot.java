/*
 * Starts each activity the sample's manifest lists and saves a picture of it. The manifest is
 * parsed from the test class path and its activity elements are visited in document order. Each
 * activity is built through setup() and handed to save(), which draws its decor view into an ARGB
 * bitmap and writes a PNG. MANIFEST ties @Config and the parsing to one file, so Robolectric loads
 * the same manifest that is read here.
 */
package com.mivaro.openplatform;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Start program of the charts sample (not a test: surefire's default includes skip it). Starts
 * the sample as its manifest declares it, the launcher activity first, and saves a PNG of each
 * activity's screen: target/charts-sample.png for the launcher, target/charts-sample-NAME.png for
 * the others (directory: -Dcharts.sample.out). Needs Robolectric's native graphics (Linux x86_64,
 * macOS, Windows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(manifest = ChartsSampleScreenshot.MANIFEST, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartsSampleScreenshot {
    static final String MANIFEST = "charts-sample/AndroidManifest.xml";

    @Test
    public void start() throws Exception {
        File dir = new File(System.getProperty("charts.sample.out", "target"));
        dir.mkdirs();
        InputStream in = getClass().getClassLoader().getResourceAsStream(MANIFEST);
        // The default factory is not namespace aware, so getAttribute("android:name") below
        // matches the prefixed attribute name literally.
        NodeList activities = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                .getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            String name = activity.getAttribute("android:name");
            NodeList categories = activity.getElementsByTagName("category");
            // Only the first category element is read; an activity with none, or with another
            // first category, is saved under its class's simple name.
            boolean launcher = categories.getLength() > 0 && "android.intent.category.LAUNCHER"
                    .equals(((Element) categories.item(0)).getAttribute("android:name"));
            Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
            String file = launcher ? "charts-sample.png" : "charts-sample-" + type.getSimpleName() + ".png";
            save(Robolectric.buildActivity(type).setup().get(), new File(dir, file));
        }
    }

    public static void save(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The size comes from the decor view as setup() laid it out; createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
