/*
 * Wraps one File for BaseNetTask to send to NetConstant.feedbackUploadImgUrl under the parameter
 * name img, with request type 4. UploadFileResult is a type parameter of this class, so callers
 * choose the result type when they create it.
 */
package com.mivaro.snwishdom.home.task;

import com.mivaro.openplatform.sdk.net.volley.AjaxParams;
import com.mivaro.snwishdom.home.constants.NetConstant;
import com.mivaro.supplychain.base.task.BaseNetTask;

import java.io.File;

/**
 * <p>
 * 图片上传
 */
public class UploadFileTask<UploadFileResult> extends BaseNetTask<UploadFileResult> {

    private File file;

    public UploadFileTask(File file) {
        this.file = file;
    }

    @Override
    public String getUrl() {
        return NetConstant.feedbackUploadImgUrl;
    }

    @Override
    public AjaxParams getParams() {
        AjaxParams params = new AjaxParams();
        params.putData("img", file);
        return params;
    }

    @Override
    public int getRequestType() {
        return 4;
    }
}
