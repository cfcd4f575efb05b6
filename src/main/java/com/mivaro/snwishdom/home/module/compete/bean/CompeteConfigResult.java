/*
 * Wrapper that nests the configuration outcome, a ConfigBean with a return flag and an error
 * message, under a single config field.
 */
package com.mivaro.snwishdom.home.module.compete.bean;

import java.io.Serializable;

/**
 * 竞品配置管理结果
 */
public class CompeteConfigResult implements Serializable {
    /**
     * 配置结果
     */
    private ConfigBean config;

    public ConfigBean getConfig() {
        return config;
    }
}
