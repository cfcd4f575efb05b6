/*
 * Base callback for SDK network requests. Subclasses implement success and failure and may
 * override the start, cancel, finish and progress hooks. The constructor records the response
 * type, which decides what a success delivers.
 */
package com.mivaro.openplatform.sdk.net.volley;

import com.mivaro.openplatform.sdk.net.utils.VolleyNetError;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * @Description: 定义回调摘要
 *
 */
public abstract class AjaxCallBack<T> {

	
	public Type responseType;
	public AjaxCallBack() {
		// Reads the type argument from the concrete subclass, e.g. new AjaxCallBack<File>(){}
		// gives File.class; a parameterized argument such as List<String>, a type variable, or a
		// subclass that fixes no argument leaves Object.class.
		Type superClass = getClass().getGenericSuperclass();
		Type type = Object.class;
		if (superClass instanceof ParameterizedType) {
			Type[] typeParams = ((ParameterizedType) superClass)
					.getActualTypeArguments();
			if (typeParams.length > 0) {
				if (typeParams[0] instanceof Class) {
					type = typeParams[0];
				}
			}else{
				throw new RuntimeException("Index outof bounds");
			}
		}
		responseType = type;
	}
	
	/**
	 * 开始加载数据
	 */
	public void onStart() {
	}

	/**
	 * 请求成功
	 * 
	 * @param t
	 *            T对象
	 */
	public abstract void onSuccess(T t);

	/**
	 * 请求失败
	 * 
	 * @param error
	 *            失败信息
	 */
	public abstract void onFailure(VolleyNetError error);

	/**
	 * 返回取消
	 */
	public void onCancel() {
	}

	/**
	 * 返回完成
	 */
	public void onFinish() {
	}

	/**
	 * 返回加载
	 * 
	 * @param count
	 *            totalSize
	 * @param current
	 *            downloadSize
	 */
	public void onLoading(long count, long current) {
	}

}
