package com.mivaro.snwisdom.base.push;

public interface AbsPushManager {
}
