/*
 * Shows a single-page list of customers lost to competing goods, for the condition bean passed in
 * the launching intent. initData looks up the views and wires the back button, the retry taps and
 * pull-to-refresh. initView then sets the subtitle, attaches the adapter over customerList and
 * starts the first request, so initData must have run before it. Every request goes through
 * loadData, whose callback either fills customerList and notifies the adapter or passes control to
 * showNoData or showLoadError. The shared isLoadMore field tells those two handlers which kind of
 * failure view to use.
 */
package com.mivaro.snwishdom.home.module.compete.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseActivity;
import com.mivaro.snwishdom.home.module.compete.adapter.CompeteCustomersLossAdapter;
import com.mivaro.snwishdom.home.module.compete.bean.CommonConditionBean;
import com.mivaro.snwishdom.home.module.compete.bean.CompeteCustomerListBean;
import com.mivaro.snwishdom.home.module.compete.bean.LossCustomerBean;
import com.mivaro.snwishdom.home.module.compete.task.QueryLossGoodsRankDetailTask;
import com.mivaro.suningproperty.widget.loadmore.OnLoadMoreListener;
import com.mivaro.suningproperty.widget.loadmore.RecyclerViewMore;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.base.task.BaseNetTask;
import com.mivaro.supplychain.componentwiget.header.HeaderBuilder;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingListener;
import com.mivaro.supplychain.componentwiget.loading.OpenplatFormLoadingView;
import com.mivaro.supplychain.componentwiget.refresh.RefreshHead;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * customerList is the list the adapter reads, so rows change only by mutating it in place and then
 * notifying the adapter.
 */
public class CompeteLossGoodsRankDetailActivity extends HomeBaseActivity {
	private RecyclerViewMore recyclerView;
	private OpenplatFormLoadingView loadingView;
	private PtrClassicFrameLayout refreshLayout;
	/**
	 * Set at the start of each loadData call and read later by that call's callback, so a newer
	 * call overwrites it before an older response arrives.
	 */
	private boolean isLoadMore;
	/**
	 * A full reload resets this to 1, and only the load-more branches of showNoData and
	 * showLoadError change it otherwise, by stepping it back.
	 */
	private int pageIndex = 1;
	private List<CompeteCustomerListBean> customerList = new ArrayList<>();
	private CompeteCustomersLossAdapter adapter;
	private TextView tvSubStateTypeName;
	private ImageView arrowView;
	private HeaderBuilder headerBuilder;
	private CommonConditionBean conditionBean;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_compete_loss_costumers_rank;
	}

	@Override
	protected void initView() {
		// This is null if the launcher put no extra under this key, and the same object is handed
		// to every query task that loadData builds.
		conditionBean = (CommonConditionBean) this.getIntent().getSerializableExtra("ConditionBean");
		tvSubStateTypeName.setText("流向竞品客户数");
		// The adapter is given customerList itself, so later clear and addAll calls appear after
		// notifyDataSetChanged.
		adapter = new CompeteCustomersLossAdapter(CompeteLossGoodsRankDetailActivity.this, customerList, "detail");
		recyclerView.setAdapter(adapter);
		loadData(false);
	}

	@Override
	protected void initData() {
		this.applyStatusBarColor(R.color.home_color_ffffff, true, false);
		headerBuilder = new HeaderBuilder(this);
		ImageView backView = (ImageView) headerBuilder.headView.findViewById(R.id.iv_back);
		backView.setImageResource(R.drawable.ic_home_back);

		TextView title = (TextView) headerBuilder.headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.tv_title);
		title.setText("顾客流失详情");
		headerBuilder.headView.findViewById(com.mivaro.supplychain.componentwiget.R.id.iv_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CompeteLossGoodsRankDetailActivity.this.finishActivity();
					}
				});

		tvSubStateTypeName = (TextView) findViewById(R.id.tv_sub_state_type_name);
		arrowView = (ImageView) findViewById(R.id.iv_arrow);
		// The arrow next to the subtitle is hidden, and no click listener is set on that row here.
		arrowView.setVisibility(View.GONE);

		recyclerView = (RecyclerViewMore) findViewById(R.id.rv_more);
		refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_refresh);
		loadingView = (OpenplatFormLoadingView) findViewById(R.id.loading_view);
		loadingView.setNoMoreMessage(getString(R.string.home_error_no_data));
		loadingView.setFailMessage(getString(R.string.home_error_msg));
		// Both retry taps switch back to the loading state and restart a full reload.
		loadingView.setLoadingListener(new OpenplatFormLoadingListener() {
			@Override
			public void onNotMoreClick() {
				loadingView.showLoading();
				loadData(false);
			}

			@Override
			public void onErrorClick() {
				loadingView.showLoading();
				loadData(false);
			}
		});

		// Load-more is off and every loadData call in this class passes false, so failures always
		// land in loadingView rather than in a toast.
		recyclerView.setCanLoadMore(false);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setOnLoadListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {

			}
		});
		refreshLayout.setHeaderView(RefreshHead.getInstance().bindHeader(this, refreshLayout));
		refreshLayout.addPtrUIHandler(RefreshHead.getInstance().bindHeader(this, refreshLayout));
		// A pull reloads from scratch, and checkCanDoRefresh lets a pull start only when the
		// helper reports the list content at its top.
		refreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadData(false);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return MapUtils.isScrolledToTop(content);
			}
		});
	}

	// On a load-more request: step the page back and toast; otherwise show the "no data" state
	private void showNoData(boolean isLoadMore, String message) {
		if (isLoadMore) {
			pageIndex--;
			recyclerView.showError();
			showYunTaiToast(message);
		} else {
			loadingView.showNotMore();
		}
	}

	/**
	 * A new task is built for each call, and a refresh resets pageIndex to 1 before the request
	 * goes out.
	 */
	private void loadData(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
		if (!CompeteLossGoodsRankDetailActivity.this.isLoadMore) {
			pageIndex = 1;
		}
		BaseNetTask<LossCustomerBean> task = new QueryLossGoodsRankDetailTask<>(conditionBean);
		task.setCallBack(new AjaxCallBackWrapper<LossCustomerBean>(this) {
			@Override
			public void handleErrorType(int errorType) {
				// The fail message is replaced before the error view is shown, so after a network
				// failure the retry screen shows the network text rather than the default one set
				// in initData.
				loadingView.setFailMessage(getString(R.string.network_error_openplatform));
				CompeteLossGoodsRankDetailActivity.this.showLoadError(CompeteLossGoodsRankDetailActivity.this.isLoadMore, getMappedText(getString(R.string.network_error_openplatform)));
				refreshLayout.refreshComplete();
			}

			@Override
			public void handleResult(LossCustomerBean bean) {
				// The refresh spinner and the list's load state are settled first, on every result
				// path including the failure ones.
				refreshLayout.refreshComplete();
				recyclerView.resetLoadState();
				if (bean == null) {
					CompeteLossGoodsRankDetailActivity.this.showLoadError(CompeteLossGoodsRankDetailActivity.this.isLoadMore, getString(R.string.network_error_openplatform));
				} else {
					String returnFlag = bean.getReturnFlag();
					String errorMsg = bean.getErrorMsg();
					// A null bean, an empty flag or any flag other than Y shows the error state. A
					// Y flag with a null or empty list shows the no-data state, and a Y flag with
					// rows hides the overlay and fills the list.
					if (TextUtils.isEmpty(returnFlag)) {
						CompeteLossGoodsRankDetailActivity.this.showLoadError(CompeteLossGoodsRankDetailActivity.this.isLoadMore, getMappedText(errorMsg));
					} else {
						if ("Y".equalsIgnoreCase(returnFlag)) {
							List<CompeteCustomerListBean> dataList = bean.getDataList();
							if (dataList == null) {
								CompeteLossGoodsRankDetailActivity.this.showNoData(CompeteLossGoodsRankDetailActivity.this.isLoadMore, getMappedText(errorMsg));
							} else if (dataList.size() > 0) {
								loadingView.hideAll();
								// On a reload the old rows are cleared before the append, so with
								// 5 rows on screen and 3 returned the list ends with 3 rows; a
								// load-more would keep all 8.
								if (!CompeteLossGoodsRankDetailActivity.this.isLoadMore && customerList != null && !customerList.isEmpty()) {
									customerList.clear();
								}
								if (customerList != null) {
									customerList.addAll(dataList);
								}
								adapter.notifyDataSetChanged();
							} else {
								CompeteLossGoodsRankDetailActivity.this.showNoData(CompeteLossGoodsRankDetailActivity.this.isLoadMore, getMappedText(errorMsg));
							}
						} else {
							CompeteLossGoodsRankDetailActivity.this.showLoadError(CompeteLossGoodsRankDetailActivity.this.isLoadMore, getMappedText(errorMsg));
						}
					}
				}
			}
		});
		task.execute();
	}

	// On a load-more request: step the page back and toast; otherwise show the error state
	private void showLoadError(boolean isLoadMore, String message) {
		if (isLoadMore) {
			pageIndex--;
			recyclerView.showError();
			showYunTaiToast(message);
		} else {
			loadingView.showError();
		}
	}

	@Override
	public String getPageName() {
		return null;
	}
}
