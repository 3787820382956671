/*
 * Converts between integer codes and the two cache classes in both directions, so a class can be
 * stored as an int and resolved back later.
 */
package cn.org.bjca.anysign.android.api.core.core.bean;

import cn.org.bjca.anysign.android.api.core.AnySignCacheObj;
import cn.org.bjca.anysign.android.api.core.SealCacheObj;

/**
 * @file DataObjDescripter.java
 */
public class DataObjDescripter {
	
	/**
	 * 无法识别的类
	 */
	public static final int CLASS_UNKNOWN = -1;
	/**
	 * {@link AnySignCacheObj}
	 */
	public static final int CLASS_ANYSIGNMEMCACHE_OBJ = 0;
	/**
	 * {@link SealCacheObj}
	 */
	public static final int CLASS_SEALMEMCACHE_OBJ = 1;
	
	/**
	 * 根据编号获取类
	 * @param description 编号
	 * @return 类，无法识别时返回null
	 */
	public static final Class<?> getClassFromDescription(int description){
		// Any unrecognised code, including CLASS_UNKNOWN itself, yields null.
		switch(description){
			case CLASS_ANYSIGNMEMCACHE_OBJ :
				return AnySignCacheObj.class;
				
			case CLASS_SEALMEMCACHE_OBJ:
				return SealCacheObj.class;
			default:
				return null;
		}
	}
	
	/**
	 * 获取类的编号
	 * @param clazz 类
	 * @return 编号
	 */
	public static final int getDescriptionFromClass(Class<?> clazz){
		if(clazz==null)
			return CLASS_UNKNOWN;
		
		// Compares by identity, so a subclass of either cache class maps to CLASS_UNKNOWN.
		if(clazz==AnySignCacheObj.class)
			return CLASS_ANYSIGNMEMCACHE_OBJ;
		else if(clazz==SealCacheObj.class)
			return CLASS_SEALMEMCACHE_OBJ;
		else
			return CLASS_UNKNOWN;
	}
}
