/*
 * The private constructor limits instances to the declared constants, so the only one is
 * PUSH_TYPE_VOTE_INCR, with value 1 and its own name returned by toString.
 */
package QQService;

/**
 * Kind of a PushCardMsg, compared through value() against PushCardMsg.ePushType.
 */
public final class PushType
{
  public static final PushType PUSH_TYPE_VOTE_INCR = new PushType(1, "PUSH_TYPE_VOTE_INCR");
  private final int __value;
  private final String __T;
  
  private PushType(int value, String name)
  {
    this.__value = value;
    this.__T = name;
  }
  
  public int value()
  {
    return this.__value;
  }
  
  @Override
  public String toString()
  {
    return this.__T;
  }
}
