/*
 * Turns one feedback submission into form parameters for BaseNetTask, sent to
 * NetConstant.feedbackSubmitUrl with request type 4. The constructor stores the values, and
 * getParams flattens them into the request. Each picture URL gets its own numbered key.
 */
package com.mivaro.snwishdom.home.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.supplychain.base.task.BaseNetTask;

import java.util.List;

/**
 * <p>
 * 问题反馈提交数据向后台
 */
public class UploadStatisticFileTask<BaseResult> extends BaseNetTask<BaseResult> {

    private List<String> pictureUrls;
    private String phone;
    private String questionType;
    private String questionContent;

    /**
     * feedbackId is stored as questionType and content as questionContent, matching the parameter
     * names sent later.
     */
    public UploadStatisticFileTask(String phone, String feedbackId,String content, List<String> pictureUrls) {
        this.pictureUrls = pictureUrls;
        this.phone = phone;
        this.questionType = feedbackId;
        this.questionContent = content;
    }

    @Override
    public String getUrl() {
        return NetConstant.feedbackSubmitUrl;
    }

    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();
        params.putData("questionType", questionType);
        params.putData("phone", phone);
        params.putData("questionContent", questionContent);

        // A null or empty list adds no picture keys. Numbering starts at 1, so ["a.jpg", "b.jpg"]
        // yields picUrl1=a.jpg and picUrl2=b.jpg.
        if (pictureUrls != null && pictureUrls.size() > 0) {
            for (int i = 0; i < pictureUrls.size(); i++) {
                params.putData("picUrl" + (i + 1) , pictureUrls.get(i));
            }
        }

        return params;
    }

    @Override
    public int getRequestType() {
        return 4;
    }

}
