package com.solvora.model;

public class DirtyWordsBean {
}
