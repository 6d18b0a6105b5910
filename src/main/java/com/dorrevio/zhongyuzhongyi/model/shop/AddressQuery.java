/*
 * Declares a class in the shop model package with no fields or methods.
 */
package com.dorrevio.zhongyuzhongyi.model.shop;

public class AddressQuery {

}
