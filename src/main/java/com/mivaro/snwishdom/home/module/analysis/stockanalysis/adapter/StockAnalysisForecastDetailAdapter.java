/*
 * Shows per-place detail rows for a stock forecast. Each row gives the place code and name tagged
 * with the current stock state, a stock count, a touse-rate figure and a sales quantity over a 7-
 * or 28-day window. The state and the period apply to the whole adapter, not to each row. The
 * constructor sets only the list and the period, so stockState stays null until updateData
 * supplies the list, period and state together and refreshes. Binding catches any exception and
 * prints it, so a failure in one row leaves that row partly bound instead of stopping the list.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.model.stockforecast.StockForcastResultDetailList;

import java.util.List;

public class StockAnalysisForecastDetailAdapter  extends RecyclerView.Adapter {


    private List<StockForcastResultDetailList> list;

    private   Context context;
    /**
     * Stays null until updateData runs. While it is null, no branch in onBindViewHolder writes the
     * place line.
     */
    private String stockState;
    private String period;


    public StockAnalysisForecastDetailAdapter(List<StockForcastResultDetailList> list,String period,Context context){
        this.list = list;
        this.context = context;
        this.period = period;
    }

    /**
     * All three values are replaced together before notifyDataSetChanged, so every row is rebound
     * with a consistent list, period and state.
     */
    public void updateData(List<StockForcastResultDetailList> list ,String period,String stockState) {
        this.list = list;
        this.period = period;
        this.stockState = stockState;
        notifyDataSetChanged();
    }



    @Override
    public int getItemCount() {
        return list.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ViewHolder viewHolder  = (ViewHolder)holder;

        try {
            StockForcastResultDetailList bean = list.get(position);


            if (bean != null) {
                // Matching ignores case and accepts only MORE, NORMAL, LESS and EMPTY, each adding
                // its own bracketed label. For example, state "less" with code "P1" and name "X"
                // gives "P1 X【缺货】". Any other state leaves the text from the holder's earlier
                // binding.
                if("MORE".equalsIgnoreCase(stockState)){
                    viewHolder.placeNmView.setText(bean.getPlaceCd()+" "+ bean.getPlaceNm()+"【积压】");
                }else if("NORMAL".equalsIgnoreCase(stockState)){
                    viewHolder.placeNmView.setText(bean.getPlaceCd()+" "+ bean.getPlaceNm()+"【正常】");
                }else if("LESS".equalsIgnoreCase(stockState)){
                    viewHolder.placeNmView.setText(bean.getPlaceCd()+" "+ bean.getPlaceNm()+"【缺货】");
                }else if("EMPTY".equalsIgnoreCase(stockState)){
                    viewHolder.placeNmView.setText(bean.getPlaceCd()+" "+ bean.getPlaceNm()+"【无货】");
                }

                // The format specifiers in these string resources must match the getter types. If
                // they do not, String.format throws and the catch below swallows the error,
                // leaving the rest of the row unset.
                viewHolder.stockNumView.setText(String.format(context.getResources().getString(R.string.home_availability_physical_goods),bean.getStockNum()));
                viewHolder.touseRateView.setText(String.format(context.getResources().getString(R.string.home_stock_touserate),bean.getStockTouseRate()));

                // Only "L28D" picks the 28-day label, with case ignored. Any other period,
                // including null, gets the 7-day label. The same getL7DayOrL28SaleQty value fills
                // both.
                if ("L28D".equalsIgnoreCase(period)){
                    viewHolder.saleQtyView.setText(String.format(context.getResources().getString(R.string.home_l28Day_saleqty),bean.getL7DayOrL28SaleQty()));
                }else{
                    viewHolder.saleQtyView.setText(String.format(context.getResources().getString(R.string.home_l7Day_saleqty),bean.getL7DayOrL28SaleQty()));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params and
        // leaves attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_stock_forecast_detail, parent, false);
        StockAnalysisForecastDetailAdapter.ViewHolder viewHolder = new StockAnalysisForecastDetailAdapter.ViewHolder(view);

        return viewHolder;
    }

    /**
     * Looks up the four text views once per holder, so binding does no findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder  {
        private TextView placeNmView;
        private TextView stockNumView;
        private TextView saleQtyView;
        private TextView touseRateView;

        public ViewHolder(View itemView) {
            super(itemView);
            placeNmView = itemView.findViewById(R.id.tv_placeNm);
            stockNumView = itemView.findViewById(R.id.tv_stockNum);
            saleQtyView = itemView.findViewById(R.id.tv_SaleQty);
            touseRateView = itemView.findViewById(R.id.tv_stockTouseRate);

        }


    }


}
