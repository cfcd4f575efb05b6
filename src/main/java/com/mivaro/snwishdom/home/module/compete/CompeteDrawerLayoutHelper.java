/*
 * Drives a filter drawer for the compete screens. loadResult takes a cached AuthorityResult by
 * key, and populate deep-copies it through Gson into workingResult, then fills four backing lists
 * (brand, second category, channel, terminal) that four two-column grids show. Taps in the grids
 * or in the sliding second-level list change checked flags only on that working copy, and picking
 * a brand or channel rebuilds its dependent category or terminal list. Confirm writes the working
 * lists back into currentResult, builds a HouseFilterBean from each adapter's selected position,
 * copies it into the active tab fragment's condition bean and asks it to refresh. Every close then
 * repopulates from currentResult, so taps that were not confirmed are dropped.
 */
package com.mivaro.snwishdom.home.module.compete;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityBrandBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityResult;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthoritySecondCategory;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityViewBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.ChannelInfoBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.TerminalBean;
import com.mivaro.snwishdom.home.module.cockpit.bean.HouseFilterBean;
import com.mivaro.snwishdom.home.module.compete.ui.fragment.CompeteAnalysisFragment;
import com.mivaro.snwishdom.home.module.compete.ui.fragment.CompeteBaseFragment;
import com.mivaro.snwishdom.home.widget.basepopup.ScreenRadioButton;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import java.util.ArrayList;
import java.util.List;

public class CompeteDrawerLayoutHelper implements DrawerLayout.DrawerListener, View.OnClickListener {

    private final List<ChannelInfoBean> channelList = new ArrayList<>();// 渠道列表
    private final List<TerminalBean> terminalList = new ArrayList<>();// 终端列表
    private final List<AuthorityBrandBean> brandList = new ArrayList<>();// 品牌列表
    private final List<AuthoritySecondCategory> secondCategoryList = new ArrayList<>();// 品类列表

    /**
     * Static, so every helper instance shares these spacings and each constructor overwrites them
     * with pixel values for its own context. The item decoration reads them at layout time, not
     * when it is created.
     */
    private static int verticalSpacing;
    private static int horizontalSpacing;

    private DrawerLayout drawerLayout;
    private RecyclerView channelRecyclerView;
    private RecyclerView terminalRecyclerView;
    private RecyclerView brandRecyclerView;
    private TextView brandSelectText;
    private RecyclerView secondCategoryRecyclerView;
    private TextView secondCategorySelectText;
    private RecyclerView secondRecyclerView;
    /**
     * Sliding second-level panel that lists every brand or category once a collapsible grid has
     * more than four items. It is moved by translationX between the drawer's width (off to the
     * right) and 0.
     */
    final ViewGroup secondLayout;
    private TextView secondTitleText;

    private MyAdapter channelAdapter;
    private MyAdapter terminalAdapter;
    private MyAdapter brandAdapter;
    private MyAdapter secondCategoryAdapter;

    /**
     * Entry from CompeteBaseFragment.authorityResults for the last loaded key. Its lists change
     * only when Confirm is pressed.
     */
    private AuthorityResult currentResult;
    /**
     * Gson deep copy of currentResult; every tap mutates this copy and its nested lists.
     */
    private AuthorityResult workingResult;

    private OnCheckedCallback checkedCallback;

    public CompeteDrawerLayoutHelper(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        this.drawerLayout.addDrawerListener(this);
        // Converts 12dp and 10dp to pixels for the vertical and horizontal grid gaps.
        verticalSpacing = Utility.dip2px(drawerLayout.getContext(), 12);
        horizontalSpacing = Utility.dip2px(drawerLayout.getContext(), 10);
        this.channelRecyclerView = drawerLayout.findViewById(R.id.rv_channel);
        this.terminalRecyclerView = drawerLayout.findViewById(R.id.rv_terminal);
        this.brandRecyclerView = drawerLayout.findViewById(R.id.rv_brand);
        this.brandSelectText = drawerLayout.findViewById(R.id.tv_brand_select);
        this.secondCategoryRecyclerView = drawerLayout.findViewById(R.id.rv_second_category);
        this.secondCategorySelectText = drawerLayout.findViewById(R.id.tv_second_category_select);
        this.secondRecyclerView = drawerLayout.findViewById(R.id.rv_second);
        this.secondLayout = drawerLayout.findViewById(R.id.layout_second);
        this.secondTitleText = drawerLayout.findViewById(R.id.tv_second_title);
        // 关闭二级
        drawerLayout.findViewById(R.id.iv_close).setOnClickListener(this);
        // 确认
        drawerLayout.findViewById(R.id.btn_drawer_confirm).setOnClickListener(this);
        // 取消
        drawerLayout.findViewById(R.id.btn_drawer_cancel).setOnClickListener(this);
        // Each RecyclerView gets its own GridLayoutManager, because RecyclerView refuses a layout
        // manager that is already attached to another view.
        RecyclerView.LayoutManager lm = new GridLayoutManager(drawerLayout.getContext(), 2);
        this.channelRecyclerView.setLayoutManager(lm);
        lm = new GridLayoutManager(drawerLayout.getContext(), 2);
        this.terminalRecyclerView.setLayoutManager(lm);
        lm = new GridLayoutManager(drawerLayout.getContext(), 2);
        this.brandRecyclerView.setLayoutManager(lm);
        lm = new GridLayoutManager(drawerLayout.getContext(), 2);
        this.secondCategoryRecyclerView.setLayoutManager(lm);
        // One decoration is shared by all four grids. Every cell gets a bottom gap, and only the
        // left column (even adapter position) gets a right gap, so the two columns are split by
        // horizontalSpacing: positions 0 and 2 get right = horizontalSpacing, while 1 and 3 get 0.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = verticalSpacing;
                // For a view that is being removed this can be -1, and -1 % 2 is -1 in Java, so
                // such a view takes the else branch with no right gap.
                int pos = parent.getChildAdapterPosition(view);
                if (pos % 2 == 0) {
                    outRect.right = horizontalSpacing;
                } else {
                    outRect.right = 0;
                }
            }
        };
        this.channelRecyclerView.addItemDecoration(itemDecoration);
        this.terminalRecyclerView.addItemDecoration(itemDecoration);
        this.brandRecyclerView.addItemDecoration(itemDecoration);
        this.secondCategoryRecyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void onDrawerSlide(final View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            // Slides the panel from offset 0 to the drawer's full width, off to the right. It sets
            // GONE only when the animation ends, so the slide stays visible.
            ObjectAnimator translation = ObjectAnimator.ofFloat(secondLayout, "translationX", 0, drawerLayout.getWidth());
            translation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    secondLayout.setVisibility(View.GONE);
                }
            });
            translation.start();
        } else if (view.getId() == R.id.btn_drawer_confirm) {
            // Hands the working lists, with the user's checked flags, to the cached result by
            // reference. The next populate makes a fresh copy, so those lists then belong only to
            // currentResult.
            if (workingResult != null && currentResult != null) {
                currentResult.setAuthorityInfoList(workingResult.getAuthorityInfoList());
                currentResult.setChList(workingResult.getChList());
            }
            if (checkedCallback != null) {// 选项改变后通知Fragment加载新数据
                HouseFilterBean houseFilterBean = new HouseFilterBean();
                // Each section is read only when its list is non-empty, otherwise its
                // HouseFilterBean fields keep their defaults. getSelectedPosition gives the first
                // checked index, so channels [A, B(checked)] yield B's code and name.
                if (!channelList.isEmpty()) {
                    houseFilterBean.setChCd(channelList.get(channelAdapter.getSelectedPosition()).getChCd());
                    houseFilterBean.setChName(channelList.get(channelAdapter.getSelectedPosition()).getChNm());
                }
                if (!terminalList.isEmpty()) {
                    houseFilterBean.setTerCd(terminalList.get(terminalAdapter.getSelectedPosition()).getTerCd());
                }
                if (!brandList.isEmpty()) {
                    houseFilterBean.setBrandCd(brandList.get(brandAdapter.getSelectedPosition()).getBrandCd());
                    houseFilterBean.setBrandNm(brandList.get(brandAdapter.getSelectedPosition()).getBrandNm());
                    // Stores the selected brand's index in the full brand list along with its code
                    // and name.
                    houseFilterBean.setFirstCodePos(brandAdapter.getSelectedPosition());
                }
                if (!secondCategoryList.isEmpty()) {
                    houseFilterBean.setDeptCd(secondCategoryList.get(secondCategoryAdapter.getSelectedPosition()).getDeptCd());
                    houseFilterBean.setDeptNm(secondCategoryList.get(secondCategoryAdapter.getSelectedPosition()).getDeptNm());
                    houseFilterBean.setL2GdsGroupCd(secondCategoryList.get(secondCategoryAdapter.getSelectedPosition()).getL2GdsGroupCd());
                    houseFilterBean.setL2GdsGroupNm(secondCategoryList.get(secondCategoryAdapter.getSelectedPosition()).getL2GdsGroupNm());
                    // Category selection carries both the department and the level-two group code
                    // and name, plus its index in the category list.
                    houseFilterBean.setSecondCodePos(secondCategoryAdapter.getSelectedPosition());
                }
                // Only a callback of type CompeteFragment.DrawerCheckedCallback works here. Any other
                // OnCheckedCallback throws ClassCastException on Confirm.
                CompeteFragment fragment = ((CompeteFragment.DrawerCheckedCallback) checkedCallback).fragment;
                // Tab 0 and tab 1 record different page and click ids with the same element id.
                // Any other tab records nothing but still gets the new conditions and a refresh.
                if (fragment.currentPosition == 0) {
                    fragment.getBaseActivity();
                    MapUtils.recordClick(fragment.getString(R.string.page_id_compete_analysis),
                            fragment.getString(R.string.click_code_compete_analysis_08LpFpW),
                            fragment.getString(R.string.click_code_eleid_step_three));
                } else if (fragment.currentPosition == 1) {
                    fragment.getBaseActivity();
                    MapUtils.recordClick(fragment.getString(R.string.page_id_compete_loss),
                            fragment.getString(R.string.click_code_compete_loss_0p5YRQC),
                            fragment.getString(R.string.click_code_eleid_step_three));
                }
                // The tab at currentPosition must be a CompeteBaseFragment. Only codes and
                // positions are copied into its condition bean; the name fields of HouseFilterBean
                // are not.
                CompeteBaseFragment currentFragment = (CompeteBaseFragment) fragment.fragments.get(fragment.currentPosition);
                currentFragment.getConditionBean().setBrandCd(houseFilterBean.getBrandCd());
                currentFragment.getConditionBean().setL2GdsGroupCd(houseFilterBean.getL2GdsGroupCd());
                currentFragment.getConditionBean().setChCd(houseFilterBean.getChCd());
                currentFragment.getConditionBean().setTerCd(houseFilterBean.getTerCd());
                currentFragment.getConditionBean().setDeptCd(houseFilterBean.getDeptCd());
                currentFragment.getConditionBean().setFirstCodePos(houseFilterBean.getFirstCodePos());
                currentFragment.getConditionBean().setSecondCodePos(houseFilterBean.getSecondCodePos());
                // The static pendingTask is set to ALL before refreshData runs, and only when the
                // tab is the analysis fragment.
                if (currentFragment instanceof CompeteAnalysisFragment) {
                    CompeteAnalysisFragment.pendingTask = CompeteAnalysisFragment.ExeTask.ALL;
                }
                // refreshData runs only after every condition field above has been set.
                currentFragment.refreshData();
            }
            // Closing fires onDrawerClosed, which repopulates from the currentResult just updated,
            // so the grids show the confirmed choice next time.
            drawerLayout.closeDrawers();
        } else if (view.getId() == R.id.btn_drawer_cancel) {
            // Cancel only closes. onDrawerClosed then rebuilds from the unchanged currentResult,
            // discarding every tap since the last populate.
            drawerLayout.closeDrawers();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Hides the second-level panel at once, without animation, so the drawer reopens at the
        // first level, then rebuilds all lists from the cached result.
        secondLayout.setVisibility(View.GONE);
        populate(currentResult);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Confirm checks this for null. With null, Confirm still commits the working lists and closes,
     * but refreshes no fragment.
     */
    public void setCheckedCallback(OnCheckedCallback checkedCallback) {
        this.checkedCallback = checkedCallback;
    }

    /**
     * Clears the four lists in place instead of replacing them, because the adapters built below
     * keep references to these same list objects. The Gson round trip gives an independent copy,
     * so checked flags changed later never touch the cached result. On null input or
     * JsonSyntaxException the working result stays a new AuthorityResult, and the checks below
     * hide each section whose list is null or empty.
     */
    private void populate(AuthorityResult authorityResult) {
        brandList.clear();
        secondCategoryList.clear();
        channelList.clear();
        terminalList.clear();
        AuthorityResult result = new AuthorityResult();
        if (authorityResult != null) {
            Gson gson = new Gson();
            try {
                result = gson.fromJson(gson.toJson(authorityResult), AuthorityResult.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        workingResult = result;
        // Only the first checked brand supplies categories. If no brand is checked, the category
        // list stays empty and the category section keeps whatever visibility it had.
        if (workingResult.getAuthorityInfoList() != null && !workingResult.getAuthorityInfoList().isEmpty()) {
            ((View) brandRecyclerView.getParent()).setVisibility(View.VISIBLE);
            brandList.addAll(workingResult.getAuthorityInfoList());
            for (int i = 0; i < brandList.size(); i++) {
                if (brandList.get(i).isChecked()) {
                    List<AuthoritySecondCategory> categories = brandList.get(i).getDeptCates();
                    if (categories != null && !categories.isEmpty()) {
                        ((View) secondCategoryRecyclerView.getParent()).setVisibility(View.VISIBLE);
                        secondCategoryList.addAll(categories);
                    } else {
                        ((View) secondCategoryRecyclerView.getParent()).setVisibility(View.GONE);
                    }
                    break;
                }
            }
        } else {
            ((View) brandRecyclerView.getParent()).setVisibility(View.GONE);
            ((View) secondCategoryRecyclerView.getParent()).setVisibility(View.GONE);
        }
        // Channels follow the same rule as brands: the first checked channel supplies the terminal
        // list, and an empty channel list hides both sections.
        if (workingResult.getChList() != null && !workingResult.getChList().isEmpty()) {
            ((View) channelRecyclerView.getParent()).setVisibility(View.VISIBLE);
            channelList.addAll(workingResult.getChList());
            for (int i = 0; i < channelList.size(); i++) {
                if (channelList.get(i).isChecked()) {
                    List<TerminalBean> terminalBeans = channelList.get(i).getTerList();
                    if (terminalBeans != null && !terminalBeans.isEmpty()) {
                        ((View) terminalRecyclerView.getParent()).setVisibility(View.VISIBLE);
                        terminalList.addAll(terminalBeans);
                    } else {
                        ((View) terminalRecyclerView.getParent()).setVisibility(View.GONE);
                    }
                    break;
                }
            }
        } else {
            ((View) channelRecyclerView.getParent()).setVisibility(View.GONE);
            ((View) terminalRecyclerView.getParent()).setVisibility(View.GONE);
        }
        // Adapters are created on the first populate and only notified afterwards. Brand and
        // category grids are collapsible; channel and terminal grids always show every item.
        if (brandAdapter == null) {
            brandAdapter = new MyAdapter(brandList, true);
            brandRecyclerView.setAdapter(brandAdapter);
        } else {
            brandAdapter.notifyDataSetChanged();
        }
        if (secondCategoryAdapter == null) {
            secondCategoryAdapter = new MyAdapter(secondCategoryList, true);
            secondCategoryRecyclerView.setAdapter(secondCategoryAdapter);
        } else {
            secondCategoryAdapter.notifyDataSetChanged();
        }
        if (channelAdapter == null) {
            channelAdapter = new MyAdapter(channelList, false);
            channelRecyclerView.setAdapter(channelAdapter);
        } else {
            channelAdapter.notifyDataSetChanged();
        }
        if (terminalAdapter == null) {
            terminalAdapter = new MyAdapter(terminalList, false);
            terminalRecyclerView.setAdapter(terminalAdapter);
        } else {
            terminalAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Synchronized on the helper. A key missing from the static map gives null, and populate then
     * works on an empty result.
     */
    public synchronized void loadResult(String key) {
        this.currentResult = CompeteBaseFragment.authorityResults.get(key);
        populate(currentResult);
    }

    /**
     * Shows one backing list in a two-column grid of radio buttons. When collapsible and holding
     * more than four items, it shows four cells and the fourth becomes an "all" entry that opens
     * the second-level panel: 6 brands give a count of 4, cells 0 to 2 show brands 0 to 2, and
     * cell 3 shows the all label.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        private final List<? extends AuthorityViewBean> items;
        private boolean collapsible;
        /**
         * Stays 0 until a checked item is bound. Used by getSelectedPosition only when no item is
         * checked.
         */
        private int selectedPosition = 0;

        MyAdapter(List<? extends AuthorityViewBean> items, boolean collapsible) {
            this.items = items;
            this.collapsible = collapsible;
        }

        @Override
        public int getItemCount() {
            if (items == null || items.isEmpty()) {
                return 0;
            }
            // With exactly four items all four are shown as normal cells, since the all entry
            // needs size greater than 4.
            if (collapsible && items.size() > 4) {
                return 4;
            } else {
                return items.size();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            VH vh = (VH) holder;
            vh.bindItem(items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_trade_drawer, parent, false));
        }

        /**
         * Scans the whole list, not just the visible cells, so a brand at index 5 checked in the
         * second-level panel is still returned even though the grid shows four cells.
         */
        public int getSelectedPosition() {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isChecked()) {
                    return i;
                }
            }
            return selectedPosition;
        }

        /**
         * Written from bindItem for a bound checked cell and from the second-level adapter after a
         * pick there.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        class VH extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final ScreenRadioButton radioButton;

            VH(View itemView) {
                super(itemView);
                this.radioButton = itemView.findViewById(R.id.btn_screen_item);
                this.radioButton.setOnClickListener(this);
            }

            void bindItem(AuthorityViewBean item) {
                if (item == null) {
                    return;
                }
                // Cell 3 of a collapsed grid shows only the all-brands or all-categories label on
                // the default background. It returns before setChecked and setSelectedPosition, so
                // the fourth item's own checked state is not drawn in the grid.
                if (getAdapterPosition() == 3 && items.size() > 4 && collapsible) {
                    radioButton.setDefaultBackground(R.drawable.bg_shape_ffffff_border_dddddd);
                    if (item instanceof AuthorityBrandBean) {
                        radioButton.setText(R.string.home_analysis_all_brand);
                    } else if (item instanceof AuthoritySecondCategory) {
                        radioButton.setText(R.string.home_analysis_all_category);
                    }
                    return;
                }
                if (item instanceof ChannelInfoBean) {
                    radioButton.setText(((ChannelInfoBean) item).getChNm());
                } else if (item instanceof TerminalBean) {
                    radioButton.setText(((TerminalBean) item).getTerNm());
                } else if (item instanceof AuthorityBrandBean) {
                    String text = ((AuthorityBrandBean) item).getBrandNm();
                    radioButton.setText(text);
                    // The summary text above the grid shows the checked brand only when its cell
                    // is bound. Items past the fourth cell are written by the second-level adapter
                    // instead.
                    if (item.isChecked()) {
                        brandSelectText.setText(text);
                    }
                } else if (item instanceof AuthoritySecondCategory) {
                    String format1 = radioButton.getContext().getString(R.string.home_analysis_format1);
                    // A category label joins the department name and the level-two group name
                    // through the format1 string resource.
                    String text = String.format(format1, ((AuthoritySecondCategory) item).getDeptNm(), ((AuthoritySecondCategory) item).getL2GdsGroupNm());
                    radioButton.setText(text);
                    if (item.isChecked()) {
                        secondCategorySelectText.setText(text);
                    }
                }
                // The checked state drawn on the radio button always follows the item's flag in
                // the working copy, not the button's own state.
                radioButton.setChecked(item.isChecked());
                if (item.isChecked()) {
                    setSelectedPosition(getAdapterPosition());
                }
            }

            @Override
            public void onClick(View view) {
                int pos = getAdapterPosition();
                // Ignores clicks whose position lies past the visible cell count.
                if (pos >= getItemCount()) {
                    return;
                }
                AuthorityViewBean item = items.get(pos);
                // Builds a fresh SecondDrawerAdapter over this same list object, not a copy, so
                // checks made in the panel change the grid's items directly. The title is set by
                // item type, and the panel slides in from the right, turning visible as the
                // animation starts.
                if (pos == 3 && items.size() > 4 && collapsible) {
                    if (item instanceof AuthorityBrandBean) {
                        secondTitleText.setText("品牌");
                    } else {
                        secondTitleText.setText("品类");
                    }
                    secondRecyclerView.setLayoutManager(new LinearLayoutManager(drawerLayout.getContext()));
                    secondRecyclerView.setAdapter(new SecondDrawerAdapter(items));
                    ObjectAnimator translation = ObjectAnimator.ofFloat(secondLayout, "translationX", drawerLayout.getWidth(), 0);
                    translation.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            secondLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    translation.start();
                } else {
                    // Single choice: only the clicked item stays checked, and only in the working
                    // copy.
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setChecked(i == pos);
                    }
                    notifyDataSetChanged();
                    // Picking a brand swaps in that brand's categories and checks only the first
                    // one. selectFirstOnly changes the brand's own category objects, so categories
                    // [X, Y(checked)] become X checked and Y unchecked.
                    if (item instanceof AuthorityBrandBean) {
                        secondCategoryList.clear();
                        List<AuthoritySecondCategory> categories = brandList.get(pos).getDeptCates();
                        if (categories == null || categories.isEmpty()) {
                            ((View) secondCategoryRecyclerView.getParent()).setVisibility(View.GONE);
                        } else {
                            ((View) secondCategoryRecyclerView.getParent()).setVisibility(View.VISIBLE);
                            selectFirstOnly(categories);
                            secondCategoryList.addAll(categories);
                        }
                        secondCategoryAdapter.notifyDataSetChanged();
                    } else if (item instanceof ChannelInfoBean) {
                        terminalList.clear();
                        List<TerminalBean> terminalBeans = channelList.get(pos).getTerList();
                        if (terminalBeans == null || terminalBeans.isEmpty()) {
                            ((View) terminalRecyclerView.getParent()).setVisibility(View.GONE);
                        } else {
                            ((View) terminalRecyclerView.getParent()).setVisibility(View.VISIBLE);
                            selectFirstOnly(terminalBeans);
                            terminalList.addAll(terminalBeans);
                        }
                        terminalAdapter.notifyDataSetChanged();
                    }
                }
            }

        }
    }

    /**
     * Checks index 0 and unchecks every other item in place, then returns the same list. An empty
     * list is left unchanged.
     */
    private List<? extends AuthorityViewBean> selectFirstOnly(List<? extends AuthorityViewBean> items) {
        // 只选中第一个
        for (int j = 0; j < items.size(); j++) {
            items.get(j).setChecked(j == 0);
        }
        return items;
    }

    /**
     * Declares no methods. Confirm reads the tab fragment from the implementation it is given.
     */
    public interface OnCheckedCallback {
    }

    /**
     * Full vertical list for the second-level panel with no four-item limit. The checked row is
     * marked by highlight colour and a visible icon.
     */
    private class SecondDrawerAdapter extends RecyclerView.Adapter {
        private final List<? extends AuthorityViewBean> categories;

        SecondDrawerAdapter(List<? extends AuthorityViewBean> categories) {
            this.categories = categories;
        }

        @Override
        public int getItemCount() {
            if (categories == null || categories.isEmpty()) {
                return 0;
            }
            return categories.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SecondDrawerAdapter.VH vh = (SecondDrawerAdapter.VH) holder;
            vh.bindItem(categories.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SecondDrawerAdapter.VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_right_popup, parent, false));
        }

        class VH extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView nameText;
            private ImageView selectIcon;

            VH(View itemView) {
                super(itemView);
                this.nameText = itemView.findViewById(R.id.tv_name);
                this.selectIcon = itemView.findViewById(R.id.iv_select);
                // Only the name text takes clicks, not the whole row.
                this.nameText.setOnClickListener(this);
            }

            void bindItem(AuthorityViewBean item) {
                if (item == null) {
                    return;
                }
                if (item instanceof AuthorityBrandBean) {
                    String name = ((AuthorityBrandBean) item).getBrandNm();
                    nameText.setText(name);
                    // Keeps the summary texts correct for checked items that lie beyond the grid's
                    // four visible cells.
                    if (item.isChecked()) {
                        brandSelectText.setText(name);
                    }
                } else if (item instanceof AuthoritySecondCategory) {
                    String format1 = nameText.getContext().getString(R.string.home_analysis_format1);
                    String name = String.format(format1, ((AuthoritySecondCategory) item).getDeptNm(), ((AuthoritySecondCategory) item).getL2GdsGroupNm());
                    nameText.setText(name);
                    if (item.isChecked()) {
                        secondCategorySelectText.setText(name);
                    }
                }
                if (item.isChecked()) {
                    nameText.setTextColor(ContextCompat.getColor(nameText.getContext(), R.color.home_color_ff503a));
                    selectIcon.setVisibility(View.VISIBLE);
                } else {
                    nameText.setTextColor(ContextCompat.getColor(nameText.getContext(), R.color.home_color_666666));
                    selectIcon.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onClick(View view) {
                int pos = getAdapterPosition();
                if (pos >= getItemCount()) {
                    return;
                }
                // Single choice over the full list, then redraws the panel.
                for (int i = 0; i < categories.size(); i++) {
                    categories.get(i).setChecked(i == pos);
                }
                notifyDataSetChanged();
                AuthorityViewBean item = categories.get(pos);
                if (item instanceof AuthorityBrandBean) {
                    secondCategoryList.clear();
                    // pos indexes brandList directly, because the brand panel was built over the
                    // brand grid's items, which is brandList itself.
                    List<AuthoritySecondCategory> categories = brandList.get(pos).getDeptCates();
                    if (categories == null || categories.isEmpty()) {
                        ((View) secondCategoryRecyclerView.getParent()).setVisibility(View.GONE);
                    } else {
                        ((View) secondCategoryRecyclerView.getParent()).setVisibility(View.VISIBLE);
                        // Same rebuild as a grid tap: only the first category of the newly picked
                        // brand is checked.
                        selectFirstOnly(categories);
                        secondCategoryList.addAll(categories);
                    }
                    // Records the pick as the brand grid's fallback position and redraws it, so
                    // summary text and cells follow the choice.
                    brandAdapter.setSelectedPosition(pos);
                    brandAdapter.notifyDataSetChanged();
                }
                // Runs for both brand and category panels, storing pos as the category grid's
                // fallback and redrawing that grid.
                secondCategoryAdapter.setSelectedPosition(pos);
                secondCategoryAdapter.notifyDataSetChanged();
            }
        }


    }
}
