/*
 * Drives a filter drawer with four two-column single-choice grids: brands, second-level categories
 * under the chosen brand, channels, and terminals under the chosen channel. It then applies the
 * confirmed choice to the current child fragment of a HouseFragment. loadAuthorityResult fetches a
 * stored AuthorityResult, and bindAuthorityResult deep-copies it, so taps in the grids or in the
 * sliding full-list panel change only the copy. Confirm copies the copy's lists back into the
 * stored result, builds a HouseFilterBean from each grid's selected position, writes it to the
 * fragment's filter bean and reloads that fragment. Every close of the drawer rebinds from the
 * stored result, so taps that were not confirmed are dropped. The lists are filled in place and
 * each adapter holds a reference to its list, so refreshing a grid means changing that list and
 * calling notifyDataSetChanged.
 */
package com.mivaro.snwishdom.home.module.cockpit;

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
import com.mivaro.snwishdom.home.module.cockpit.fragment.HouseBaseFragment;
import com.mivaro.snwishdom.home.widget.basepopup.ScreenRadioButton;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own DrawerLayout for close events and handles the close, confirm and cancel
 * buttons. It must be built after the drawer's layout is inflated, since the constructor looks up
 * every child view by id.
 */
public class HouseDrawerLayoutHelper implements DrawerLayout.DrawerListener, View.OnClickListener {

    /**
     * Static, so all instances share them, and each construction overwrites them with pixel values
     * that Utility.dip2px gives for 12dp and 10dp. The grid decoration reads them at layout time.
     */
    private static int verticalSpacing;
    private static int horizontalSpacing;
    /**
     * Backing lists for the four grids. They are final because the adapters hold these same
     * objects, so binds and clicks clear and refill them instead of replacing them. They hold
     * beans from editableResult, not from authorityResult.
     */
    private final List<ChannelInfoBean> channels = new ArrayList<>();
    private final List<TerminalBean> terminals = new ArrayList<>();
    private final List<AuthorityBrandBean> brands = new ArrayList<>();
    private final List<AuthoritySecondCategory> secondCategories = new ArrayList<>();
    private RecyclerView channelList;
    private MyAdapter channelAdapter;
    private RecyclerView terminalList;
    private MyAdapter terminalAdapter;
    private RecyclerView brandList;
    private MyAdapter brandAdapter;
    private DrawerLayout drawerLayout;
    /**
     * Header label for the checked brand's name; it is set only when a checked brand bean is bound
     * in one of the two adapters.
     */
    private TextView brandSelectText;
    private RecyclerView secondCategoryList;
    private MyAdapter secondCategoryAdapter;
    /**
     * Works like brandSelectText, but holds the checked category's formatted label.
     */
    private TextView secondCategorySelectText;

    /**
     * Uncollapsed list shown in the sliding panel; its layout manager and adapter are set anew
     * each time an "all" cell is tapped.
     */
    private RecyclerView secondList;
    /**
     * Panel that slides in from the right over the drawer; it is hidden by the close button and on
     * every drawer close.
     */
    final ViewGroup secondLayout;
    private TextView secondTitle;

    /**
     * Deep copy of authorityResult that the grids mutate; it is replaced on every bind and copied
     * back only on confirm.
     */
    private AuthorityResult editableResult;
    /**
     * Result taken from the cache; every rebind copies from it.
     */
    private AuthorityResult authorityResult;
    /**
     * For confirm to update a fragment, this must be a HouseFragment.DrawerCheckedCallback. When
     * it is null, confirm only copies selections back and closes.
     */
    private OnCheckedCallback callback;


    /**
     * Registers itself as the drawer listener, then wires views, layouts and spacing. No adapters
     * are made here, so the grids stay empty until loadAuthorityResult binds data.
     */
    public HouseDrawerLayoutHelper(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        this.drawerLayout.addDrawerListener(this);

        verticalSpacing = Utility.dip2px(drawerLayout.getContext(), 12f);
        horizontalSpacing = Utility.dip2px(drawerLayout.getContext(), 10f);

        channelList = this.drawerLayout.findViewById(R.id.rv_channel);
        terminalList = this.drawerLayout.findViewById(R.id.rv_terminal);
        brandList = this.drawerLayout.findViewById(R.id.rv_brand);
        brandSelectText = this.drawerLayout.findViewById(R.id.tv_brand_select);
        secondCategoryList = this.drawerLayout.findViewById(R.id.rv_second_category);
        secondCategorySelectText = this.drawerLayout.findViewById(R.id.tv_second_category_select);
        secondList = this.drawerLayout.findViewById(R.id.rv_second);
        secondLayout = this.drawerLayout.findViewById(R.id.layout_second);
        secondTitle = this.drawerLayout.findViewById(R.id.tv_second_title);
        this.drawerLayout.findViewById(R.id.iv_close).setOnClickListener(this);
        this.drawerLayout.findViewById(R.id.btn_drawer_confirm).setOnClickListener(this);
        this.drawerLayout.findViewById(R.id.btn_drawer_cancel).setOnClickListener(this);

        channelList.setLayoutManager(new GridLayoutManager(drawerLayout.getContext(), 2));
        terminalList.setLayoutManager(new GridLayoutManager(drawerLayout.getContext(), 2));
        brandList.setLayoutManager(new GridLayoutManager(drawerLayout.getContext(), 2));
        secondCategoryList.setLayoutManager(new GridLayoutManager(drawerLayout.getContext(), 2));

        // One decoration is shared by all four grids. Every cell gets a bottom gap. With two
        // columns and one-span cells, even adapter positions sit in the left column and get a
        // right gap. For positions 0 and 1, only 0 gets horizontalSpacing, which gives one gap
        // between the columns and none at the right edge.
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = verticalSpacing;
                if (parent.getChildAdapterPosition(view) % 2 == 0) {
                    outRect.right = horizontalSpacing;
                } else {
                    outRect.right = 0;
                }
            }
        };
        channelList.addItemDecoration(decoration);
        terminalList.addItemDecoration(decoration);
        brandList.addItemDecoration(decoration);
        secondCategoryList.addItemDecoration(decoration);

    }

    /**
     * This and the other two empty callbacks exist only to satisfy DrawerLayout.DrawerListener.
     */
    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    /**
     * Runs after any close, whether by confirm, cancel or another way. It hides the panel without
     * animation and rebuilds the copy from authorityResult, which drops taps that were not
     * confirmed. After a confirm, the stored result already holds the chosen lists, so the new
     * copy shows them.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        secondLayout.setVisibility(View.GONE);
        bindAuthorityResult(authorityResult);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            // Slides the panel from translationX 0 to the drawer's width, fully off the right
            // edge. It is hidden only when the animation ends, so the slide stays visible.
            ObjectAnimator animator = ObjectAnimator.ofFloat(secondLayout, "translationX", 0, drawerLayout.getWidth());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    secondLayout.setVisibility(View.GONE);
                }
            });
            animator.start();
        } else if (id == R.id.btn_drawer_confirm) {
            // Makes the drawer's choices stick: the stored result takes over the copy's brand and
            // channel lists, so the rebind in onDrawerClosed starts from them.
            if (editableResult != null && authorityResult != null) {
                authorityResult.setAuthorityInfoList(editableResult.getAuthorityInfoList());
                authorityResult.setChList(editableResult.getChList());
            }
            if (callback != null) {
                HouseFilterBean bean = new HouseFilterBean();

                // A grid's selection is used only if its list is non-empty, and
                // getSelectedPosition gives the first checked index or the adapter's stored
                // fallback. Fields of empty sections are left unset on the bean.
                if (!channels.isEmpty()) {
                    bean.setChCd(channels.get(channelAdapter.getSelectedPosition()).getChCd());
                    bean.setChName(channels.get(channelAdapter.getSelectedPosition()).getChNm());
                }
                if (!terminals.isEmpty()) {
                    bean.setTerCd(terminals.get(terminalAdapter.getSelectedPosition()).getTerCd());
                }
                if (!brands.isEmpty()) {
                    bean.setBrandCd(brands.get(brandAdapter.getSelectedPosition()).getBrandCd());
                    bean.setBrandNm(brands.get(brandAdapter.getSelectedPosition()).getBrandNm());
                }
                // A category bean carries a department code and name plus a second-level group
                // code and name, all taken from the item chosen under the current brand.
                if (!secondCategories.isEmpty()) {
                    bean.setDeptCd(secondCategories.get(secondCategoryAdapter.getSelectedPosition())
                            .getDeptCd());
                    bean.setDeptNm(secondCategories.get(secondCategoryAdapter
                            .getSelectedPosition()).getDeptNm());
                    bean.setL2GdsGroupCd(secondCategories.get(secondCategoryAdapter
                            .getSelectedPosition()).getL2GdsGroupCd());
                    bean.setL2GdsGroupNm(secondCategories.get(secondCategoryAdapter
                            .getSelectedPosition()).getL2GdsGroupNm());
                }

                // The callback must be this concrete HouseFragment.DrawerCheckedCallback instance or the
                // cast throws. Only its fragment is driven here.
                HouseFragment.DrawerCheckedCallback listener = (HouseFragment.DrawerCheckedCallback) callback;
                // 上报点击事件
                if (1 == listener.fragment.currentIndex) {
                    listener.fragment.getBaseActivity();
                    MapUtils.recordClick(listener.fragment.getString(R.string.page_id_cockpit_core),
                            listener.fragment.getString(R.string.click_code_cockpit_core_0qtJ45p),
                            listener.fragment.getString(R.string.click_code_eleid_step_three));
                } else if (2 == listener.fragment.currentIndex) {
                    listener.fragment.getBaseActivity();
                    MapUtils.recordClick(listener.fragment.getString(R.string.page_id_cockpit_top),
                            listener.fragment.getString(R.string.click_code_cockpit_top_0HaDt3q),
                            listener.fragment.getString(R.string.click_code_eleid_step_three));
                }
                ((HouseBaseFragment) listener.fragment.fragments.get(listener.fragment.currentIndex))
                        .getFilterBean().setBrandCd(bean.getBrandCd());
                ((HouseBaseFragment) listener.fragment.fragments.get(listener.fragment.currentIndex))
                        .getFilterBean().setL2GdsGroupCd(bean.getL2GdsGroupCd());
                ((HouseBaseFragment) listener.fragment.fragments.get(listener.fragment.currentIndex))
                        .getFilterBean().setChCd(bean.getChCd());
                ((HouseBaseFragment) listener.fragment.fragments.get(listener.fragment.currentIndex))
                        .getFilterBean().setChName(bean.getChName());
                ((HouseBaseFragment) listener.fragment.fragments.get(listener.fragment.currentIndex))
                        .getFilterBean().setTerCd(bean.getTerCd());
                ((HouseBaseFragment) listener.fragment.fragments.get(listener.fragment.currentIndex))
                        .getFilterBean().setDeptCd(bean.getDeptCd());
                ((HouseBaseFragment) listener.fragment.fragments.get(listener.fragment.currentIndex))
                        .tryLazyLoad();
            }
            // The lists were already read above. Once the drawer has closed, onDrawerClosed
            // rebinds the grids from the updated stored result.
            drawerLayout.closeDrawers();

        } else if (id == R.id.btn_drawer_cancel) {
            // Cancel only closes the drawer; the rebind in onDrawerClosed then discards every tap
            // since the last confirm.
            drawerLayout.closeDrawers();

        }
    }

    /**
     * Replaces any earlier callback; passing null turns off the fragment update on confirm.
     */
    public void setCheckedCallback(OnCheckedCallback callback) {
        this.callback = callback;
    }

    /**
     * Rebuilds the four lists from a fresh copy of the given result, and a null result binds an
     * empty AuthorityResult instead. A section's parent container is shown only when its list has
     * entries. The category and terminal lists are filled from the first checked brand or channel.
     */
    private void bindAuthorityResult(AuthorityResult authorityResult) {
        // Clearing first matters because the adapters share these lists; without it, a rebind
        // would append to the old entries.
        brands.clear();
        secondCategories.clear();
        channels.clear();
        terminals.clear();

        AuthorityResult mEditableResult = new AuthorityResult();
        if (authorityResult != null) {
            // Gson内存克隆
            Gson gson = new Gson();
            try {
                // Round-trips through JSON, so the copy shares no beans with authorityResult. If
                // parsing fails, the empty AuthorityResult made above is kept.
                mEditableResult = gson.fromJson(gson.toJson(authorityResult), AuthorityResult.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        editableResult = mEditableResult;

        // Only the first checked brand supplies categories. If no brand is checked, the category
        // list stays empty and its section's visibility is left as it was.
        if (editableResult.getAuthorityInfoList() != null && !editableResult.getAuthorityInfoList()
                .isEmpty()) {
            ((View) brandList.getParent()).setVisibility(View.VISIBLE);
            brands.addAll(editableResult.getAuthorityInfoList());

            for (int i = 0; i < brands.size(); i++) {
                if (brands.get(i).isChecked()) {
                    List<AuthoritySecondCategory> cates = brands.get(i).getDeptCates();
                    if (cates != null && !cates.isEmpty()) {
                        ((View) secondCategoryList.getParent()).setVisibility(View.VISIBLE);
                        secondCategories.addAll(cates);
                    } else {
                        ((View) secondCategoryList.getParent()).setVisibility(View.GONE);
                    }
                    break;
                }
            }
        } else {
            ((View) brandList.getParent()).setVisibility(View.GONE);
            ((View) secondCategoryList.getParent()).setVisibility(View.GONE);
        }

        // Same pattern for channels and their terminals: only the first checked channel is used,
        // with a break after it.
        if (editableResult.getChList() != null && !editableResult.getChList().isEmpty()) {
            ((View) channelList.getParent()).setVisibility(View.VISIBLE);
            channels.addAll(editableResult.getChList());

            for (int i = 0; i < channels.size(); i++) {
                if (channels.get(i).isChecked()) {
                    List<TerminalBean> tbs = channels.get(i).getTerList();
                    if (tbs != null && !tbs.isEmpty()) {
                        ((View) terminalList.getParent()).setVisibility(View.VISIBLE);
                        terminals.addAll(tbs);
                    } else {
                        ((View) terminalList.getParent()).setVisibility(View.GONE);
                    }
                    break;
                }
            }
        } else {
            ((View) channelList.getParent()).setVisibility(View.GONE);
            ((View) terminalList.getParent()).setVisibility(View.GONE);
        }

        // Adapters are made once, on the first bind, and wrap the shared lists; later binds only
        // notify. Brand and category grids are collapsed to four cells, while channel and terminal
        // grids show every item.
        if (null == brandAdapter) {
            brandAdapter = new MyAdapter(brands, true);
            brandList.setAdapter(brandAdapter);
        } else {
            brandAdapter.notifyDataSetChanged();
        }

        if (null == secondCategoryAdapter) {
            secondCategoryAdapter = new MyAdapter(secondCategories, true);
            secondCategoryList.setAdapter(secondCategoryAdapter);
        } else {
            secondCategoryAdapter.notifyDataSetChanged();
        }

        if (null == channelAdapter) {
            channelAdapter = new MyAdapter(channels, false);
            channelList.setAdapter(channelAdapter);
        } else {
            channelAdapter.notifyDataSetChanged();
        }

        if (null == terminalAdapter) {
            terminalAdapter = new MyAdapter(terminals, false);
            terminalList.setAdapter(terminalAdapter);
        } else {
            terminalAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Declares no methods; confirm casts it to HouseFragment.DrawerCheckedCallback to reach that
     * fragment.
     */
    public interface OnCheckedCallback {
    }

    /**
     * Single-choice grid over one of the shared lists, where each bean's checked flag is the
     * selection state. A collapsed adapter with more than four items shows three real items and
     * turns the fourth cell into an "all" entry that opens the full list in the sliding panel.
     */
    private class MyAdapter extends RecyclerView.Adapter {
        private final List<? extends AuthorityViewBean> items;
        /**
         * Set once at construction; only the brand and category adapters pass true.
         */
        private boolean collapsed;
        /**
         * Fallback that getSelectedPosition returns when no bean is checked. It starts at 0 and is
         * updated when a checked bean is bound or when the panel sets it.
         */
        private int selectedPosition = 0;

        MyAdapter(List<? extends AuthorityViewBean> items, boolean collapsed) {
            this.items = items;
            this.collapsed = collapsed;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_home_trade_drawer, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((VH) holder).bindItem(items.get(position));
        }

        @Override
        public int getItemCount() {
            // A collapsed list is capped at four cells. With 7 items the grid shows positions 0 to
            // 3, and bindItem turns position 3 into the "all" cell; with exactly 4 items, all four
            // cells are real.
            if (items == null || items.isEmpty()) {
                return 0;
            }
            return collapsed && items.size() > 4 ? 4 : items.size();
        }

        /**
         * Scans the beans for the first checked one, so the answer holds even when that bean sits
         * past the visible cells, for example index 5 of 7. The stored position is used only when
         * nothing is checked.
         */
        public int getSelectedPosition() {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isChecked()) {
                    return i;
                }
            }
            return selectedPosition;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final ScreenRadioButton radioButton;

            VH(View itemView) {
                super(itemView);
                // Clicks are taken on the radio button itself, so every selection goes through
                // onClick below.
                radioButton = itemView.findViewById(R.id.btn_screen_item);
                radioButton.setOnClickListener(this);

            }

            void bindItem(AuthorityViewBean item) {
                if (item == null) {
                    return;
                }

                // In a collapsed list of more than four, position 3 always shows the "all" label
                // on a plain bordered background, whatever bean sits there. It returns before any
                // checked state is applied.
                if (getAdapterPosition() == 3 && items.size() > 4 && collapsed) {
                    radioButton.setDefaultBackground(R.drawable.bg_shape_ffffff_border_dddddd);
                    if (item instanceof AuthorityBrandBean) {
                        radioButton.setText(R.string.home_analysis_all_brand);
                    } else if (item instanceof AuthoritySecondCategory) {
                        radioButton.setText(R.string.home_analysis_all_category);
                    }
                    return;
                }

                // The text depends on the bean type. A checked brand or category also updates its
                // header label, so that label changes only when such a bean is bound.
                if (item instanceof ChannelInfoBean) {
                    radioButton.setText(((ChannelInfoBean) item).getChNm());
                } else if (item instanceof TerminalBean) {
                    radioButton.setText(((TerminalBean) item).getTerNm());
                } else if (item instanceof AuthorityBrandBean) {
                    String text = ((AuthorityBrandBean) item).getBrandNm();
                    radioButton.setText(text);
                    if (item.isChecked()) {
                        brandSelectText.setText(text);
                    }
                } else if (item instanceof AuthoritySecondCategory) {
                    // The category label fills the home_analysis_format1 pattern with the
                    // department name and the second-level group name.
                    String text = String.format(radioButton.getContext().getString(R.string
                            .home_analysis_format1), ((AuthoritySecondCategory) item).getDeptNm(),
                            ((AuthoritySecondCategory) item).getL2GdsGroupNm());
                    radioButton.setText(text);
                    if (item.isChecked()) {
                        secondCategorySelectText.setText(text);
                    }
                }

                // A checked bean's position becomes the fallback for getSelectedPosition.
                radioButton.setChecked(item.isChecked());
                if (item.isChecked()) {
                    setSelectedPosition(getAdapterPosition());
                }
            }

            @Override
            public void onClick(View v) {
                // Positions at or past the visible count are ignored.
                int position = getAdapterPosition();
                if (position >= getItemCount()) {
                    return;
                }
                AuthorityViewBean item = items.get(position);
                // The "all" cell selects nothing. It fills the panel with a new
                // SecondDrawerAdapter over the whole list, titles the panel by bean type, and
                // slides it in from the right edge, showing it as the animation starts.
                if (position == 3 && items.size() > 4 && collapsed) {
                    if (item instanceof AuthorityBrandBean) {
                        secondTitle.setText("品牌");
                    } else {
                        secondTitle.setText("品类");
                    }
                    secondList.setLayoutManager(new LinearLayoutManager(drawerLayout.getContext()));
                    secondList.setAdapter(new SecondDrawerAdapter(items));

                    ObjectAnimator animator = ObjectAnimator.ofFloat(secondLayout, "translationX",
                            drawerLayout.getWidth(), 0f);
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            secondLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    animator.start();
                    return;
                }

                // Single choice: only the tapped bean is checked, then the whole grid redraws.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setChecked(i == position);
                }
                notifyDataSetChanged();


                // A brand tap rebuilds the category grid from that brand's categories, with the
                // first one checked; brands.get(position) is the tapped bean because this
                // adapter's list is brands. A channel tap does the same for terminals, and other
                // taps stop after the redraw.
                if (item instanceof AuthorityBrandBean) {
                    secondCategories.clear();
                    List<AuthoritySecondCategory> cates = brands.get(position).getDeptCates();
                    if (cates != null && !cates.isEmpty()) {
                        ((View) secondCategoryList.getParent()).setVisibility(View.VISIBLE);
                        // markFirstChecked edits beans inside the copy, so switching brand resets
                        // the category choice to its first entry.
                        secondCategories.addAll(markFirstChecked(cates));
                    } else {
                        ((View) secondCategoryList.getParent()).setVisibility(View.GONE);
                    }
                    secondCategoryAdapter.notifyDataSetChanged();
                } else if (item instanceof ChannelInfoBean) {
                    terminals.clear();
                    List<TerminalBean> tbs = channels.get(position).getTerList();
                    if (tbs != null && !tbs.isEmpty()) {
                        ((View) terminalList.getParent()).setVisibility(View.VISIBLE);
                        terminals.addAll(markFirstChecked(tbs));
                    } else {
                        ((View) terminalList.getParent()).setVisibility(View.GONE);
                    }
                    terminalAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Full-length single-choice list for the sliding panel. It shares its list and beans with the
     * grid that opened it, so a choice made here shows in that grid once the grid is notified.
     */
    private class SecondDrawerAdapter extends RecyclerView.Adapter {
        private final List<? extends AuthorityViewBean> items;

        SecondDrawerAdapter(List<? extends AuthorityViewBean> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_right_popup, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((VH) holder).bindItem(items.get(position));
        }

        @Override
        public int getItemCount() {
            if (items == null || items.isEmpty()) {
                return 0;
            }
            return items.size();
        }

        class VH extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView nameText;
            private ImageView selectIcon;


            VH(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tv_name);
                selectIcon = itemView.findViewById(R.id.iv_select);
                // Clicks are taken on the name text only.
                nameText.setOnClickListener(this);

            }

            void bindItem(AuthorityViewBean item) {
                if (item == null) {
                    return;
                }

                if (item instanceof AuthorityBrandBean) {
                    String text = ((AuthorityBrandBean) item).getBrandNm();
                    nameText.setText(text);
                    if (item.isChecked()) {
                        brandSelectText.setText(text);
                    }
                } else if (item instanceof AuthoritySecondCategory) {
                    String text = String.format(nameText.getContext().getString(R.string.home_analysis_format1),
                            ((AuthoritySecondCategory) item).getDeptNm(), ((AuthoritySecondCategory)
                                    item).getL2GdsGroupNm());
                    nameText.setText(text);
                    if (item.isChecked()) {
                        secondCategorySelectText.setText(text);
                    }
                }

                // Checked rows get the highlight color and a visible tick. Unchecked rows use
                // INVISIBLE rather than GONE, so the tick keeps its space and rows stay aligned.
                if (item.isChecked()) {
                    nameText.setTextColor(ContextCompat.getColor(nameText.getContext(), R.color
                            .home_color_ff503a));
                    selectIcon.setVisibility(View.VISIBLE);
                } else {
                    nameText.setTextColor(ContextCompat.getColor(nameText.getContext(), R.color
                            .home_color_666666));
                    selectIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                if (position >= getItemCount()) {
                    return;
                }

                // Same single-choice rule as the grid; the panel redraws at once and stays open.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setChecked(i == position);
                }
                notifyDataSetChanged();


                // A brand choice reloads the category list from the tapped brand, with its first
                // entry checked, and refreshes the brand grid behind the panel.
                if (items.get(position) instanceof AuthorityBrandBean) {
                    secondCategories.clear();
                    List<AuthoritySecondCategory> cates = brands.get(position).getDeptCates();
                    if (cates != null && !cates.isEmpty()) {
                        ((View) secondCategoryList.getParent()).setVisibility(View.VISIBLE);
                        secondCategories.addAll(markFirstChecked(cates));
                    } else {
                        ((View) secondCategoryList.getParent()).setVisibility(View.GONE);
                    }
                    brandAdapter.setSelectedPosition(position);
                    brandAdapter.notifyDataSetChanged();
                }
                // The category grid is refreshed on every panel tap, since a brand tap replaced
                // its items and a category tap changed its checked bean. Its fallback position is
                // set to the tapped index in both cases.
                secondCategoryAdapter.setSelectedPosition(position);
                secondCategoryAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Checks index 0 and unchecks the rest in place, then returns the same list. An empty list is
     * left as it is.
     */
    private <T extends AuthorityViewBean> List<T> markFirstChecked(List<T> items) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChecked(i == 0);
        }
        return items;
    }

    /**
     * Looks up the stored result by key in HouseBaseFragment.authorityResultCache, keeps it as the
     * source for later rebinds, and binds the grids from a copy of it. It is synchronized on this
     * helper. If the lookup returns null, an empty result is bound and the sections whose lists
     * are empty are hidden.
     */
    public synchronized void loadAuthorityResult(String key) {
        authorityResult = HouseBaseFragment.authorityResultCache.get(key);
        bindAuthorityResult(authorityResult);
    }
}
