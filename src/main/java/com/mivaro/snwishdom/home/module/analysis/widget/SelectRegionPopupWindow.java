/*
 * Shows a popup that dims its host activity and lets the user pick a region in one of two modes,
 * chosen by a radio group: a province page that can drill down into a city page, or a single
 * large-area page. Each mode has its own pager adapter over a list of pages, each page a
 * RecyclerView of district beans. The tab layout linked to the pager shows one title per page,
 * starting with the placeholder 请选择. setData fills the first page of each mode. A row click marks
 * that bean checked, writes its name into the selected tab's title, and then either opens the city
 * page or reports name, kind and code to the listener and dismisses.
 */
package com.mivaro.snwishdom.home.module.analysis.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.DistrictBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.DistrictResultBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域选择弹框（省市 / 大区）
 */
public class SelectRegionPopupWindow extends PopupWindow implements RadioGroup.OnCheckedChangeListener {
    /**
     * Province-mode pages: index 0 holds the province list from setData, and index 1, once a
     * province is picked, holds that province's city list. The province adapter holds this same
     * list object, so changes made here show after a notify.
     */
    private final List<List<? extends DistrictBean>> provinceLists = new ArrayList<>();
    /**
     * Large-area pages: setData leaves at most one, and no pick adds more, so this mode never
     * drills down.
     */
    private final List<List<? extends DistrictBean>> largeAreaLists = new ArrayList<>();
    /**
     * Receives each final pick as (name, kind, code), where kind is LARGEAREA, PROVINCE or CITY.
     */
    private MyOnItemClickListener itemClickListener;
    private ViewPager regionViewPager;
    private TabLayout regionTabLayout;
    // 省市页面适配器
    private MyViewPageAdapter provinceAdapter;
    // 大区页面适配器
    private MyViewPageAdapter largeAreaAdapter;
    // true 的话跳转到大区视图
    private boolean largeAreaMode = false;
    // 选中的省份代码
    private String selectedDistrictCode;
    /**
     * Host activity whose window is dimmed on show and restored on dismiss.
     */
    private Activity activity;

    public SelectRegionPopupWindow(Context context, MyOnItemClickListener listener) {
        super(context);
        itemClickListener = listener;
        // The context must be an Activity, because this cast throws otherwise.
        activity = (Activity) context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_home_region_select, null);
        RadioGroup rgRegion = (RadioGroup) view.findViewById(R.id.rg_region);
        regionTabLayout = (TabLayout) view.findViewById(R.id.tab_region);
        regionTabLayout.setTabTextColors(ContextCompat.getColor(context, R.color.home_color_333333),
                ContextCompat.getColor(context, R.color.home_color_ff4937));
        regionViewPager = (ViewPager) view.findViewById(R.id.vp_region);
        // Each adapter starts with one placeholder title, so getPageTitle has an entry once
        // setData adds the first page; titles must cover every page index.
        provinceAdapter = new MyViewPageAdapter(provinceLists);
        provinceAdapter.getTitles().add("请选择");
        largeAreaAdapter = new MyViewPageAdapter(largeAreaLists);
        largeAreaAdapter.getTitles().add("请选择");
        // Province mode is shown first, matching largeAreaMode's false default.
        regionViewPager.setAdapter(provinceAdapter);
        // Links tabs to the pager so each page gets a tab titled from getPageTitle.
        regionTabLayout.setupWithViewPager(regionViewPager);
        // 设置弹出窗体的View
        this.setContentView(view);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popupPhoto);
        // 设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        // Each show method below sets the activity alpha to 0.5.
        rgRegion.setOnCheckedChangeListener(this);
        // 关闭按钮
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 销毁弹出框
                SelectRegionPopupWindow.this.dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        // Restores full opacity and clears the dim flag before the window closes; the close button
        // and every final pick both come through here.
        this.setWindowAlpha(activity, 1.0f);
        super.dismiss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any checked id other than the large-area button means province mode.
        largeAreaMode = checkedId == R.id.rb_large_area;
        if (largeAreaMode) {
            // Swapping adapters keeps each mode's pages and titles intact, so switching back shows
            // the level that was left.
            regionViewPager.setAdapter(largeAreaAdapter);
            largeAreaAdapter.notifyDataSetChanged();
        } else {
            regionViewPager.setAdapter(provinceAdapter);
            provinceAdapter.notifyDataSetChanged();
        }
        // Jumps to the deepest level of the shown mode: with a province page and a city page, the
        // tab count is 2, so page 1 is shown.
        regionViewPager.setCurrentItem(regionTabLayout.getTabCount() - 1);
    }

    /**
     * Each call leaves at most one page per mode. A null result or a null list gives zero pages.
     * Province titles beyond the first are dropped here to match the single page.
     */
    public void setData(DistrictResultBean resultBean) {
        provinceLists.clear();
        largeAreaLists.clear();
        int titleCount = provinceAdapter.getTitles().size();
        if (titleCount > 1) {
            provinceAdapter.getTitles().subList(1, titleCount).clear();
        }
        if (resultBean != null) {
            List<DistrictBean> largeAreaList = resultBean.getLargeAreaList();
            List<ProvinceBean> provinceList = resultBean.getProvinceList();
            if (provinceList != null) {
                provinceLists.add(provinceList);
            }
            if (largeAreaList != null) {
                largeAreaLists.add(largeAreaList);
            }
        }
        // Notifying lets getItemPosition find pages whose list object changed and rebuild them.
        provinceAdapter.notifyDataSetChanged();
        largeAreaAdapter.notifyDataSetChanged();
    }

    @Override
    public void showAsDropDown(View anchor) {
        this.setWindowAlpha(activity, 0.5f);
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        this.setWindowAlpha(activity, 0.5f);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        this.setWindowAlpha(activity, 0.5f);
        super.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        this.setWindowAlpha(activity, 0.5f);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 设置窗口的透明度
     */
    private void setWindowAlpha(Activity context, float alpha) {
        // Edits the window's attribute object and writes it back with setAttributes at the end,
        // which applies the new alpha.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = alpha;
        // Only exactly 1f counts as restored; any other value, such as 0.5f, sets FLAG_DIM_BEHIND.
        if (alpha == 1f) {
            context.getWindow().clearFlags(WindowManager.LayoutParams
                    .FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager
                    .LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);
    }


    public interface MyOnItemClickListener {

        /**
         * content is the shown name, regionCode the kind (LARGEAREA, PROVINCE or CITY), and
         * regionKey the district code.
         */
        void onItemClick(String content, String regionCode, String regionKey);

    }

    /**
     * Page views are plain inflated layouts tagged with their index; the adapter keeps no list of
     * views of its own.
     */
    class MyViewPageAdapter extends PagerAdapter {
        private final List<String> pageTitles = new ArrayList<>();
        /**
         * Shared by reference with the outer page lists, so the outer class adds or removes pages
         * and then calls notifyDataSetChanged.
         */
        private List<List<? extends DistrictBean>> pageData;

        MyViewPageAdapter(List<List<? extends DistrictBean>> pageData) {
            this.pageData = pageData;
        }

        List<String> getTitles() {
            return pageTitles;
        }

        /**
         * The page whose tag equals the selected tab + 1 (the next level down), or whose list is no
         * longer the one at its position, returns POSITION_NONE. This makes notifyDataSetChanged
         * rebuild that page after its list is
         * replaced, while other pages keep their views. This relies on the tag set in
         * instantiateItem being an Integer.
         */
        @Override
        public int getItemPosition(Object object) {
            // 这里利用getTag方法来获取当前显示的view的position
            View page = (View) object;
            int tag = (Integer) page.getTag();
            RecyclerView rv = (RecyclerView) page.findViewById(R.id.rv_region);
            // The check tag < getCount() guards pageData.get(tag) after pages are removed.
            // Example: after a province pick on tab 0, the page tagged 1 (0 + 1) returns
            // POSITION_NONE and is rebuilt with the new city list.
            if (tag == regionTabLayout.getSelectedTabPosition() + 1
                    || (tag < getCount() && ((MyAdapter) rv.getAdapter()).districts != pageData.get(tag))) {
                //返回POSITION_NONE，意思为需要刷新
                return POSITION_NONE;
            } else {
                //返回的是POSITION_UNCHANGED，意思为不需要刷新，以显示原来旧的view
                return POSITION_UNCHANGED;
            }
        }

        @Override
        public int getCount() {
            return pageData == null ? 0 : pageData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key object that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Context context = container.getContext();
            View v = LayoutInflater.from(context).inflate(R.layout.fragment_home_region_select,
                    container, false);
            RecyclerView rv = (RecyclerView) v.findViewById(R.id.rv_region);
            rv.setLayoutManager(new LinearLayoutManager(context));
            // The row adapter keeps the exact list object at this index, which getItemPosition
            // compares by identity.
            rv.setAdapter(new MyAdapter(pageData.get(position)));
            // Stores the index as an Integer, which getItemPosition reads back.
            v.setTag(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Throws if there are fewer titles than pages, so titles must be kept in step with
            // page lists.
            return pageTitles.get(position);
        }
    }

    class MyAdapter extends RecyclerView.Adapter {
        /**
         * Held by reference; clicks change the beans' checked flags in place, so the marks stay in
         * the page lists.
         */
        private List<? extends DistrictBean> districts;

        MyAdapter(List<? extends DistrictBean> beanList) {
            districts = beanList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_right_popup, parent, false);
            return new VH(view);
        }

        void onItemSelected(int pos) {

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((VH) holder).bind(districts.get(position));
        }

        @Override
        public int getItemCount() {
            return districts == null ? 0 : districts.size();
        }

        class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final TextView nameView;
            private final ImageView checkIcon;

            VH(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                checkIcon = (ImageView) itemView.findViewById(R.id.iv_select);
                // Only the name text is clickable, not the whole row or the check icon.
                nameView.setOnClickListener(this);
            }

            void bind(DistrictBean bean) {
                // A null entry returns early, leaving whatever the recycled holder last showed.
                if (bean == null) {
                    return;
                }
                nameView.setText(bean.getDistrictNm());
                if (bean.isChecked()) {
                    // Checked rows use the same color as the selected tab text set in the
                    // constructor and show the check icon.
                    nameView.setTextColor(ContextCompat.getColor(getContentView().getContext(), R
                            .color.home_color_ff4937));
                    checkIcon.setVisibility(View.VISIBLE);
                } else {
                    nameView.setTextColor(ContextCompat.getColor(getContentView().getContext(), R
                            .color.home_color_333333));
                    checkIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View v) {
                int pos = getAdapterPosition();
                // NO_POSITION (-1) comes back when the holder is not bound to an adapter position,
                // such as during an update; the click is ignored then.
                if (pos < 0) {
                    return;
                }
                onItemSelected(pos);
                // Single selection: only the clicked bean stays checked, and every other bean in
                // this page's list is cleared.
                for (int i = 0; i < districts.size(); i++) {
                    districts.get(i).setChecked(i == pos);
                }
                notifyDataSetChanged();
                // Any exception from saveSelection is printed and swallowed, so the checked marks
                // are kept even if saving the pick fails.
                try {
                    saveSelection(pos);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void saveSelection(int pos) {
                // -1 means no tab is selected; nothing is saved or reported then.
                int tabPosition = regionTabLayout.getSelectedTabPosition();
                if (tabPosition < 0) {
                    return;
                }
                String districtNm = districts.get(pos).getDistrictNm();
                String districtCd = districts.get(pos).getDistrictCd();
                if (largeAreaMode) {
                    // The title lists already hold the constructor's placeholder, so normally set
                    // replaces the selected tab's title with the picked name.
                    if (largeAreaAdapter.getTitles().isEmpty()) {
                        largeAreaAdapter.getTitles().add(tabPosition, districtNm);
                    } else {
                        largeAreaAdapter.getTitles().set(tabPosition, districtNm);
                    }
                    if (itemClickListener != null) {
                        // The large-area list has a single level, so any pick is final.
                        itemClickListener.onItemClick(districtNm, "LARGEAREA", districtCd);
                    }
                    largeAreaAdapter.notifyDataSetChanged();
                    SelectRegionPopupWindow.this.dismiss();
                } else {
                    // Tab 0 is the province level; any other tab is the city page.
                    if (regionTabLayout.getSelectedTabPosition() == 0) {
                        // Kept for a 全部 city pick, which reports the province instead of a city.
                        selectedDistrictCode = districtCd;
                        if (provinceAdapter.getTitles().isEmpty()) {
                            provinceAdapter.getTitles().add(tabPosition, districtNm);
                        } else {
                            provinceAdapter.getTitles().set(tabPosition, districtNm);
                        }
                        // An empty code, or ALLCITY in any letter case, ends the pick at province
                        // level with no city page.
                        if (TextUtils.isEmpty(districtCd) || "ALLCITY".equalsIgnoreCase(districtCd)) {
                            // Called without a null check, so province and city picks need a
                            // non-null listener.
                            itemClickListener.onItemClick(districtNm, "PROVINCE", districtCd);
                            SelectRegionPopupWindow.this.dismiss();
                            // Drops any city title and page so the province level is the only one
                            // left; for example, titles [province, city] become [province].
                            int size = provinceAdapter.getTitles().size();
                            if (size > 1) {
                                provinceAdapter.getTitles().subList(1, size).clear();
                            }
                            size = provinceLists.size();
                            if (size > 1) {
                                provinceLists.subList(1, size).clear();
                            }
                            provinceAdapter.notifyDataSetChanged();

                        } else {
                            // Fewer than two titles means there is no city page yet, so one is
                            // appended; the city list goes in at currentItem + 1, which is index 1
                            // when the province page is shown.
                            if (provinceAdapter.getTitles().size() < 2) {
                                provinceAdapter.getTitles().add("请选择");
                                provinceLists.add(regionViewPager.getCurrentItem() + 1, ((ProvinceBean) districts.get(pos)).getCityList());
                            } else {
                                // A city page exists from an earlier pick, so its title goes back
                                // to the placeholder and its list is replaced, which makes
                                // getItemPosition rebuild it.
                                provinceAdapter.getTitles().set(1, "请选择");
                                provinceLists.set(regionViewPager.getCurrentItem() + 1, ((ProvinceBean) districts.get(pos)).getCityList());
                            }
                            provinceAdapter.notifyDataSetChanged();
                            // Moves to the new city page so the user picks a city next.
                            regionViewPager.setCurrentItem(regionViewPager.getCurrentItem() + 1);
                        }
                    } else {
                        if (provinceAdapter.getTitles().isEmpty()) {
                            provinceAdapter.getTitles().add(tabPosition, districtNm);
                        } else {
                            provinceAdapter.getTitles().set(tabPosition, districtNm);
                        }
                        // 当城市点击全部的时候，省份和城市修改为省份
                        if ("全部".equals(districtNm) || TextUtils.isEmpty(districtCd)) {
                            itemClickListener.onItemClick(provinceAdapter.getTitles().get(0), "PROVINCE", selectedDistrictCode);
                            SelectRegionPopupWindow.this.dismiss();
                        } else {
                            // A named city is final and is reported with its own code.
                            itemClickListener.onItemClick(districtNm, "CITY", districtCd);
                            SelectRegionPopupWindow.this.dismiss();
                            provinceAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }
}
