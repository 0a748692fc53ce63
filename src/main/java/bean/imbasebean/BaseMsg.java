package bean.imbasebean;

/**
 * Base of the payloads that IM messages carry.
 */
public class BaseMsg {
}
