/*
 * Element of the list from the pay goods mapping request.
 */
package com.solvora.usercenter.habibi.pay.bean;

public class ProductMapping {
}
