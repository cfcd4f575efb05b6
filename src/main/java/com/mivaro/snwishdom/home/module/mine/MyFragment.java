/*
 * Builds the "mine" screen. initView binds the views and click handlers, then requests the
 * feedback hotline. initData requests the company and account info, and onResume repeats that
 * request whenever the last one did not succeed. Both requests go through the shared NetController
 * and answer on AjaxCallBackWrapper callbacks. Those callbacks write hotline and phoneNum, which
 * onClick later reads for the dial dialog and the password screen. The dataLoaded flag is the
 * state shared between the info callbacks and onResume. Clicks are dispatched by view id to other
 * screens, a web view, a dial intent, or a refresh-and-finish of the host activity.
 */
package com.mivaro.snwishdom.home.module.mine;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.snwisdom.base.webview.SnWisdomWebViewActivityForH5;
import com.mivaro.snwishdom.home.R;
import com.mivaro.snwishdom.home.base.HomeBaseFragment;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.snwishdom.home.module.mine.controller.NetController;
import com.mivaro.snwishdom.home.module.mine.model.CompanyInfoBean;
import com.mivaro.snwishdom.home.module.mine.model.FeedbackTelModel;
import com.mivaro.snwishdom.home.module.mine.model.MineInfoBean;
import com.mivaro.snwishdom.home.module.mine.ui.AboutActivity;
import com.mivaro.snwishdom.home.module.mine.ui.FeedbackActivity;
import com.mivaro.snwishdom.home.module.mine.ui.MessageActivity;
import com.mivaro.snwishdom.home.module.mine.ui.ModifyPwdVerificationCodeActivity;
import com.mivaro.supplychain.base.task.AjaxCallBackWrapper;
import com.mivaro.supplychain.route.Router;

public class MyFragment extends HomeBaseFragment implements View.OnClickListener {

    private ImageView messageIcon;
    private RelativeLayout accountSecurityItem, suggestItem, modifyPwdItem, aboutItem, phoneItem;
    private Button logoutButton;
    TextView companyName, jobText, accountText, callInfoText;
    /**
     * hotline stays null until the feedback request returns flag "Y", and phoneNum stays null
     * until the info request does; onClick reads both as they are at click time.
     */
    String hotline, phoneNum;
    /**
     * Starts true, so onResume fetches only after an info callback has set it false; for example,
     * an initData error sets false, the next onResume retries, and a "Y" result sets it back to
     * true.
     */
    boolean dataLoaded = true;

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_my, null);
    }

    @Override
    protected void initView() {

        messageIcon = rootView.findViewById(R.id.iv_message);
        TextView messagePointText = rootView.findViewById(R.id.tv_message_point);
        companyName = rootView.findViewById(R.id.tv_company_name);
        accountText = rootView.findViewById(R.id.tv_account);
        accountSecurityItem = rootView.findViewById(R.id.rl_account_security);
        suggestItem = rootView.findViewById(R.id.rl_suggest);
        modifyPwdItem = rootView.findViewById(R.id.rl_modify_pwd);
        aboutItem = rootView.findViewById(R.id.rl_about);
        phoneItem = rootView.findViewById(R.id.rl_phone);
        logoutButton = rootView.findViewById(R.id.bt_logout);
        jobText = rootView.findViewById(R.id.tv_job);
        callInfoText = rootView.findViewById(R.id.call_info);

        messageIcon.setOnClickListener(this);
        accountSecurityItem.setOnClickListener(this);
        suggestItem.setOnClickListener(this);
        modifyPwdItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        phoneItem.setOnClickListener(this);
        // The privacy row is not kept in a field; its listener is set on the looked-up view, and
        // onClick matches it by id.
        rootView.findViewById(R.id.rl_privacy_settings).setOnClickListener(this);

        // 初始化获取数据运营部电话
        NetController
                .getInstance(getBaseActivity())
                .getFeedbackTel(new AjaxCallBackWrapper<FeedbackTelModel>(getBaseActivity()) {
                    // Returns before the toast when the fragment is detached, since getString
                    // needs an attached context.
                    @Override
                    public void handleErrorType(int errorCode) {
                        if (getActivity() == null) {
                            return;
                        }
                        showToast(getString(R.string.network_error_openplatform));
                    }

                    @Override
                    public void handleResult(FeedbackTelModel o) {
                        FeedbackTelModel model = (FeedbackTelModel) o;
                        if (model != null) {
                            String returnFlag = model.getReturnFlag();
                            String errorMsg = model.getErrorMsg();
                            // An empty flag ends silently, with neither the hotline nor a toast
                            // shown.
                            if (TextUtils.isEmpty(returnFlag)) {
                                return;
                            }
                            // The flag is compared ignoring case, so "y" also counts as success;
                            // the hotline is stored for the dial dialog and shown with a fixed
                            // suffix.
                            if ("Y".equalsIgnoreCase(returnFlag)) {
                                hotline = model.getHotline();
                                callInfoText.setText(hotline + "（数据运营部）");
                            } else {
                                // Any other flag shows the server's own error message as a toast.
                                showToast(errorMsg);
                            }
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        // Requests the account info; a successful result fills the company, job and account texts
        // and keeps the mobile number in phoneNum.
        NetController
                .getInstance(getBaseActivity())
                .getMineInfo(new AjaxCallBackWrapper<MineInfoBean>(getBaseActivity()) {
                    @Override
                    public void handleErrorType(int errorCode) {
                        if (getActivity() == null) {
                            dataLoaded = false;
                            return;
                        }
                        dataLoaded = false;
                    }

                    @Override
                    public void handleResult(MineInfoBean o) {
                        MineInfoBean infoBean = (MineInfoBean) o;
                        // When the fragment is detached, no view is touched and the flag is set
                        // false so the next onResume retries.
                        if (getActivity() == null) {
                            dataLoaded = false;
                            return;
                        }
                        // A null bean or an empty flag is treated as a network failure: the flag
                        // goes false and the title is set to the network error string.
                        if (infoBean == null) {
                            dataLoaded = false;
                            setTitleRes(R.string.network_error_openplatform);
                            return;
                        }
                        String returnFlag = infoBean.getReturnFlag();
                        if (TextUtils.isEmpty(returnFlag)) {
                            dataLoaded = false;
                            setTitleRes(R.string.network_error_openplatform);
                            return;
                        }
                        if ("Y".equalsIgnoreCase(returnFlag)) {
                            CompanyInfoBean companyInfoBean = infoBean.getCompanyInfo();
                            companyName.setText(companyInfoBean.getCompanyNm());
                            jobText.setText(companyInfoBean.getJob());
                            accountText.setText(companyInfoBean.getAccountNm());
                            // Kept for the password screen, which receives it in its bundle.
                            phoneNum = companyInfoBean.getMobile();
                            dataLoaded = true;
                        } else {
                            // A non-"Y" flag only marks the load as failed; no message is shown to
                            // the user.
                            dataLoaded = false;
                            String errorMsg = infoBean.getErrorMsg();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids matching no branch do nothing.
        if (v.getId() == R.id.iv_message) {
            openActivity(MessageActivity.class);

        } else if (v.getId() == R.id.rl_privacy_settings) {
            Bundle bundle = new Bundle();
            // The privacy page opens through the Router path with a url/title bundle, while
            // account security opens the web view class directly.
            bundle.putCharSequence("url", NetConstant.noHeadPrivacyUrl);
            bundle.putCharSequence("title", "loginH5Url");
            Router.getInstance().navigate(getBaseActivity(), "/webview/SnWisdomWebViewActivityForH5", bundle);
        } else if (v.getId() == R.id.rl_suggest) {
            openActivity(FeedbackActivity.class);

        } else if (v.getId() == R.id.rl_modify_pwd) {
            Bundle b = new Bundle();
            // Passes whatever phoneNum holds now, which is null if the info request has not yet
            // succeeded.
            b.putString("phoneNum", phoneNum);
            openActivity(ModifyPwdVerificationCodeActivity.class, b);

        } else if (v.getId() == R.id.rl_about) {
            openActivity(AboutActivity.class);

        } else if (v.getId() == R.id.rl_phone) {
            // Copied into a final local so the inner dial listener can read it; it holds the
            // hotline as it was when the row was tapped.
            final String phone = hotline;
            // Empty title and the hotline as message; cancel does nothing, while call sends
            // ACTION_DIAL, which opens the dialer with the number filled in but does not place the
            // call.
            showFourButtonDialog("", phone, "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // nothing
                }
            }, "呼叫", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phone));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

        } else if (v.getId() == R.id.bt_logout) {
            // Refreshes the base activity and then finishes the host activity; no network request
            // is made here.
            getBaseActivity().refresh();
            getActivity().finish();

        } else if (v.getId() == R.id.rl_account_security) {
            Bundle bundle = new Bundle();
            bundle.putCharSequence("title", getString(R.string.home_mine_security));
            bundle.putCharSequence("url", NetConstant.acctSafeUrl);
            openActivity(SnWisdomWebViewActivityForH5.class, bundle);
        }
    }

    /**
     * Repeats the initData request, with the same result handling, only when dataLoaded is false.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 初始化获取“我的”界面数据
        if (!dataLoaded) {
            NetController.getInstance(getBaseActivity()).getMineInfo(new AjaxCallBackWrapper<MineInfoBean>(getBaseActivity()) {
                @Override
                public void handleErrorType(int errorCode) {
                    if (getActivity() == null) {
                        dataLoaded = false;
                        return;
                    }
                    dataLoaded = false;
                }

                @Override
                public void handleResult(MineInfoBean o) {
                    MineInfoBean infoBean = (MineInfoBean) o;
                    if (getActivity() == null) {
                        dataLoaded = false;
                        return;
                    }
                    if (infoBean == null) {
                        dataLoaded = false;
                        setTitleRes(R.string.network_error_openplatform);
                        return;
                    }
                    String returnFlag = infoBean.getReturnFlag();
                    if (TextUtils.isEmpty(returnFlag)) {
                        dataLoaded = false;
                        setTitleRes(R.string.network_error_openplatform);
                        return;
                    }
                    if ("Y".equalsIgnoreCase(returnFlag)) {
                        CompanyInfoBean companyInfoBean = infoBean.getCompanyInfo();
                        companyName.setText(companyInfoBean.getCompanyNm());
                        jobText.setText(companyInfoBean.getJob());
                        accountText.setText(companyInfoBean.getAccountNm());
                        phoneNum = companyInfoBean.getMobile();
                        dataLoaded = true;
                    } else {
                        dataLoaded = false;
                        String errorMsg = infoBean.getErrorMsg();
                    }
                }
            });
        }
    }
}
