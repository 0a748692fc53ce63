/*
 * Declares an empty class with no fields, methods or constructors.
 */
package model;

public class SendGiftResponse {
}
