package com.mivaro.snwishdom.home.module.compete.bean;

import java.io.Serializable;

/**
 * 竞争分析页卡片数据的公共父类，列表按其子类型区分卡片
 */
public class ViewTypeBean implements Serializable {
}
