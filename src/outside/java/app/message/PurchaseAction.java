/*
 * Enumerates four purchase broadcast actions, each with a fixed number from 0 to 3 returned by
 * getValue.
 */
package app.message;

public enum PurchaseAction implements ProtocolEnum
{
    BROADCAST_ACTION_UNSPECIFIED(0),
    PURCHASES_UPDATED_ACTION(1),
    LOCAL_PURCHASES_UPDATED_ACTION(2),
    ALTERNATIVE_BILLING_ACTION(3);

    private final int value;

    private PurchaseAction(int value)
    {
        this.value = value;
    }

    @Override
    public final String toString()
    {
        // Prints the number instead of the constant name, so PURCHASES_UPDATED_ACTION prints as 1.
        return Integer.toString(value);
    }

    @Override
    public final int getValue()
    {
        return value;
    }
}
