/*
 * Exposes status strings, an image URL and an image id as public fields, with no accessors.
 */
package com.mivaro.snwishdom.home.module.mine.model;

import java.io.Serializable;

public class UploadFileResult implements Serializable, Cloneable {
    public String returnFlag;
    public String errorCode;
    public String errorMsg;
    public String imgUrl;
    public String imgId;
}
