package model;

public class WalletBean {
}
