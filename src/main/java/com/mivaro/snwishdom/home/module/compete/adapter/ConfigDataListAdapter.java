/*
 * Binds a list of result objects, each a CompeteResult or a MonitorResult, into cards. Each card
 * shows a nested list of brand or goods rows, an empty state or an error state. category decides
 * the wording of the "more" link and, by containing "Brand" or "Goods", whether a card's content
 * is bound at all. The result type picks configType "1" or "2" for the nested ConfigDetailAdapter.
 * The QueryBean's returnFlag and dataList then choose which of the three states a card shows. The
 * click listener and CommonConditionBean come in through setters and are handed on: the listener
 * to each nested adapter at bind time, the bean to ConfigDetailActivity when the more link is
 * tapped.
 */
package com.mivaro.snwishdom.home.module.compete.adapter;

import common.util.text.helper.StringUtils2;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.compete.bean.BrandOrGoodsBean;
import com.mivaro.snwishdom.home.module.compete.bean.CommonConditionBean;
import com.mivaro.snwishdom.home.module.compete.bean.CompeteResult;
import com.mivaro.snwishdom.home.module.compete.bean.MonitorResult;
import com.mivaro.snwishdom.home.module.compete.bean.QueryBean;
import com.mivaro.snwishdom.home.module.compete.ui.ConfigDetailActivity;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import java.util.List;

public class ConfigDataListAdapter extends RecyclerView.Adapter {
    /**
     * Besides onBindViewHolder, the inner ViewHolder constructor reads this for colours, inflation
     * and dip conversion.
     */
    Context context;
    private List<Object> items;
    /**
     * Only read when the more link is tapped; it is sent as the commonConditionBean extra.
     */
    CommonConditionBean commonConditionBean;

    /**
     * Captured by each nested ConfigDetailAdapter when its card is bound.
     */
    private ConfigDetailAdapter.OnConfigClickListener configClickListener;
    /**
     * Matched by substring, so values such as "xBrand" or "BrandList" count as Brand. It is also
     * forwarded to each nested adapter and sent as the type extra. Must be non-null, since
     * contains is called on it for every bind.
     */
    String category;

    public ConfigDataListAdapter(Context context, List<Object> items, String category) {
        this.items = items;
        this.context = context;
        this.category = category;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before data arrives;
        // onBindViewHolder is then never reached, which is why it does not null-check items.
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Brand is tested first, so a category containing both words is treated as Brand. A
        // category with neither leaves the more text unset and binds no card content.
        if (category.contains("Brand")) {
            viewHolder.moreView.setText("查看更多品牌");
        } else if (category.contains("Goods")) {
            viewHolder.moreView.setText("查看更多商品");
        }

        if (category.contains("Brand")) {
            // Items that are neither CompeteResult nor MonitorResult bind nothing here, so a
            // recycled holder keeps the list and loading state of its previous item.
            if (items.get(position) instanceof CompeteResult) {
                viewHolder.indexView.setText("");
                CompeteResult competeResultData = (CompeteResult) items.get(position);
                if (competeResultData == null) {

                    viewHolder.listView.setVisibility(View.GONE);
                    viewHolder.loadingView.setFailMessage(context.getString(R.string.home_error_msg));
                    viewHolder.loadingView.showError();

                    return;
                }
                // A missing QueryBean shows the generic error and returns at once. That early
                // return also skips the more-link visibility and click setup at the end of the
                // method, so those keep whatever a previous bind of this holder set.
                QueryBean queryBean = competeResultData.getQuery();
                if (queryBean == null) {

                    viewHolder.listView.setVisibility(View.GONE);
                    viewHolder.loadingView.setFailMessage(context.getString(R.string.home_error_msg));
                    viewHolder.loadingView.showError();

                    return;
                }
                String errorMsg = queryBean.getErrorMsg();
                // Messages longer than 16 characters are rebuilt through the two StringUtils2
                // helpers with one shared StringBuilder and a split at index 15. The inner
                // appendRange call is evaluated first and its result is passed into appendRest.
                // Null, empty or shorter messages pass through unchanged.
                if (!TextUtils.isEmpty(errorMsg) && errorMsg.length() > 16) {
                    StringBuilder stringBuilder = new StringBuilder();
                    errorMsg = StringUtils2.appendRest(errorMsg, 15, StringUtils2.appendRange(errorMsg, 0, 15, stringBuilder, ""), stringBuilder);
                }

                // Only the exact flag "Y" counts as success. The constant-first equals means a
                // null flag also falls to the error branch instead of throwing.
                if (("Y").equals(queryBean.getReturnFlag())) {// Y： 业务成功
                    List<BrandOrGoodsBean> brandOrGoodsData = queryBean.getDataList();
                    if (brandOrGoodsData != null && !(brandOrGoodsData.isEmpty())) {

                        viewHolder.listView.setVisibility(View.VISIBLE);
                        viewHolder.loadingView.setVisibility(View.GONE);
                        viewHolder.loadingView.hideAll();

                        // A fresh nested adapter is built on every bind, reading
                        // configClickListener now. "1" marks CompeteResult cards, which the nested
                        // adapter shows with the command and focus views.
                        viewHolder.listView.setAdapter(new ConfigDetailAdapter(context, brandOrGoodsData, category, "1", configClickListener));
                    } else {
                        // A successful response whose dataList is null or empty shows the loading
                        // view's no-more state instead of an empty list.
                        viewHolder.listView.setVisibility(View.GONE);
                        viewHolder.loadingView.setVisibility(View.VISIBLE);
                        viewHolder.loadingView.showNotMore();
                    }
                } else {// 不为Y：异常或无数据，错误信息过长时截取显示

                    viewHolder.listView.setVisibility(View.GONE);
                    // The possibly shortened server message is shown when present; otherwise the
                    // no-data string is used. For example, flag "N" with a null errorMsg shows
                    // home_error_no_data.
                    viewHolder.loadingView.setFailMessage(TextUtils.isEmpty(errorMsg) ? context.getString(R.string.home_error_no_data) : errorMsg);
                    viewHolder.loadingView.showError();

                }
            } else if (items.get(position) instanceof MonitorResult) {
                // Same steps as the CompeteResult branch above; only the configType passed to the
                // nested adapter differs.
                viewHolder.indexView.setText("");
                MonitorResult monitorResultData = (MonitorResult) items.get(position);
                if (monitorResultData == null) {

                    viewHolder.listView.setVisibility(View.GONE);
                    viewHolder.loadingView.setFailMessage(context.getString(R.string.home_error_msg));
                    viewHolder.loadingView.showError();

                    return;
                }
                QueryBean queryBean = monitorResultData.getQuery();
                if (queryBean == null) {

                    viewHolder.listView.setVisibility(View.GONE);
                    viewHolder.loadingView.setFailMessage(context.getString(R.string.home_error_msg));
                    viewHolder.loadingView.showError();

                    return;
                }
                String errorMsg = queryBean.getErrorMsg();
                if (!TextUtils.isEmpty(errorMsg) && errorMsg.length() > 16) {
                    StringBuilder stringBuilder = new StringBuilder();
                    errorMsg = StringUtils2.appendRest(errorMsg, 15, StringUtils2.appendRange(errorMsg, 0, 15, stringBuilder, ""), stringBuilder);
                }

                if (("Y").equals(queryBean.getReturnFlag())) {// Y： 业务成功
                    List<BrandOrGoodsBean> brandOrGoodsData = monitorResultData.getQuery().getDataList();
                    if (brandOrGoodsData != null && !(brandOrGoodsData.isEmpty())) {

                        viewHolder.listView.setVisibility(View.VISIBLE);
                        viewHolder.loadingView.setVisibility(View.GONE);
                        viewHolder.loadingView.hideAll();

                        // Monitor cards pass "2", so the nested adapter shows the monitor and
                        // unfocus views instead of command and focus.
                        viewHolder.listView.setAdapter(new ConfigDetailAdapter(context, brandOrGoodsData, category, "2", configClickListener));
                    } else {

                        viewHolder.listView.setVisibility(View.GONE);
                        viewHolder.loadingView.setVisibility(View.VISIBLE);
                        viewHolder.loadingView.showNotMore();

                    }
                } else {// 不为Y：异常或无数据，错误信息过长时截取显示

                    viewHolder.listView.setVisibility(View.GONE);
                    viewHolder.loadingView.setFailMessage(TextUtils.isEmpty(errorMsg) ? context.getString(R.string.home_error_no_data) : errorMsg);
                    viewHolder.loadingView.showError();

                }
            }

        } else if (category.contains("Goods")) {
            // Repeats the Brand branch step for step. category still carries "Goods" into the
            // nested adapter, which makes it choose the goods row layout.
            if (items.get(position) instanceof CompeteResult) {
                viewHolder.indexView.setText("");
                CompeteResult competeResultData = (CompeteResult) items.get(position);
                if (competeResultData == null) {

                    viewHolder.listView.setVisibility(View.GONE);
                    viewHolder.loadingView.setFailMessage(context.getString(R.string.home_error_msg));
                    viewHolder.loadingView.showError();

                    return;
                }
                QueryBean queryBean = competeResultData.getQuery();
                if (queryBean == null) {

                    viewHolder.listView.setVisibility(View.GONE);
                    viewHolder.loadingView.setFailMessage(context.getString(R.string.home_error_msg));
                    viewHolder.loadingView.showError();

                    return;
                }
                String errorMsg = queryBean.getErrorMsg();
                if (!TextUtils.isEmpty(errorMsg) && errorMsg.length() > 16) {
                    StringBuilder stringBuilder = new StringBuilder();
                    errorMsg = StringUtils2.appendRest(errorMsg, 15, StringUtils2.appendRange(errorMsg, 0, 15, stringBuilder, ""), stringBuilder);
                }

                if (("Y").equals(queryBean.getReturnFlag())) {// Y： 业务成功
                    List<BrandOrGoodsBean> brandOrGoodsData = queryBean.getDataList();
                    if (brandOrGoodsData != null && !(brandOrGoodsData.isEmpty())) {

                        viewHolder.listView.setVisibility(View.VISIBLE);
                        viewHolder.loadingView.setVisibility(View.GONE);
                        viewHolder.loadingView.hideAll();

                        viewHolder.listView.setAdapter(new ConfigDetailAdapter(context, brandOrGoodsData, category, "1", configClickListener));
                    } else {
                        viewHolder.listView.setVisibility(View.GONE);
                        viewHolder.loadingView.setVisibility(View.VISIBLE);
                        viewHolder.loadingView.showNotMore();
                    }
                } else {// 不为Y：异常或无数据，错误信息过长时截取显示

                    viewHolder.listView.setVisibility(View.GONE);
                    viewHolder.loadingView.setFailMessage(TextUtils.isEmpty(errorMsg) ? context.getString(R.string.home_error_no_data) : errorMsg);
                    viewHolder.loadingView.showError();

                }
            } else if (items.get(position) instanceof MonitorResult) {
                viewHolder.indexView.setText("");
                MonitorResult monitorResultData = (MonitorResult) items.get(position);
                if (monitorResultData == null) {

                    viewHolder.listView.setVisibility(View.GONE);
                    viewHolder.loadingView.setFailMessage(context.getString(R.string.home_error_msg));
                    viewHolder.loadingView.showError();

                    return;
                }
                QueryBean queryBean = monitorResultData.getQuery();
                if (queryBean == null) {

                    viewHolder.listView.setVisibility(View.GONE);
                    viewHolder.loadingView.setFailMessage(context.getString(R.string.home_error_msg));
                    viewHolder.loadingView.showError();

                    return;
                }
                String errorMsg = queryBean.getErrorMsg();
                if (!TextUtils.isEmpty(errorMsg) && errorMsg.length() > 16) {
                    StringBuilder stringBuilder = new StringBuilder();
                    errorMsg = StringUtils2.appendRest(errorMsg, 15, StringUtils2.appendRange(errorMsg, 0, 15, stringBuilder, ""), stringBuilder);
                }

                if (("Y").equals(queryBean.getReturnFlag())) {// Y： 业务成功
                    List<BrandOrGoodsBean> brandOrGoodsData = monitorResultData.getQuery().getDataList();
                    if (brandOrGoodsData != null && !(brandOrGoodsData.isEmpty())) {

                        viewHolder.listView.setVisibility(View.VISIBLE);
                        viewHolder.loadingView.setVisibility(View.GONE);
                        viewHolder.loadingView.hideAll();

                        viewHolder.listView.setAdapter(new ConfigDetailAdapter(context, brandOrGoodsData, category, "2", configClickListener));
                    } else {

                        viewHolder.listView.setVisibility(View.GONE);
                        viewHolder.loadingView.setVisibility(View.VISIBLE);
                        viewHolder.loadingView.showNotMore();

                    }
                } else {// 不为Y：异常或无数据，错误信息过长时截取显示

                    viewHolder.listView.setVisibility(View.GONE);
                    viewHolder.loadingView.setFailMessage(TextUtils.isEmpty(errorMsg) ? context.getString(R.string.home_error_no_data) : errorMsg);
                    viewHolder.loadingView.showError();

                }
            }
        }

        // Under a Brand category only the first card keeps its more link; otherwise every card
        // shows it. For example, position 1 with "xBrand" hides the link, while position 1 with a
        // Goods category keeps it visible.
        if (position > 0 && category.contains("Brand"))
            viewHolder.moreView.setVisibility(View.GONE);
        else
            viewHolder.moreView.setVisibility(View.VISIBLE);
        // The listener captures the bind-time position and category but reads commonConditionBean
        // only when tapped, so a bean set after binding is still sent.
        viewHolder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ConfigDetailActivity.class);
                // The extra follows the card's index, not the item's class: position 0 sends "1"
                // and every later position sends "2".
                if (position > 0) {
                    intent.putExtra("config", "2");// 监控配置
                } else {
                    intent.putExtra("config", "1");// 指定配置
                }
                intent.putExtra("type", category);
                intent.putExtra("commonConditionBean", commonConditionBean);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the item Layout
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // adding it; RecyclerView attaches the row itself.
        View v = layoutInflater.inflate(R.layout.config_list_item_data, parent, false);

        return new ViewHolder(v);
    }


    /**
     * A non-static inner class, because its constructor uses the adapter's context field; the
     * adapter must hold a non-null context before any holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView indexView;
        private RecyclerView listView;
        private TextView moreView;
        /**
         * This initializer runs after super(itemView) returns and before the constructor body, so
         * itemView is already set and loadingView is usable in every step below.
         */
        private OpenplatFormLoadingView loadingView = (OpenplatFormLoadingView) itemView.findViewById(R.id.load_rank);

        public ViewHolder(View itemView) {
            super(itemView);
            indexView = (TextView) itemView.findViewById(R.id.tv_top_index);
            listView = (RecyclerView) itemView.findViewById(R.id.recycle_list_view);
            moreView = (TextView) itemView.findViewById(R.id.tv_more);

            // Each holder gets its own vertical layout manager once; binds only swap the nested
            // list's adapter.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(itemView.getContext());
            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

            listView.setLayoutManager(mLayoutManager);

            // The loading view's three state frames are looked up by id inside it, and all are
            // given the same white background.
            FrameLayout flLoading = (FrameLayout) loadingView.findViewById(R.id.fl_loading);
            FrameLayout flError = (FrameLayout) loadingView.findViewById(R.id.fl_error);
            FrameLayout flNoMore = (FrameLayout) loadingView.findViewById(R.id.fl_not_more);
            flLoading.setBackgroundColor(ContextCompat.getColor(context, R.color.home_color_ffffff));
            flError.setBackgroundColor(ContextCompat.getColor(context, R.color.home_color_ffffff));
            flNoMore.setBackgroundColor(ContextCompat.getColor(context, R.color.home_color_ffffff));

            LinearLayout layoutNoMoreData = (LinearLayout) flNoMore.findViewById(R.id.layout_empty_auth_data);
            // The no-data icon is taken as the first child of layout_empty_auth_data, and its
            // drawable is replaced.
            ImageView imageviewNoMoreData = (ImageView) layoutNoMoreData.getChildAt(0);
            imageviewNoMoreData.setImageResource(R.drawable.ic_error_no_data);

            // The default error content is removed before a config-specific error layout is
            // installed. That layout is inflated with a null parent, so no parent layout params
            // are applied to its root.
            flError.removeAllViews();
            loadingView.setErrorView(LayoutInflater.from(context).inflate(R.layout.layout_analysis_config_error, null));

            // The margins go on the icon's parent layout, and only when that parent is laid out by
            // a LinearLayout. The icon block is pulled up by 100dp with 20dp below it, and
            // requestLayout asks for a pass that applies them.
            ViewGroup.LayoutParams layoutParam = ((ViewGroup) imageviewNoMoreData.getParent()).getLayoutParams();
            if (layoutParam instanceof LinearLayout.LayoutParams) {

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutParam;
                layoutParams.topMargin = Utility.dip2px(context, -100.0F);
                layoutParams.bottomMargin = Utility.dip2px(context, 20.0F);
            }
            imageviewNoMoreData.requestLayout();
            // Defaults for a new holder; binding replaces the fail message with the server text or
            // the no-data string.
            loadingView.setNoMoreMessage(context.getString(R.string.home_error_no_data));
            loadingView.setFailMessage(context.getString(R.string.home_error_msg));

        }

    }

    /**
     * Cards already bound keep the listener their nested adapter was built with; only later binds
     * see a new one.
     */
    public void setConfigClickListener(ConfigDetailAdapter.OnConfigClickListener configClickListener) {
        this.configClickListener = configClickListener;
    }

    /**
     * If this is never called, the more link sends a null commonConditionBean extra.
     */
    public void setCommonConditionBean(CommonConditionBean commonConditionBean) {
        this.commonConditionBean = commonConditionBean;
    }

}
