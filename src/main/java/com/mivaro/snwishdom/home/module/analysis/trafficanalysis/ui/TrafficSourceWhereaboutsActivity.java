/*
 * Shows one of two conversion fragments, source or whereabouts, in home_frame_layout and swaps
 * them when the header radio group changes. initView reads a TrafficGoods and a
 * TrafficConversionRequest from the launching intent, and getGoods and getConversionRequest expose
 * them. initData wires up the back button and the radio listener, then shows the source fragment.
 */
package com.mivaro.snwishdom.home.module.analysis.trafficanalysis.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.fragment.TrafficConversionSourceFragment;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.fragment.TrafficConversionWhereaboutsFragment;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion.TrafficConversionRequest;
import com.mivaro.snwishdom.home.module.analysis.trafficanalysis.model.trafficconversion.TrafficGoods;

public class TrafficSourceWhereaboutsActivity extends HomeBaseActivity{

    private ImageView backButton;
    private TrafficGoods goods;
    private RadioGroup radioGroup;

    /**
     * initView overwrites this default with the intent extra; if that extra is absent,
     * getSerializableExtra returns null and the field becomes null.
     */
    private TrafficConversionRequest conversionRequest = new TrafficConversionRequest();

    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // A checked id that matches neither button is ignored and leaves the current fragment
            // in place.
            if (checkedId == R.id.btn_source) {
                trackPageState(1);
            } else if (checkedId == R.id.btn_whereabouts) {
                trackPageState(2);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_traffic_source_whereabouts;
    }

    @Override
    protected void initView() {
        // The keys "goodsList" and "trafficConversionRequest" must match what the launching intent
        // puts, and the casts throw ClassCastException if an extra has another type.
        goods = (TrafficGoods) getIntent().getSerializableExtra("goodsList");
        conversionRequest = (TrafficConversionRequest) getIntent().getSerializableExtra("trafficConversionRequest");
    }

    @Override
    protected void initData() {
        applyStatusBarColor(R.color.home_color_f5f5f5, true, false);
        FrameLayout homeFrameLayout = (FrameLayout) findViewById(R.id.home_frame_layout);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new myListener());
        radioGroup = (RadioGroup) findViewById(R.id.home_head_radio_group);
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);

        // Shows the source fragment first without changing the radio group, so the checked-change
        // listener does not fire here.
        trackPageState(1);
    }

    /**
     * Creates fresh fragments on every call and replaces whatever is in home_frame_layout, so the
     * previous page's state is dropped. Index 1 shows the source fragment and any other value the
     * whereabouts fragment; commit() is asynchronous, so the swap happens on a later main-thread
     * pass.
     */
    private void trackPageState(int index) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        TrafficConversionSourceFragment sourceFragment = new TrafficConversionSourceFragment();
        TrafficConversionWhereaboutsFragment whereaboutsFragment = new TrafficConversionWhereaboutsFragment();
        if (1 == index) {
            fragmentTransaction.replace(R.id.home_frame_layout, sourceFragment);
        } else {
            fragmentTransaction.replace(R.id.home_frame_layout, whereaboutsFragment);
        }
        fragmentTransaction.commit();
    }

    @Override
    public String getPageName() {
        return null;
    }

    public TrafficGoods getGoods() {
        return goods;
    }

    public TrafficConversionRequest getConversionRequest() {
        return conversionRequest;
    }

    private class myListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the iv_back view closes the activity; a click from any other view id does
            // nothing.
            if (v.getId() == R.id.iv_back) {
                TrafficSourceWhereaboutsActivity.this.finish();
            }
        }
    }
}
