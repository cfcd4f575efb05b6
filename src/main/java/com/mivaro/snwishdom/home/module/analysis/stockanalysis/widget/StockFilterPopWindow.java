/*
 * Drives a two-column picker. Tapping a brand on the left refills the right column with that
 * brand's categories, and tapping a category commits both choices and reports them. Two pairs of
 * indexes make this work: brandIndex/deptIndex hold the last committed choice, and
 * pendingBrandIndex/pendingDeptIndex hold what is on screen. showSelection is the one place that
 * moves the pending pair and redraws. The dismiss listener compares the pairs, so an uncommitted
 * brand change is undone when the popup closes.
 */
package com.mivaro.snwishdom.home.module.analysis.stockanalysis.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.adapter.CategoryFirstListAdapter;
import com.mivaro.snwishdom.home.module.analysis.stockanalysis.adapter.CategorySecondListAdapter;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityBrandBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthoritySecondCategory;
import com.mivaro.snwishdom.home.widget.basepopup.BasePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌-品类选择弹窗：左侧品牌，右侧该品牌的事业部/二级品类。选中一个品类即回调并关闭；
 * 只换了品牌、没选品类就关闭时，恢复到上次回调的选择。
 */
public class StockFilterPopWindow extends BasePopup {

    private final Context context;
    private final List<AuthorityBrandBean> brands;
    private final OnSelectBrandListener listener;

    private ListView brandListView;
    private ListView categoryListView;
    private CategoryFirstListAdapter brandAdapter;
    private CategorySecondListAdapter categoryAdapter;
    /**
     * Backing list shared with categoryAdapter; showSelection refills this same instance in place,
     * so replacing it with a new list would leave the adapter showing stale data.
     */
    private final List<AuthoritySecondCategory> categories = new ArrayList<>();

    /**
     * 上次回调（或 setSelectPosition 设定）的品牌、品类位置
     */
    private int brandIndex;
    private int deptIndex;
    /**
     * 弹窗打开期间左侧选中的品牌位置；-1 的品类位置表示换了品牌还没选品类
     */
    private int pendingBrandIndex;
    private int pendingDeptIndex;

    private StockFilterPopWindow(Context context, int brandIndex, int deptIndex,
                                 List<AuthorityBrandBean> brands, OnSelectBrandListener listener) {
        setContext(context);
        this.context = context;
        // A null brand list becomes an empty one, so the adapter and the range check in
        // showSelection never see null; a non-null list is kept by reference, not copied.
        this.brands = brands == null ? new ArrayList<AuthorityBrandBean>() : brands;
        this.listener = listener;
        this.brandIndex = brandIndex;
        this.deptIndex = deptIndex;
        this.pendingBrandIndex = brandIndex;
        this.pendingDeptIndex = deptIndex;
    }

    public static StockFilterPopWindow create(Context context, List<AuthorityBrandBean> brands, OnSelectBrandListener listener) {
        // Starts on the first brand and its first category; with no brands, the right column stays
        // empty.
        return new StockFilterPopWindow(context, 0, 0, brands, listener);
    }

    public static StockFilterPopWindow createAt(Context context, int brandIndex, int deptIndex,
                                                List<AuthorityBrandBean> brands, OnSelectBrandListener listener) {
        return new StockFilterPopWindow(context, brandIndex, deptIndex, brands, listener);
    }

    public int getBrandIndex() {
        return brandIndex;
    }

    public int getDeptIndex() {
        return deptIndex;
    }

    /**
     * 设定当前选中的品牌、品类位置（不回调）
     */
    public void setSelectPosition(int brandIndex, int deptIndex) {
        // Moves the committed pair as well, so the dismiss check treats this as the new baseline.
        // Before initViews has run, showSelection only stores the pending pair, and initViews
        // draws it later.
        this.brandIndex = brandIndex;
        this.deptIndex = deptIndex;
        showSelection(brandIndex, deptIndex);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.popup_brands_filter);
        // Fixed height of 270 dp, converted with the system density and rounded to the nearest
        // pixel. For example, at density 3.0, 270 × 3 + 0.5 = 810.5, which truncates to 810 px.
        setHeight((int) (270 * Resources.getSystem().getDisplayMetrics().density + 0.5f));
        // -1 is the value of MATCH_PARENT, so the popup spans the full width.
        setWidth(-1);
        setFocusAndOutsideEnable(true);
        setBackgroundDimEnable(true);
        setDimValue(0.4f);
        setDimColor(Color.BLACK);
    }

    @Override
    protected void initViews(View view, BasePopup popup) {
        brandListView = (ListView) findViewById(R.id.rootcategory);
        categoryListView = (ListView) findViewById(R.id.childcategory);
        brandAdapter = new CategoryFirstListAdapter(context, brands);
        brandListView.setAdapter(brandAdapter);
        categoryAdapter = new CategorySecondListAdapter(context, categories);
        categoryListView.setAdapter(categoryAdapter);
        // Draws the committed selection now that the adapters exist; any earlier call could only
        // record it.
        showSelection(brandIndex, deptIndex);

        brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Tapping the brand already on screen does nothing, so its highlighted category is
                // kept.
                if (position == pendingBrandIndex) {
                    return;
                }
                // Shows the new brand's categories with none highlighted (-1); nothing is
                // committed or reported until a category is tapped.
                showSelection(position, -1);
            }
        });
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                AuthoritySecondCategory category = categories.get(position);
                // Commits the on-screen brand together with the tapped category and keeps the
                // pending pair equal to it, so the dismiss listener that runs next finds nothing
                // to restore.
                brandIndex = pendingBrandIndex;
                deptIndex = position;
                pendingDeptIndex = position;
                categoryAdapter.setSelectedPosition(position);
                categoryAdapter.notifyDataSetChanged();
                if (listener != null) {
                    // The brand code comes from the committed brand, while deptCd and l2GdsGroupCd
                    // both come from the same tapped category entry.
                    listener.onBrandSelected(brandIndex, deptIndex, brands.get(brandIndex).getBrandCd(),
                            category.getDeptCd(), category.getL2GdsGroupCd());
                }
                dismiss();
            }
        });
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every close. If a brand was browsed but no category chosen, both columns
                // go back to the committed choice. For example, with (2,1) committed, tapping
                // brand 4 gives pending (4,-1), and closing restores (2,1).
                if (pendingBrandIndex != brandIndex || pendingDeptIndex != deptIndex) {
                    showSelection(brandIndex, deptIndex);
                }
            }
        });
    }

    /**
     * 左侧高亮 brandPosition，右侧列出它的品类并高亮 deptPosition（-1 不高亮）
     */
    private void showSelection(int brandPosition, int deptPosition) {
        // The pending pair is stored even before the views exist, so initViews and the dismiss
        // check always see the latest request.
        pendingBrandIndex = brandPosition;
        pendingDeptIndex = deptPosition;
        if (brandAdapter == null) {
            return;
        }
        categories.clear();
        // An out-of-range index (including -1) or a brand with null categories leaves the right
        // column empty instead of failing.
        if (brandPosition >= 0 && brandPosition < brands.size() && brands.get(brandPosition).getDeptCates() != null) {
            categories.addAll(brands.get(brandPosition).getDeptCates());
        }
        brandAdapter.setSelectedPosition(brandPosition);
        brandAdapter.notifyDataSetChanged();
        categoryAdapter.setSelectedPosition(deptPosition);
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Called only after a category tap, just before the popup closes; the two positions index the
     * brand list and that brand's category list.
     */
    public interface OnSelectBrandListener {
        /**
         * 选中品类时回调
         *
         * @param brandPosition 品牌位置
         * @param deptPosition  品类位置
         */
        void onBrandSelected(int brandPosition, int deptPosition, String brandCd, String deptCd, String l2GdsGroupCd);
    }
}
