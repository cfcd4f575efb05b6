/*
 * Drives the loss screen's outer list, whose items are a mix of LossOverViewBean, LossGoodsBean
 * and LossCustomerBean objects told apart by instanceof. getItemViewType maps them to types 1, 2
 * and 3, and onCreateViewHolder and onBindViewHolder switch on the same numbers to inflate and
 * fill the overview, goods or customer card. The goods and customer cards each host a nested
 * RecyclerView. On every bind it gets a new CompeteLossGoodsAdapter or CompeteCustomersLossAdapter
 * in "overview" mode, which shows at most five rows. State names and listeners sit in fields set
 * through the setters and are read when cards bind or are tapped, so set them before the data is
 * bound.
 */
package com.mivaro.snwishdom.home.module.compete.adapter;

import common.util.text.helper.StringUtils2;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.compete.bean.CompeteCustomerListBean;
import com.mivaro.snwishdom.home.module.compete.bean.CompeteRankBean;
import com.mivaro.snwishdom.home.module.compete.bean.LossCustomerBean;
import com.mivaro.snwishdom.home.module.compete.bean.LossGoodsBean;
import com.mivaro.snwishdom.home.module.compete.bean.LossOverViewBean;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import java.util.List;

/**
 * 流失Adapter
 */
public class CompeteLossAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so every instance shares it and each new adapter overwrites it. The nested lists'
     * item decorations read it whenever they lay out rows.
     */
    private static int itemSpacing;
    /**
     * Held by reference. Each element's class alone decides which card it becomes.
     */
    private List<Object> items;
    private Activity activity;
    /**
     * Label text for the customer card's selector, and below it for the goods card's selector.
     * Both are written into the cards only on bind, so a later change needs a notify call to show.
     */
    private String customerStateName;
    private String goodsStateName;
    /**
     * Receives selector and more-link taps from the goods and customer cards. While null, those
     * taps do nothing.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Passed into each CompeteLossGoodsAdapter the goods card builds, so it must be set before
     * that card binds to reach the nested rows.
     */
    private CompeteLossGoodsAdapter.OnMoreIvClickListener moreIvClickListener;

    public CompeteLossAdapter(Activity activity, List<Object> items) {
        this.items = items;
        this.activity = activity;
        // 1dp converted to pixels for the current screen density.
        itemSpacing = Utility.dip2px(this.activity, 1.0F);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // A null or empty list gives zero cards.
        if (items != null && !items.isEmpty()) {
            count = items.size();
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // These type numbers must match the cases in onCreateViewHolder and onBindViewHolder.
        if (items.get(position) instanceof LossOverViewBean) {
            return 1;
        } else if (items.get(position) instanceof LossGoodsBean) {
            return 2;
        } else if (items.get(position) instanceof LossCustomerBean) {
            return 3;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type picks the cast, so each item is bound by the holder class
        // inflated for it.
        switch (holder.getItemViewType()) {
            case 1:
                ((OverviewHolder) holder).bind((LossOverViewBean) items.get(position));
                break;
            case 2:
                ((LossGoodsHolder) holder).bind((LossGoodsBean) items.get(position));
                break;
            case 3:
                ((LossCustomerHolder) holder).bind((LossCustomerBean) items.get(position));
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type inflates its own card layout without attaching it, because RecyclerView adds
        // the view itself.
        switch (viewType) {
            case 1:
                return new OverviewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_compete_loss_overview, parent, false));
            case 2:
                return new LossGoodsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_compete_loss_goods, parent, false));
            case 3:
                return new LossCustomerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_compete_loss_customer, parent, false));
            default:
                return null;

        }
    }

    public void setCustomerStateName(String customerStateName) {
        this.customerStateName = customerStateName;
    }

    public void setGoodsStateName(String goodsStateName) {
        this.goodsStateName = goodsStateName;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMoreIvClickListener(CompeteLossGoodsAdapter.OnMoreIvClickListener moreIvClickListener) {
        this.moreIvClickListener = moreIvClickListener;
    }

    /**
     * The selector callbacks pass the card's selector layout, label and arrow views along with the
     * card's adapter position; the more callbacks pass only the position. The customer card raises
     * onStateTypeClick and onMoreClick, and the goods card raises onCustomersTypeClick and
     * onSeeMoreClick.
     */
    public interface OnItemClickListener {
        void onStateTypeClick(ViewGroup viewGroup, TextView textView, ImageView imageView, int position);

        void onMoreClick(int position);

        void onCustomersTypeClick(ViewGroup viewGroup, TextView textView, ImageView imageView, int position);

        void onSeeMoreClick(int position);
    }

    /**
     * 概览
     */
    class OverviewHolder extends RecyclerView.ViewHolder {
        private TextView goodsVisitorsNumText;
        private TextView addCustomersNumText;
        private TextView purchaseRateText;
        private TextView subscribersNumText;
        private TextView orderRateText;
        private TextView flowingCustomersNumText;
        private TextView flowRateText;
        private TextView lossAmountText;

        OverviewHolder(View view) {
            super(view);
            goodsVisitorsNumText = (TextView) view.findViewById(R.id.tv_goods_visitors_num);
            addCustomersNumText = (TextView) view.findViewById(R.id.tv_add_customers_num);
            purchaseRateText = (TextView) view.findViewById(R.id.tv_purchase_rate);
            subscribersNumText = (TextView) view.findViewById(R.id.tv_subscribers_num);
            orderRateText = (TextView) view.findViewById(R.id.tv_order_rate);
            flowingCustomersNumText = (TextView) view.findViewById(R.id.tv_flowing_customers_num);
            flowRateText = (TextView) view.findViewById(R.id.tv_flow_rate);
            lossAmountText = (TextView) view.findViewById(R.id.tv_loss_amount);
        }

        /**
         * A null bean leaves whatever text the recycled card showed before. Otherwise every figure
         * goes through Utility.formatValue.
         */
        void bind(LossOverViewBean overViewBean) {
            if (overViewBean == null) return;
            goodsVisitorsNumText.setText(Utility.formatValue(overViewBean.getProductUv()));
            addCustomersNumText.setText(Utility.formatValue(overViewBean.getCartCustNum()));
            purchaseRateText.setText(Utility.formatValue(overViewBean.getCartBuyRate()));
            subscribersNumText.setText(Utility.formatValue(overViewBean.getOrderCustNum()));
            orderRateText.setText(Utility.formatValue(overViewBean.getUvOrderRate()));
            flowingCustomersNumText.setText(Utility.formatValue(overViewBean.getLostUvNum()));
            flowRateText.setText(Utility.formatValue(overViewBean.getLostUvRate()));
            lossAmountText.setText(Utility.formatValue(overViewBean.getLostUvAmnt()));
        }
    }

    /**
     * 流失商品
     */
    class LossGoodsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView loadRankText;
        private TextView seeMoreText;
        private RecyclerView rankList;
        private TextView customersTypeNameText;
        private ImageView arrowImage;
        private LinearLayout customersTypeLayout;

        public LossGoodsHolder(View view) {
            super(view);
            loadRankText = (TextView) view.findViewById(R.id.load_rank);
            seeMoreText = (TextView) view.findViewById(R.id.tv_see_more);
            rankList = (RecyclerView) view.findViewById(R.id.rv_rank);
            // The nested list uses a vertical linear layout with fixed size, nested scrolling off
            // and no focus, so scrolling and focus stay with the outer list.
            rankList.setLayoutManager(new LinearLayoutManager(view.getContext()));
            rankList.setHasFixedSize(true);
            rankList.setNestedScrollingEnabled(false);
            rankList.setFocusable(false);
            rankList.setFocusableInTouchMode(false);
            rankList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Adds the gap below every row except the last: five rows get four gaps and no
                    // space at the end.
                    if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                        outRect.bottom = itemSpacing;
                    }
                }
            });
            customersTypeNameText = (TextView) view.findViewById(R.id.tv_customers_type_name);
            arrowImage = (ImageView) view.findViewById(R.id.iv_arrow);
            customersTypeLayout = (LinearLayout) view.findViewById(R.id.lin_customers_type);
            // The holder itself listens to both the selector and the see-more link, and onClick
            // tells them apart by view id.
            customersTypeLayout.setOnClickListener(this);
            seeMoreText.setOnClickListener(this);

        }

        void bind(LossGoodsBean lossGoodsBean) {
            // A null bean shows the generic error text and returns before the selector label is
            // set.
            if (lossGoodsBean == null) {
                rankList.setVisibility(View.GONE);
                loadRankText.setVisibility(View.VISIBLE);
                loadRankText.setText(activity.getString(R.string.home_error_msg));
                return;
            }
            // Label text comes from goodsStateName as it stands at bind time.
            customersTypeNameText.setText(goodsStateName);
            // A null return flag counts as a failed load and shows the generic error, whatever the
            // data list holds.
            if (lossGoodsBean.getReturnFlag() == null) {
                rankList.setVisibility(View.GONE);
                loadRankText.setVisibility(View.VISIBLE);
                loadRankText.setText(activity.getString(R.string.home_error_msg));
            } else {
                List<CompeteRankBean> list = lossGoodsBean.getDataList();
                // When there are no rows, the bean's own error message is shown if it has one, and
                // the no-data text otherwise.
                if (list == null || list.isEmpty()) {
                    rankList.setVisibility(View.GONE);
                    loadRankText.setVisibility(View.VISIBLE);
                    String msg = lossGoodsBean.getErrorMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        // 15个汉字以内
                        if (msg.length() > 16) {
                            // Only messages longer than 16 characters are rebuilt through
                            // StringUtils2 with 15 as the split point. A message of exactly 16
                            // characters is shown unchanged.
                            StringBuilder sb = new StringBuilder();
                            msg = StringUtils2.appendFrom(msg, 15, StringUtils2.appendRange(msg, 0, 15, sb,
                                    ""), sb);
                        }
                        loadRankText.setText(msg);
                    } else {
                        loadRankText.setText(activity.getString(R.string.home_error_no_data));
                    }
                } else {
                    rankList.setVisibility(View.VISIBLE);
                    loadRankText.setVisibility(View.GONE);
                    // A new nested adapter is built on every bind, so it uses the list and the
                    // more-icon listener in place at that moment. "overview" limits it to five
                    // rows.
                    rankList.setAdapter(new CompeteLossGoodsAdapter(activity, list, moreIvClickListener, "overview"));
                    // The see-more link appears only when rows exist beyond the five shown: 6
                    // items show it and 5 hide it.
                    if (list.size() <= 5) {
                        seeMoreText.setVisibility(View.GONE);
                    } else {
                        seeMoreText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The card's adapter position is read at tap time rather than stored at bind. Nothing
            // is sent while no listener is set.
            if (v.getId() == R.id.lin_customers_type) {
                if (itemClickListener != null) {
                    itemClickListener.onCustomersTypeClick(customersTypeLayout, customersTypeNameText, arrowImage, getAdapterPosition());
                }
            } else if (v.getId() == R.id.tv_see_more) {
                if (itemClickListener != null) {
                    itemClickListener.onSeeMoreClick(getAdapterPosition());
                }
            }
        }
    }

    /**
     * 流失客户
     */
    class LossCustomerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView loadRankText;
        private TextView moreText;
        private RecyclerView rankList;
        private TextView stateTypeNameText;
        private ImageView arrowImage;
        private LinearLayout stateTypeLayout;

        public LossCustomerHolder(View view) {
            super(view);
            loadRankText = (TextView) view.findViewById(R.id.load_rank);
            moreText = (TextView) view.findViewById(R.id.tv_more);
            rankList = (RecyclerView) view.findViewById(R.id.rv_rank);
            rankList.setLayoutManager(new LinearLayoutManager(view.getContext()));
            rankList.setHasFixedSize(true);
            rankList.setNestedScrollingEnabled(false);
            rankList.setFocusable(false);
            rankList.setFocusableInTouchMode(false);
            rankList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                        outRect.bottom = itemSpacing;
                    }
                }
            });
            // This card's selector and more link use their own ids (lin_state_type,
            // tv_sub_state_type_name, tv_more), and onClick checks those.
            stateTypeNameText = (TextView) view.findViewById(R.id.tv_sub_state_type_name);
            arrowImage = (ImageView) view.findViewById(R.id.iv_arrow);
            stateTypeLayout = (LinearLayout) view.findViewById(R.id.lin_state_type);
            stateTypeLayout.setOnClickListener(this);
            moreText.setOnClickListener(this);
        }

        /**
         * Same branching as the goods card: a null bean, a null return flag, an empty list with an
         * error or no-data text, or the nested list.
         */
        void bind(LossCustomerBean lossCustomerBean) {
            if (lossCustomerBean == null) {
                rankList.setVisibility(View.GONE);
                loadRankText.setVisibility(View.VISIBLE);
                loadRankText.setText(activity.getString(R.string.home_error_msg));
                return;
            }
            // Label text comes from customerStateName as it stands at bind time.
            stateTypeNameText.setText(customerStateName);
            if (lossCustomerBean.getReturnFlag() == null) {
                rankList.setVisibility(View.GONE);
                loadRankText.setVisibility(View.VISIBLE);
                loadRankText.setText(activity.getString(R.string.home_error_msg));
            } else {
                List<CompeteCustomerListBean> list = lossCustomerBean.getDataList();
                if (list == null || list.isEmpty()) {
                    rankList.setVisibility(View.GONE);
                    loadRankText.setVisibility(View.VISIBLE);
                    String msg = lossCustomerBean.getErrorMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        // 15个汉字以内
                        if (msg.length() > 16) {
                            // Same rule as the goods card: only messages longer than 16 characters
                            // go through StringUtils2, with split point 15.
                            StringBuilder sb = new StringBuilder();
                            msg = StringUtils2.appendFrom(msg, 15, StringUtils2.appendRange(msg, 0, 15, sb,
                                    ""), sb);
                        }
                        loadRankText.setText(msg);
                    } else {
                        loadRankText.setText(activity.getString(R.string.home_error_no_data));
                    }
                } else {
                    rankList.setVisibility(View.VISIBLE);
                    loadRankText.setVisibility(View.GONE);
                    // CompeteCustomersLossAdapter takes no click listener, so the customer rows
                    // themselves raise no callbacks.
                    rankList.setAdapter(new CompeteCustomersLossAdapter(activity, list, "overview"));
                    // The more link shows only above five rows, matching the nested adapter's
                    // five-row limit.
                    if (list.size() <= 5) {
                        moreText.setVisibility(View.GONE);
                    } else {
                        moreText.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Selector taps go to onStateTypeClick and the more link goes to onMoreClick, each
            // with the position read at tap time.
            if (v.getId() == R.id.lin_state_type) {
                if (itemClickListener != null) {
                    itemClickListener.onStateTypeClick(stateTypeLayout, stateTypeNameText, arrowImage, getAdapterPosition());
                }
            } else if (v.getId() == R.id.tv_more) {
                if (itemClickListener != null) {
                    itemClickListener.onMoreClick(getAdapterPosition());
                }
            }
        }
    }

}
