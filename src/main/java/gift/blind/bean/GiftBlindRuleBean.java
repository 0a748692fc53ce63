/*
 * Declares an empty class with no fields, methods or constructors.
 */
package gift.blind.bean;

public class GiftBlindRuleBean {
}
