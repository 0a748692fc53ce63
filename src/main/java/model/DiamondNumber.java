package model;

public class DiamondNumber {
}
