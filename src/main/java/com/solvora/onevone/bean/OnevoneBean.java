package com.solvora.onevone.bean;

public class OnevoneBean {
}
