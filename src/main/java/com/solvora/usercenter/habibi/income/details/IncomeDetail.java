/*
 * Reply type of both the diamond and the gold detail requests.
 */
package com.solvora.usercenter.habibi.income.details;

public class IncomeDetail {
}
