package com.welvemex.issuediscount.bean;

import java.io.Serializable;

/**
 * The "data" Gson target of ProductOrderResponseBean. Nothing reads any of its values, so it maps
 * no keys.
 */
public class ProductOrderData implements Serializable {

	private static final long serialVersionUID = 2275361593611390786L;
}
