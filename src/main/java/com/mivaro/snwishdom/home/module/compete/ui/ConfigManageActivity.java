/*
 * Hosts a header with back and search actions above a two-button radio switch. The switch swaps a
 * brand configuration fragment and a goods configuration fragment in one container. initData
 * builds the header and looks up the radio views, then initView reads the "conditionBean" and
 * "pos" extras and opens the requested fragment. Each fragment is created only when none is found,
 * gets the condition bean under "mConditionBean", and is then shown or hidden rather than
 * replaced. Tags let each fragment be found again in the fragment manager. Destroying the activity
 * posts a CompeteConfigEvent on the event bus.
 */
package com.mivaro.snwishdom.home.module.compete.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mivaro.event.EventBus;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.module.compete.bean.CommonConditionBean;
import com.mivaro.snwishdom.home.module.compete.event.CompeteConfigEvent;
import com.mivaro.snwishdom.home.module.compete.ui.fragment.ConfigBrandFragment;
import com.mivaro.snwishdom.home.module.compete.ui.fragment.ConfigGoodsFragment;
import com.mivaro.supplychain.componentwiget.header.HeaderBuilder;

/**
 * 竞争配置管理
 */

public class ConfigManageActivity extends HomeBaseActivity implements RadioGroup.OnCheckedChangeListener {
    private HeaderBuilder header;
    private RadioGroup radioGroup;
    private RadioButton brandButton;
    private RadioButton goodsButton;
    private String pos;
    /**
     * Passed to both fragments and forwarded to the search screen.
     */
    CommonConditionBean conditionBean;
    private ConfigBrandFragment brandFragment;
    private ConfigGoodsFragment goodsFragment;
    private FragmentManager fragmentManager;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_compete_config_manage;
    }

    @Override
    protected void initView() {
        // getExtras is dereferenced directly, so the launching intent must carry extras.
        Bundle bundle = getIntent().getExtras();
        conditionBean = (CommonConditionBean) bundle.getSerializable("conditionBean");
        // pos defaults to "1". A value of "2" opens goods, and any other value falls back to
        // brand. initData has already registered this activity as the group's listener, so
        // checking a button also runs onCheckedChanged, which shows the same fragment. The direct
        // call that follows then finds the field set and only shows the fragment again, so nothing
        // is added twice.
        pos = bundle.getString("pos", "1");
        if (pos.equals("1")) {
            brandButton.setChecked(true);
            showBrandFragment();
        } else if (pos.equals("2")){
            goodsButton.setChecked(true);
            showGoodsFragment();
        }else {
            brandButton.setChecked(true);
            showBrandFragment();
        }
    }

    @Override
    protected void initData() {
        applyStatusBarColor(R.color.home_color_ffffff, true, false);
        header = new HeaderBuilder(this);
        final ImageView imageView = (ImageView) header.headView.findViewById(R.id.iv_back);
        imageView.setImageResource(R.drawable.ic_home_back);
        header.setTitleRes(R.string.home_compete_config);
        header.headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // Adds a search icon to the header's right-hand action area; tapping it opens
        // ConfigManageSearchActivity with the same condition bean.
        header.actionsContainer = (LinearLayout) header.headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.rigth_actions);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes raw pixels, so this 28 px left gap does not scale with screen density.
        layoutParams.setMargins(28, 0, 0, 0);
        View view = LayoutInflater.from(header.activity).inflate(com.mivaro.supplychain.componentwiget.R.layout.header_rigth_imge, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfigManageActivity.this, ConfigManageSearchActivity.class);
                intent.putExtra("conditionBean", conditionBean);
                startActivity(intent);
            }
        });
        header.actionsContainer.addView(view, layoutParams);
        ImageView ivSearch = (ImageView) header.actionsContainer.findViewById(com.mivaro.supplychain.componentwiget.R.id.rigth_tv_img);
        ivSearch.setBackgroundResource(R.drawable.ic_search);

        // The listener is registered here, before initView checks a button, so the first check
        // also goes through onCheckedChanged.
        radioGroup = (RadioGroup) findViewById(R.id.rg);
        radioGroup.setOnCheckedChangeListener(this);
        brandButton = (RadioButton) findViewById(R.id.rb_brand);
        goodsButton = (RadioButton) findViewById(R.id.rb_goods);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked button gets the highlight background and white text, and the other button is
        // reset to a white background with grey text.
        if (checkedId == R.id.rb_brand) {
            brandButton.setBackgroundColor(getResources().getColor(R.color.home_color_FF533B));
            brandButton.setTextColor(getResources().getColor(R.color.home_color_ffffff));
            goodsButton.setBackgroundColor(getResources().getColor(R.color.home_color_ffffff));
            goodsButton.setTextColor(getResources().getColor(R.color.home_color_666666));

            showBrandFragment();

        } else if (checkedId == R.id.rb_goods) {

            goodsButton.setBackgroundColor(getResources().getColor(R.color.home_color_FF533B));
            goodsButton.setTextColor(getResources().getColor(R.color.home_color_ffffff));
            brandButton.setBackgroundColor(getResources().getColor(R.color.home_color_ffffff));
            brandButton.setTextColor(getResources().getColor(R.color.home_color_666666));

            showGoodsFragment();
        }
    }

    private void showGoodsFragment() {
        // findRestoredFragments first takes any fragments the manager already holds under their
        // tags, so a new instance is created and added only when none exists.
        fragmentManager = getFragmentManager();
        findRestoredFragments();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        if (goodsFragment == null) {
            goodsFragment = new ConfigGoodsFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("mConditionBean", conditionBean);
            goodsFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.layout_main_fragment, goodsFragment, "configGoodsFragment");
        }
        // hideFragments commits its own transaction hiding both fragments. This transaction
        // commits after it and shows the goods fragment, so only goods ends up visible.
        hideFragments();
        fragmentTransaction.show(goodsFragment);

        fragmentTransaction.commit();
    }
    private void showBrandFragment() {
        fragmentManager = getFragmentManager();
        findRestoredFragments();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        if (brandFragment == null) {
            brandFragment = new ConfigBrandFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("mConditionBean", conditionBean);
            brandFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.layout_main_fragment, brandFragment, "configBrandFragment");
        }
        // Same order as in showGoodsFragment: hide both, then show the brand fragment in the later
        // transaction.
        hideFragments();
        fragmentTransaction.show(brandFragment);
        fragmentTransaction.commit();
    }

    /**
     * Fills only null fields, so an instance this activity already holds is never replaced.
     */
    private void findRestoredFragments() {
        if (brandFragment == null) {
            brandFragment = (ConfigBrandFragment) fragmentManager.findFragmentByTag("configBrandFragment");
        }
        if (goodsFragment == null) {
            goodsFragment = (ConfigGoodsFragment) fragmentManager.findFragmentByTag("configGoodsFragment");
        }
    }




    /**
     * Hides whichever fragments exist in a separate, committed transaction; callers show the
     * fragment they want afterwards.
     */
    public void hideFragments() {
        fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        if (brandFragment != null) {
            fragmentTransaction.hide(brandFragment);
        }
        if (goodsFragment != null) {
            fragmentTransaction.hide(goodsFragment);
        }
        fragmentTransaction.commit();
    }
    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // Posted before the base teardown, so subscribers to CompeteConfigEvent are told each time
        // this screen is destroyed.
        EventBus.getDefault().post(new CompeteConfigEvent());
        super.onDestroy();
    }
}
