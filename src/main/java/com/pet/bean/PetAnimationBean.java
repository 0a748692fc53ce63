/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.pet.bean;

public class PetAnimationBean {
}
