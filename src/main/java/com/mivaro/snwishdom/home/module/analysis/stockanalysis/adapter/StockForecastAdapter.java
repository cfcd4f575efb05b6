/*
 * Lists forecast stock states as cards. Each card shows a state name, its description and a stock
 * count. The state code picks the colour of the state text and the background of a small circle. A
 * click on the card layout goes through the holder to the listener set with
 * setOnItemClickListener, which receives the row view and the adapter position. The list comes
 * only from the constructor, and this class has no method to replace it.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockforecast.StockForcastResultList;

import java.util.List;

public class StockForecastAdapter extends RecyclerView.Adapter {

    /**
     * Must be set before any card can be clicked, because ViewHolder.onClick calls it directly.
     */
    private OnItemClickListener listener;

    private List<StockForcastResultList> list;
    /**
     * 上下文
     */

    private   Context context;

    public StockForecastAdapter(List<StockForcastResultList> list,Context context){
        this.list = list;
        this.context = context;
    }


    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder  = (ViewHolder)holder;

        try {
            StockForcastResultList bean = list.get(position);


            if (bean != null) {

                // Codes are matched with case ignored. EMPTY, LESS, MORE and NORMAL each pick a
                // text colour and an oval drawable with the same suffix. An unknown or null state
                // leaves the colour and circle from the holder's earlier binding.
                if("EMPTY".equalsIgnoreCase(bean.getState())){
                    viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.home_color_ff5258));
                    viewHolder.circleView.setBackgroundResource(R.drawable.home_oval_ff5258_background);
                    }else if("LESS".equalsIgnoreCase(bean.getState())){
                    viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.home_color_ff9300));
                    viewHolder.circleView.setBackgroundResource(R.drawable.home_oval_ff9300_background);
                }else if("MORE".equalsIgnoreCase(bean.getState())){
                    viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.home_color_716cd3));
                    viewHolder.circleView.setBackgroundResource(R.drawable.home_oval_716cd3_background);
                }else if("NORMAL".equalsIgnoreCase(bean.getState())){
                    viewHolder.stateView.setTextColor(context.getResources().getColor(R.color.home_color_00c16c));
                    viewHolder.circleView.setBackgroundResource(R.drawable.home_oval_00c16c_background);
                }

                // These texts are set whatever the state, so a row with an unknown code still
                // shows its name, description and count.
                viewHolder.stateView.setText(bean.getStateNm());
                viewHolder.stateDescView.setText(bean.getStateDesc());
                viewHolder.stockNumView.setText(bean.getStockNum());
                // The white card background is set again on every bind, so recycled holders all
                // look the same.
                viewHolder.itemLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_bg_white_view));

            }
        } catch (Resources.NotFoundException e) {

            // Only a missing resource is caught here. Any other exception from binding reaches
            // RecyclerView.
            e.printStackTrace();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_stock_forecast, parent, false);
        StockForecastAdapter.ViewHolder viewHolder = new StockForecastAdapter.ViewHolder(view);

        return viewHolder;
    }

    /**
     * Listens on the card layout only, not on the whole item view.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout itemLayout;
        private TextView circleView;
        private TextView stateView;
        private TextView stateDescView;
        private TextView stockNumView;


        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.lin_core_item);
            circleView = itemView.findViewById(R.id.tv_circle_view);
            stateView = itemView.findViewById(R.id.tv_forecast_item_state);
            stateDescView = itemView.findViewById(R.id.tv_forecast_item_stateDesc);
            stockNumView = itemView.findViewById(R.id.tv_forecast_item_stockNum);

            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while a change to the
            // item is still waiting for layout, so the listener can receive -1.
            if (v.getId() == R.id.lin_core_item) {
                listener.onItemClick(itemView,getAdapterPosition());
            }

        }
    }

    /**
     * Replaces any earlier listener, so only one receives clicks.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
