/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.pet.ui.panel.notify;

public class NotifyPanelBean {
}
