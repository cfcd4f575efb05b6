/*
 * Shows a two-column brand and department picker: brands on the left, and on the right the
 * departments of whichever brand is picked. Two sets of fields work together: the selected codes
 * and positions hold the choice in progress, and the committed ones hold the last choice passed to
 * the listener. A brand tap swaps the right list and clears the department. A department tap
 * records the department and closes the popup. The dismiss listener then reports a full, changed
 * choice, or rolls back a brand picked without a department to the committed state.
 */
package com.mivaro.snwishdom.home.module.compete.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthorityBrandBean;
import com.mivaro.snwishdom.home.module.analysis.trade.bean.AuthoritySecondCategory;
import com.mivaro.snwishdom.home.module.cockpit.adapter.CategoryFirstListAdapter;
import com.mivaro.snwishdom.home.module.cockpit.adapter.CategorySecondListAdapter;
import com.mivaro.snwishdom.home.widget.basepopup.BasePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 品牌部门选择弹出框
 */
public class CompeteBrandFilterPopWindow extends BasePopup {
    /**
     * Kept so the adapters built in initViews and on brand clicks can inflate their rows.
     */
    final Context popContext;

    private ListView rootCategoryView;
    CategorySecondListAdapter secondCategoryAdapter;
    CategoryFirstListAdapter firstCategoryAdapter;
    ListView childCategoryView;

    /**
     * Department list of the brand shown on the right; child-list click positions index into it,
     * so it must be swapped together with the adapter.
     */
    List<AuthoritySecondCategory> secondCategories;
    final List<AuthorityBrandBean> brandBeans;
    /**
     * The committed codes start as the initial choice and then hold the last reported one;
     * onDismiss compares the selected codes against them to decide between notifying and rolling
     * back.
     */
    String committedBrandCd;
    String committedDeptCd;
    String selectedBrandCd;
    String selectedDeptCd;
    String committedGroupCd;
    String selectedGroupCd;
    int committedBrandPosition;
    int committedDeptPosition;

    /**
     * Working positions; they are copied into the committed positions only when a change is
     * reported.
     */
    int brandPosition = 0;
    int deptPosition = 0;
    final OnSelectBrandListener listener;

    private CompeteBrandFilterPopWindow(Context context, List<AuthorityBrandBean> brandBeans,
                                        int brandPosition, int deptPosition, OnSelectBrandListener listener) {
        secondCategories = new ArrayList<>();
        setContext(context);
        popContext = context;
        this.brandBeans = brandBeans;
        this.brandPosition = brandPosition;
        this.deptPosition = deptPosition;
        this.listener = listener;

        // The codes are seeded only when there is a brand and it has departments; otherwise they
        // stay null. Both positions must be valid indexes, or get throws
        // IndexOutOfBoundsException.
        if (brandBeans != null && brandBeans.size() > 0) {
            AuthorityBrandBean brandBean = brandBeans.get(brandPosition);
            if (brandBean != null) {
                List<AuthoritySecondCategory> categorys = brandBean.getDeptCates();
                if (categorys != null && categorys.size() > 0) {
                    selectedBrandCd = brandBean.getBrandCd();
                    selectedDeptCd = categorys.get(deptPosition).getDeptCd();
                    selectedGroupCd = categorys.get(deptPosition).getL2GdsGroupCd();
                    committedBrandCd = selectedBrandCd;
                    committedDeptCd = selectedDeptCd;
                    committedGroupCd = selectedGroupCd;
                    committedBrandPosition = brandPosition;
                    committedDeptPosition = deptPosition;
                }
            }
        }
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.popup_brands_filter);
        // Converts 270 dp to pixels with the system density, where the +0.5f rounds to the nearest
        // pixel: density 2.625 gives 708.75 + 0.5 = 709.25, truncated to 709.
        final int height = (int) (270 * Resources.getSystem().getDisplayMetrics().density + 0.5f);
        setHeight(height);
        // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, so the popup spans the full
        // width.
        setWidth(-1);
        setFocusAndOutsideEnable(true);
        setBackgroundDimEnable(true);
        setDimValue(0.4f);
        setDimColor(Color.BLACK);
    }

    @Override
    protected void initViews(View contentView, BasePopup popup) {
        CompeteBrandFilterPopWindow popWindow = (CompeteBrandFilterPopWindow) popup;

        rootCategoryView = (ListView) findViewById(R.id.rootcategory);
        childCategoryView = (ListView) findViewById(R.id.childcategory);

        firstCategoryAdapter = new CategoryFirstListAdapter(popContext, brandBeans);
        firstCategoryAdapter.setSelectedPosition(brandPosition);
        rootCategoryView.setAdapter(firstCategoryAdapter);

        // Unlike the constructor, this has no empty check: brandBeans must be non-empty and
        // brandPosition in range.
        secondCategories = brandBeans.get(brandPosition).getDeptCates();
        secondCategoryAdapter = new CategorySecondListAdapter(popContext, secondCategories);
        secondCategoryAdapter.setSelectedPosition(deptPosition);
        childCategoryView.setAdapter(secondCategoryAdapter);

        rootCategoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Tapping the brand that is already selected is ignored, so its department list
                // and highlight stay as they are.
                if (TextUtils.equals(selectedBrandCd, brandBeans.get(position).getBrandCd())) {
                    return;
                }

                firstCategoryAdapter.setSelectedPosition(position);
                firstCategoryAdapter.notifyDataSetInvalidated();
                AuthorityBrandBean brandBean = brandBeans.get(position);
                if (brandBean != null) {
                    secondCategories = brandBean.getDeptCates();
                    selectedBrandCd = brandBean.getBrandCd();
                }
                // A fresh adapter is built for the new brand's departments, so the right list
                // always shows that brand's list.
                secondCategoryAdapter = new CategorySecondListAdapter(popContext, secondCategories);
                childCategoryView.setAdapter(secondCategoryAdapter);
                // Clearing the department marks the choice as incomplete, which lets onDismiss
                // tell this case apart and roll the brand back if the popup closes now.
                // selectedGroupCd keeps its old value.
                selectedDeptCd = "";
                brandPosition = position;
            }
        });
        childCategoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Tapping the department and group that are already selected just closes the popup
                // with nothing to report. After a brand switch selectedDeptCd is "", so this check
                // cannot match.
                if (selectedDeptCd.equals(secondCategories.get(position).getDeptCd()) && selectedGroupCd.equals(secondCategories.get(position).getL2GdsGroupCd())) {
                    dismiss();
                    return;
                }
                secondCategoryAdapter.setSelectedPosition(position);
                secondCategoryAdapter.notifyDataSetInvalidated();

                selectedDeptCd = secondCategories.get(position).getDeptCd();
                selectedGroupCd = secondCategories.get(position).getL2GdsGroupCd();
                deptPosition = position;
                // Closing runs the dismiss listener, which commits and reports the new choice.
                dismiss();
            }
        });

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Reports only when both codes are set and the brand, department or group differs
                // from the committed values. For example, going from brand 0 dept 2 to brand 1
                // dept 0 commits and passes (1, 0, ...) to the listener.
                if (!TextUtils.isEmpty(selectedDeptCd) && !TextUtils.isEmpty(selectedBrandCd)) {
                    if (!selectedBrandCd.equals(committedBrandCd) || !selectedDeptCd.equals(committedDeptCd) || !selectedGroupCd.equals(committedGroupCd)) {
                        committedBrandCd = selectedBrandCd;
                        committedDeptCd = selectedDeptCd;
                        committedGroupCd = selectedGroupCd;
                        committedBrandPosition = brandPosition;
                        committedDeptPosition = deptPosition;

                        if (listener != null) {

                            listener.onBrandDeptSelected(brandPosition, deptPosition, selectedBrandCd, selectedDeptCd, selectedGroupCd);
                        }
                    }
                } else if (!TextUtils.isEmpty(selectedBrandCd) && TextUtils.isEmpty(selectedDeptCd)) {
                    // Brand changed but no department chosen: restore every selected field from
                    // the committed one, and point both adapters back at the committed brand and
                    // its department list so the popup reopens in that state.
                    selectedBrandCd = committedBrandCd;
                    brandPosition = committedBrandPosition;
                    firstCategoryAdapter.setSelectedPosition(brandPosition);
                    firstCategoryAdapter.notifyDataSetInvalidated();
                    selectedDeptCd = committedDeptCd;
                    selectedGroupCd = committedGroupCd;
                    deptPosition = committedDeptPosition;
                    secondCategoryAdapter.setSelectedPosition(deptPosition);
                    secondCategories = brandBeans.get(brandPosition).getDeptCates();
                    secondCategoryAdapter.setCategories(secondCategories);
                }
            }
        });
    }

    /**
     * The only way to create the popup, since the constructor is private.
     */
    public static CompeteBrandFilterPopWindow newInstance(Context context, List<AuthorityBrandBean> brandBeans,
                                                          int brandPosition, int deptPosition, OnSelectBrandListener listener) {
        return new CompeteBrandFilterPopWindow(context, brandBeans, brandPosition, deptPosition, listener);
    }

    public interface OnSelectBrandListener {
        /**
         * Called from onDismiss with the positions and codes of the newly committed brand,
         * department and group.
         */
        void onBrandDeptSelected(int brandPosition, int deptPosition, String brandCd, String deptCd, String groupCd);
    }
}
