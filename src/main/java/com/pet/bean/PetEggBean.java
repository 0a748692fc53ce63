/*
 * Holds only an empty nested ConfigBean; neither type declares any fields.
 */
package com.pet.bean;

public class PetEggBean {

    public static class ConfigBean {
    }
}
