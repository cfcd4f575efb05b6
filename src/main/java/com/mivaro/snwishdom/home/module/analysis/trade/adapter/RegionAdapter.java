/*
 * Renders region statistics: position 0 is a header holding a bar chart of up to the first five
 * regions, two selector labels and two error panels, and every later position is one region row
 * with KPI and industry values plus compare arrows. Setters store header state in fields that
 * bindChart reads, and most of them refresh position 0. setErrorState empties the list so that
 * only the header remains, showing the error panel. Clicks on the two selector labels are
 * forwarded to OnSelectListener together with the clicked TextView.
 */
package com.mivaro.snwishdom.home.module.analysis.trade.adapter;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.openplatform.charts.model.barchartmodel.BarLine;
import com.mivaro.openplatform.charts.model.barchartmodel.BarLineArray;
import com.mivaro.openplatform.charts.view.BarChartView;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.RegionTargetBean;
import com.mivaro.supplychain.tools.openplatform.tools.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域统计的adapter
 */
public class RegionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the caller: setErrorState clears this same list in place instead of replacing
     * it.
     */
    private List<RegionTargetBean> regions;

    private OnSelectListener selectListener;

    /**
     * The three chart fields are read only when the header is bound; null label arrays are
     * replaced with empty ones there.
     */
    private String[] xAxisLabels;

    private String[] yAxisLabels;

    private String yAxisSuffix;

    private String regionSelectText;

    private String kpiTypeText;

    /**
     * When true, bindChart hides the bar chart and the first error panel but leaves the second
     * error panel as the error switch set it.
     */
    private boolean chartHidden;

    /**
     * -1 means no error. 0 to 3 select the panel contents in bindChart, and any other value falls
     * through to the chart branch like -1.
     */
    private int errorType = -1;
    private String errorMessage;

    public RegionAdapter(List<RegionTargetBean> regions, OnSelectListener selectListener) {
        this.regions = regions;
        this.selectListener = selectListener;
    }


    /**
     * Type 0 is the chart header at position 0, and type 1 is a region row everywhere else.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    /**
     * A null list yields 0 items, so not even the header shows. An empty list yields 1, the header
     * alone, which is the state setErrorState produces.
     */
    @Override
    public int getItemCount() {
        return regions == null ? 0 : regions.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row positions are shifted by one because the header takes position 0.
        if (holder instanceof VH) {
            ((VH) holder).bind(regions.get(position - 1));
        } else {
            ((ChartViewHolder) holder).bindChart(regions);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ChartViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .item_home_analysis_region_chart, parent, false));
        }
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_home_region, parent, false));
    }

    public void setRegionSelectText(String regionSelectText) {
        this.regionSelectText = regionSelectText;
        notifyItemChanged(0);
    }

    public void setChartData(String[] xAxisLabels, String[] yAxisLabels, String points) {
        // Unlike the other setters, this does not notify, so the new data appears only at the next
        // bind of position 0.
        this.xAxisLabels = xAxisLabels;
        this.yAxisLabels = yAxisLabels;
        this.yAxisSuffix = points;
    }

    public void setChartHidden(boolean chartHidden) {
        this.chartHidden = chartHidden;
        notifyItemChanged(0);
    }

    /**
     * @param type 0 -- 无数据
     *             1 -- 网络异常
     *             2 -- 无权限
     *             3 -- 数据延迟
     */
    public void setErrorState(String errorMessage,int type) {
        // Clears the region list and redraws everything, leaving only the header, which then shows
        // the panel for this type. A later bind with a non-empty list resets the type to -1.
        this.errorType = type;
        this.errorMessage = errorMessage;
        if (regions == null) {
            regions = new ArrayList<>();
        } else {
            regions.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Returns -1 once the header has been bound with a non-empty list, even if an error was set
     * earlier.
     */
    public int getErrorType() {
        return errorType;
    }

    public void setKpiTypeText(String kpiTypeText) {
        this.kpiTypeText = kpiTypeText;
        notifyItemChanged(0);
    }

    /**
     * Both callbacks receive the label that was clicked, so the listener can update or anchor to
     * it.
     */
    public interface OnSelectListener {

        void onRegionSelectClick(TextView view);

        void onKpiTypeClick(TextView view);
    }

    /**
     * The header: one bar chart and two parallel error panels. Its visibility is driven by
     * errorType and chartHidden, and its labels by the adapter's text fields.
     */
    class ChartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final LinearLayout regionChartLayout;
        private final BarChartView barChart;
        private final TextView regionSelectView;
        private final TextView kpiTypeView;

        private final ViewGroup errorLayout;
        private final TextView errorTextView;
        private final ImageView errorImageView;

        private final ViewGroup errorLayout2;
        private final TextView errorTextView2;
        private final ImageView errorImageView2;

        ChartViewHolder(View itemView) {
            super(itemView);
            regionChartLayout = (LinearLayout) itemView.findViewById(R.id.layout_region_chart);
            barChart = (BarChartView) itemView.findViewById(R.id.bar_chart);
            errorLayout = (ViewGroup) itemView.findViewById(R.id.layout_error);
            errorLayout2 = (ViewGroup) itemView.findViewById(R.id.layout_error2);
            regionSelectView = (TextView) itemView.findViewById(R.id.tv_region_select);
            kpiTypeView = (TextView) itemView.findViewById(R.id.tv_kpi_type);

            errorTextView = (TextView) itemView.findViewById(R.id.tv_error);
            errorImageView = (ImageView) itemView.findViewById(R.id.iv_error);

            errorTextView2 = (TextView) itemView.findViewById(R.id.tv_error2);
            errorImageView2 = (ImageView) itemView.findViewById(R.id.iv_error2);

            regionSelectView.setOnClickListener(this);
            kpiTypeView.setOnClickListener(this);
        }

        /**
         * Called with the adapter's own list, so the parameter and RegionAdapter.this.regions are
         * the same reference here.
         */
        void bindChart(List<RegionTargetBean> regions) {

            if (regions != null && !regions.isEmpty()) {
                // With data the header wraps its content, and with no rows it fills the parent so
                // that the error panel takes the whole area.
                regionChartLayout.getLayoutParams().height =
                        ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                regionChartLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            // Needed because the height was changed on the existing LayoutParams object, which
            // does not by itself trigger a new layout pass.
            regionChartLayout.requestLayout();

            // Present data overrides any stored error, so the default branch below shows the
            // chart.
            if(RegionAdapter.this.regions !=null && !RegionAdapter.this.regions.isEmpty()){
                errorType = -1;
            }

            // Starts from the error look, and only the default branch switches to the chart.
            errorLayout.setVisibility(View.VISIBLE);
            barChart.setVisibility(View.GONE);

            errorLayout2.setVisibility(View.VISIBLE);
            // For types 0, 2 and 3 a non-empty errorMessage replaces the built-in text. Type 1
            // always shows the fixed network text.
            switch (errorType) {
                // TYPE_NO_DATA
                case 0:
                    errorImageView.setImageResource(R.drawable.ic_error_no_channel);
                    errorTextView.setText(TextUtils.isEmpty(errorMessage) ? "暂无数据，可下拉刷新或切换日期再次尝试~" : errorMessage);

                    errorImageView2.setImageResource(R.drawable.ic_error_no_channel);
                    errorTextView2.setText(!TextUtils.isEmpty(errorMessage) ? errorMessage : "暂无数据，可下拉刷新或切换日期再次尝试~");
                    break;
                // NO_NET_WORD
                case 1:
                    errorImageView.setImageResource(R.drawable.ic_error_no_data);
                    errorTextView.setText("网络异常，请检查您当前的网络设置。");

                    errorImageView2.setImageResource(R.drawable.ic_error_no_data);
                    errorTextView2.setText("网络异常，请检查您当前的网络设置。");
                    break;
                // NO_PERMISSION
                case 2:
                    errorImageView.setImageResource(R.drawable.ic_error_no_permission);
                    errorTextView.setText(TextUtils.isEmpty(errorMessage) ? "很抱歉，您目前暂无销售权限。\n请联系服务支持专员张三。\n电话：13800000000" : errorMessage);

                    errorImageView2.setImageResource(R.drawable.ic_error_no_permission);
                    errorTextView2.setText(!TextUtils.isEmpty(errorMessage) ? errorMessage : "很抱歉，您目前暂无销售权限。\n请联系服务支持专员张三。\n电话：13800000000");
                    break;
                // Type 3 is the data-delay state.
                case 3:
                    errorImageView.setImageResource(R.drawable.ic_error_no_channel);
                    errorTextView.setText(TextUtils.isEmpty(errorMessage) ? "数据可能延迟请耐心等待，\n如有疑问请点击‘我的-技术支持’联系专员" : errorMessage);

                    errorImageView2.setImageResource(R.drawable.ic_error_no_channel);
                    errorTextView2.setText(!TextUtils.isEmpty(errorMessage) ? errorMessage : "数据可能延迟请耐心等待，\n如有疑问请点击‘我的-技术支持’联系专员");
                    break;
                // Covers -1 and any unlisted type: both error panels are hidden and the chart is
                // shown.
                default:
                    errorLayout.setVisibility(View.GONE);
                    errorLayout2.setVisibility(View.GONE);
                    barChart.setVisibility(View.VISIBLE);
            }
            // 图表隐藏
            if (chartHidden) {
                // Applied after the switch, so hiding wins over the chart the default branch just
                // made visible.
                barChart.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
            }

            String[] xAxisLabels = RegionAdapter.this.xAxisLabels;
            String[] yAxisLabels = RegionAdapter.this.yAxisLabels;
            String points = RegionAdapter.this.yAxisSuffix;

            // Built fresh on each bind, so bars from an earlier bind never carry over.
            List<String> dataX = new ArrayList<>();
            List<String> dataY = new ArrayList<>();
            try {
                if (regions != null) {
                    // 最多显示前5个区域
                    final int length = regions.size() > 5 ? 5 : regions.size();
                    // Caps the bars at five: with 8 regions the loop runs i = 0..4, and with 3
                    // regions it runs i = 0..2.
                    for (int i = 0; i < length; i++) {
                        RegionTargetBean item = regions.get(i);
                        // Null items are skipped for both lists, so dataX and dataY stay the same
                        // length and aligned.
                        if (item != null) {
                            dataX.add(item.districtNm);

                            dataY.add(item.unitValue);
                        }
                    }
                }
                BarLine barLine = new BarLine(dataX, dataY, R.color.home_color_ff9a9d, R.color.home_color_ff9a9d);
                BarLineArray array = new BarLineArray();
                // Empty arrays stand in for labels that setChartData never supplied.
                if (xAxisLabels == null) {
                    xAxisLabels = new String[0];
                }
                if (yAxisLabels == null) {
                    yAxisLabels = new String[0];
                }
                array.setxAxisData(xAxisLabels);
                array.setYAxisData(yAxisLabels);
                array.addLines(barLine);

                // Chart errors are only logged, so the selector labels below are still updated.
                barChart.setTextYSuffix(points);
                barChart.setLine(array);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Empty text leaves the label as it was, either from the layout or from an earlier
            // bind.
            if (!TextUtils.isEmpty(regionSelectText)) {
                regionSelectView.setText(regionSelectText);
            }

            if (!TextUtils.isEmpty(kpiTypeText)) {
                kpiTypeView.setText(kpiTypeText);
            }
        }

        /**
         * Both selectors share this listener and are told apart by view id. Without a listener the
         * clicks do nothing.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_region_select) {
                if (selectListener != null) {
                    selectListener.onRegionSelectClick(regionSelectView);
                }
            } else if (v.getId() == R.id.tv_kpi_type) {
                if (selectListener != null) {
                    selectListener.onKpiTypeClick(kpiTypeView);
                }
            }
        }
    }

    /**
     * A region row: rank, region name, KPI value with its comparison, and industry value with its
     * comparison.
     */
    class VH extends RecyclerView.ViewHolder {
        private final TextView indexView;
        private final TextView regionView;
        private TextView kpiView;
        private TextView kpiCompareView;
        private TextView industryView;
        private TextView industryCompareView;

        VH(View itemView) {
            super(itemView);
            indexView = (TextView) itemView.findViewById(R.id.tv_index);
            regionView = (TextView) itemView.findViewById(R.id.tv_region);
            kpiView = (TextView) itemView.findViewById(R.id.tv_kpi);
            kpiCompareView = (TextView) itemView.findViewById(R.id.tv_kpi_com);
            TextView kpiLine = (TextView) itemView.findViewById(R.id.tv_lin);
            industryView = (TextView) itemView.findViewById(R.id.tv_industry);
            industryCompareView = (TextView) itemView.findViewById(R.id.tv_industry_com);
            TextView industryLine = (TextView) itemView.findViewById(R.id.tv_lin2);
        }

        /**
         * The KPI pair and the industry pair go through the same formatting in bindKpi.
         */
        void bind(RegionTargetBean bean) {
            if (bean == null) {
                return;
            }
            indexView.setText(Utility.toSafeString(bean.targetIndex));
            regionView.setText(Utility.toSafeString(bean.districtNm));
            bindKpi(kpiView, bean.kpiVal, kpiCompareView, bean.kpiCmpVal);
            bindKpi(industryView, bean.kpiValIndustryPer, industryCompareView, bean
                    .kpiCmpValIndustryPer);
        }

        /**
         * Shows data as the value and data1 as a signed comparison. The sign picks the arrow and
         * color, and the text is shown without the minus.
         */
        void bindKpi(TextView textKpiView, String data, TextView textKpiComView, String data1) {
            // Empty values and the literal "unknown" are both shown as "-".
            boolean dataEmpty = TextUtils.isEmpty(Utility.toSafeString(data)) || "unknown".equals(data);
            boolean data1Empty = TextUtils.isEmpty(Utility.toSafeString(data1)) || "unknown".equals(data1);

            // Resets drawable, padding and color first, because rows are recycled and a "-" or
            // flat row would otherwise keep the previous row's arrow.
            textKpiComView.setCompoundDrawables(null, null, null, null);
            textKpiComView.setCompoundDrawablePadding(0);
            textKpiComView.setTextColor(ContextCompat.getColor(
                    textKpiComView.getContext(), R.color.home_color_666666));
            if (dataEmpty) {
                textKpiView.setText("-");
            } else {
                textKpiView.setText(data);
            }
            if (data1Empty) {
                textKpiComView.setText("-");
            } else {
                // Only the "%" is stripped for the zero test, so "0%", "0.0%" and "0.00%" all
                // count as flat.
                String temp = data1.replace("%", "");
                // 如果返回值是持平，则不显示箭头
                if ("0".equals(temp) || "0.00".equals(temp) || "0.0".equals(temp)) {
                    textKpiComView.setText("持平");
                } else {
                    // Example: "-3.5%" is shown as "3.5%" with the decrease drawable in
                    // home_color_00c213, while "12%" keeps its text and gets the rise drawable in
                    // home_color_ff523b.
                    textKpiComView.setText(data1.replace("-", ""));
                    boolean isIncrease = !data1.contains("-");
                    Drawable dot = ContextCompat.getDrawable(textKpiComView.getContext(), R
                            .drawable.ic_kpi_decrease);
                    Drawable dot2 = ContextCompat.getDrawable(textKpiComView.getContext(), R
                            .drawable.ic_kpi_rise);
                    // The intrinsic-bounds variant is used because setCompoundDrawables alone
                    // would draw drawables with no bounds set.
                    textKpiComView.setCompoundDrawablesWithIntrinsicBounds(isIncrease ? dot2 /*red*/ :
                            dot/*green*/, null, null, null);
                    textKpiComView.setCompoundDrawablePadding(5);
                    textKpiComView.setTextColor(isIncrease ? ContextCompat.getColor(textKpiComView
                            .getContext(), R.color.home_color_ff523b) : ContextCompat
                            .getColor(textKpiComView.getContext(), R.color.home_color_00c213));
                }
            }
        }
    }
}
