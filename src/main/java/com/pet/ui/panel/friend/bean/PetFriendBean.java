/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.pet.ui.panel.friend.bean;

public class PetFriendBean {
}
