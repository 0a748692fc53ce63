package com.solvora.usercenter.habibi.bean;

public class CoinBean {
}
