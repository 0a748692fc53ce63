/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.pet.ui.panel.trouble.bean;

public class TroubleBean {
}
