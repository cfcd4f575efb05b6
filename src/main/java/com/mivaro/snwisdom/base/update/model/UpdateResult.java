/*
 * A response holder whose single field Gson fills from the JSON key sn_responseContent. The field
 * starts as a new UpdateContent, so the getter returns non-null unless the setter was given null.
 */
package com.mivaro.snwisdom.base.update.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateResult implements Serializable{
    @SerializedName("sn_responseContent")
    private UpdateContent mUpdateContent = new UpdateContent();

    public UpdateContent getUpdateContent() {
        return mUpdateContent;
    }

    public void setUpdateContent(UpdateContent updateContent) {
        mUpdateContent = updateContent;
    }

    @Override
    public String toString() {
        return "UpdateResult{" +
                "mUpdateContent=" + mUpdateContent +
                '}';
    }
}
