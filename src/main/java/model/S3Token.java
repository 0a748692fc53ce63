package model;

public class S3Token {
}
