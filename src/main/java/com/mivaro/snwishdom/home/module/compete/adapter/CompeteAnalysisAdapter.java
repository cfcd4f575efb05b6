/*
 * Renders a competitor-analysis screen as one RecyclerView whose rows are a brand overview card, a
 * core-target card and a brand/goods ranking card, chosen by the runtime class of each
 * ViewTypeBean. getItemViewType maps BrandOverViewResult, CoreTargetResult and CompeteRankResult
 * to codes 1, 2 and 3, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts
 * the holder and item with the same mapping. The three inner holder classes share the adapter's
 * activity, listeners, typeName and the brandSelected flag; the ranking tab writes brandSelected,
 * and bindRank and every config click read it. The core and ranking cards each hold a nested list
 * that gets a fresh adapter on every bind, spaced by the static dividerHeight.
 * setCoreItemClickListener must run before the core card binds, because its value is handed to the
 * nested adapter at bind time.
 */
package com.mivaro.snwishdom.home.module.compete.adapter;

import common.util.text.helper.StringUtils2;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivaro.snaroundseller.imageloader.ImageLoadUtils;
import com.mivaro.snwisdom.base.base.AbsSnWisdomActivity;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.compete.bean.BrandOverViewResult;
import com.mivaro.snwishdom.home.module.compete.bean.CompeteRankBean;
import com.mivaro.snwishdom.home.module.compete.bean.CompeteRankResult;
import com.mivaro.snwishdom.home.module.compete.bean.CoreTargetBean;
import com.mivaro.snwishdom.home.module.compete.bean.CoreTargetResult;
import com.mivaro.snwishdom.home.module.compete.bean.ViewTypeBean;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import java.util.List;

/**
 * Outer list adapter; each item decides its own card type by class, so the list may mix the three
 * result beans in any order.
 */
public class CompeteAnalysisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 列表的divider高度
    private static int dividerHeight = 0;
    /**
     * Used for strings, colours, drawables and image loading in every holder, and passed on to
     * CompeteRankAdapter.
     */
    private final AbsSnWisdomActivity activity;
    /**
     * The caller's list itself is kept, not a copy, so its changes are what the adapter reads on
     * the next layout.
     */
    private final List<ViewTypeBean> viewTypeList;
    /**
     * Read only at click or tab-change time and null-checked there, so it may be set at any point
     * after construction.
     */
    private OnRankClickListener rankClickListener;
    /**
     * Captured by each new CompeteBrandCoreAdapter inside bindCoreTarget, so a listener set after
     * the core card has bound reaches the rows only on the next bind.
     */
    private CompeteBrandCoreAdapter.OnCoreItemClickListener coreItemClickListener;
    // 品类/品牌排行指标名称
    private String typeName;
    // 切换Tab默认选中品牌
    private boolean brandSelected = true;

    public CompeteAnalysisAdapter(AbsSnWisdomActivity activity, List<ViewTypeBean> viewTypeList) {
        this.viewTypeList = viewTypeList;
        this.activity = activity;

        // The static field is overwritten by each constructed adapter and read by the item
        // decorations of both nested lists; 1dp becomes e.g. 3px on a 3.0 density screen.
        dividerHeight = Utility.dip2px(this.activity, 1.0f);
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields 0, so no other method is called with a position.
        return viewTypeList != null && !viewTypeList.isEmpty() ? viewTypeList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The codes 1, 2 and 3 must stay in step with the switch cases in onCreateViewHolder and
        // onBindViewHolder; any other bean falls to the platform default of 0.
        if (viewTypeList.get(position) instanceof BrandOverViewResult) {
            return 1;
        }
        if (viewTypeList.get(position) instanceof CoreTargetResult) {
            return 2;
        }
        if (viewTypeList.get(position) instanceof CompeteRankResult) {
            return 3;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switches on the type the holder was created with, so the cast matches the holder class
        // made in onCreateViewHolder.
        switch (holder.getItemViewType()) {
            case 1:
                ((OverviewHolder) holder).bindOverview((BrandOverViewResult) viewTypeList.get(position));
                break;
            case 2:
                ((CoreHolder) holder).bindCoreTarget((CoreTargetResult) viewTypeList.get(position));
                break;
            case 3:
                ((RankHolder) holder).bindRank((CompeteRankResult) viewTypeList.get(position));
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each card inflates against the parent without attaching, as RecyclerView requires.
        switch (viewType) {
            case 1:
                return new OverviewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_compete_analysis_overview, parent, false));
            case 2:
                return new CoreHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_compete_analysis_core_target, parent, false));
            case 3:
                return new RankHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_compete_analysis_rank, parent, false));
            default:
        }
        return null;
    }

    /**
     * Receives tab, config, type and see-more events from the ranking card and config clicks from
     * the core card.
     */
    public void setRankClickListener(OnRankClickListener rankClickListener) {
        this.rankClickListener = rankClickListener;
    }

    /**
     * Takes effect for rows built on the next bindCoreTarget call.
     */
    public void setCoreItemClickListener(CompeteBrandCoreAdapter.OnCoreItemClickListener coreItemClickListener) {
        this.coreItemClickListener = coreItemClickListener;
    }

    /**
     * Shown only when the ranking card binds, so callers need a rebind of that item for a new name
     * to appear.
     */
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    // 品牌概览reyclerHolder
    class OverviewHolder extends RecyclerView.ViewHolder {
        private final ImageView logoView;
        private final TextView brandNameView;
        private final TextView brandDeptView;
        private final TextView pageViewView;
        private final TextView pageViewRatioView;
        private final TextView visitorsView;
        private final TextView visitorsRatioView;
        private final TextView salesNumView;
        private final TextView salesNumRatioView;
        private final TextView salesMoneyView;
        private final TextView salesMoneyRatioView;
        private final LinearLayout cardContent;
        private final TextView cardErrorMsgView;

        /**
         * Looks up every overview view once per holder, so binding only sets text, images and
         * visibility.
         */
        OverviewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_logo);
            brandNameView = itemView.findViewById(R.id.tv_brand_name);
            brandDeptView = itemView.findViewById(R.id.tv_brand_dept);
            pageViewView = itemView.findViewById(R.id.tv_page_view);
            pageViewRatioView = itemView.findViewById(R.id.tv_page_view_ratio);
            visitorsView = itemView.findViewById(R.id.tv_visitors);
            visitorsRatioView = itemView.findViewById(R.id.tv_visitors_ratio);
            salesNumView = itemView.findViewById(R.id.tv_sales_num);
            salesNumRatioView = itemView.findViewById(R.id.tv_sales_num_ratio);
            salesMoneyView = itemView.findViewById(R.id.tv_sales_money);
            salesMoneyRatioView = itemView.findViewById(R.id.tv_sales_money_ratio);
            cardContent = itemView.findViewById(R.id.compete_card_content);
            cardErrorMsgView = itemView.findViewById(R.id.compete_card_error_msg);
        }

        /**
         * Picks one of four displays: flag "Y" with any field present shows the metrics; flag "Y"
         * with all ten fields empty, any other flag, or an empty flag each hide the content and
         * show a message. A null bean returns at once and leaves whatever a recycled holder showed
         * before.
         */
        void bindOverview(BrandOverViewResult brandOverViewResult) {
            if (brandOverViewResult == null) {
                return;
            }
            String flag = brandOverViewResult.getReturnFlag();
            String errorMsg = brandOverViewResult.getErrorMsg();

            // 对应竞品分析品牌概览接口返回"returnFlag":"x","errorMsg":"组件不可用",
            if (!TextUtils.isEmpty(errorMsg) && errorMsg.length() > 16) {
                // The same builder is passed to both StringUtils2 calls for any message longer
                // than 16 characters, and their combined result replaces errorMsg for all three
                // message branches below.
                StringBuilder builder = new StringBuilder();
                errorMsg = StringUtils2.appendTail(errorMsg, 15,
                        StringUtils2.appendHead(errorMsg, 0, 15, builder, ""), builder);
            }

            // Null and empty flags both take the final else branch, which falls back to the
            // generic error string rather than the no-data one.
            if (!TextUtils.isEmpty(flag)) {
                // 没有返回错误码返回正常数据，exp：returnFlag ="Y",errorMsg=""
                if ("Y".equals(brandOverViewResult.getReturnFlag())) {
                    // 显示正常数据
                    cardContent.setVisibility(View.VISIBLE);
                    // Content is made visible first so a holder recycled from an error state shows
                    // data again.
                    cardErrorMsgView.setVisibility(View.GONE);
                    // 数据全部为空
                    if (TextUtils.isEmpty(brandOverViewResult.getBrandNm()) && TextUtils.isEmpty(brandOverViewResult.getDeptNm())
                            && TextUtils.isEmpty(brandOverViewResult.getPvRank()) && TextUtils.isEmpty(brandOverViewResult.getPvRankTrd())
                            && TextUtils.isEmpty(brandOverViewResult.getUvRank()) && TextUtils.isEmpty(brandOverViewResult.getUvRankTrd())
                            && TextUtils.isEmpty(brandOverViewResult.getPayNumRank()) && TextUtils.isEmpty(brandOverViewResult.getPayNumRankTrd())
                            && TextUtils.isEmpty(brandOverViewResult.getPayAmntRank()) && TextUtils.isEmpty(brandOverViewResult.getPayAmntRankTrd())) {
                        // INVISIBLE rather than GONE keeps the card's space so the message sits
                        // over the same area; the server message wins over the no-data string when
                        // present.
                        cardContent.setVisibility(View.INVISIBLE);
                        cardErrorMsgView.setVisibility(View.VISIBLE);
                        cardErrorMsgView.setText(TextUtils.isEmpty(errorMsg) ? activity.getString(R.string.home_error_no_data) : errorMsg);
                    } else {
                        // The default drawable is shown while loading or when the picture URL
                        // gives nothing.
                        ImageLoadUtils.loadImage(activity, logoView, brandOverViewResult.getBrandPic(), R.drawable.ic_image_default);
                        brandNameView.setText(TextUtils.isEmpty(brandOverViewResult.getBrandNm()) ? "" : brandOverViewResult.getBrandNm());
                        brandDeptView.setText(!TextUtils.isEmpty(brandOverViewResult.getDeptNm()) ? brandOverViewResult.getDeptNm() : "");

                        // Each metric pairs a rank value with its trend, in the order page views,
                        // visitors, sales count, sales amount.
                        bindMetric(pageViewView, brandOverViewResult.getPvRank(), pageViewRatioView, brandOverViewResult.getPvRankTrd());
                        bindMetric(visitorsView, brandOverViewResult.getUvRank(), visitorsRatioView, brandOverViewResult.getUvRankTrd());
                        bindMetric(salesNumView, brandOverViewResult.getPayNumRank(), salesNumRatioView, brandOverViewResult.getPayNumRankTrd());
                        bindMetric(salesMoneyView, brandOverViewResult.getPayAmntRank(), salesMoneyRatioView, brandOverViewResult.getPayAmntRankTrd());
                    }
                } else {
                    // 返回错误码returnFlag 对应其它值，errorMsg对应相关错误提示
                    cardContent.setVisibility(View.INVISIBLE);
                    cardErrorMsgView.setVisibility(View.VISIBLE);
                    cardErrorMsgView.setText(TextUtils.isEmpty(errorMsg) ?
                            activity.getString(R.string.home_error_no_data) : errorMsg);
                }
            } else {
                // err catch error
                cardContent.setVisibility(View.INVISIBLE);
                cardErrorMsgView.setVisibility(View.VISIBLE);
                cardErrorMsgView.setText(TextUtils.isEmpty(errorMsg) ? activity.getString(R.string.home_error_msg) : errorMsg);
            }
        }

        /**
         * 设置页面值
         */
        void bindMetric(TextView tvMetric, String metric, TextView tvRatio, String ratio) {
            // Empty and the literal "unknown" both show "-"; any other text goes through
            // Utility.formatValue.
            if (!TextUtils.isEmpty(metric)) {
                if ("unknown".equals(metric)) {
                    tvMetric.setText("-");
                } else {
                    tvMetric.setText(Utility.formatValue(metric));
                }
            } else {
                tvMetric.setText("-");
            }

            // Trend handling: empty or "unknown" shows "-"; zero written as "0", "0.0" or "0.00",
            // or a value formatValue turns into empty text, shows the no-comparison string;
            // anything else shows its absolute text with a direction icon.
            if (!TextUtils.isEmpty(ratio)) {
                if ("unknown".equals(ratio)) {
                    tvRatio.setText("-");
                } else {
                    String metricTrd = Utility.formatValue(ratio);
                    // Zero is matched as exact text only, so a value such as "0.000" still reaches
                    // the icon branch as an upward trend.
                    if (!TextUtils.isEmpty(metricTrd) && !"0".equals(ratio) && !"0.00".equals(ratio) && !"0.0".equals(ratio)) {
                        // Every minus sign is removed for display, e.g. "-3.20%" shows as "3.20%"
                        // with the decrease icon and home_color_00c213, while "1.5%" keeps its
                        // text with the rise icon and home_color_ff523b.
                        tvRatio.setText(ratio.replace("-", ""));
                        boolean isUpwards = true;
                        if (ratio.contains("-")) {
                            isUpwards = false;
                        }

                        Drawable drawableDown = ContextCompat.getDrawable(activity, R.drawable.ic_kpi_decrease);
                        Drawable drawableUp = ContextCompat.getDrawable(activity, R.drawable.ic_kpi_rise);
                        // Both drawables are loaded on every bind and the unused one is discarded.
                        tvRatio.setCompoundDrawablesWithIntrinsicBounds(isUpwards ? drawableUp : drawableDown, null, null, null);

                        // The padding is in raw pixels, not dp.
                        tvRatio.setCompoundDrawablePadding(5);
                        tvRatio.setTextColor(isUpwards ? ContextCompat.getColor(activity, R.color.home_color_ff523b) :
                                ContextCompat.getColor(activity, R.color.home_color_00c213));
                    } else {
                        // Clears any icon, padding and colour left by a previous bind of this
                        // recycled view, which the earlier "-" branches do not reset.
                        tvRatio.setCompoundDrawables(null, null, null, null);
                        tvRatio.setCompoundDrawablePadding(0);
                        tvRatio.setTextColor(ContextCompat.getColor(activity, R.color.home_color_222222));
                        tvRatio.setText(activity.getString(R.string.home_error_no_fair));
                    }
                }
            } else {
                tvRatio.setText("-");
            }

            // Java's && binds tighter than ||, so this reads as "metric has a value or ratio has a
            // value"; only when both are empty or "unknown" is the trend view hidden, and the
            // metric view always stays visible.
            if ((!TextUtils.isEmpty(metric) && !"unknown".equals(metric))
                    || (!TextUtils.isEmpty(ratio)) && !"unknown".equals(ratio)) {
                tvMetric.setVisibility(View.VISIBLE);
                tvRatio.setVisibility(View.VISIBLE);
            } else {
                // 指标和环比都没有数据时隐藏环比
                tvMetric.setVisibility(View.VISIBLE);
                tvRatio.setVisibility(View.GONE);
            }
        }
    }

    // 品类核心指标reyclerHolder
    class CoreHolder extends RecyclerView.ViewHolder {
        private final TextView loadCoreView;
        private final RecyclerView coreRecycler;
        private final TextView configManagementView;

        /**
         * Holds the core-target card; the nested list, its divider and the config click are set up
         * once here so rebinding never stacks decorations or listeners.
         */
        CoreHolder(View itemView) {
            super(itemView);
            loadCoreView = itemView.findViewById(R.id.load_core_target);
            coreRecycler = itemView.findViewById(R.id.rv_core_target);
            configManagementView = itemView.findViewById(R.id.tv_config_management);

            // Nested scrolling is off and the list is unfocusable so it lays out at full height
            // and scrolls with the outer list instead of taking scroll or focus itself.
            coreRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            coreRecycler.setHasFixedSize(true);
            coreRecycler.setNestedScrollingEnabled(false);
            coreRecycler.setFocusable(false);
            coreRecycler.setFocusableInTouchMode(false);

            // 列表的divider
            coreRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Every row but the last gets a bottom gap of dividerHeight; e.g. with 4
                    // targets, positions 0 to 2 get the gap and position 3 gets none.
                    if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                        outRect.bottom = dividerHeight;
                    }
                }
            });

            // Reports the brandSelected value at click time, so it follows the latest ranking tab
            // even though this card has no tabs.
            configManagementView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rankClickListener != null) {
                        rankClickListener.onConfigClick(brandSelected);
                    }
                }
            });
        }

        /**
         * The return flag drives three states: null shows the generic error, empty string shows an
         * error message with an optional config prompt, and any other value treats the bean list
         * as data.
         */
        void bindCoreTarget(CoreTargetResult coreTargetResult) {
            if (coreTargetResult == null) {
                // A null result only shows the message; the list and config views keep their
                // previous visibility.
                loadCoreView.setVisibility(View.VISIBLE);
                loadCoreView.setText(activity.getString(R.string.home_error_msg));
                return;
            }
            // 本地抛错
            if (coreTargetResult.getReturnFlag() == null) {
                // Also leaves coreRecycler and configManagementView as a recycled holder last set
                // them.
                loadCoreView.setVisibility(View.VISIBLE);
                loadCoreView.setText(activity.getString(R.string.home_error_msg));
            } else if ("".equals(coreTargetResult.getReturnFlag())) {
                // An empty-string flag is the server-error state, so the list is hidden and the
                // message shown.
                coreRecycler.setVisibility(View.GONE);
                loadCoreView.setVisibility(View.VISIBLE);
                // Only error code "2006" brings up the config prompt, styled with bg_shape_config
                // and white text; every other code hides it.
                if ("2006".equals(coreTargetResult.getErrorCode())) {
                    configManagementView.setVisibility(View.VISIBLE);
                    configManagementView.setText(activity.getString(R.string.home_compete_config));
                    configManagementView.setBackgroundResource(R.drawable.bg_shape_config);
                    configManagementView.setTextColor(ContextCompat.getColor(activity, R.color.white));
                } else {
                    configManagementView.setVisibility(View.GONE);
                }

                // Messages over 16 characters pass through the same StringUtils2 head/tail rebuild
                // as the overview card; an empty message falls back to the no-data string.
                String errorMsg = coreTargetResult.getErrorMsg();
                if (!TextUtils.isEmpty(errorMsg)) {
                    if (errorMsg.length() > 16) {
                        StringBuilder builder = new StringBuilder();
                        errorMsg = StringUtils2.appendTail(errorMsg, 15,
                                StringUtils2.appendHead(errorMsg, 0, 15, builder, ""), builder);
                    }
                    loadCoreView.setText(errorMsg);
                } else {
                    loadCoreView.setText(activity.getString(R.string.home_error_no_data));
                }
            } else {
                // Any non-empty flag reaches here, so data display does not depend on the flag's
                // actual value.
                List<CoreTargetBean> coreTargetList = coreTargetResult.getBean();

                // The data state always shows the config view, restyled to the modify text and
                // normal background so a prior error styling does not persist.
                configManagementView.setVisibility(View.VISIBLE);
                configManagementView.setText(activity.getString(R.string.home_compete_config_mod));
                configManagementView.setBackgroundResource(R.drawable.bg_shape_config_normal);
                configManagementView.setTextColor(ContextCompat.getColor(activity, R.color.home_color_333333));

                if (coreTargetList != null && !coreTargetList.isEmpty()) {
                    coreRecycler.setVisibility(View.VISIBLE);
                    loadCoreView.setVisibility(View.GONE);
                    // A new adapter per bind takes the current bean list and
                    // coreItemClickListener.
                    coreRecycler.setAdapter(new CompeteBrandCoreAdapter(coreTargetResult.getBean(), coreItemClickListener));
                } else {
                    coreRecycler.setVisibility(View.GONE);
                    loadCoreView.setVisibility(View.VISIBLE);
                    loadCoreView.setText(activity.getString(R.string.home_error_no_data));
                }
            }
        }
    }

    // 品类/品牌排行reyclerHolder
    class RankHolder extends RecyclerView.ViewHolder implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
        private final ViewGroup titleBar;
        private final RadioGroup radioGroup;
        private final TextView titleView;
        private final TextView seeMoreView;
        private final TextView loadRankView;
        private final RecyclerView rankRecycler;
        private final LinearLayout typeContainer;
        private final TextView typeNameView;
        private final ImageView arrowView;
        private LinearLayout contentView;
        private LinearLayout errorView;
        private Button configButton;

        /**
         * Holds the ranking card; the holder itself listens to the tab group, the type selector
         * and "see more", registered once here.
         */
        RankHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_rank_title);
            radioGroup = itemView.findViewById(R.id.rg_rank_radio_group);
            titleBar = itemView.findViewById(R.id.lin_rank_title);
            seeMoreView = itemView.findViewById(R.id.tv_see_more);
            contentView = itemView.findViewById(R.id.lin_rank_content);
            errorView = itemView.findViewById(R.id.lin_rank_error);
            loadRankView = itemView.findViewById(R.id.load_rank);
            configButton = itemView.findViewById(R.id.btn_config);

            rankRecycler = itemView.findViewById(R.id.rv_rank);
            rankRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            rankRecycler.setHasFixedSize(true);
            rankRecycler.setNestedScrollingEnabled(false);
            rankRecycler.setFocusable(false);
            rankRecycler.setFocusableInTouchMode(false);

            // 列表的divider
            rankRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Same last-row rule as the core list: gaps go between rows only.
                    if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                        outRect.bottom = dividerHeight;
                    }
                }
            });

            typeContainer = itemView.findViewById(R.id.lin_rank_type);
            typeNameView = itemView.findViewById(R.id.tv_rank_type_name);
            arrowView = itemView.findViewById(R.id.iv_arrow);

            typeContainer.setOnClickListener(this);
            seeMoreView.setOnClickListener(this);
            radioGroup.setOnCheckedChangeListener(this);
        }

        /**
         * Order matters: tab and title are set from brandSelected before the error-code checks, so
         * both reflect the shared flag in every branch except a null bean.
         */
        void bindRank(CompeteRankResult competeRankResult) {
            if (competeRankResult == null) {
                errorView.setVisibility(View.VISIBLE);
                loadRankView.setText(activity.getString(R.string.home_error_msg));
                return;
            }
            // When the group's checked id differs, RadioGroup calls onCheckedChanged, which
            // rewrites brandSelected to the same value and forwards onRankTabChecked to the
            // listener.
            radioGroup.check(brandSelected ? R.id.rb_brand : R.id.rb_commodity);
            titleView.setText(brandSelected ? activity.getString(R.string.home_compete_brand) : activity.getString(R.string.home_compete_goods_name));

            typeNameView.setText(typeName);
            if (competeRankResult.getErrorCode() == null) {
                // A null error code is the local-failure case; title bar, content and config
                // button keep their previous visibility.
                errorView.setVisibility(View.VISIBLE);
                loadRankView.setText(activity.getString(R.string.home_error_msg));
            } else if ("2006".equals(competeRankResult.getErrorCode()) || "2007".equals(competeRankResult.getErrorCode())) {
                titleBar.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                loadRankView.setText(brandSelected ? activity.getString(R.string.home_compete_rank_tips_one) :
                        activity.getString(R.string.home_compete_rank_tips_two));

                configButton.setVisibility(View.VISIBLE);
                // A new listener is set on every bind and reads brandSelected when clicked, not
                // when bound.
                configButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (rankClickListener != null) {
                            rankClickListener.onConfigClick(brandSelected);
                        }
                    }
                });
            } else {
                // Any other non-null code counts as a result to show, so the title bar is restored
                // after a 2006/2007 state.
                titleBar.setVisibility(View.VISIBLE);

                List<CompeteRankBean> rankList = competeRankResult.getBean();

                if (rankList != null && !rankList.isEmpty()) {
                    contentView.setVisibility(View.VISIBLE);
                    errorView.setVisibility(View.GONE);

                    // brandSelected tells the rank adapter which tab's data it is showing.
                    rankRecycler.setAdapter(new CompeteRankAdapter(activity, rankList, brandSelected));

                    // "See more" appears only past five entries, e.g. 5 rows hide it and 6 rows
                    // show it.
                    if (rankList.size() <= 5) {
                        seeMoreView.setVisibility(View.GONE);
                    } else {
                        seeMoreView.setVisibility(View.VISIBLE);
                    }
                } else {
                    contentView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);

                    // Hides the button a 2006/2007 bind may have left visible.
                    configButton.setVisibility(View.GONE);

                    // An empty list falls back to the server message, rebuilt through StringUtils2
                    // when over 16 characters, or the no-data string.
                    String errorMsg = competeRankResult.getErrorMsg();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        if (errorMsg.length() > 16) {
                            StringBuilder builder = new StringBuilder();
                            errorMsg = StringUtils2.appendTail(errorMsg, 15,
                                    StringUtils2.appendHead(errorMsg, 0, 15, builder, ""), builder);
                        }
                        loadRankView.setText(errorMsg);
                    } else {
                        loadRankView.setText(activity.getString(R.string.home_error_no_data));
                    }
                }
            }
        }

        // Tab 监听
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // brandSelected is an adapter field, so the new tab is seen by every holder and by
            // later binds and config clicks.
            brandSelected = checkedId == R.id.rb_brand;

            if (rankClickListener != null) {
                rankClickListener.onRankTabChecked(group, checkedId);
            }
        }

        // 点击监听
        @Override
        public void onClick(View v) {
            // Clicks are dropped when no listener is set; "see more" is told apart by id, and any
            // other click here comes from the type selector.
            if (rankClickListener != null) {
                if (v.getId() == R.id.tv_see_more) {
                    rankClickListener.onSeeMoreClick();
                } else {
                    // Hands over the selector views and this card's adapter position so the
                    // listener can anchor a picker and update the name and arrow.
                    rankClickListener.onRankTypeClick(typeContainer, typeNameView, arrowView, getAdapterPosition());
                }
            }
        }
    }

    /**
     * Callback for the ranking card's tab, config, type selector and see-more actions, and for the
     * core card's config view.
     */
    public interface OnRankClickListener {

        /**
         * Called after brandSelected has been updated, with the group and newly checked id.
         */
        void onRankTabChecked(RadioGroup radioGroup, int checkedId);

        /**
         * The argument is the tab flag at click time, from either the core or the ranking card.
         */
        void onConfigClick(boolean brandSelected);

        /**
         * The position is getAdapterPosition of the ranking holder.
         */
        void onRankTypeClick(ViewGroup typeContainer, TextView typeNameView, ImageView arrowView, int position);

        void onSeeMoreClick();

    }
}
