/*
 * Element type of the list from the recharge-for-others request.
 */
package com.solvora.usercenter.habibi.income.details;

public class IncomeForOtherDetail {
}
