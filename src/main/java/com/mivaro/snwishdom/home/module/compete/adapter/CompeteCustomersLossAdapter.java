/*
 * Shows a ranked list of CompeteCustomerListBean rows, each with a rank badge, goods name, value,
 * brand name and a loaded picture. The type string sets the row count: "detail" shows every row,
 * and any other value shows at most the first five. CompeteLossAdapter creates it with "overview"
 * inside its customer card, and that card shows its own more link once the list has more than five
 * items.
 */
package com.mivaro.snwishdom.home.module.compete.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.snaroundseller.imageloader.ImageLoadUtils;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.compete.bean.CompeteCustomerListBean;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import java.util.List;

/**
 * 流失客户数量Adapter
 *
 */
public class CompeteCustomersLossAdapter extends RecyclerView.Adapter {
    private Activity activity;
    /**
     * Held by reference, not copied, and read again on every count and bind. Changes to the list
     * need a notify call before they appear.
     */
    private List<CompeteCustomerListBean> customers;
    private String type;

    public CompeteCustomersLossAdapter(Activity activity, List<CompeteCustomerListBean> customers, String type) {
        this.activity = activity;
        this.customers = customers;
        Utility.dip2px(this.activity, 24.0F);
        this.type = type;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // Detail mode counts the whole list. Any other mode caps the count: 8 customers give 5
        // rows, 3 give 3, and a null or empty list gives 0.
        if (type.equals("detail")) {
            count = customers.size();
        } else {
            if (customers != null && !customers.isEmpty()) {
                count = 5;
                if (customers.size() <= 5) {
                    count = customers.size();
                }
            }
        }

        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((VH) holder).bind(customers.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_compete_customer_loss_rank, parent, false));
    }

    class VH extends RecyclerView.ViewHolder {
        private TextView rankText;
        private TextView brandNameText;
        private TextView numText;
        private ImageView brandLogo;
        private TextView brandText;
        private ImageView targetIndexImage;

        VH(View view) {
            super(view);
            rankText = (TextView) view.findViewById(R.id.tv_rank);
            brandNameText = (TextView) view.findViewById(R.id.tv_brand_name);
            numText = (TextView) view.findViewById(R.id.tv_num);
            brandLogo = (ImageView) view.findViewById(R.id.iv_brand_logo);
            brandText = (TextView) view.findViewById(R.id.tv_brand);
            targetIndexImage = (ImageView) view.findViewById(R.id.iv_target_index);

        }

        /**
         * Ranks "1" to "3" replace the rank text with a medal drawable, and any other value, null
         * included, shows as text. Every branch sets the visibility of both views because a
         * recycled holder keeps whatever the row it last showed left behind.
         */
        void bind(CompeteCustomerListBean customerModel) {
            if (customerModel == null) return;
            if ("1".equals(customerModel.getTargetIndex())) {
                targetIndexImage.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
                targetIndexImage.setImageResource(R.drawable.ic_rank_one);
            } else if ("2".equals(customerModel.getTargetIndex())) {
                targetIndexImage.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
                targetIndexImage.setImageResource(R.drawable.ic_rank_two);
            } else if ("3".equals(customerModel.getTargetIndex())) {
                targetIndexImage.setVisibility(View.VISIBLE);
                rankText.setVisibility(View.GONE);
                targetIndexImage.setImageResource(R.drawable.ic_rank_three);
            } else {
                targetIndexImage.setVisibility(View.GONE);
                rankText.setVisibility(View.VISIBLE);
                rankText.setText(customerModel.getTargetIndex());
            }
            brandNameText.setText(customerModel.getGdsNm());
            numText.setText(customerModel.getTargetValue());
            brandText.setText(customerModel.getBrandNm());
            // The host activity, not the row view, is passed to the image loader, together with
            // the picture address and a default drawable.
            ImageLoadUtils.loadImage(activity, brandLogo, customerModel.getGdsPic(), R.drawable.ic_image_default);

        }
    }


}
