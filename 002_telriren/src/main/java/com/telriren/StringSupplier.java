package com.telriren;

/**
 * 封装输出信息
 */
public interface StringSupplier {
	/**
	 * get String
	 */
	String get();
}
