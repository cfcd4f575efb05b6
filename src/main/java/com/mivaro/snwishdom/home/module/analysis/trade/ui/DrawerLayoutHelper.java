/*
 * Drives the filter drawer of a trade-analysis screen. It fills four two-column grids (channel,
 * terminal, brand and second-level category) from an AuthorityResult looked up in
 * AbstractAnalysisFragment.authorityCache, lets the user pick one item per grid, and reports the
 * picks plus a chosen region through OnCheckedCallback. loadAuthority stores the cached result,
 * and applyAuthority deep-copies it so clicks change only the copy in pendingResult. Confirm
 * copies that copy's lists back into savedResult, while every drawer close re-applies savedResult
 * and so drops unconfirmed picks. Picking a channel or brand refills the terminal or category grid
 * below it, and brand and category grids show at most four cells, the fourth opening a sliding
 * full list.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AnalysisConditionBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityBrandBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityResult;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthoritySecondCategory;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityViewBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.ChannelInfoBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.TerminalBean;
import com.mivaro.snwishdom.home.module.analysis.trade.ui.fragment.AbstractAnalysisFragment;
import com.mivaro.snwishdom.home.module.analysis.widget.SelectRegionPopupWindow;
import com.mivaro.snwishdom.home.widget.basepopup.ScreenRadioButton;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Registered as the drawer's listener and as the click handler for the close, confirm and cancel
 * views in its constructor.
 */
public class DrawerLayoutHelper implements DrawerLayout.DrawerListener,View.OnClickListener{

    private TextView areaText;
    private LinearLayout areaLayout;
    private SelectRegionPopupWindow regionPopup;
    private Context context;


    //authority
    private DrawerLayout drawer;
    /**
     * Result last loaded or confirmed; re-applied on every drawer close so the grids return to it.
     */
    private AuthorityResult savedResult;
    /**
     * Copy whose beans back the four lists, so selection clicks change only this object until
     * confirm copies its lists into savedResult.
     */
    private AuthorityResult pendingResult;

    /**
     * These four lists are final and handed to the adapters once; applyAuthority and the click
     * handlers clear and refill them in place, so the adapters stay bound to the same objects.
     */
    private final List<ChannelInfoBean> channelList = new ArrayList<>();
    private final List<TerminalBean> terminalList = new ArrayList<>();
    private final List<AuthorityBrandBean> brandList = new ArrayList<>();
    private final List<AuthoritySecondCategory> secondCategoryList = new ArrayList<>();

    private RecyclerView channelRecycler;
    private RecyclerView terminalRecycler;
    private RecyclerView brandRecycler;
    private RecyclerView secondCategoryRecycler;
    private MyAdapter channelAdapter;
    private MyAdapter terminalAdapter;
    private MyAdapter brandAdapter;
    private MyAdapter secondCategoryAdapter;

    /**
     * Static, so every instance shares the pixel values computed by the most recent constructor:
     * 12dp below each cell and 10dp right of left-column cells.
     */
    private static int itemBottomSpacing;
    private static int itemRightSpacing;
    /**
     * Panel that slides in over the drawer with the full brand or category list; hidden by the
     * close button and on every drawer close.
     */
    final ViewGroup secondLayout;
    private TextView secondTitleText;
    private RecyclerView secondRecycler;
    /**
     * Region code and type from the last setRegionText call; sent with confirm and null until a
     * region is set.
     */
    private String districtCode;
    private String districtType;
    /**
     * Caller-supplied map the region popup writes into when useMainParams is false; it must be set
     * before a region is picked in that mode.
     */
    private Map<String, String> secondaryRegionParams;
    private TextView brandSelectText;

    /**
     * Chooses which caller map, main or secondary, the region popup writes districtCode,
     * districtType and content into.
     */
    private boolean useMainParams;
    private Map<String, String> mainRegionParams;
    private OnInitData initDataCallback;
    private OnCheckedCallback checkedCallback;

    private TextView secondCategorySelectText;

    /**
     * Needs a drawer layout containing every view id looked up here. Adapters are not created here
     * but on the first applyAuthority, which also fills the lists that confirm checks before
     * reading an adapter.
     */
    public DrawerLayoutHelper(DrawerLayout drawer) {
        context = drawer.getContext();
        this.drawer = drawer;
        this.drawer.addDrawerListener(this);
        itemBottomSpacing = Utility.dip2px(drawer.getContext(),12.0f);
        itemRightSpacing = Utility.dip2px(drawer.getContext(),10.0f);

        channelRecycler = (RecyclerView)this.drawer.findViewById(R.id.rv_channel);
        terminalRecycler = (RecyclerView)this.drawer.findViewById(R.id.rv_terminal);
        brandRecycler = (RecyclerView)this.drawer.findViewById(R.id.rv_brand);
        brandSelectText = (TextView) this.drawer.findViewById(R.id.tv_brand_select);
        secondCategoryRecycler = (RecyclerView)this.drawer.findViewById(R.id.rv_second_category);
        secondCategorySelectText = (TextView)this.drawer.findViewById(R.id.tv_second_category_select);
        secondRecycler = (RecyclerView)this.drawer.findViewById(R.id.rv_second);
        secondLayout = (ViewGroup)this.drawer.findViewById(R.id.layout_second);
        secondTitleText = (TextView)this.drawer.findViewById(R.id.tv_second_title);
        areaText = (TextView)this.drawer.findViewById(R.id.btn_area_item);

        areaLayout = (LinearLayout)this.drawer.findViewById(R.id.ll_area);

        this.drawer.findViewById(R.id.iv_close).setOnClickListener(this);
        this.drawer.findViewById(R.id.btn_drawer_confirm).setOnClickListener(this);
        this.drawer.findViewById(R.id.btn_drawer_cancel).setOnClickListener(this);

        channelRecycler.setLayoutManager(new GridLayoutManager(drawer.getContext(),2));
        terminalRecycler.setLayoutManager(new GridLayoutManager(drawer.getContext(),2));
        brandRecycler.setLayoutManager(new GridLayoutManager(drawer.getContext(),2));
        secondCategoryRecycler.setLayoutManager(new GridLayoutManager(drawer.getContext(),2));
        // Left-column cells (even adapter positions in a two-span grid) get right spacing to form
        // the gutter; e.g. positions 0 and 2 get 10dp on the right, positions 1 and 3 get 0, and
        // every cell gets 12dp below.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = itemBottomSpacing;
                if(parent.getChildAdapterPosition(view)%2==0){
                    outRect.right = itemRightSpacing;
                }else{
                    outRect.right=0;
                }

            }
        };
        // One decoration instance serves all four grids; it keeps no per-grid state.
        channelRecycler.addItemDecoration(itemDecoration);
        terminalRecycler.addItemDecoration(itemDecoration);
        brandRecycler.addItemDecoration(itemDecoration);
        secondCategoryRecycler.addItemDecoration(itemDecoration);

        areaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                        showRegionPopup(areaText);
            }
        });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            // Slides the second-level panel from its resting place out past the drawer's right
            // edge, then hides it once the animation ends.
            ObjectAnimator closeAnit = ObjectAnimator.ofFloat(secondLayout,"translationX",0,drawer.getWidth());
            closeAnit.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    secondLayout.setVisibility(View.GONE);
                }
            });
            closeAnit.start();
        } else if (id == R.id.btn_drawer_confirm) {
            // Commits the copied lists, including selection flags changed by clicks, into
            // savedResult; the close that follows deep-copies them again so pending and saved no
            // longer share beans.
            if(pendingResult!=null&&savedResult!=null){
                savedResult.setAuthorityInfoList(pendingResult.getAuthorityInfoList());
                savedResult.setChList(pendingResult.getChList());
            }

            if(checkedCallback!=null){
                AnalysisConditionBean bean = new AnalysisConditionBean();
                // Each grid contributes the item at getSelectedPosition: the first checked bean,
                // or the adapter's remembered position when none is checked. An empty list leaves
                // that field of the bean unset.
                if(!channelList.isEmpty()){
                    bean.setChCd(channelList.get(channelAdapter.getSelectedPosition()).getChCd());
                }
                if(!terminalList.isEmpty()){
                    bean.setTerCd(terminalList.get(terminalAdapter.getSelectedPosition()).getTerCd());
                }
             if(!brandList.isEmpty()){
                bean.setBrandCd(brandList.get(brandAdapter.getSelectedPosition()).getBrandCd());
                bean.setBrandNm(brandList.get(brandAdapter.getSelectedPosition()).getBrandNm());
            }
                if(!secondCategoryList.isEmpty()){
                    bean.setDeptCd(secondCategoryList.get(secondCategoryAdapter.getSelectedPosition()).getDeptCd());
                    bean.setL2GdsGroupCd(secondCategoryList.get(secondCategoryAdapter.getSelectedPosition()).getL2GdsGroupCd());
                    bean.setL2GdsGroupNm(secondCategoryList.get(secondCategoryAdapter.getSelectedPosition()).getL2GdsGroupNm());
                }
                bean.setDistrictType(districtType);
                bean.setDistrictCd(districtCode);
                checkedCallback.onConditionSelected(bean);
            }
            // Closing triggers onDrawerClosed, which rebuilds the panel from the just-updated
            // savedResult.
            drawer.closeDrawers();
        } else if (id == R.id.btn_drawer_cancel) {
          // Cancel leaves savedResult untouched, so the rebuild on close discards every pick made
          // since opening.
          drawer.closeDrawers();
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Hides the second-level panel and rebuilds the grids from savedResult, so reopening shows
        // the last confirmed state.
        secondLayout.setVisibility(View.GONE);
        applyAuthority(savedResult);
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    /**
     * Shows the region with a trailing " >" marker, e.g. "East" becomes "East >", and keeps code
     * and type for the next confirm.
     */
    public void setRegionText(String content,String type,String code){
        areaText.setText(content + " >");
        districtCode = code;
        districtType = type;
    }

    public void setSecondaryRegionParams(Map<String, String> secondaryRegionParams) {
        this.secondaryRegionParams = secondaryRegionParams;
    }
    /**
     * Builds a new popup on each call. A picked region updates the label and writes districtCode,
     * districtType and content into mainRegionParams or secondaryRegionParams as useMainParams
     * says, so the chosen map must be non-null. The popup is handed to initDataCallback and then
     * dismissed until showRegionPopup opens it.
     */
    public void initRegionPopup(){
        regionPopup = new SelectRegionPopupWindow(context, new SelectRegionPopupWindow.MyOnItemClickListener() {
            @Override
            public void onItemClick(String content, String areaType, String areaID) {
                setRegionText(content,areaType,areaID);
                if(useMainParams){
                    mainRegionParams.put("districtCode",areaID);
                    mainRegionParams.put("districtType",areaType);
                    mainRegionParams.put("content",content);
                }else{
                    secondaryRegionParams.put("districtCode",areaID);
                    secondaryRegionParams.put("districtType",areaType);
                    secondaryRegionParams.put("content",content);
                }
            }
        });
        if(initDataCallback!=null){
            initDataCallback.onPopupCreated(regionPopup);
        }
        regionPopup.dismiss();
    }
    /**
     * Rebuilds the popup first, so each opening uses a fresh instance the init callback has just
     * received; it is shown at bottom centre over the anchor's parent.
     */
    public void showRegionPopup(TextView anchor){
        initRegionPopup();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        regionPopup.showAtLocation((View) anchor.getParent(),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
        // Passes a null group with rb_admin as the checked id, calling the popup's own tab-change
        // handler directly.
        regionPopup.onCheckedChanged(null,R.id.rb_admin);//初始化
    }

    /**
     * The region row is shown only while an init listener is set; the popup is built right away
     * either way.
     */
    public void setOnInitData(OnInitData listener){
        this.initDataCallback = listener;
        if(listener!=null) {
            areaLayout.setVisibility(View.VISIBLE);
        }else{
            areaLayout.setVisibility(View.GONE);
        }
        initRegionPopup();
    }
    public void setOnCheckedCallback(OnCheckedCallback callback){
        this.checkedCallback = callback;
    }
    /**
     *
     *
     * 授权区域
     *
     *
     */

    private void applyAuthority(AuthorityResult result){

        // Clears all four lists before refilling, so a section without data ends up with an empty
        // grid.
        brandList.clear();
        secondCategoryList.clear();
        channelList.clear();
        terminalList.clear();
        // Starts from a new AuthorityResult, which is what the panel is built from when result is
        // null or the JSON round trip throws.
        AuthorityResult temp = new AuthorityResult();
        if(result!=null) {
            //create deep copy .
            Gson gson = new Gson();
            try {
                // Serialising and parsing back yields new bean objects, so clicks before confirm
                // leave savedResult unchanged.
                temp = gson.fromJson(gson.toJson(result), AuthorityResult.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        pendingResult = temp;
        // The brand section shows when any brand exists, and the category grid is filled from the
        // first checked brand only. If no brand is checked, the category list stays empty and its
        // section keeps its previous visibility.
        if(pendingResult.getAuthorityInfoList()!=null&&!pendingResult.getAuthorityInfoList().isEmpty()){
            ((View)brandRecycler.getParent()).setVisibility(View.VISIBLE);
            brandList.addAll(pendingResult.getAuthorityInfoList());
            for(int i=0;i<brandList.size();i++){
                if(brandList.get(i).isChecked()){
                    List<AuthoritySecondCategory> temps = brandList.get(i).getDeptCates();
                    if(temps!=null&&!temps.isEmpty()){
                        ((View)secondCategoryRecycler.getParent()).setVisibility(View.VISIBLE);
                        secondCategoryList.addAll(temps);
                    }else{
                        ((View)secondCategoryRecycler.getParent()).setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }else{
            ((View)brandRecycler.getParent()).setVisibility(View.GONE);
            ((View)secondCategoryRecycler.getParent()).setVisibility(View.GONE);
        }

        // Same rule for channels and terminals: terminals come from the first checked channel
        // only.
        if(pendingResult.getChList()!=null&&!pendingResult.getChList().isEmpty()){
            ((View)channelRecycler.getParent()).setVisibility(View.VISIBLE);
            channelList.addAll(pendingResult.getChList());
            for(int i=0;i<channelList.size();i++){
                if(channelList.get(i).isChecked()){
                    List<TerminalBean> temps = channelList.get(i).getTerList();
                    if(temps!=null&&!temps.isEmpty()){
                        ((View)terminalRecycler.getParent()).setVisibility(View.VISIBLE);
                        terminalList.addAll(temps);
                    }else{
                        ((View)terminalRecycler.getParent()).setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }else{
            ((View)channelRecycler.getParent()).setVisibility(View.GONE);
            ((View)terminalRecycler.getParent()).setVisibility(View.GONE);
        }

        // Adapters are created on the first call and only notified afterwards, since they keep
        // references to the same final lists. Brand and category grids cap at four cells; channel
        // and terminal grids show every item.
        if (brandAdapter == null) {
            brandAdapter = new MyAdapter(brandList,true);
            brandRecycler.setAdapter(brandAdapter);
        } else {
            brandAdapter.notifyDataSetChanged();
        }
        if (secondCategoryAdapter == null) {
            secondCategoryAdapter = new MyAdapter(secondCategoryList,true);
            secondCategoryRecycler.setAdapter(secondCategoryAdapter);
        } else {
            secondCategoryAdapter.notifyDataSetChanged();
        }
        if (channelAdapter == null) {
            channelAdapter = new MyAdapter(channelList,false);
            channelRecycler.setAdapter(channelAdapter);
        } else {
            channelAdapter.notifyDataSetChanged();
        }
        if (terminalAdapter == null) {
            terminalAdapter = new MyAdapter(terminalList,false);
            terminalRecycler.setAdapter(terminalAdapter);
        } else {
            terminalAdapter.notifyDataSetChanged();

        }

    }

    /**
     * Looks up the authority set by its key and makes it the saved state; a missing key leaves
     * savedResult null, which applyAuthority turns into a new empty AuthorityResult.
     */
    public synchronized void loadAuthority(String regionMD5){
        savedResult = AbstractAnalysisFragment.authorityCache.get(regionMD5);
        applyAuthority(savedResult);
    }

    /**
     * Marks only index 0 checked and returns the same list, changed in place, e.g. [false, true,
     * false] becomes [true, false, false]; an empty list comes back unchanged. Used so a newly
     * shown child list starts with its first entry selected.
     */
    private <T extends AuthorityViewBean> List<T> checkFirstOnly(List<T> list){
        for(int i=0;i<list.size();i++){
            list.get(i).setChecked(i==0);
        }
        return list;
    }

    public void setMainRegionParams(Map<String, String> districtParams) {
        this.mainRegionParams = districtParams;

    }

    /**
     * Grid adapter over one of the four shared lists. With limitToFour and more than four items it
     * reports four cells and turns the fourth into an entry that opens the full list; e.g. six
     * brands show brands 0 to 2 plus that entry, while exactly four brands show all four.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.VH>{
        /**
         * Indexes the full item list, not just the visible cells. The second-level panel can set
         * it past 3. Used by getSelectedPosition only when no item is checked.
         */
        private int selectedPosition = 0;
        private final List<? extends AuthorityViewBean> items;
        private boolean limitToFour;
        MyAdapter(List<? extends AuthorityViewBean> items,boolean limitToFour){
            this.items = items;
            this.limitToFour = limitToFour;
        }

        @Override
        public int getItemCount() {
            return items==null||items.isEmpty()?0:(limitToFour&&items.size()>4?4:items.size());
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            holder.bindItem(items.get(position));
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_trade_drawer, parent, false));
        }

        /**
         * Scans the whole list, including items past the fourth cell, so a pick made in the
         * second-level panel is found; the stored position is only the fallback.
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

        class VH extends RecyclerView.ViewHolder implements View.OnClickListener{
            private final ScreenRadioButton screenButton;
            VH(View itemView) {
                super(itemView);
                screenButton = (ScreenRadioButton)itemView.findViewById(R.id.btn_screen_item);
                screenButton.setOnClickListener(this);
            }

            void bindItem(AuthorityViewBean item){
                if(item==null){
                    return;
                }
                // The overflow cell returns before setChecked and setSelectedPosition, so it is
                // never shown checked and never changes the stored position.
                if(getAdapterPosition()==3&&items.size()>4&&limitToFour){
                    screenButton.setDefaultBackground(R.drawable.bg_shape_ffffff_border_dddddd);
                    if(item instanceof AuthorityBrandBean){
                        screenButton.setText(R.string.home_analysis_all_brand);
                    }else if(item instanceof AuthoritySecondCategory){
                        screenButton.setText(R.string.home_analysis_all_category);
                    }
                    return;
                }else if(item instanceof ChannelInfoBean){
                    ChannelInfoBean bean = (ChannelInfoBean) item;
                    screenButton.setText(bean.getChNm());
                }else if(item instanceof TerminalBean){
                    TerminalBean bean = (TerminalBean) item;
                    screenButton.setText(bean.getTerNm());
                }else if(item instanceof AuthorityBrandBean){
                    AuthorityBrandBean bean = (AuthorityBrandBean) item;
                    String text = bean.getBrandNm();
                    screenButton.setText(text);
                    // Brand and category cells also update the summary label when their item is
                    // checked; for a checked item beyond the third, only the second-level panel's
                    // binding sets that label.
                    if(item.isChecked()){
                        brandSelectText.setText(text);
                    }
                }else if(item instanceof AuthoritySecondCategory){
                    AuthoritySecondCategory bean = (AuthoritySecondCategory)item;
                    String format = screenButton.getContext().getString(R.string.home_analysis_format1);

                    // The format receives the department name first, then the group name.
                    String text =String.format(format,bean.getDeptNm(),bean.getL2GdsGroupNm());
                    screenButton.setText(text);
                    if(item.isChecked()){
                        secondCategorySelectText.setText(text);
                    }
                }
                screenButton.setChecked(item.isChecked());
                if(item.isChecked()){
                    // Records the adapter position, which in a capped grid is always below three
                    // for a checked cell reaching here.
                    setSelectedPosition(getAdapterPosition());
                }
            }

            @Override
            public void onClick(View v) {
                int curPos = getAdapterPosition();
                // Ignores clicks reported at or beyond the visible cell count.
                if(curPos>=getItemCount()){
                    return;
                }
                AuthorityViewBean bean = items.get(curPos);
                // The overflow cell opens the second-level panel instead of selecting. A new
                // SecondDrawerAdapter is set each time over this same list, so picks there change
                // the beans this grid reads.
                if(curPos==3&&items.size()>4&&limitToFour){
                    if(bean instanceof AuthorityBrandBean){
                        secondTitleText.setText("品牌");
                    }else{
                        secondTitleText.setText("品类");
                    }
                    secondRecycler.setLayoutManager(new LinearLayoutManager(drawer.getContext()));
                    secondRecycler.setAdapter(new SecondDrawerAdapter(items));
                    // Slides the panel in from the drawer's right edge; it is made visible at
                    // animation start so the slide can be seen.
                    ObjectAnimator openAnit = ObjectAnimator.ofFloat(secondLayout,"translationX",drawer.getWidth(),0);
                    openAnit.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            secondLayout.setVisibility(View.VISIBLE);
                        }
                    });
                    openAnit.start();
                }else {
                    // Single choice: only the clicked item stays checked in this list.
                    for (int i = 0; i < items.size(); i++) {
                        items.get(i).setChecked(i == curPos);
                    }
                    notifyDataSetChanged();
                    // Picking a brand or channel replaces the dependent list with the new parent's
                    // children, first child preselected, and hides that section when the parent
                    // has none. Category and terminal clicks change nothing else.
                    if (bean instanceof AuthorityBrandBean) {
                        secondCategoryList.clear();
                        List<AuthoritySecondCategory> temps = ((AuthorityBrandBean) brandList.get(curPos)).getDeptCates();
                        if (temps != null && !temps.isEmpty()) {
                            ((View)secondCategoryRecycler.getParent()).setVisibility(View.VISIBLE);
                            secondCategoryList.addAll(checkFirstOnly(temps));
                        }else{
                            ((View)secondCategoryRecycler.getParent()).setVisibility(View.GONE);
                        }
                        secondCategoryAdapter.notifyDataSetChanged();
                    } else if (bean instanceof ChannelInfoBean) {
                        terminalList.clear();
                        List<TerminalBean> temps = ((ChannelInfoBean) channelList.get(curPos)).getTerList();
                        if (temps != null && !temps.isEmpty()) {
                            ((View)terminalRecycler.getParent()).setVisibility(View.VISIBLE);
                            terminalList.addAll(checkFirstOnly(temps));
                        }else{
                            ((View)terminalRecycler.getParent()).setVisibility(View.GONE);
                        }
                        terminalAdapter.notifyDataSetChanged();

                    }
                }
            }
        }

    }

    /**
     * List shown in the second-level panel over the same list as the grid that opened it, with no
     * four-item cap; the checked row gets the highlight colour and a visible check icon.
     */
    private class SecondDrawerAdapter extends RecyclerView.Adapter<SecondDrawerAdapter.VH>{
        private final List<? extends AuthorityViewBean> items;
        SecondDrawerAdapter(List<? extends AuthorityViewBean> items){
            this.items = items;

        }
        @Override
        public int getItemCount() {
            return items==null||items.isEmpty()?0:items.size();
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            holder.bindItem(items.get(position));
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_right_popup, parent, false));
        }

        class VH extends RecyclerView.ViewHolder implements View.OnClickListener{
            private TextView nameText;
            private ImageView checkIcon;
            VH(View itemView) {
                super(itemView);
                nameText = (TextView)itemView.findViewById(R.id.tv_name);
                checkIcon = (ImageView)itemView.findViewById(R.id.iv_select);
                nameText.setOnClickListener(this);
            }

            void bindItem(AuthorityViewBean item){
                if(item==null){
                    return;
                }
                // Only brands and categories get text, since only their capped grids can open this
                // panel.
                if(item instanceof AuthorityBrandBean) {
                    AuthorityBrandBean bean = (AuthorityBrandBean) item;
                    String text = bean.getBrandNm();;
                    this.nameText.setText(text);
                    if(item.isChecked()){
                        brandSelectText.setText(text);
                    }
                }else if(item instanceof AuthoritySecondCategory){
                    AuthoritySecondCategory bean = (AuthoritySecondCategory)item;
                    String format = nameText.getContext().getString(R.string.home_analysis_format1);
                    String text =  String.format(format,bean.getDeptNm(),bean.getL2GdsGroupNm());
                    this.nameText.setText(text);
                    if(item.isChecked()){
                        secondCategorySelectText.setText(text);
                    }
                }
                if(item.isChecked()){
                    nameText.setTextColor(ContextCompat.getColor(nameText.getContext(),R.color.home_color_ff503a));
                    checkIcon.setVisibility(View.VISIBLE);
                }else{
                    nameText.setTextColor(ContextCompat.getColor(nameText.getContext(),R.color.home_color_666666));
                    checkIcon.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onClick(View v) {
                // Tapping checks only this row, then for a brand refills the category list as the
                // grid does and refreshes the brand grid so its cells and summary match.
                int currentPos = getAdapterPosition();
                if(currentPos>=getItemCount()){
                    return;
                }
                for(int i=0;i<items.size();i++){
                    items.get(i).setChecked(i==currentPos);
                }
                notifyDataSetChanged();
                if(items.get(currentPos) instanceof AuthorityBrandBean){
                    secondCategoryList.clear();
                    List<AuthoritySecondCategory> temps = brandList.get(currentPos).getDeptCates();
                    if (temps != null && !temps.isEmpty()) {
                        ((View)secondCategoryRecycler.getParent()).setVisibility(View.VISIBLE);
                        secondCategoryList.addAll(checkFirstOnly(temps));
                    }else{
                        ((View)secondCategoryRecycler.getParent()).setVisibility(View.GONE);
                    }
                    // Stored as the brand grid's fallback index; that grid still shows only its
                    // first three brands plus the overflow cell.
                    brandAdapter.setSelectedPosition(currentPos);
                    brandAdapter.notifyDataSetChanged();
                }
                secondCategoryAdapter.setSelectedPosition(currentPos);
                secondCategoryAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Read by the popup listener when a region is clicked, so it applies to picks made after this
     * call.
     */
    public void setUseMainParams(boolean useMainParams) {
        this.useMainParams = useMainParams;
    }

    /**
     * Receives each newly built region popup before it is shown, so the caller can prepare it.
     */
    public interface OnInitData{
        void onPopupCreated(SelectRegionPopupWindow popup);
    }
    /**
     * Receives the picks on confirm; fields for sections with no items are left unset.
     */
    public interface OnCheckedCallback{
        void onConditionSelected(AnalysisConditionBean bean);
    }
}
